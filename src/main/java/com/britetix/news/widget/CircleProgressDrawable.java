/*
 * Draws an endless loading ring as a Drawable. A ValueAnimator repeats a linear 0-to-1 progress
 * every 1.2 seconds. Each tick stores that progress and invalidates both the drawable and the
 * given parent view, and draw turns the progress into an arc's start angle and sweep.
 * setSizeParameters and setColorSchemeColors must be called before the ring shows, since width,
 * height, radius and stroke all start at 0. start and stop drive the animator, and stop also
 * rewinds the progress.
 */
package com.britetix.news.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A spinning arc that grows and shrinks while it turns, drawn at a fixed size in the centre of its
 * bounds over an optional background disc, in the first scheme colour.
 */
public class CircleProgressDrawable extends Drawable implements Animatable {
    /**
     * Length of one cycle in milliseconds; one cycle is one full grow-and-shrink of the arc.
     */
    private static final int CYCLE_DURATION = 1200;

    private final View parent;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private final ValueAnimator animator;

    private int backgroundColor;
    private int color = Color.BLACK;
    private float width, height, centerRadius, strokeWidth;
    private float progress;
    private int alpha = 255;

    public CircleProgressDrawable(Context context, View parent) {
        this.parent = parent;
        // The animated value is the progress used by draw, from 0 at the start of a cycle to 1 at
        // its end.
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(CYCLE_DURATION);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The parent is invalidated as well as the drawable, so the host view redraws even
                // when it does not pass drawable invalidations on.
                progress = (float) animation.getAnimatedValue();
                invalidateSelf();
                CircleProgressDrawable.this.parent.invalidate();
            }
        });
    }

    /** Color 0 draws no background disc. */
    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public void setColorSchemeColors(int[] colors) {
        // Only the first colour is used, so an empty array throws ArrayIndexOutOfBoundsException.
        color = colors[0];
    }

    /**
     * Sizes in pixels: the drawn area, the ring's radius and its stroke. This ring draws no arrow
     * head, so the arrow sizes are not used.
     */
    public void setSizeParameters(double progressCircleWidth, double progressCircleHeight,
                                  double centerRadius, double strokeWidth, float arrowWidth, float arrowHeight) {
        this.width = (float) progressCircleWidth;
        this.height = (float) progressCircleHeight;
        this.centerRadius = (float) centerRadius;
        this.strokeWidth = (float) strokeWidth;
    }

    @Override
    public void start() {
        // The isStarted check keeps a second start call from rewinding a running cycle to 0.
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    public void stop() {
        animator.cancel();
        // cancel leaves the last animated value in place, so progress is reset to make the stopped
        // ring draw its cycle-start shape.
        progress = 0;
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float cx = bounds.exactCenterX();
        float cy = bounds.exactCenterY();
        // A background colour whose alpha is 0, including the default 0, skips the disc.
        if (Color.alpha(backgroundColor) != 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(backgroundColor);
            // The disc's diameter is the smaller of the set width and height, centred on the
            // bounds.
            canvas.drawCircle(cx, cy, Math.min(width, height) / 2, paint);
        }
        // The head runs one and a half turns per cycle while the sweep opens to 270 degrees and
        // closes again, so the arc seems to chase its tail.
        float sweep = 20 + 250 * (float) Math.sin(Math.PI * progress);
        // Angles run clockwise from three o'clock, so progress 0 starts the arc at -90 (twelve
        // o'clock) and progress 0.5 starts it at 180.
        float start = 540 * progress - 90;
        // The stroke is centred on this circle, so the ring reaches strokeWidth / 2 beyond
        // centerRadius on each side.
        arcBounds.set(cx - centerRadius, cy - centerRadius, cx + centerRadius, cy + centerRadius);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(color);
        // Combines the drawable alpha with the colour's own alpha. For example, setAlpha(128) with
        // an opaque colour gives 128 * 255 / 255 = 128, and with a colour of alpha 128 it gives
        // 64.
        paint.setAlpha(alpha * Color.alpha(color) / 255);
        canvas.drawArc(arcBounds, start, sweep, false, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the antialiased arc and the optional disc leave most
        // pixels of the bounds uncovered.
        return PixelFormat.TRANSLUCENT;
    }

    // No intrinsic size: an ImageView then hands over its whole area without scaling, and the
    // ring keeps its set size in the middle of a loading view that fills its container.
    @Override
    public int getIntrinsicWidth() {
        return -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return -1;
    }
}
