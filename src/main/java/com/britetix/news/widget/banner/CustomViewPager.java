/*
 * Extends ViewPager to report every touch event to one OnPagerTouchListener before normal pager
 * handling; BannerView uses this to pause and resume auto-scroll. Hooking dispatchTouchEvent means
 * the listener sees each event, whether a child or the pager ends up consuming it.
 */
package com.britetix.news.widget.banner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.ScrollView;

/***
 * 自定义的ViewPager
 */
public class CustomViewPager extends ViewPager {

    private float downX;
    private float downY;
    private OnPagerTouchListener touchListener;

    public CustomViewPager(Context context) {
        this(context, null);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The listener is told first so it sees ACTION_DOWN before paging starts; the pager's own
        // result is still returned.
        notifyTouchListener(ev);
        return super.dispatchTouchEvent(ev);
    }

    /***
     * 找到自己的第一个可以滚动的父类
     */
    private ViewParent findScrollableParent(ViewParent parent) {
        // Walks up recursively and stops at the first ScrollView, AbsListView or RecyclerView, or
        // returns null after passing the top of the hierarchy.
        return (parent instanceof ScrollView
                || parent instanceof AbsListView
                || parent == null
                || parent instanceof RecyclerView)
                ? parent
                : findScrollableParent(parent.getParent());
    }

    /***
     * 通知监听者，触摸事件发生
     */
    private void notifyTouchListener(final MotionEvent ev) {
        if (touchListener != null) {
            touchListener.onTouch(ev);
        }
    }

    public void setOnPagerTouchListener(OnPagerTouchListener listener) {
        this.touchListener = listener;
    }

    public interface OnPagerTouchListener {
        void onTouch(MotionEvent motionEvent);
    }
}
