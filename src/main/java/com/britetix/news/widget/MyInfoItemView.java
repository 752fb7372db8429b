/*
 * Inflates a key/value row into itself. It is a horizontal, vertically centred row with a
 * list-item selector background, and refresh keeps the value view visible only while that view
 * holds text.
 */
package com.britetix.news.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britetix.news.R;

/**
 * A settings row: its name on the left and, when it has one, a value on the right.
 */
public class MyInfoItemView extends LinearLayout {
    private TextView keyView;
    private TextView valueView;

    public MyInfoItemView(Context context) {
        this(context, null);
    }

    public MyInfoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.drawable.default_listview_seletor);
        // Inflating with this view as the root adds the layout's children directly to this
        // LinearLayout, which is why the findViewById calls below find them.
        inflate(context, R.layout.view_my_info_item, this);
        keyView = (TextView) findViewById(R.id.tv_key);
        valueView = (TextView) findViewById(R.id.tv_value);
        // Called here so a row created without a value starts with the value view hidden.
        refresh();
    }

    public void setKeyText(int resId) {
        keyView.setText(resId);
    }

    public void setValueText(String text) {
        valueView.setText(text);
        refresh();
    }

    /**
     * The value column is hidden while there is no value.
     */
    public void refresh() {
        // Reads the view's current text rather than a stored value, so it also catches text set on
        // the view by any other route.
        valueView.setVisibility(TextUtils.isEmpty(valueView.getText()) ? View.GONE : View.VISIBLE);
    }
}
