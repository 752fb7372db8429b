/*
 * Downloads an update package into the activity's cache directory through the shared
 * DownloadHelper queue. On success it opens the saved file in the system package installer through
 * a FileProvider URI. The activity and version info are held for the whole download because the
 * callbacks use them.
 */
package com.britetix.news.help.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.britetix.news.R;
import com.britetix.news.bean.VersionInfo;
import com.britetix.news.help.download.DownloadHelper;
import com.britetix.news.util.Logger;
import com.britetix.news.util.ToastUtil;
import com.coolerfall.download.DownloadCallback;
import com.coolerfall.download.DownloadRequest;

import java.io.File;

/**
 * 下载新版本的 apk（VersionInfo 的 url）到应用的缓存目录，完成后打开系统安装界面。
 */
public class UpdateDownloader {
    private static final String TAG = "UpdateDownloader";
    private static final String APK_TYPE = "application/vnd.android.package-archive";

    private final Activity activity;
    private final VersionInfo info;

    public UpdateDownloader(Activity activity, VersionInfo info) {
        this.activity = activity;
        this.info = info;
    }

    public void start() {
        Logger.d(TAG, "start url=" + info.getUrl());
        DownloadRequest request = new DownloadRequest.Builder()
                .url(info.getUrl())
                .destinationDirectory(activity.getCacheDir().getPath())
                .downloadCallback(new DownloadCallback() {
                    @Override
                    public void onSuccess(int downloadId, String filePath) {
                        install(new File(filePath));
                    }

                    @Override
                    public void onFailure(int downloadId, int statusCode, String errMsg) {
                        Logger.d(TAG, "failed " + statusCode + " " + errMsg);
                        // A failure only logs and shows a toast; nothing retries.
                        ToastUtil.show(R.string.update_download_failed);
                    }
                })
                .build();
        // 同一地址已在下载中时不再重复提示
        if (DownloadHelper.getInstance().enqueue(request) != -1) {
            ToastUtil.show(R.string.update_downloading);
        }
    }

    private void install(File apk) {
        // The authority must match a FileProvider declared for this package, and its paths must
        // cover the cache directory, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, APK_TYPE);
        // The read grant lets the installer open the content URI it receives in place of a file
        // path.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }
}
