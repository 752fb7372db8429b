/*
 * Lets the child be dragged past the ScrollView's ends by moving it with translationY instead of
 * scrolling. onInterceptTouchEvent takes over a drag that starts at an edge, and onTouchEvent
 * moves the child and tells the listeners. lastY, shared by both, holds where the previous step
 * ended. On release the translation animates back to 0, and a long enough pull fires the header or
 * footer callback.
 */
package com.britetix.news.widget.overScroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

import com.britetix.news.util.CommonUtils;

/**
 * A ScrollView whose content can be pulled past its top or bottom edge. The content follows half
 * the finger's distance and springs back on release. Over-scroll distances are reported like a
 * scroll position: negative past the top, positive past the bottom.
 */
public class OverScrollView extends ScrollView {
    private static final float DAMPING = 0.5f;
    private static final int SPRING_BACK_DURATION = 300;

    private final int touchSlop;
    /**
     * 60dp in pixels. A release at or beyond this distance counts as a header or footer pull.
     */
    private final int releaseThreshold;
    private float lastY;
    private float downY;

    private OnOverScrollListener overScrollListener;
    private OnOverScrollTinyListener overScrollTinyListener;

    public OverScrollView(Context context) {
        this(context, null);
    }

    public OverScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The platform's edge glow is turned off, since the drag itself shows the edge.
        setOverScrollMode(OVER_SCROLL_NEVER);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        releaseThreshold = CommonUtils.dp2px(context, 60);
    }

    public void setOverScrollListener(OnOverScrollListener listener) {
        this.overScrollListener = listener;
    }

    public void setOverScrollTinyListener(OnOverScrollTinyListener listener) {
        this.overScrollTinyListener = listener;
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    /** True when a move of dy (positive = finger down) would pull the content past an edge. */
    private boolean pullsPastEdge(float dy) {
        return (dy > 0 && !canScrollVertically(-1)) || (dy < 0 && !canScrollVertically(1));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // downY is the gesture's start and is used for the slop test. lastY is the base
                // that onTouchEvent measures its step sizes from.
                downY = lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A plain ScrollView does not take a drag when its content cannot scroll, so an
                // edge pull is taken here.
                float dy = ev.getY() - downY;
                if (content() != null && Math.abs(dy) > touchSlop && pullsPastEdge(dy)) {
                    // Starting the steps from here keeps the slop distance already travelled from
                    // landing as one jump.
                    lastY = ev.getY();
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = content();
        if (content == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                // A new touch stops a running spring-back, and the drag goes on from wherever the
                // child is.
                content.animate().cancel();
                break;
            case MotionEvent.ACTION_MOVE: {
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                float translation = content.getTranslationY();
                // A drag already past an edge is handled here in either direction. Otherwise, only
                // a pull toward an edge starts one.
                if (translation != 0 || pullsPastEdge(dy)) {
                    // The child moves half the finger's step: 20px down at the top moves it 10px.
                    float moved = translation + dy * DAMPING;
                    // Pushing back across the edge ends the over-scroll and scrolls normally again.
                    if (translation != 0 && Math.signum(moved) != Math.signum(translation)) {
                        // For example, a translation of 30 and a step of -80 give -10, which
                        // becomes 0.
                        moved = 0;
                    }
                    content.setTranslationY(moved);
                    if (overScrollTinyListener != null) {
                        // The step is the old translation minus the new one, and the total is the
                        // negated translation, so a 10px pull down from rest reports (-10, -10).
                        overScrollTinyListener.onOverScroll((int) (translation - moved), (int) -moved);
                    }
                    // Consuming the event keeps super from scrolling the content at the same time.
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                float translation = content.getTranslationY();
                if (translation != 0) {
                    content.animate().translationY(0).setDuration(SPRING_BACK_DURATION);
                    if (overScrollTinyListener != null) {
                        overScrollTinyListener.scrollLoosen();
                    }
                    // The sign gives the direction: a positive translation is the child pulled
                    // down past the top, which is the header, and a negative one is the footer.
                    if (overScrollListener != null && Math.abs(translation) >= releaseThreshold) {
                        if (translation > 0) {
                            overScrollListener.onHeaderScroll();
                        } else {
                            overScrollListener.onFooterScroll();
                        }
                    }
                }
                break;
            }
        }
        // super still receives up and cancel events, so the ScrollView ends its own drag.
        return super.onTouchEvent(ev);
    }

    /**
     * Told when a pull past an edge, at least 60dp long, is let go.
     */
    public interface OnOverScrollListener {
        void onHeaderScroll();

        void onFooterScroll();
    }

    /**
     * Told of every step of a pull: the step and the whole distance (negative past the top), and
     * when the pull is let go.
     */
    public interface OnOverScrollTinyListener {
        void onOverScroll(int tinyDistance, int totalDistance);

        void scrollLoosen();
    }
}
