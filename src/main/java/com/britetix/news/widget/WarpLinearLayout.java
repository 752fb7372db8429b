/*
 * Arranges children in wrapping rows with fixed 10dp gaps. onMeasure walks the children to find
 * the widest row and the sum of the row heights, and onLayout repeats the same walk to place each
 * child. Both passes skip GONE children. A new row starts only when the current row already holds
 * a child, so a child wider than the available space still gets a row of its own.
 */
package com.britetix.news.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.britetix.news.util.CommonUtils;

/**
 * Lays its children out left to right and wraps to a new row when the next one does not fit, like
 * words in a line of text (the search page's hot-word tags).
 */
public class WarpLinearLayout extends ViewGroup {
    private final int horizontalSpace;
    private final int verticalSpace;

    public WarpLinearLayout(Context context) {
        this(context, null);
    }

    public WarpLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        horizontalSpace = CommonUtils.dp2px(context, 10);
        verticalSpace = CommonUtils.dp2px(context, 10);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // An UNSPECIFIED width never forces a wrap, so all children then sit in a single row.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int rowWidth = 0, rowHeight = 0, usedWidth = 0, usedHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            // measureChild applies this layout's padding to the child specs before measuring.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // For example, with 300 pixels available, a 10-pixel gap and children 120, 120 and 80
            // wide, the row grows to 120, then 250, and the third child would make 340, so it
            // wraps. The finished row's height plus the gap is added to usedHeight.
            if (rowWidth > 0 && rowWidth + horizontalSpace + w > maxWidth) {
                usedHeight += rowHeight + verticalSpace;
                rowWidth = 0;
                rowHeight = 0;
            }
            rowWidth += (rowWidth > 0 ? horizontalSpace : 0) + w;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            usedWidth = Math.max(usedWidth, rowWidth);
        }
        // Adds the last row's height with no trailing gap; with no visible children the height is
        // just the padding.
        usedHeight += rowHeight;
        setMeasuredDimension(
                resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(usedHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The wrap test here uses the width the view actually received, less its right padding.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // x sits above the left padding only once the row holds a child. Because x already
            // includes the gap after the previous child, this is the same test onMeasure makes.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + verticalSpace;
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            // A gap is added after every child, including the last in a row; it is harmless
            // because x only serves as the next start position.
            x += w + horizontalSpace;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
