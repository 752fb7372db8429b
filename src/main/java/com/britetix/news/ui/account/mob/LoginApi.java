/*
 * Starts a third-party login through ShareSDK for a platform chosen by name and reports the result
 * on the main thread. login fetches the platform, attaches a PlatformActionListener and calls
 * showUser. The listener forwards only user-info outcomes as Messages to a main-looper Handler,
 * whose callback is this class. handleMessage shows a toast for cancel or error and hands a
 * completed result to the LoginResultListener. setPlatformName and setListener must be called
 * before login for anything to be delivered.
 */
package com.britetix.news.ui.account.mob;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;

public class LoginApi implements Handler.Callback {
    private static final String TAG = "LoginApi";
    /**
     * Values for Message.what, switched on in handleMessage.
     */
    private static final int MSG_CANCEL = 1;
    private static final int MSG_ERROR = 2;
    private static final int MSG_COMPLETE = 3;

    /**
     * Set by login and read by handleMessage for toasts, so login must run before any message is
     * handled.
     */
    private Context context;

    private Handler handler;
    private String platformName;
    private LoginResultListener listener;

    public LoginApi() {
        // Bound to the main looper so handleMessage, its toasts and the listener run on the main
        // thread, whichever thread posts the message.
        handler = new Handler(Looper.getMainLooper(), this);
    }

    /**
     * to set third platform to login
     */
    public void setPlatformName(String name) {
        this.platformName = name;
    }

    public void setListener(LoginResultListener listener) {
        this.listener = listener;
    }

    /**
     * 开始登录授权
     */
    public void login(Context context) {
        // Set before the null checks, so handleMessage has a context even when this call returns
        // early.
        this.context = context.getApplicationContext();

        // Without a platform name the call ends silently: no toast and no listener call.
        if (platformName == null) return;

        ShareSDK.initSDK(context);

        Platform plat = ShareSDK.getPlatform(platformName);
        if (null == plat){
            return;
        }
        // When an authorization is already valid, it is removed and this call returns without
        // requesting user info.
        if (plat.isAuthValid()) {
            plat.removeAccount(true);
            return;
        }

        plat.SSOSetting(false);
        plat.setPlatformActionListener(new PlatformActionListener() {
            // 授权回调
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                // Only the user-info action is forwarded; completions of other actions are
                // dropped.
                if (action == Platform.ACTION_USER_INFOR) {
                    Message msg = new Message();
                    msg.what = MSG_COMPLETE;
                    msg.arg2 = action;
                    // Packed as name, then result map; handleMessage unpacks in the same order.
                    msg.obj = new Object[]{platform.getName(), res};
                    handler.sendMessage(msg);
                    return;
                }
            }

            @Override
            public void onError(Platform plat, int action, Throwable t) {
                if (action == Platform.ACTION_USER_INFOR) {
                    Message msg = new Message();
                    msg.what = MSG_ERROR;
                    msg.arg2 = action;
                    msg.obj = t;
                    handler.sendMessage(msg);
                }
                // Printed for errors on every action, including ones not forwarded.
                t.printStackTrace();
            }

            @Override
            public void onCancel(Platform plat, int action) {
                if (action == Platform.ACTION_USER_INFOR) {
                    Message msg = new Message();
                    msg.what = MSG_CANCEL;
                    msg.arg2 = action;
                    msg.obj = plat;
                    handler.sendMessage(msg);
                }
            }
        });
        // Starts the user-info request; outcomes arrive through the listener set above.
        plat.showUser(null);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_CANCEL: {
                Toast.makeText(context, "canceled", Toast.LENGTH_SHORT).show();
            }
            break;
            case MSG_ERROR: {
                Throwable t = (Throwable) msg.obj;
                String text = "caught error: " + t.getMessage();
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                t.printStackTrace();
            }
            break;
            case MSG_COMPLETE: {
                // Unchecked casts that rely on the array layout built in onComplete.
                Object[] objs = (Object[]) msg.obj;
                String platform = (String) objs[0];
                HashMap<String, Object> res = (HashMap<String, Object>) objs[1];

                // With no listener the result is dropped; a true return only adds a log line.
                if (listener != null && listener.onPlatformLogin(platform, res)) {
                    Log.d(TAG, "第三方登陆成功");
                }
            }
            break;
        }
        // Returns false for every message.
        return false;
    }
}
