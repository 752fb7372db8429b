/*
 * Stateless helpers for null-or-empty checks, density scaling, screen width, permission checks,
 * and Chinese-style count, relative time and duration strings.
 */
package com.britetix.news.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;

/**
 * 通用工具：判空、数字/时间格式化、尺寸换算、权限检查。
 */
public class CommonUtils {

    /** 分享链接后附带的日期 */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /** dp 转 px，四舍五入 */
    public static int dp2px(Context context, float dp) {
        // Example: 3 dp at density 2.75 is 8.25 px, which rounds to 8.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** 播放/观看次数：9999 -> "9999"，12345 -> "1.2万"，123456789 -> "1.2亿" */
    public static String formatCount(long count) {
        // Negative values also take this branch and print as they are, e.g. -5 gives "-5".
        if (count < 10000) {
            return String.valueOf(count);
        } else if (count < 100000000) {
            return String.format(Locale.CHINA, "%.1f万", count / 10000.0);
        }
        // Example: 150000000 / 100000000.0 = 1.5, printed as "1.5亿".
        return String.format(Locale.CHINA, "%.1f亿", count / 100000000.0);
    }

    /** 发布时间（秒）：一分钟内"刚刚"，一小时内"N分钟前"，一天内"N小时前"，一月内"N天前"，更早显示日期 */
    public static String formatTime(long seconds) {
        // Both sides are in seconds; a future timestamp gives a negative diff and so shows "刚刚".
        long diff = System.currentTimeMillis() / 1000 - seconds;
        if (diff < 60) {
            return "刚刚";
        } else if (diff < 3600) {
            return diff / 60 + "分钟前";
        } else if (diff < 86400) {
            // Integer division rounds down: diff 7199 gives 1小时前, and diff 7200 gives 2小时前.
            return diff / 3600 + "小时前";
        } else if (diff < 30 * 86400) {
            // The month cutoff is 30 days, 2592000 seconds; e.g. diff 90000 gives 1天前.
            return diff / 86400 + "天前";
        }
        // Older times use a new formatter on each call, in the default time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(seconds * 1000));
    }

    /** 视频时长（秒）：75 -> "01:15"，3725 -> "1:02:05" */
    public static String formatDuration(long seconds) {
        long h = seconds / 3600;
        // Example: 3600 gives h 1, m 0, s 0 and prints "1:00:00"; 59 gives "00:59".
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.CHINA, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.CHINA, "%02d:%02d", m, s);
    }
}
