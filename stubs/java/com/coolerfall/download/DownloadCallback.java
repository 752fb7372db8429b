/*
 * Stand-in for com.coolerfall.download.DownloadCallback (an HTTP download library no registry
 * serves): the events of one download, each delivered on the main thread; override those needed.
 */
package com.coolerfall.download;

public class DownloadCallback {

    /** The server answered; totalBytes is -1 when it gives no length. */
    public void onStart(int downloadId, long totalBytes) {
    }

    /** An attempt failed and another one follows. */
    public void onRetry(int downloadId) {
    }

    public void onProgress(int downloadId, long bytesWritten, long totalBytes) {
    }

    public void onSuccess(int downloadId, String filePath) {
    }

    /** statusCode is the HTTP status, or 0 when no answer came. */
    public void onFailure(int downloadId, int statusCode, String errMsg) {
    }
}
