/*
 * Confirm dialog that sends both buttons through a single onClick. The constructor gives the
 * buttons the fixed ids BUTTON_LEFT and BUTTON_RIGHT and registers itself as their listener;
 * onClick passes the clicked id to the UpdateDialogListener, and its return decides whether the
 * dialog stays open. The setters switch between the two-button and one-button forms and pick which
 * button gets the highlight colour.
 */
package com.britetix.news.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.britetix.news.R;
import com.britetix.news.util.ResourceUtil;

/**
 * 两个按钮的确认框：左边按钮 id 为 144470，右边为 144471。点击时把按钮 id 交给监听器，
 * 监听器返回 false（或没有监听器）时关闭对话框。
 */
public class UpdateDialog extends DialogWidget implements View.OnClickListener {
    public static final int BUTTON_LEFT = 144470;
    public static final int BUTTON_RIGHT = 144471;

    private TextView titleView;
    private TextView contentView;
    private TextView leftButton;
    private TextView rightButton;
    private UpdateDialogListener listener;

    public UpdateDialog(Context context) {
        super(context, R.layout.dialog_confirm);
        titleView = (TextView) findViewById(R.id.tv_title);
        contentView = (TextView) findViewById(R.id.tv_content);
        leftButton = (TextView) findViewById(R.id.btn_left);
        rightButton = (TextView) findViewById(R.id.btn_right);
        // The layout ids are replaced after the lookup, so the view fields, not those ids, are how
        // the buttons are reached afterward.
        leftButton.setId(BUTTON_LEFT);
        rightButton.setId(BUTTON_RIGHT);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setContentText(String content) {
        contentView.setText(content);
    }

    public void setButtonTexts(String leftText, String rightText) {
        leftButton.setText(leftText);
        rightButton.setText(rightText);
        // Shows both buttons again, undoing an earlier setButton call.
        leftButton.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);
    }

    /**
     * Single-button form: only the button with this id shows.
     */
    public void setButton(int id, String text) {
        // Any id other than BUTTON_RIGHT, including an unknown one, selects the left button.
        TextView shown = id == BUTTON_RIGHT ? rightButton : leftButton;
        TextView hidden = id == BUTTON_RIGHT ? leftButton : rightButton;
        shown.setText(text);
        shown.setVisibility(View.VISIBLE);
        hidden.setVisibility(View.GONE);
    }

    public void setHighlightedButton(int id) {
        // An id matching neither button gives both buttons the normal colour.
        leftButton.setTextColor(ResourceUtil.getColor(id == BUTTON_LEFT ? R.color.dialog_highlight : R.color.dialog_normal));
        rightButton.setTextColor(ResourceUtil.getColor(id == BUTTON_RIGHT ? R.color.dialog_highlight : R.color.dialog_normal));
    }

    /**
     * The positive button is the highlighted one.
     */
    public void setPositiveButtonId(int id) {
        setHighlightedButton(id);
    }

    public void setOnButtonClickListener(UpdateDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The dialog closes when there is no listener or the listener returns false; a return of
        // true keeps it open.
        if (listener == null || !listener.onButtonClick(this, v.getId(), null)) {
            dismiss();
        }
    }
}
