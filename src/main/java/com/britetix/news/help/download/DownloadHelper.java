/*
 * Lazy singleton around one DownloadManager built on the application context, so every caller adds
 * to the same queue.
 */
package com.britetix.news.help.download;

import com.britetix.news.base.MyApplication;
import com.coolerfall.download.DownloadManager;
import com.coolerfall.download.DownloadRequest;

/**
 * 下载管理：应用内唯一的下载队列。
 */
public class DownloadHelper {

    private static DownloadHelper instance;

    private final DownloadManager downloadManager;

    private DownloadHelper() {
        // The application instance is used instead of a caller's context, so the long-lived
        // manager keeps no reference to an activity.
        downloadManager = new DownloadManager.Builder().context(MyApplication.getInstance()).build();
    }

    public static synchronized DownloadHelper getInstance() {
        if (instance == null) {
            instance = new DownloadHelper();
        }
        return instance;
    }

    /**
     * @return 下载id，地址已在下载中时为 -1
     */
    public int enqueue(DownloadRequest request) {
        return downloadManager.add(request);
    }

    public boolean isDownloading(String url) {
        // The lookup is by url, so a caller can check this before enqueue and avoid adding the
        // same address twice.
        return downloadManager.isDownloading(url);
    }
}
