/*
 * Draws two filled sine waves with one shared Path, the behind wave first so the front wave covers
 * it. amplitude and shiftRatio are read at each draw, and every setter invalidates, so a change
 * shows on the next frame.
 */
package com.britetix.news.widget.waveview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Two sine waves, one behind the other, filling the view from a water line at half its height
 * down to the bottom. WaveHelper moves them sideways through setWaveShiftRatio.
 */
public class WaveView extends View {
    public enum ShapeType {
        SQUARE
    }

    /**
     * The spacing in pixels between the points that approximate each wave.
     */
    private static final int STEP = 4;

    private final Paint behindPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint frontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    /**
     * 0 means the default of an eighth of the height, which is worked out at each draw.
     */
    private int amplitude = 0;
    private float shiftRatio = 0f;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWaveColors(0x28ffffff, 0x3cffffff);
    }

    /**
     * waveHeight is the amplitude in pixels; 0 takes an eighth of the view's height. The front
     * wave takes waveColor and the one behind it the same colour at a third of its opacity.
     */
    public void setWave(int waveHeight, int waveColor) {
        amplitude = waveHeight;
        // An alpha of 255 gives 85 for the behind wave, while red, green and blue stay the same.
        setWaveColors(Color.argb(Color.alpha(waveColor) / 3, Color.red(waveColor), Color.green(waveColor),
                Color.blue(waveColor)), waveColor);
    }

    public void setWaveColors(int behindWaveColor, int frontWaveColor) {
        behindPaint.setColor(behindWaveColor);
        frontPaint.setColor(frontWaveColor);
        invalidate();
    }

    /** The waves always fill the whole view: SQUARE is the one shape. */
    public void setShapeType(ShapeType shapeType) {
    }

    /** 0..1: how far the waves have moved sideways, in wave lengths (one length is the width). */
    public void setWaveShiftRatio(float shiftRatio) {
        this.shiftRatio = shiftRatio;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // There is nothing to draw before layout, and the x / w in drawWave needs a width.
        if (w == 0 || h == 0) return;
        float amp = amplitude > 0 ? amplitude : h / 8f;
        // The behind wave runs a quarter length ahead of the front one.
        drawWave(canvas, w, h, amp, shiftRatio + 0.25f, behindPaint);
        drawWave(canvas, w, h, amp, shiftRatio, frontPaint);
    }

    private void drawWave(Canvas canvas, int w, int h, float amp, float shift, Paint paint) {
        float waterLine = h / 2f;
        path.reset();
        // Starts at the bottom-left so the closed path fills from the wave down to the bottom
        // edge.
        path.moveTo(0, h);
        // Runs one step past the width so that a width not divisible by STEP is still fully
        // covered.
        for (int x = 0; x <= w + STEP; x += STEP) {
            // One full period spans the width. For w = 400 and shift 0, x = 100 gives an angle of
            // π/2, so the point sits amp pixels below the water line, since y grows downward.
            double angle = 2 * Math.PI * ((double) x / w + shift);
            path.lineTo(x, waterLine + amp * (float) Math.sin(angle));
        }
        path.lineTo(w + STEP, h);
        path.close();
        canvas.drawPath(path, paint);
    }
}
