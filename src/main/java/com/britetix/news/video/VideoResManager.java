/*
 * Downloads news videos into a fixed folder under the app's root path, reports download and play
 * statistics, and tells the system media scanner about saved files. The three downloadVideo
 * overloads all funnel into startDownload. It rejects missing or non-http URLs, skips files
 * already on disk or URLs the shared DownloadHelper is already fetching, and otherwise enqueues a
 * request. That request's callback logs, shows toasts, rescans the file on success and forwards
 * each event to an optional caller callback. One lazily created instance serves all callers, and
 * saveDir is static and rewritten on every accepted startDownload call.
 */
package com.britetix.news.video;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.coolerfall.download.DownloadCallback;
import com.coolerfall.download.DownloadRequest;
import com.coolerfall.download.Priority;
import com.britetix.news.base.MyApplication;
import com.britetix.news.bean.VideoInfo;
import com.britetix.news.help.download.DownloadHelper;
import com.britetix.news.net.UserService;
import com.britetix.news.util.CommonUtils;
import com.britetix.news.util.FileUtil;
import com.britetix.news.util.Logger;
import com.britetix.news.util.ToastUtil;
import com.britetix.news.widget.VerticalProgressBar;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * 视频缓存管理
 */
public class VideoResManager {

    private final static String TAG = "VideoResManager";
    //保存视频文件夹相对路径
    public static String VIDEO_DIR_NAME = "Laka/Video";
    /**
     * Recomputed at the start of each accepted startDownload call, then used both for the
     * local-file check and as the request's destination directory.
     */
    private static String saveDir; //保存地址

    private static VideoResManager instance;

    /**
     * Lazily builds the single shared instance; the second null check inside the class lock makes
     * two threads that both saw null create only one instance.
     */
    public static VideoResManager getInstance() {
        if (instance == null) {
            synchronized (VideoResManager.class) {
                if (instance == null) {
                    instance = new VideoResManager();
                }
            }
        }

        return instance;
    }

    /**
     * Drives a progress bar and an icon: both become visible when the download starts and are
     * hidden on success or failure, and progress is set as a whole percentage. All view updates
     * come through the callback passed to startDownload, so nothing changes if the URL is
     * rejected, the file already exists or the URL is already downloading.
     */
    public void downloadVideo(VideoInfo videoInfo, final ImageView downloadImg, final VerticalProgressBar progressBar) {
        String url = videoInfo.getVideoUrl();
        String title = videoInfo.getTitle();
        int videoId = videoInfo.getId();
        startDownload(url, title, videoId, new DownloadCallback() {
            @Override
            public void onFailure(int downloadId, int statusCode, String errMsg) {
                super.onFailure(downloadId, statusCode, errMsg);
                progressBar.setVisibility(View.GONE);
                downloadImg.setVisibility(View.GONE);
            }

            @Override
            public void onProgress(int downloadId, long bytesWritten, long totalSize) {
                super.onProgress(downloadId, bytesWritten, totalSize);
                // Example: 512 of 2048 bytes gives 0.25, which becomes progress 25; the cast
                // truncates, so 2047 of 2048 shows 99 until onSuccess hides the bar.
                float fraction = (float) bytesWritten / totalSize;
                int progress = (int) (fraction * 100);
                progressBar.setProgress(progress);
            }

            @Override
            public void onRetry(int downloadId) {
                super.onRetry(downloadId);
            }

            @Override
            public void onStart(int downloadId, long fileSize) {
                super.onStart(downloadId, fileSize);
                progressBar.setVisibility(View.VISIBLE);
                downloadImg.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int downloadId, String filePath) {
                super.onSuccess(downloadId, filePath);
                progressBar.setVisibility(View.GONE);
                downloadImg.setVisibility(View.GONE);
            }
        });
    }


    /**
     * 加载视频缓存
     */
    public void downloadVideo(VideoInfo videoInfo) {
        // Passes no callback, so progress is reported only by the logging, toasts and media rescan
        // inside startDownload.
        String url = videoInfo.getVideoUrl();
        String title = videoInfo.getTitle();
        int videoId = videoInfo.getId();
        startDownload(url, title, videoId, null);
    }

