/*
 * Static wrapper over one private SharedPreferences file; every read and write checks that init
 * has run, so calls made before it fall back quietly.
 */
package com.britetix.news.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的键值存储（SharedPreferences），MyApplication 在主进程里 init。
 * 未 init 的进程里读取返回默认值，写入不做任何事。
 */
public class Initializer {
    private static final String PREFS_NAME = "app_settings";
    private static SharedPreferences prefs;

    public static void init(Context context) {
        // Using the application context keeps the static field from holding on to an activity.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void put(String key, String value) {
        if (prefs != null) {
            // apply updates memory at once and writes to disk in the background, so a read right
            // after it sees the new value.
            prefs.edit().putString(key, value).apply();
        }
    }

    public static void put(String key, boolean value) {
        if (prefs != null) {
            prefs.edit().putBoolean(key, value).apply();
        }
    }

    public static String getString(String key, String defValue) {
        return prefs == null ? defValue : prefs.getString(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs == null ? defValue : prefs.getBoolean(key, defValue);
    }
}
