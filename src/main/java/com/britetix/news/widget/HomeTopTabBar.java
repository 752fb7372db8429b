/*
 * A horizontally scrolling row of text tabs, inflated from a layout, with the scroll bar hidden.
 * addTab creates a TextView for each non-empty title and tags it with its index. The first tab
 * starts selected at 17 dip, and the others are set at 16 dip. setSelectedTab moves the selected
 * state and the larger text size from the old tab to the new one without notifying anyone. A click
 * reads the tag, runs setSelectedTab, and then tells the listener.
 */
package com.britetix.news.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britetix.news.R;
import com.britetix.news.util.CommonUtils;
import com.britetix.news.util.Logger;
import com.britetix.news.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道顶部的 tab bar
 */

public class HomeTopTabBar extends HorizontalScrollView implements View.OnClickListener {
    private static final String TAG = "HomeTopTabBar";
    /**
     * Returned by addTab when a title is rejected.
     */
    private static final int NO_POSITION = -1;

    /**
     * The list index, the view's tag and the child order in tabContainer all match, because tabs
     * are only appended.
     */
    private List<TextView> tabViews = new ArrayList<>();
    private LinearLayout tabContainer;
    /**
     * Starts at 0 to match addTab selecting the first tab it creates.
     */
    private int selectedPosition = 0;
    private Context context;
    private OnTabChangedListener onTabChangedListener;

    public HomeTopTabBar(Context context) {
        super(context);
        init();
    }

    public HomeTopTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HomeTopTabBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        context = getContext();
        inflate(context, R.layout.tab_home_top_view, this);
        tabContainer = (LinearLayout) findViewById(R.id.tab_bar_ll);

        // hide horizontal scroll bar
        setHorizontalScrollBarEnabled(false);
    }

    public void setOnTabChangedListener(OnTabChangedListener listener) {
        onTabChangedListener = listener;
    }

    public int addTab(String title) {
        Logger.d(TAG, "addTab . title : " + title);

        // Null or empty titles add no view and do not use up a position.
        if (CommonUtils.isEmpty(title)) {
            return NO_POSITION;
        }

        // The next free index, e.g. the third accepted title gets 2.
        final int position = tabViews.size();
        int hPadding = CommonUtils.dp2px(context, 10);
        TextView tvTab = new TextView(context);
        // Read back in onClick to find which tab was pressed.
        tvTab.setTag(position);
        tvTab.setText(title);
        tvTab.setTextColor(ResourceUtil.getColorStateList(R.color.home_tabbar_text_selector));
        tvTab.setGravity(Gravity.CENTER);
        tvTab.setPadding(hPadding, 0, hPadding, 0);


        switch (position) {
            case 0:
                tvTab.setSelected(true);
                tvTab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                break;
            default:
                tvTab.setSelected(false);
                tvTab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                break;
        }

        tvTab.setOnClickListener(this);

        tabViews.add(position, tvTab);
        tabContainer.addView(tvTab);

        return position;
    }

    public boolean addTabs(List<String> titles) {
        Logger.d(TAG, "addTabs");

        // One rejected title makes the result false, but the others are still added, e.g. ["A",
        // "", "B"] adds two tabs and returns false.
        boolean isAdded = true;
        if (titles == null || titles.size() == 0) return false;

        for (String title : titles) {
            if (addTab(title) == NO_POSITION) {
                isAdded = false;
            }
        }

        return isAdded;
    }

    public void setSelectedTab(int position) {
        Logger.d(TAG, "setSelectedTab . position : " + position);

        if (position < 0 || position >= tabViews.size()) {
            Logger.d(TAG, "setSelectedTab . wrong position : " + position);
            return;
        }

        // Selecting the current tab changes nothing.
        if (position == selectedPosition) return;

        // select new position
        TextView tvSelectedNew = tabViews.get(position);
        tvSelectedNew.setSelected(true);
        tvSelectedNew.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);

        // reset old position
        TextView tvSelectedOld = tabViews.get(selectedPosition);
        tvSelectedOld.setSelected(false);
        tvSelectedOld.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);


        // refresh current position
        selectedPosition = position;
    }

    @Override
    public void onClick(View view) {
        Logger.d(TAG, " onClick . view_may_like : " + view);

        // The tag was set as a boxed Integer in addTab.
        int position = (int) view.getTag();
        if (selectedPosition != position) {
            setSelectedTab(position);
            // Called only for a real change, after the tabs have been updated.
            if (onTabChangedListener != null) {
                onTabChangedListener.onTabSelected(position);
            }

        }
    }

    public interface OnTabChangedListener {
        void onTabSelected(int position);
    }
}
