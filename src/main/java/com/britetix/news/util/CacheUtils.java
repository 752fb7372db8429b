/*
 * Static helpers for the external storage root, this app's PackageInfo, and recursively emptying
 * the app's cache directories.
 */
package com.britetix.news.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;

/**
 * 存储路径、包信息与缓存清理。
 */
public class CacheUtils {

    /** 外部存储根目录（MyApplication.storageRoot） */
    public static String getStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 asks only for the basic fields, such as versionCode and versionName.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // 自己的包一定存在
            throw new IllegalStateException(e);
        }
    }

    /** 清空内部缓存目录和外部缓存目录里的文件（目录本身保留） */
    public static void clearAllCache(Context context) {
        deleteChildren(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteChildren(context.getExternalCacheDir());
        }
    }

    private static void deleteChildren(File dir) {
        // A null dir (getExternalCacheDir can return null) or a failed listing returns quietly.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // Children go first because File.delete fails on a directory that still has
                // entries.
                deleteChildren(child);
            }
            // Failed deletions are ignored, so a leftover file does not stop the loop.
            child.delete();
        }
    }
}
