/*
 * Checks `VideoResManager.downloadVideo` against its guards and `DownloadHelper`'s queue. Bad
 * addresses stop with a toast before anything is enqueued. A file already at the local path is
 * reused, with no new download and no change to the server-side download count read through
 * `Await.counted`. A second call for a URL that is still downloading adds nothing, shown by the
 * count rising by one only.
 */
package com.britetix.news.video;

import com.britetix.news.AppTestRunner;
import com.britetix.news.Await;
import com.britetix.news.base.MyApplication;
import com.britetix.news.bean.VideoInfo;
import com.britetix.news.help.download.DownloadHelper;
import com.britetix.news.util.FileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** VideoResManager's download rules: which addresses it refuses, which files it reuses, which it enqueues once. */
@RunWith(AppTestRunner.class)
public class VideoResManagerTest {

    @Before
    public void connect() {
        Await.connected();
    }

    /**
     * Builds the path the manager is expected to save to: the root path, then `VIDEO_DIR_NAME`,
     * then the URL's last segment. For example, `.../files/video1.mp4` becomes `video1.mp4` in
     * that folder.
     */
    private static File localFile(String url) {
        return new File(FileUtil.getRootPath(MyApplication.getInstance()) + File.separator
                + VideoResManager.VIDEO_DIR_NAME, url.substring(url.lastIndexOf('/') + 1));
    }

    @Test
    public void refusesEmptyAndNonHttpUrls() {
        VideoResManager.getInstance().downloadVideo("", "empty", 1);
        assertEquals("下载地址不存在", ShadowToast.getTextOfLatestToast());
        // A non-http scheme is refused with its own toast, and the URL never reaches
        // `DownloadHelper`.
        VideoResManager.getInstance().downloadVideo("ftp://127.0.0.1/files/video1.mp4", "ftp", 1);
        assertEquals("下载地址不合法", ShadowToast.getTextOfLatestToast());
        assertFalse(DownloadHelper.getInstance().isDownloading("ftp://127.0.0.1/files/video1.mp4"));
    }

    @Test
    public void reusesAFileAlreadyOnDisk() throws Exception {
        VideoInfo info = Await.counted(7, 1);
        File file = localFile(info.getVideoUrl());
        file.getParentFile().mkdirs();
        // Three known bytes are written first, so the length check below proves the existing file
        // was not overwritten.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        VideoResManager.getInstance().downloadVideo(info);
        assertEquals("视频已存在相册", ShadowToast.getTextOfLatestToast());
        assertFalse(DownloadHelper.getInstance().isDownloading(info.getVideoUrl()));
        assertEquals(3, file.length());
        // An unchanged count shows that reusing the file reports no download.
        assertEquals(info.getDowns(), Await.counted(7, 1).getDowns());
    }

    @Test
    public void doesNotEnqueueAUrlAlreadyDownloading() throws Exception {
        // A server that takes the connection and never answers keeps the first download running.
        final List<Socket> held = new java.util.concurrent.CopyOnWriteArrayList<>();
        // Port 0 picks a free local port, so the test never clashes with a fixed one.
        try (final ServerSocket silent = new ServerSocket(0)) {
            // Keeps every accepted socket open in `held`. It leaves the loop only when `accept`
            // throws after `silent` is closed, and it runs as a daemon so it cannot keep the JVM
            // alive.
            Thread accept = new Thread(() -> {
                try {
                    while (true) {
                        held.add(silent.accept());
                    }
                } catch (Exception closed) {
                }
            });
            accept.setDaemon(true);
            accept.start();
            String url = "http://127.0.0.1:" + silent.getLocalPort() + "/files/held.mp4";
            long downs = Await.counted(6, 1).getDowns();
            VideoResManager.getInstance().downloadVideo(url, "held", 6);
            assertTrue(DownloadHelper.getInstance().isDownloading(url));
            VideoResManager.getInstance().downloadVideo(url, "held", 6);
            // Two calls raise the count by exactly one, so the second call for the running URL was
            // neither counted nor enqueued.
            assertEquals(downs + 1, Await.counted(6, 1).getDowns());
            Await.until("the first connection", () -> held.size() == 1);
            // Closing the server and the held sockets makes the pending download fail. The wait
            // below keeps it from running on into later tests.
            silent.close();
            for (Socket s : held) {
                s.close();
            }
            Await.until("the held download to end", () -> !DownloadHelper.getInstance().isDownloading(url));
        }
    }
}
