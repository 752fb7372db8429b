/*
 * A pull-to-refresh header that drives a BlackLoadingView from the refresh UI callbacks. When the
 * animation finishes loading, and on every reset, it stops the animation and shows a still first
 * frame. The prepare and complete callbacks only stop it. Position changes are ignored, so the
 * image does not follow the pull distance.
 */
package com.britetix.news.help.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.britetix.news.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * 下拉刷新的头
 */
public class PtrHeader extends FrameLayout implements PtrUIHandler {

    /**
     * Plays the animation only in onUIRefreshBegin(); every other callback stops it, and
     * onUIReset() also puts back the still first frame.
     */
    private BlackLoadingView loadingView;

    public PtrHeader(Context context) {
        this(context, null);
    }

    public PtrHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private void initView(Context context) {
        loadingView = (BlackLoadingView) LayoutInflater.from(context)
                .inflate(R.layout.pull_down_refresh, this)
                .findViewById(R.id.loading);
        // BlackLoadingView starts itself on load if it is visible; this listener undoes that so
        // the header rests on a still frame until a refresh begins.
        loadingView.setOnLoadListener(new BlackLoadingView.OnLoadListener() {
            @Override
            public void onLoaded() {
                loadingView.stopAnimation();
                //显示最开始的那一帧图片
                loadingView.setImageResource(R.drawable.downloading_00048);
            }
        });
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        loadingView.stopAnimation();
        //显示最开始的那一帧图片
        loadingView.setImageResource(R.drawable.downloading_00048);
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        loadingView.stopAnimation();
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        // startAnimation() first puts the animation drawable back in place of the still frame set
        // by onUIReset or onLoaded.
        loadingView.startAnimation();
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        loadingView.stopAnimation();
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator) {

    }


}
