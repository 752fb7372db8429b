/*
 * Records analytics calls only as debug log lines through Logger; nothing is sent or stored.
 * Callers pass one of the KEY_ constants, or any other string, to onEvent or onEventWithParams,
 * and pass their Context with each call. No state is kept between calls, so the methods can be
 * called in any order and init need not come first.
 */
package com.britetix.news.analytics;

import android.content.Context;

import com.britetix.news.util.Logger;

import java.util.Map;

/**
 * 统计埋点。没有统计服务可接：每次调用都用 Logger 记录下来。
 * 事件 key 的值即常量名去掉 "KEY_" 前缀。
 */
public class Analytics {
    /**
     * Every Logger.d call here uses this tag, so all analytics lines can be filtered together in
     * the log.
     */
    private static final String TAG = "Analytics";

    /**
     * The event methods log whatever string they are given, so these constants are what keep one
     * event under the same key at every call site.
     */
    public static final String KEY_NA_10000_401 = "NA_10000_401";
    public static final String KEY_10000_10001_403 = "10000_10001_403";
    public static final String KEY_10000_10001_502 = "10000_10001_502";
    public static final String KEY_10000_10001_503 = "10000_10001_503";
    public static final String KEY_NA_11000_401 = "NA_11000_401";
    public static final String KEY_11000_11001_403 = "11000_11001_403";
    public static final String KEY_11000_11002_403 = "11000_11002_403";
    public static final String KEY_11000_11003_403 = "11000_11003_403";
    public static final String KEY_11000_11004_403 = "11000_11004_403";
    public static final String KEY_11000_11005_403 = "11000_11005_403";
    public static final String KEY_11000_11007_403 = "11000_11007_403";
    public static final String KEY_11000_11009_403 = "11000_11009_403";
    public static final String KEY_11000_11010_403 = "11000_11010_403";
    public static final String KEY_11000_11013_403 = "11000_11013_403";
    public static final String KEY_11000_11014_403 = "11000_11014_403";
    public static final String KEY_11000_11015_401 = "11000_11015_401";
    public static final String KEY_11014_11022_403 = "11014_11022_403";
    public static final String KEY_11015_11016_403 = "11015_11016_403";
    public static final String KEY_11015_11017_403 = "11015_11017_403";
    public static final String KEY_11015_11018_403 = "11015_11018_403";
    public static final String KEY_11015_11019_403 = "11015_11019_403";
    public static final String KEY_11015_11021_403 = "11015_11021_403";
    public static final String KEY_NA_12000_401 = "NA_12000_401";
    public static final String KEY_12000_12003_403 = "12000_12003_403";
    public static final String KEY_12000_12004_403 = "12000_12004_403";
    public static final String KEY_12000_12005_401 = "12000_12005_401";
    public static final String KEY_12005_12007_403 = "12005_12007_403";
    public static final String KEY_NA_13000_401 = "NA_13000_401";
    public static final String KEY_13000_13001_403 = "13000_13001_403";
    public static final String KEY_13000_13002_403 = "13000_13002_403";
    public static final String KEY_13000_13003_403 = "13000_13003_403";
    public static final String KEY_13000_13004_403 = "13000_13004_403";
    public static final String KEY_13000_13005_403 = "13000_13005_403";
    public static final String KEY_13000_13006_401 = "13000_13006_401";
    public static final String KEY_13000_13009_401 = "13000_13009_401";
    public static final String KEY_13006_13007_403 = "13006_13007_403";
    public static final String KEY_NA_14000_401 = "NA_14000_401";
    public static final String KEY_14000_14004_406 = "14000_14004_406";
    public static final String KEY_NA_15400_401 = "NA_15400_401";
    public static final String KEY_15400_15401_403 = "15400_15401_403";
    public static final String KEY_15400_15402_403 = "15400_15402_403";
    public static final String KEY_15400_15403_403 = "15400_15403_403";
    public static final String KEY_15400_15404_403 = "15400_15404_403";
    public static final String KEY_15400_15405_403 = "15400_15405_403";
    public static final String KEY_15400_15406_403 = "15400_15406_403";
    public static final String KEY_15400_15413_401 = "15400_15413_401";
    public static final String KEY_15413_15414_403 = "15413_15414_403";
    public static final String KEY_15413_15416_403 = "15413_15416_403";
    public static final String KEY_NA_16456_310 = "NA_16456_310";

    /**
     * This reads context.getPackageName(), so a null context throws NullPointerException here,
     * while onEvent never touches its context.
     */
    public static void init(Context context) {
        Logger.d(TAG, "init " + context.getPackageName());
    }

    public static void onEvent(Context context, String key) {
        // The key is concatenated as is, so a null key is logged as the text null.
        Logger.d(TAG, "onEvent " + key);
    }

    public static void onEventWithParams(Context context, String key, Map<String, String> params) {
        // params is printed through its toString. For example, a HashMap with one entry logs as
        // "onEvent NA_10000_401 {from=home}", and a null map logs as null.
        Logger.d(TAG, "onEvent " + key + " " + params);
    }

    public static void onResume(Context context) {
        // This logs the simple class name of the Context, such as MainActivity, so resume and
        // pause lines show which screen they came from.
        Logger.d(TAG, "onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        // This mirrors onResume, and a null context throws when getClass is called.
        Logger.d(TAG, "onPause " + context.getClass().getSimpleName());
    }
}
