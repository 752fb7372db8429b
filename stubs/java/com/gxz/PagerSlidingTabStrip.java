/*
 * Stand-in for com.gxz.PagerSlidingTabStrip (a tab strip library no registry serves): the served
 * com.astuetz.PagerSlidingTabStrip does the work; this class only gives it the name the app's
 * layout uses.
 */
package com.gxz;

import android.content.Context;
import android.util.AttributeSet;

public class PagerSlidingTabStrip extends com.astuetz.PagerSlidingTabStrip {

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
