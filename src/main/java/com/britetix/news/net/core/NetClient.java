/*
 * Sends every service request over the socket and turns each reply into a listener callback.
 * request emits the api name and JSON body through SocketManager. When the raw reply arrives, it
 * is parsed with Gson into the caller's type and checked as a BaseResponse. The outcome is then
 * posted to the main looper, so listeners run on the main thread. A lazily created singleton holds
 * the one main-thread Handler.
 */
package com.britetix.news.net.core;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.britetix.news.R;
import com.britetix.news.base.MyApplication;
import com.britetix.news.util.Logger;
import com.britetix.news.help.EventBusHelper;
import com.britetix.news.net.response.BaseResponse;
import com.britetix.news.net.socket.SocketManager;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class NetClient {
    private static final int TYPE_NONE = 0;
    private static final int TYPE_ACTIVE = 1;
    private static final String TAG = "NetConnect";
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile NetClient instance;

    public static NetClient getInstance() {
        if (instance == null) {
            synchronized (NetClient.class) {
                if (instance == null) {
                    instance = new NetClient();
                }
            }
        }

        return instance;
    }

    private NetClient() {

    }

    /**
     * Created together with the NetClient, so MyApplication must exist by the first getInstance
     * call; its callback returns false, and the handler is used only for post.
     */
    Handler mainHandler = new Handler(MyApplication.getInstance().getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            return false;
        }
    });

    public <T> void request(final Object tag, final String api, JSONObject req, final Type type, final ResponseListener<T> listener) {
        SocketManager.getInstance().emit(api, req, new ResultListener() {
            @Override
            public void onResult(final Object resp) {
                Logger.d(TAG, " request onResult=" + resp);
                try {
                    Gson gson = new Gson();
                    // type must name a class Gson can build from the reply JSON; a malformed or
                    // mismatched reply throws JsonSyntaxException.
                    T parsed = gson.fromJson(resp.toString(), type);
                    boolean isSuccess = false;
                    BaseResponse result = null;
                    // A parsed object that is not a BaseResponse leaves result null, so even a
                    // well-formed reply is then reported as the -1 error.
                    if (parsed != null && parsed instanceof BaseResponse) {
                        result = (BaseResponse) parsed;
                        isSuccess = result.isSuccessFul();
                    }
                    if (listener != null) {
                        if (isSuccess) {
                            Logger.d(TAG, " onSuccess 返回msg isSuccess=" + isSuccess);
                            final BaseResponse baseResponse = result;
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onSuccess((T) baseResponse);//获取child类（BaseResponse）对象，抽象为对象为T类型
                                }
                            });
                        } else {
                            if (result == null) {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // -1 carries the localized network error text, with the
                                        // api name as the event.
                                        listener.onError(-1, MyApplication.instance.getString(R.string.network_error_tips), api);
                                    }
                                });
                            } else {
                                final BaseResponse baseResponse = result;
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(baseResponse.getCode(), baseResponse.getError(), baseResponse.getEvent());
                                    }
                                });

                                // The unlogin event is posted for codes 4, 5 and 20 on this
                                // callback's own thread rather than through mainHandler, and only
                                // when a listener was given.
                                int code = result.getCode();
                                if (code == 4 || code == 5|| code == 20) {
                                    EventBusHelper.post(Integer.valueOf(0), "unlogin");
                                }
                            }
                        }
                    }
                } catch (JsonSyntaxException e) {
                    // Malformed JSON becomes error -2 with the api name; other exceptions, such as
                    // a null reply reaching resp.toString(), are not caught here.
                    Logger.e(TAG, "JsonSyntaxException : ", e);
                    if (listener != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onError(-2, "json转换异常", api);
                            }
                        });
                    }
                }
            }
        });
    }
}
