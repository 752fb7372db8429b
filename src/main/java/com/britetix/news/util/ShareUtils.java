/*
 * One static call shares a web page. It sets up ShareSDK, looks up the platform by name, and fills
 * the title, text, link and image into web-page share parameters. It then attaches a listener that
 * logs and optionally toasts the outcome, and starts the share.
 */
package com.britetix.news.util;

import android.content.Context;

import com.britetix.news.R;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;

/**
 * 通过 ShareSDK 把网页分享到指定平台（Wechat.NAME、QQ.NAME 等）。
 */
public class ShareUtils {
    private static final String TAG = "ShareUtils";

    /**
     * @param showResult 是否用 Toast 提示分享结果
     * @param videoId    被分享的视频 id，只记日志
     */
    public static void share(Context context, String platformName, final boolean showResult, String title,
                             String text, String url, String imageUrl, int videoId) {
        Logger.d(TAG, "share platform=" + platformName + " url=" + url + " videoId=" + videoId);
        // Initialised on every call, so no separate setup step is needed before sharing.
        ShareSDK.initSDK(context);
        Platform platform = ShareSDK.getPlatform(platformName);
        if (platform == null) {
            // An unknown platform name ends the call silently, with no listener callback and no
            // toast.
            return;
        }
        Platform.ShareParams params = new Platform.ShareParams();
        params.setShareType(Platform.SHARE_WEBPAGE);
        params.setTitle(title);
        params.setText(text);
        params.setUrl(url);
        params.setImageUrl(imageUrl);
        // The listener is set on the platform object before share, so it is in place for the
        // result; showResult is final so the anonymous class can read it.
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                Logger.d(TAG, "share complete " + platform.getName());
                if (showResult) {
                    ToastUtil.show(R.string.share_success);
                }
            }

            @Override
            public void onError(Platform platform, int action, Throwable t) {
                Logger.d(TAG, "share failed " + platform.getName() + ": " + t.getMessage());
                if (showResult) {
                    ToastUtil.show(R.string.share_failed);
                }
            }

            @Override
            public void onCancel(Platform platform, int action) {
                if (showResult) {
                    ToastUtil.show(R.string.share_cancel);
                }
            }
        });
        platform.share(params);
    }
}
