/*
 * An ImageView that plays a frame animation: init() loads the drawable on a background thread,
 * then a Handler on the main looper installs it, starts it if this view is visible and tells the
 * load listener. Until then loadingDrawable is null, so startAnimation() and stopAnimation() do
 * nothing. After that, onVisibilityChanged starts and stops the animation.
 */
package com.britetix.news.help.list;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.britetix.news.R;
import com.britetix.news.help.BackgroundThread;

/**
 * 黑色加载视图
 */
public class BlackLoadingView extends ImageView {
    private AnimationDrawable loadingDrawable;

    public BlackLoadingView(Context context) {
        super(context);
        init();
    }

    public BlackLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BlackLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        final Handler handler = new Handler(Looper.getMainLooper());
        // 后台加载动画资源，再回到主线程设置
        BackgroundThread.postToBackground(new Runnable() {
            @Override
            public void run() {
                loadingDrawable = (AnimationDrawable) getResources()
                        .getDrawable(R.drawable.black_loading);

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        BlackLoadingView.this.setImageDrawable(loadingDrawable);
                        // A view made visible before loading finished got no start from
                        // onVisibilityChanged, because the drawable was still null then.
                        if (BlackLoadingView.this.getVisibility() == View.VISIBLE) {
                            BlackLoadingView.this.startAnimation();
                        }
                        // Runs in a later main-thread message, so a listener set right after
                        // construction on the main thread is already in place.
                        notifyLoaded();
                    }
                });
            }
        });

    }

    public void startAnimation() {
        if (loadingDrawable != null) {
            // Puts the drawable back first, because a caller may have set another image meanwhile,
            // as PtrHeader does with a still frame.
            setImageDrawable(loadingDrawable);
            loadingDrawable.start();
        }
    }

    public void stopAnimation() {
        if (loadingDrawable != null) {
            loadingDrawable.stop();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // Only this view's own visibility change counts, not an ancestor's.
        if (changedView == this) {
            if (visibility == View.VISIBLE) {
                startAnimation();
            } else {
                stopAnimation();
            }
        }
    }

    private OnLoadListener loadListener;

    public void setOnLoadListener(OnLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    private void notifyLoaded() {
        if (loadListener != null) {
            loadListener.onLoaded();
        }
    }

    /**
     * 加载监听器
     */
    public interface OnLoadListener {
        void onLoaded();
    }

}
