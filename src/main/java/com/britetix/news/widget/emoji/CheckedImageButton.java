/*
 * Image button whose background switches between two resource ids by a checked flag. Each resource
 * setter reapplies the current state, so the background is correct whichever setter is called
 * first.
 */
package com.britetix.news.widget.emoji;

import android.content.Context;
import android.widget.ImageButton;

/**
 * 有选中态的图片按钮：选中与否各用一个背景。
 */
public class CheckedImageButton extends ImageButton {

    private boolean checked;
    private int normalBkResId;
    /**
     * Both resource ids stay 0 until set, and setBackgroundResource(0) removes the background.
     */
    private int checkedBkResId;

    public CheckedImageButton(Context context) {
        super(context);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        setBackgroundResource(checked ? checkedBkResId : normalBkResId);
    }

    public void setNormalBkResId(int normalBkResId) {
        this.normalBkResId = normalBkResId;
        setChecked(checked);
    }

    public void setCheckedBkResId(int checkedBkResId) {
        this.checkedBkResId = checkedBkResId;
        setChecked(checked);
    }

    public void setPaddingValue(int padding) {
        // Applies one padding value in pixels to all four sides.
        setPadding(padding, padding, padding, padding);
    }
}
