/*
 * Polling waits for tests, plus helpers built on them that read socket state reflectively from
 * SocketManager or make service calls whose replies Reply catches and awaits. Every wait checks
 * its condition every 20ms for up to 15 seconds and fails the test on timeout. until also idles
 * the main looper between checks, so callbacks posted there can run and change the condition.
 */
package com.britetix.news;

import com.britetix.news.bean.UserInfo;
import com.britetix.news.bean.VideoInfo;
import com.britetix.news.help.UserManager;
import com.britetix.news.net.MayLikeService;
import com.britetix.news.net.UserService;
import com.britetix.news.net.core.ResponseListener;
import com.britetix.news.net.response.BaseResponse;
import com.britetix.news.net.response.ConfigResponse;
import com.britetix.news.net.response.UserResponse;
import com.britetix.news.net.response.VideoResponse;
import com.britetix.news.util.Initializer;
import com.britetix.news.net.socket.SocketManager;

import io.socket.client.Socket;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;

/** Waits on the main looper for what the app does on other threads (socket replies, downloads). */
public final class Await {
    private Await() {
    }

    public static void until(String what, BooleanSupplier done) {
        waitFor(what, done, true);
    }

    /** With idle false the main looper stands still: the app can't act (e.g. reconnect) meanwhile. */
    private static void waitFor(String what, BooleanSupplier done, boolean idle) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            if (idle) {
                ShadowLooper.idleMainLooper();
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the test as a failure rather than as a silent early return.
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the app's socket (connected at the app's start) is connected to the stub server. */
    public static void connected() {
        until("socket connection", Await::isConnected);
    }

    private static boolean isConnected() {
        // A null socket, before SocketManager has created one, counts as not connected.
        return socket() != null && socket().connected();
    }

    /** Drops the connection with the app's own disconnect. The app's next request fails and reconnects. */
    public static void offline() {
        SocketManager.getInstance().disconnect();
        waitFor("the socket to drop", () -> !isConnected(), false);
    }

    private static Socket socket() {
        try {
            java.lang.reflect.Field field = SocketManager.class.getDeclaredField("socket");
            field.setAccessible(true);
            // The socket field is private, so it is read by reflection. If the field is missing or
            // renamed, the test fails with an AssertionError.
            return (Socket) field.get(SocketManager.getInstance());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The video as the server has it once every SetStat sent before is counted: the probe sent
     * after them counts one stat of the given kind (1 view, 2 download), so read the other.
     */
    public static VideoInfo counted(int videoId, int probe) {
        Reply<BaseResponse> stat = new Reply<>();
        UserService.setStat(null, videoId, probe, stat);
        // Waiting for the probe's reply first makes the detail read below come after it.
        stat.get();
        Reply<VideoResponse> detail = new Reply<>();
        MayLikeService.getVideoDetail(null, videoId, detail);
        return detail.get().getVideo();
    }

    /** Logs in as a visitor, as the app does: the token from AppConfigs, then VisitorLogin. */
    public static UserInfo loggedIn() {
        connected();
        Reply<ConfigResponse> configs = new Reply<>();
        // Each reply is awaited before the next call, because the login needs the visitor token to
        // be stored first.
        UserService.getAppConfigs(null, configs);
        Initializer.put("visitor_token", configs.get().getVisitorToken());
        Reply<UserResponse> login = new Reply<>();
        UserService.visitorLogin(null, login);
        UserInfo user = login.get().getUser();
        // The user is also made UserManager's current user, not only returned.
        UserManager.getInstance().setUserInfo(user);
        return user;
    }

    /** A listener that records the one reply it gets. */
    public static class Reply<T> implements ResponseListener<T> {
        public T result;
        public int code;
        public String error;
        public String event;
        /**
         * Set last in both callbacks. It only records that some reply came, and get decides which
         * kind.
         */
        public boolean done;

        @Override
        public void onSuccess(T result) {
            this.result = result;
            done = true;
        }

        @Override
        public void onError(int errorCode, String errorMsg, String event) {
            this.code = errorCode;
            this.error = errorMsg;
            this.event = event;
            done = true;
        }

        /** Waits for the reply and fails unless it was a success. */
        public T get() {
            until("reply", () -> done);
            // Fails on an error reply and also on a success that carried null.
            if (result == null) {
                fail("error " + code + " " + error + " (" + event + ")");
            }
            return result;
        }
    }
}
