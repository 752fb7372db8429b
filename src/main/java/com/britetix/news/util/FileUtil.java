/*
 * Picks the base directory for app files: the external storage root when it is mounted, otherwise
 * the app's internal files directory.
 */
package com.britetix.news.util;

import android.content.Context;
import android.os.Environment;

/**
 * 文件根目录：外部存储可用时为其根目录，否则为应用内部 files 目录。
 */
public class FileUtil {

    public static String getRootPath(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return CacheUtils.getStoragePath();
        }
        return context.getFilesDir().getAbsolutePath();
    }
}
