/*
 * Keeps the last accepted click time for each int key in a static SparseArray.
 */
package com.britetix.news.help;

import android.os.SystemClock;
import android.util.SparseArray;

/**
 * 防止重复点击：同一个 key 的两次点击间隔不足 MIN_INTERVAL_MS 时，后一次无效。
 */
public class ClickHelper {
    private static final long MIN_INTERVAL_MS = 500;
    private static final SparseArray<Long> lastClickTimes = new SparseArray<Long>();

    public static boolean isValidClick(int key) {
        long now = SystemClock.elapsedRealtime();
        // For example, clicks at 1000 and 1300 ms on one key return true and then false. A third
        // click at 1600 returns true, because the rejected 1300 was not recorded and 1600 - 1000 =
        // 600.
        Long last = lastClickTimes.get(key);
        // elapsedRealtime never goes back within one boot, so a later record belongs to an old clock.
        if (last != null && now >= last && now - last < MIN_INTERVAL_MS) {
            return false;
        }
        lastClickTimes.put(key, now);
        return true;
    }
}
