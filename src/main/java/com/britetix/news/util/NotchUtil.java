/*
 * Two static helpers for display cutouts; below Android P, where the cutout APIs do not exist,
 * both do nothing useful.
 */
package com.britetix.news.util;

import android.content.res.Resources;
import android.os.Build;
import android.view.WindowManager;

/**
 * 刘海屏适配：设备是否带刘海，以及让全屏窗口铺进刘海区域。
 */
public class NotchUtil {

    /**
     * The platform names the built-in display's cutout in config_mainBuiltInDisplayCutout; an
     * empty value means the screen has none.
     */
    public static boolean isNotchScreen() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
        // getIdentifier returns 0 when the resource is absent, and that also counts as no notch.
        return id != 0 && !CommonUtils.isEmpty(res.getString(id));
    }

    /**
     * Lets the window lay out into the cutout on the short edges, so a full-window popup dims the
     * whole screen.
     */
    public static void adaptWindow(WindowManager.LayoutParams params) {
        // The field exists only from P on, so older versions leave params unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
    }
}
