/*
 * Reads the install channel from the application's manifest meta-data, falling back to a fixed
 * default, and reads the versionName through CacheUtils.
 */
package com.britetix.news.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 渠道号与版本号（随请求上报）。渠道号取 manifest 的 meta-data "CHANNEL"，没有时为 DEFAULT_CHANNEL。
 */
public class ChannelUtil {
    private static final String CHANNEL_KEY = "CHANNEL";
    private static final String DEFAULT_CHANNEL = "official";

    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A missing bundle, a missing key or a value stored as a non-string type all fall back
            // to the default, since Bundle.getString returns null for a mismatched type.
            if (info.metaData != null && info.metaData.getString(CHANNEL_KEY) != null) {
                return info.metaData.getString(CHANNEL_KEY);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e("ChannelUtil", e.getMessage());
        }
        return DEFAULT_CHANNEL;
    }

    /** versionName，如 "1.0.0" */
    public static String getVersion(Context context) {
        return CacheUtils.getPackageInfo(context).versionName;
    }
}
