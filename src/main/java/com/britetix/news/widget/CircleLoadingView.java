/*
 * An ImageView that shows a spinning CircleProgressDrawable: dark grey arcs on a transparent
 * background, sized in dp. It starts the animation when the view itself becomes visible and stops
 * it when the view is hidden.
 */
package com.britetix.news.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.britetix.news.util.CommonUtils;

/**
 * description :加载圆环
 */
public class CircleLoadingView extends ImageView {
    private CircleProgressDrawable drawable;

    public CircleLoadingView(Context context) {
        this(context, null);
    }

    public CircleLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The drawable is configured and started here, but it is only attached as the image in
     * start(), which runs on a visibility change to VISIBLE.
     */
    private void init(Context context) {
        drawable = new CircleProgressDrawable(context, this);
        drawable.setBackgroundColor(Color.TRANSPARENT);
        drawable.setColorSchemeColors(new int[]{0xff2e2e2e});

        // The same dp width is used for both dimensions, so the spinner box is square.
        int width = CommonUtils.dp2px(context, 22.3f);
        int radius = CommonUtils.dp2px(context, 10f);
        double strokeWidth = CommonUtils.dp2px(context, 2.3f);
        drawable.setSizeParameters(width, width, radius, strokeWidth, 0.0f, 0.0f);
        drawable.setAlpha(255);
        drawable.start();

    }

    public void start() {
        // The null check covers calls made before init has created the drawable.
        if (drawable != null) {
            this.setImageDrawable(drawable);
            drawable.start();
        }
    }

    public void stop() {
        if (drawable != null) {
            drawable.stop();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only reacts to the view's own visibility, not to changes of its ancestors.
        if (changedView == this) {
            if (visibility == View.VISIBLE) {
                start();
            } else {
                stop();
            }
        }
    }
}
