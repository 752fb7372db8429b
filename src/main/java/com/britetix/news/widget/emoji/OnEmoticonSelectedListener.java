/*
 * The callback through which the emoji pager reports each tapped key.
 */
package com.britetix.news.widget.emoji;

/**
 * 表情板的选择回调：text 为表情编码，删除键为 "/DEL"。
 */
public interface OnEmoticonSelectedListener {
    void onEmoticonSelected(String text);
}
