/*
 * Starts one HandlerThread on the first post and reuses its Handler for every later task.
 */
package com.britetix.news.help;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * 单一后台线程，任务按提交顺序执行。
 */
public class BackgroundThread {
    private static Handler handler;

    /**
     * synchronized so that two threads posting for the first time cannot start two HandlerThreads.
     * Nothing in this class quits the thread.
     */
    private static synchronized Handler getHandler() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("BackgroundThread");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }

    public static void postToBackground(Runnable runnable) {
        getHandler().post(runnable);
    }
}
