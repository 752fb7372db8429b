/*
 * A pull-to-refresh layout that creates a PtrHeader in each constructor and installs it both as
 * the header view and as a UI handler. The view that is shown is therefore also the one that
 * receives the pull and refresh callbacks, and getHeader() hands it out.
 */
package com.britetix.news.help.list;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 使用自定义头部的下拉刷新布局
 */
public class LivePtrClassicFrameLayout extends PtrFrameLayout {
    private PtrHeader header;

    public LivePtrClassicFrameLayout(Context context) {
        super(context);
        initHeader();
    }

    public LivePtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeader();
    }

    public LivePtrClassicFrameLayout(Context context, AttributeSet attrs,
                                     int defStyle) {
        super(context, attrs, defStyle);
        initHeader();
    }

    private void initHeader() {
        header = new PtrHeader(getContext());
        setHeaderView(header);
        addPtrUIHandler(header);
    }

    public PtrHeader getHeader() {
        return header;
    }

}
