/*
 * Stand-in for com.coolerfall.download.DownloadRequest (an HTTP download library no registry
 * serves): what to fetch, where to, and how often to retry. The file goes into the destination
 * directory under the text after the URL's last '/'.
 */
package com.coolerfall.download;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class DownloadRequest {
    public static final int NETWORK_MOBILE = 1;
    public static final int NETWORK_WIFI = 1 << 1;

    final String url;
    final int retryTime;
    final long retryIntervalMs;
    final long progressIntervalMs;
    final Priority priority;
    final int allowedNetworkTypes;
    final String destinationDirectory;
    final DownloadCallback callback;

    private DownloadRequest(Builder b) {
        url = b.url;
        retryTime = b.retryTime;
        retryIntervalMs = b.retryIntervalMs;
        progressIntervalMs = b.progressIntervalMs;
        priority = b.priority;
        allowedNetworkTypes = b.allowedNetworkTypes;
        destinationDirectory = b.destinationDirectory;
        callback = b.callback != null ? b.callback : new DownloadCallback();
    }

    String destinationFilePath() {
        return destinationDirectory + File.separator + url.substring(url.lastIndexOf('/') + 1);
    }

    public static class Builder {
        private String url;
        private int retryTime = 1;
        private long retryIntervalMs = 1000;
        private long progressIntervalMs = 100;
        private Priority priority = Priority.NORMAL;
        private int allowedNetworkTypes = NETWORK_MOBILE | NETWORK_WIFI;
        private String destinationDirectory;
        private DownloadCallback callback;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        /** How many times a failed download is tried again. */
        public Builder retryTime(int retryTime) {
            this.retryTime = retryTime;
            return this;
        }

        public Builder retryInterval(long interval, TimeUnit unit) {
            this.retryIntervalMs = unit.toMillis(interval);
            return this;
        }

        /** The least time between two onProgress calls. */
        public Builder progressInterval(long interval, TimeUnit unit) {
            this.progressIntervalMs = unit.toMillis(interval);
            return this;
        }

        public Builder priority(Priority priority) {
            this.priority = priority;
            return this;
        }

        /** NETWORK_MOBILE and/or NETWORK_WIFI. */
        public Builder allowedNetworkTypes(int types) {
            this.allowedNetworkTypes = types;
            return this;
        }

        public Builder destinationDirectory(String directory) {
            this.destinationDirectory = directory;
            return this;
        }

        public Builder downloadCallback(DownloadCallback callback) {
            this.callback = callback;
            return this;
        }

        public DownloadRequest build() {
            if (url == null || destinationDirectory == null) {
                throw new IllegalArgumentException("url and destination directory are required");
            }
            return new DownloadRequest(this);
        }
    }
}
