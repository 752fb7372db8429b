/*
 * Thin helpers over Fresco: initialize it once, then load images into SimpleDraweeView.
 */
package com.britetix.news.help.image;

import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 图片加载（Fresco）。
 */
public class ImageUtil {

    /** Fresco 还没初始化时初始化它 */
    public static void init(Context context) {
        // With this guard, any call after the first initialization does nothing.
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(context);
        }
    }

    /** 加载网络图片；url 为空时显示占位图 */
    public static void loadImage(SimpleDraweeView view, String url) {
        view.setImageURI(url);
    }

    /** 显示本地资源图片 */
    public static void loadImage(int resId, SimpleDraweeView view) {
        // The int-first parameter order separates this overload from the url one; it shows a local
        // drawable by resource id.
        view.setActualImageResource(resId);
    }
}
