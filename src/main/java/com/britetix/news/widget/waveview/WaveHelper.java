/*
 * Drives a WaveView's sideways motion with a looping animator that passes its value to
 * setWaveShiftRatio on every frame.
 */
package com.britetix.news.widget.waveview;

import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

/**
 * Runs a WaveView's waves: one wave length to the side every second, until stop().
 */
public class WaveHelper {
    private final ValueAnimator shiftAnimator;

    public WaveHelper(final WaveView waveView) {
        // Runs 0 to 1 linearly each second. A shift of one wave length looks the same as 0, so
        // each restart joins without a jump.
        shiftAnimator = ValueAnimator.ofFloat(0f, 1f);
        shiftAnimator.setRepeatCount(ValueAnimator.INFINITE);
        shiftAnimator.setDuration(1000);
        shiftAnimator.setInterpolator(new LinearInterpolator());
        shiftAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                waveView.setWaveShiftRatio((float) animation.getAnimatedValue());
            }
        });
    }

    /** Starting a running helper changes nothing. */
    public void start() {
        if (!shiftAnimator.isStarted()) {
            shiftAnimator.start();
        }
    }

    public void stop() {
        // Cancelling leaves the waves where they stopped, and a later start begins again from
        // shift 0.
        shiftAnimator.cancel();
    }
}
