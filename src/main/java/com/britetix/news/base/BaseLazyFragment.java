/*
 * Tab fragments extend this class and override the empty hooks rather than onLazyCreate itself.
 * onAttach keeps a typed reference to the host, so the hooks can call into MainActivity directly.
 */
package com.britetix.news.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.britetix.news.ui.main.MainActivity;

/**
 * Base of the main screen's tab fragments. Besides BaseFragment's onLazyCreate and onLazyLoad it
 * offers the lazy hooks the tabs override, all fired once from the first show (onLazyInitView),
 * in this order: onLazyCreate, initLazyView, onLazyInit, onInitData, then onLazyLoad.
 */
public class BaseLazyFragment extends BaseFragment {
    /**
     * The MainActivity that hosts the tabs.
     */
    protected MainActivity hostActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached to any activity other
        // than MainActivity, so these fragments can only be hosted there.
        hostActivity = (MainActivity) context;
    }

    @Override
    protected void onLazyCreate(Bundle savedInstanceState) {
        // super runs first, so BaseFragment's own onLazyCreate work is done before any subclass
        // hook sees the fragment.
        super.onLazyCreate(savedInstanceState);
        initLazyView(savedInstanceState);
        onLazyInit(savedInstanceState);
        onInitData(savedInstanceState);
    }

    protected void initLazyView(@Nullable Bundle savedInstanceState) {
    }

    protected void onLazyInit(@Nullable Bundle savedInstanceState) {
    }

    protected void onInitData(@Nullable Bundle savedInstanceState) {
    }
}
