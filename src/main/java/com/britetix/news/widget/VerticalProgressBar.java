/*
 * Draws a vertical bar: a light-grey track covers the whole view, and a fill rises from the bottom
 * in proportion to a progress clamped to 0–100.
 */
package com.britetix.news.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 竖直进度条：进度 0-100，自下而上填充。
 */
public class VerticalProgressBar extends View {

    private static final int MAX = 100;
    private final Paint trackPaint = new Paint();
    private final Paint progressPaint = new Paint();
    private int progress;

    public VerticalProgressBar(Context context) {
        this(context, null);
    }

    public VerticalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.LTGRAY);
        progressPaint.setColor(Color.rgb(0xFF, 0x66, 0x00));
    }

    public void setProgress(int progress) {
        // Clamps the input, so -5 becomes 0 and 150 becomes 100, then invalidates to redraw with
        // the new value.
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        canvas.drawRect(0, 0, width, height, trackPaint);
        // Multiplying before dividing keeps small progress values from rounding to 0. With a
        // height of 200 and progress 30, the top is 200 - 6000 / 100 = 140, so the bottom 60
        // pixels are filled.
        canvas.drawRect(0, height - height * progress / MAX, width, height, progressPaint);
    }
}
