/*
 * Builds one bottom-bar tab in code. It is a vertical, centred column holding an image and an 11dp
 * title, and it stores the tab's index for whatever code arranges the tabs.
 */
package com.britetix.news.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britetix.news.R;
import com.britetix.news.util.ResourceUtil;

/**
 * One tab of BottomBarNoText: a selector icon over its title. Selecting the tab selects both
 * children, so the icon and the text colour follow the tab's state.
 */
public class BottomBarItem extends LinearLayout {
    /**
     * Stays -1 until setTabPosition is called, because nothing else here assigns it.
     */
    private int tabPosition = -1;

    public BottomBarItem(Context context, int iconRes, String title) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        ImageView icon = new ImageView(context);
        icon.setImageResource(iconRes);
        addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        // Uses a colour state list, so the title colour follows the view's state without being set
        // again on each change.
        titleView.setTextColor(ResourceUtil.getColorStateList(R.color.bottom_bar_text_selector));
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public int getTabPosition() {
        return tabPosition;
    }

    public void setTabPosition(int position) {
        this.tabPosition = position;
    }
}
