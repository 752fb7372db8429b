/*
 * Row divider that draws a chosen drawable resource instead of the theme default.
 */
package com.britetix.news.help.list;

import android.content.Context;
import android.support.v4.content.ContextCompat;

/**
 * 列表分隔线：recyclerview 的 DividerItemDecoration，画的是给定的 drawable。
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    /**
     * @param orientation LinearLayout.VERTICAL (1) 或 LinearLayout.HORIZONTAL (0)
     * @param drawableId  分隔线 drawable
     */
    public DividerItemDecoration(Context context, int orientation, int drawableId) {
        super(context, orientation);
        // setDrawable rejects null, so drawableId must resolve to a drawable.
        setDrawable(ContextCompat.getDrawable(context, drawableId));
    }
}
