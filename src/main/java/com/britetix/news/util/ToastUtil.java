/*
 * Shows short toasts with the application context from any thread, posting to the main looper when
 * called from another thread.
 */
package com.britetix.news.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.britetix.news.base.MyApplication;

/**
 * 短时 Toast；在其他线程调用时转到主线程显示。
 */
public class ToastUtil {

    public static void show(int resId) {
        // The string is resolved on the calling thread, before the thread check.
        show(MyApplication.getInstance().getString(resId));
    }

    public static void show(final CharSequence text) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(MyApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
        } else {
            // A new Handler bound to the main looper is made on each call, so the toast is built
            // on the main thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MyApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
