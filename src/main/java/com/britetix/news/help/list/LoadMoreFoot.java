/*
 * A list footer that inflates its layout into itself and then switches between two children, a
 * loading indicator and a tip. showLoading() shows only the indicator, while showTip() and
 * hideLoading() both leave only the tip visible, and hideLoading() also writes a debug log.
 */
package com.britetix.news.help.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.britetix.news.R;
import com.britetix.news.util.Logger;

/**
 * 加载更多
 */
public class LoadMoreFoot extends FrameLayout {
    private View loadingView;
    private View tipView;
    private static final String TAG = "LoadMoreFoot";

    public LoadMoreFoot(Context context) {
        this(context, null);
    }

    public LoadMoreFoot(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreFoot(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaches the inflated views to this frame so the findViewById calls below find them;
        // both ids must exist in load_more_foot for the show methods to work.
        inflater.inflate(R.layout.load_more_foot, this);
        loadingView = findViewById(R.id.loading);
        tipView = findViewById(R.id.foot_tip);
    }

    public void showLoading() {
        Logger.d(TAG, " showLoading");
        loadingView.setVisibility(View.VISIBLE);
        tipView.setVisibility(View.GONE);
    }

    public void showTip() {
        loadingView.setVisibility(View.GONE);
        tipView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        Logger.d(TAG, " hideLoading");
        loadingView.setVisibility(View.GONE);
        tipView.setVisibility(View.VISIBLE);
    }

}