    /**
     * @param url      下载地址
     * @param fileName 文件名
     * @param videoId  视频id
     */
    public void downloadVideo(String url, String fileName, int videoId) {
        // Same as the VideoInfo overload without a callback; fileName serves only as the title in
        // logs and toasts, and the local file name still comes from the URL.
        startDownload(url, fileName, videoId, null);
    }

    /**
     * Picks one of three outcomes. A file already on disk is rescanned without downloading, a URL
     * that DownloadHelper reports as in progress is ignored, and anything else is enqueued. Only
     * the enqueue branch reports a download stat, and the caller's callback is invoked only
     * through the wrapper built here.
     */
    public void startDownload(String url, final String title, final int videoId, final DownloadCallback callback) {
        if (CommonUtils.isEmpty(url)) {
            ToastUtil.show("下载地址不存在");
            return;
        }
        // Only URLs beginning with http, which includes https, get past this point.
        if (!url.startsWith("http") && !url.startsWith("https")) {
            ToastUtil.show("下载地址不合法");
            return;
        }
        saveDir = FileUtil.getRootPath(MyApplication.getInstance()) + File.separator + VIDEO_DIR_NAME;
        // The local name is everything after the last slash, so a URL ending in /v/clip.mp4 checks
        // saveDir/clip.mp4; any query string after that slash stays in the name.
        String fileName = url.substring(url.lastIndexOf("/") + 1);

        //文件路径
        String localVideoPath = saveDir + File.separator + fileName;
        Logger.d(TAG, "本地视频路径=" + localVideoPath);
        // A zero-length file counts as absent (see isLocalFileExists), so an empty leftover is
        // downloaded again rather than reported as saved.
        if (isLocalFileExists(localVideoPath)) {
            Logger.d(TAG, " 视频已存在本地不需要下载=" + title);
            notifyMediaSaved(localVideoPath, title, false);
        } else if (DownloadHelper.getInstance().isDownloading(url)) {
            Logger.d(TAG, " 下载中不重复添加任务 item=" + title);
        } else {
            Logger.d(TAG, " 开始下载视频" + title + " url=" + url);
            // Passes MAX_RETRY_COUNT as the retry count with RETRY_INTERVAL_MS between retries,
            // asks for progress every 2 seconds, uses high priority and allows both mobile and
            // Wi-Fi networks.
            DownloadRequest request = new DownloadRequest.Builder().url(url).retryTime(MAX_RETRY_COUNT)
                    .progressInterval(2, TimeUnit.SECONDS).retryInterval(RETRY_INTERVAL_MS, TimeUnit.MILLISECONDS).priority(Priority.HIGH)
                    .allowedNetworkTypes(DownloadRequest.NETWORK_MOBILE | DownloadRequest.NETWORK_WIFI).destinationDirectory(saveDir).downloadCallback(new DownloadCallback() {
                        @Override
                        public void onFailure(int downloadId, int statusCode, String errorMessage) {
                            super.onFailure(downloadId, statusCode, errorMessage);
                            // Each wrapper method logs first, then shows any toast, then forwards
                            // to the caller's callback when one was given.
                            Logger.d(TAG, " onFailure errMsg=" + errorMessage);
                            ToastUtil.show(title + " 下载失败");
                            if (callback != null) {
                                callback.onFailure(downloadId, statusCode, errorMessage);
                            }
                        }

                        @Override
                        public void onProgress(int downloadId, long bytesWritten, long totalSize) {
                            super.onProgress(downloadId, bytesWritten, totalSize);
                            // Logs the fraction between 0 and 1, not a percentage.
                            Logger.d(TAG, " onProgress downloadId=" + downloadId + " percent=" + (float) bytesWritten / totalSize);
                            if (callback != null) {
                                callback.onProgress(downloadId, bytesWritten, totalSize);
                            }
                        }

                        @Override
                        public void onRetry(int downloadId) {
                            super.onRetry(downloadId);
                            Logger.d(TAG, " onRetry downloadId=" + downloadId);
                            if (callback != null) {
                                callback.onRetry(downloadId);
                            }
                        }

                        @Override
                        public void onStart(int downloadId, long totalBytes) {
                            super.onStart(downloadId, totalBytes);
                            Logger.d(TAG, " onStart downloadId=" + downloadId);
                            ToastUtil.show(title + " 开始下载");
                            if (callback != null) {
                                callback.onStart(downloadId, totalBytes);
                            }
                        }

                        @Override
                        public void onSuccess(int downloadId, String filePath) {
                            super.onSuccess(downloadId, filePath);
                            Logger.d(TAG, " onSuccess downloadId=" + downloadId + " filePath=" + filePath);
                            // Only a finished download rescans with newlySaved true. The
                            // already-on-disk path passes false, which changes only the message
                            // shown.
                            notifyMediaSaved(filePath, title, true);
                            if (callback != null) {
                                callback.onSuccess(downloadId, filePath);
                            }
                        }
                    }).build();

            // The stat report below happens right after enqueueing, whatever enqueue returned.
            int downloadID = DownloadHelper.getInstance().enqueue(request);
            if (videoId > 0) {
                Logger.d(TAG, "添加下载统计");
                UserService.setStat(this, videoId, DOWNLOAD_STAT_TYPE, null);
            } else {
                Logger.d(TAG, "videoId==0 不添加下载统计");
            }
            // The returned id is used here only for logging: -1 logs one message and any other
            // value logs the other.
            if (downloadID == -1) {
                Logger.d(TAG, " 视频未加入下载队列");
            } else {
                Logger.d(TAG, " 视频已经在下载队列里");
            }
        }
    }

