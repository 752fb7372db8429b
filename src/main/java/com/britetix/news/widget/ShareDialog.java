/*
 * Shows a view supplied by the caller as a bottom-sheet dialog. The static factory builds it, and
 * the constructor pins the window to the bottom, applies the slide-in animation style and
 * stretches the window to full width.
 */
package com.britetix.news.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.britetix.news.R;

/**
 * 分享面板：给定的视图贴在屏幕底部、铺满宽度，从下往上滑入。
 */
public class ShareDialog extends Dialog {

    private ShareDialog(Activity activity, View contentView) {
        super(activity, R.style.common_dialog);
        setContentView(contentView);
        // A tap outside the panel cancels and closes it.
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        // The window settings are skipped when getWindow returns null.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.SlideBottom2TopAnim);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            // The changed width takes effect only once the attributes are written back through
            // setAttributes.
            window.setAttributes(params);
        }
    }

    public static ShareDialog create(Activity activity, View contentView) {
        return new ShareDialog(activity, contentView);
    }
}
