/*
 * Stand-in for com.coolerfall.download.DownloadManager (an HTTP download library no registry
 * serves). Each added request is fetched over HTTP (HttpURLConnection) by a worker thread, higher
 * priority first, into a ".tmp" file that is renamed to the destination when complete; a failed
 * attempt is tried again retryTime times, retryInterval apart. The request's callback hears of it
 * on the main thread (a Handler on the main looper; under Robolectric, when the test idles it).
 */
package com.coolerfall.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadManager {
    private static final int POOL_SIZE = 3;
    private static final int TIMEOUT_MS = 20000;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final AtomicInteger lastId = new AtomicInteger();
    /** url -> download id, while queued or running */
    private final Map<String, Integer> active = new ConcurrentHashMap<>();
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, 0,
            TimeUnit.MILLISECONDS, new PriorityBlockingQueue<Runnable>(), r -> {
                Thread t = new Thread(r, "DownloadManager");
                t.setDaemon(true);
                return t;
            });

    private DownloadManager(Context context) {
        this.context = context;
    }

    /** Queues the request; returns its download id, or -1 when its url is already downloading. */
    public int add(DownloadRequest request) {
        int id = lastId.incrementAndGet();
        if (active.putIfAbsent(request.url, id) != null) {
            return -1;
        }
        executor.execute(new Task(request, id));
        return id;
    }

    public boolean isDownloading(String url) {
        return active.containsKey(url);
    }

    private boolean networkAllowed(int allowedTypes) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null) {
            return true; // no network: the connection itself fails and tells why
        }
        int type = info.getType() == ConnectivityManager.TYPE_WIFI ? DownloadRequest.NETWORK_WIFI
                : info.getType() == ConnectivityManager.TYPE_MOBILE ? DownloadRequest.NETWORK_MOBILE : 0;
        return type == 0 || (allowedTypes & type) != 0;
    }

    private class Task implements Runnable, Comparable<Task> {
        private final DownloadRequest request;
        private final int id;

        Task(DownloadRequest request, int id) {
            this.request = request;
            this.id = id;
        }

        @Override
        public int compareTo(Task other) {
            int byPriority = other.request.priority.compareTo(request.priority);
            return byPriority != 0 ? byPriority : Integer.compare(id, other.id);
        }

        @Override
        public void run() {
            final DownloadCallback cb = request.callback;
            final String path = request.destinationFilePath();
            int status = 0;
            String error = null;
            boolean started = false;
            for (int attempt = 0; ; attempt++) {
                if (!networkAllowed(request.allowedNetworkTypes)) {
                    error = "network type not allowed";
                    break;
                }
                status = 0;
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(request.url).openConnection();
                    conn.setConnectTimeout(TIMEOUT_MS);
                    conn.setReadTimeout(TIMEOUT_MS);
                    status = conn.getResponseCode();
                    if (status / 100 != 2) {
                        throw new IOException("HTTP " + status + " " + conn.getResponseMessage());
                    }
                    final long total = conn.getContentLengthLong();
                    if (!started) {
                        started = true;
                        mainHandler.post(() -> cb.onStart(id, total));
                    }
                    File tmp = new File(path + ".tmp");
                    File dir = tmp.getParentFile();
                    if (!dir.isDirectory() && !dir.mkdirs()) {
                        throw new IOException("cannot create " + dir);
                    }
                    long written = 0;
                    long lastProgress = System.nanoTime();
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) != -1; ) {
                            out.write(buf, 0, n);
                            written += n;
                            long now = System.nanoTime();
                            if (now - lastProgress >= request.progressIntervalMs * 1000000L) {
                                lastProgress = now;
                                final long soFar = written;
                                mainHandler.post(() -> cb.onProgress(id, soFar, total));
                            }
                        }
                    }
                    if (!tmp.renameTo(new File(path))) {
                        throw new IOException("cannot move " + tmp + " to " + path);
                    }
                    final long size = written;
                    active.remove(request.url);
                    mainHandler.post(() -> {
                        cb.onProgress(id, size, total);
                        cb.onSuccess(id, path);
                    });
                    return;
                } catch (IOException e) {
                    error = e.toString();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                if (attempt >= request.retryTime) {
                    break;
                }
                mainHandler.post(() -> cb.onRetry(id));
                try {
                    Thread.sleep(request.retryIntervalMs);
                } catch (InterruptedException e) {
                    return;
                }
            }
            active.remove(request.url);
            final int code = status;
            final String message = error;
            mainHandler.post(() -> cb.onFailure(id, code, message));
        }
    }

    public static class Builder {
        private Context context;

        public Builder context(Context context) {
            this.context = context.getApplicationContext();
            return this;
        }

        public DownloadManager build() {
            if (context == null) {
                throw new IllegalArgumentException("context is required");
            }
            return new DownloadManager(context);
        }
    }
}
