/*
 * Writes a line to logcat and appends the same line, prefixed with a millisecond timestamp and the
 * tag, to the file at MyApplication.errorLogPath.
 */
package com.britetix.news.util;

import com.britetix.news.base.MyApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 写入本地日志文件 MyApplication.errorLogPath（崩溃日志与微信授权日志）。
 */
public class WeChatLog {
    private static final String TAG = "WeChatLog";

    public static void log(String tag, String msg) {
        Logger.d(tag, msg);
        write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(new Date())
                + " " + tag + " " + msg + "\n");
    }

    /** 追加到日志文件末尾 */
    public static synchronized void write(String content) {
        // Synchronized on the class, so lines from different threads are appended one whole write
        // at a time.
        File file = new File(MyApplication.errorLogPath);
        // Missing parent directories are created first, because FileWriter cannot create them.
        file.getParentFile().mkdirs();
        FileWriter writer = null;
        try {
            writer = new FileWriter(file, true);
            writer.write(content);
        } catch (IOException e) {
            Logger.e(TAG, e.getMessage());
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    Logger.e(TAG, e.getMessage());
                }
            }
        }
    }
}
