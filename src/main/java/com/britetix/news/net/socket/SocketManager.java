/*
 * Runs one shared socket.io connection and lets each event name have at most one request awaiting
 * its reply at a time. connect builds the socket once and then opens it. emit sends a request and
 * queues any further request for the same name. The one-shot reply listener answers the caller and
 * sends the next queued request for that name. disconnect detaches the listeners and answers every
 * outstanding request with an empty string.
 */
package com.britetix.news.net.socket;

import com.britetix.news.net.core.ResultListener;
import com.britetix.news.util.CommonUtils;
import com.britetix.news.util.Logger;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class SocketManager {

    private static final String TAG = "SocketManager";
    /** The backend's URL; the system property news.server.url points it elsewhere (tests, the stub server). */
    private static final String SERVER_URL = System.getProperty("news.server.url", "http://socket.example:8000");
    private static SocketManager instance;
    private Socket socket;
    /**
     * Names that currently have a listener attached: the five lifecycle events plus each event
     * with a request in flight. While a name is in this set, a new emit of it is queued instead of
     * sent, and that includes the lifecycle names.
     */
    private HashSet<String> registeredEvents;

    /**
     * Requests waiting for an earlier request of the same event to be answered, kept in arrival
     * order; a replay takes the first match.
     */
    private List<PendingEmit> pendingEmits;
    /** The callback of each event whose reply is awaited. */
    private HashMap<String, ResultListener> awaitingReplies = new HashMap<>();

    public static SocketManager getInstance() {
        if (instance == null) {
            instance = new SocketManager();
        }
        return instance;
    }

    /**
     * The four lifecycle listeners below only log how many arguments the event carried; they
     * change no state.
     */
    private Emitter.Listener errorListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Logger.d(TAG, "onError 报错 " + args.length);
        }
    };

    private Emitter.Listener connectListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Logger.d(TAG, "onConnect 连接成功 " + args.length);
        }
    };
    private Emitter.Listener disconnectListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Logger.d(TAG, "onDisconnect 连接断开 " + args.length);
        }
    };

    Emitter.Listener connectErrorListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Logger.d(TAG, " onConnectError s=" + args.length);
        }
    };

    /**
     * Creates the socket and its lifecycle listeners only on the first call; later calls reuse the
     * socket and just ask it to connect again. An exception, such as a malformed URL rejected by
     * IO.socket, is logged and swallowed.
     */
    public void connect() {
        Logger.d(TAG, " connect url=" + SERVER_URL);
        try {
            if (socket == null) {
                IO.Options options = new IO.Options();
                // Limits the client to the websocket transport instead of socket.io's default of
                // starting with polling.
                options.transports = new String[]{"websocket"};
                socket = IO.socket(SERVER_URL, options);
                socket.on("connect", connectListener);
                socket.on("disconnect", disconnectListener);
                socket.on("connect_error", connectErrorListener);
                socket.on("connect_timeout", connectErrorListener);
                socket.on("error", errorListener);

                pendingEmits = new ArrayList<>();
                registeredEvents = new HashSet<>();
                registeredEvents.add("connect");
                registeredEvents.add("disconnect");
                registeredEvents.add("connect_error");
                registeredEvents.add("connect_timeout");
                registeredEvents.add("error");
            }
            socket.connect();
        } catch (Exception e) {
            Logger.d(TAG, " SocketManager初始化失败");
        }
    }

    public synchronized void disconnect() {
        Logger.d(TAG, " disConnect");
        // Does nothing unless currently connected. Clearing the set also frees every event name
        // for new emits. Requests awaiting a reply, and those queued behind them, get "" as when
        // not connected.
        if (socket != null && socket.connected()) {
            // off removes every listener under each tracked name, including the once listeners of
            // in-flight requests.
            for (String event : registeredEvents) {
                socket.off(event);
            }
            registeredEvents.clear();
            socket.disconnect();
            for (ResultListener callback : awaitingReplies.values()) {
                callback.onResult("");
            }
            awaitingReplies.clear();
            for (PendingEmit pendingEmit : pendingEmits) {
                pendingEmit.getCallback().onResult("");
            }
            pendingEmits.clear();
        }
    }

    /**
     * 注册一个永久回调
     */
    public void listen(final String event) {
        Logger.d(TAG, " socketOn 连接服务 event=" + event);
        if (socket != null) {
            socket.on(event, new Emitter.Listener() {
                @Override
                public void call(Object... args) {

                }
            });
        }
    }

    /**
     * 发送消息，并注册一个回调
     */
    public synchronized void emit(final String event, Object params, final ResultListener callback) {
        // In neither not-connected branch is the request sent or queued. The caller gets an empty
        // string at once and connect() is only started, so the caller must retry later.
        if (socket == null) {
            Logger.d(TAG, " mSocket==null");
            callback.onResult("");
            connect();
            return;
        }
        if (!socket.connected()) {
            Logger.d(TAG, "未连接");
            callback.onResult("");
            connect();
            return;
        }
        Logger.d(TAG, "emit" + " event=" + event + " params=" + params);
        //如果事件存在，放入等待队列
        if (registeredEvents.contains(event)) {
            Logger.d(TAG, " event=" + event + " 已注册放入等待队列");
            final PendingEmit pendingEmit = new PendingEmit();
            pendingEmit.setEvent(event);
            pendingEmit.setParams(params);
            pendingEmit.setCallback(callback);
            pendingEmits.add(pendingEmit);
            return;
        }

        // Marks the event as in flight before sending, so a second emit of the same name is queued
        // until this reply arrives.
        registeredEvents.add(event);
        awaitingReplies.put(event, callback);
        //没有执行过 然后删除等待队列 继续下一个

        socket.once(event, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                // Replies arrive on the socket's own thread while emit runs on the caller's: the
                // queue and the busy set change under one lock, so no queued emit is missed.
                synchronized (SocketManager.this) {
                    // A reply that comes after disconnect() has already answered the request is
                    // dropped.
                    if (awaitingReplies.remove(event) == null) {
                        return;
                    }
                    registeredEvents.remove(event);
                    if (!CommonUtils.isEmpty(pendingEmits)) {

                        for (int i = 0; i < pendingEmits.size(); i++) {
                            PendingEmit queued = pendingEmits.get(i);
                            if (queued.getEvent().equals(event)) {
                                Logger.d(TAG, " 开始这个事件的下个请求");
                                // The event left registeredEvents just above, so this emit sends
                                // at once instead of queueing again, and index i still names the
                                // same entry when it is removed. Example: with requests A, B and C
                                // for one event, A's reply sends B, and C stays queued until B's
                                // reply.
                                emit(queued.getEvent(), queued.getParams(), queued.getCallback());
                                pendingEmits.remove(i);
                                break;
                            }
                        }
                    }
                }

                Logger.d(TAG, " call 返回");
                Logger.d(TAG, " emit返回on event=" + event + " result=" + args[0]);
                // Runs after the next queued request has been sent and outside the lock; the
                // caller receives the first argument of the reply.
                callback.onResult(args[0]);
            }
        });
        socket.emit(event, new Object[]{params});
    }
}
