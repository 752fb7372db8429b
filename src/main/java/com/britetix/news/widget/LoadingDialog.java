/*
 * Shows a themed dialog from the loading layout, with its tip text fixed once in the constructor.
 */
package com.britetix.news.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.britetix.news.R;

/**
 * 加载中对话框：转圈动画，下面是可选的提示文字（为空时不显示）。
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, int theme, String text) {
        super(context, theme);
        setContentView(R.layout.dialog_loading);
        TextView textView = (TextView) findViewById(R.id.tv_tip);
        textView.setText(text);
        // TextUtils.isEmpty treats both null and zero-length text as empty, so either one hides
        // the tip.
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
