/*
 * Comment body view: a text line with a toggle line stacked below it. setText shows the whole
 * emoji-parsed text, then checks the line count after layout; if the text is longer than the
 * limit, it shows the toggle and collapses the text. Toggle clicks flip expanded, and applyState
 * then resets the max lines and the label.
 */
package com.britetix.news.comment.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britetix.news.R;
import com.britetix.news.widget.emoji.EmojiParser;

/**
 * 评论正文：表情编码显示为图片，超过 4 行时先收起，点"全文"展开、点"收起"收起。
 */
public class ExpandTextView extends LinearLayout {

    private static final int COLLAPSED_LINES = 4;
    private TextView contentText;
    private TextView toggleText;
    /**
     * Every setText resets this to false, so a reused view always starts collapsed.
     */
    private boolean expanded;

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        contentText = new TextView(context);
        contentText.setTextColor(0xff333333);
        contentText.setTextSize(14);
        toggleText = new TextView(context);
        toggleText.setTextColor(0xff3b73c8);
        toggleText.setTextSize(14);
        toggleText.setVisibility(GONE);
        toggleText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded = !expanded;
                applyState();
            }
        });
        addView(contentText);
        addView(toggleText);
    }

    public void setText(CharSequence text) {
        expanded = false;
        // The line limit is lifted before measuring. Otherwise a view left collapsed from its
        // previous text would report at most 4 lines and never show the toggle.
        contentText.setMaxLines(Integer.MAX_VALUE);
        contentText.setText(EmojiParser.parse(getContext(), text));
        toggleText.setVisibility(GONE);
        // 行数在布局之后才知道
        contentText.post(new Runnable() {
            @Override
            public void run() {
                // For example, text that lays out to 6 lines shows the toggle and is cut to 4,
                // while exactly 4 lines keeps the toggle hidden.
                if (contentText.getLineCount() > COLLAPSED_LINES) {
                    toggleText.setVisibility(VISIBLE);
                    applyState();
                }
            }
        });
    }

    private void applyState() {
        contentText.setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
        toggleText.setText(expanded ? R.string.collapse : R.string.expand);
    }
}
