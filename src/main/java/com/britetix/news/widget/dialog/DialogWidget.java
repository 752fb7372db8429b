/*
 * Base for centred dialogs. The constructor applies the common style, sets the given layout and
 * sizes the window before any subclass code runs, so subclasses can look their views up right
 * after calling super.
 */
package com.britetix.news.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.britetix.news.R;

/**
 * 居中的提示框基类：无标题，内容为给定布局，宽度为屏幕的 4/5。
 */
public class DialogWidget extends Dialog {

    public DialogWidget(Context context, int layoutId) {
        super(context, R.style.common_dialog);
        setContentView(layoutId);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // Multiplying before dividing keeps full precision; a 1080-pixel-wide screen gives
            // 1080 * 4 / 5 = 864 pixels.
            params.width = context.getResources().getDisplayMetrics().widthPixels * 4 / 5;
            window.setAttributes(params);
        }
    }
}