    /**
     * 播放统计：每个视频上报一次播放
     *
     * @param url     播放地址
     * @param title   标题
     * @param videoId 视频id
     */
    public void recordPlay(String url, String title, int videoId) {
        Logger.d(TAG, "播放视频 " + title + " url=" + url);
        // Only the id matters for the report; url and title are just logged, and ids of zero or
        // below send nothing.
        if (videoId > 0) {
            UserService.setStat(this, videoId, PLAY_STAT_TYPE, null);
        } else {
            Logger.d(TAG, "videoId==0 不添加播放统计");
        }
    }

    /**
     * 通知媒体库更新
     */
    private void notifyMediaSaved(String filePath, String title, boolean newlySaved) {
        // Builds a file URI from the path and broadcasts a scan request through the application
        // context; the toast then reports either newly saved or already present, depending on
        // newlySaved.
        Uri uri = Uri.parse("file://" + filePath);
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(uri);
        MyApplication.getInstance().sendBroadcast(intent);
        if (newlySaved) {
            ToastUtil.show("视频成功保存到相册");
        } else {
            ToastUtil.show("视频已存在相册");
        }
    }

    /**
     * 判断本地文件路是否存在
     */
    private boolean isLocalFileExists(String filePath) {
        File file = new File(filePath);
        // Requires both presence and a non-zero length; File.length() is 0 for a missing file, so
        // the exists test alone does not decide the result.
        return file.exists() && file.length() > 0;
    }

    /**
     * Builds a MediaStore video row from the file. time, in milliseconds, fills the taken column;
     * the modified and added columns take it in seconds. The MIME type is always video/3gp,
     * whatever the file's real type.
     */
    public ContentValues buildMediaValues(Context context, File videoFile, long time) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.TITLE, videoFile.getName());
        values.put(MediaStore.Video.Media.DISPLAY_NAME, videoFile.getName());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/3gp");
        values.put(MediaStore.Video.Media.DATE_TAKEN, time);
        // Integer division truncates: a time of 12345 ms stores 12 seconds here.
        values.put(MediaStore.Video.Media.DATE_MODIFIED, time / 1000);
        values.put(MediaStore.Video.Media.DATE_ADDED, time / 1000);
        values.put(MediaStore.Video.Media.DATA, videoFile.getAbsolutePath());
        // File.length() returns 0 when the file does not exist, so a missing file yields a row
        // with size 0.
        values.put(MediaStore.Video.Media.SIZE, videoFile.length());
        return values;
    }

    /**
     * Passed to retryTime in startDownload.
     */
    private static final int MAX_RETRY_COUNT = 5;
    /**
     * Stat type sent by recordPlay; DOWNLOAD_STAT_TYPE is sent by startDownload when a download is
     * enqueued.
     */
    private static final int PLAY_STAT_TYPE = 1;
    private static final int DOWNLOAD_STAT_TYPE = 2;
    /**
     * Milliseconds between retries, paired with TimeUnit.MILLISECONDS in startDownload.
     */
    private static final int RETRY_INTERVAL_MS = 100;
}
