/*
 * Static resource lookups bound to the application context that init stores.
 */
package com.britetix.news.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;

/**
 * 资源读取，init 在 MyApplication 里传入 application context。
 */
public class ResourceUtil {
    /**
     * Every getter dereferences this, so init must run before any lookup.
     */
    private static Context context;

    public static void init(Context ctx) {
        // Keeping the application context rather than the one passed in avoids pinning an
        // activity.
        context = ctx.getApplicationContext();
    }

    public static String getString(int resId) {
        return context.getString(resId);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(context, resId);
    }

    public static ColorStateList getColorStateList(int resId) {
        return ContextCompat.getColorStateList(context, resId);
    }

    public static int getDimensionPixelSize(int resId) {
        return context.getResources().getDimensionPixelSize(resId);
    }
}
