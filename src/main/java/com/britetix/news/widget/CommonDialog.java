/*
 * Wraps the shared confirm layout in a centred DialogWidget. It exposes setters for the title, the
 * message, the left button's text and both buttons' click listeners. A caller builds the dialog,
 * applies these setters and shows it, and must dismiss it from its own listeners.
 */
package com.britetix.news.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.britetix.news.R;
import com.britetix.news.widget.dialog.DialogWidget;

/**
 * 公用提示框：标题、内容、左右两个按钮。按钮只调用各自的监听器，不会自己关闭对话框。
 */
public class CommonDialog extends DialogWidget {
    private TextView titleView;
    private TextView messageView;
    private TextView leftButton;
    private TextView rightButton;

    public CommonDialog(Context context) {
        super(context, R.layout.dialog_confirm);
        // The views are looked up once, right after DialogWidget's constructor has set the content
        // view, and every setter below depends on them being found.
        titleView = (TextView) findViewById(R.id.tv_title);
        messageView = (TextView) findViewById(R.id.tv_content);
        leftButton = (TextView) findViewById(R.id.btn_left);
        rightButton = (TextView) findViewById(R.id.btn_right);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setLeftText(String text) {
        leftButton.setText(text);
    }

    public void setLeftClickListener(View.OnClickListener listener) {
        leftButton.setOnClickListener(listener);
    }

    public void setRightClickListener(View.OnClickListener listener) {
        rightButton.setOnClickListener(listener);
    }

    public void setTouchOutsideCancelable(boolean cancelable) {
        // Controls only taps outside the dialog window; back-key cancelling keeps the Dialog
        // default.
        setCanceledOnTouchOutside(cancelable);
    }
}
