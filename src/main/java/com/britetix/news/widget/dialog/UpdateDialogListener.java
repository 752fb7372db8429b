package com.britetix.news.widget.dialog;

/**
 * 对话框按钮点击监听
 */
public interface UpdateDialogListener {
    /**
     * @param widget 被点击的对话框
     * @param id     按钮 id：144470 左边，144471 右边
     * @param object 附加数据，这里总是 null
     * @return true 表示对话框保持显示，false 表示点击后关闭
     */
    boolean onButtonClick(DialogWidget widget, int id, Object object);
}
