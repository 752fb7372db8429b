/*
 * Runs a WeChat login in two steps. First, login checks through WxApi that WeChat is installed and
 * sends an auth request. Later, handleWechatResponse receives the SDK response and maps its error
 * code to one of the helper's ERROR_* values. On success it instead sends the auth code to
 * UserService.wechatLogin and passes the resulting UserResponse to the LoginCallback. One shared
 * instance keeps the WxApi between calls. When WeChat is missing, the outcome goes to the
 * LoginCancelListener, not to a LoginCallback.
 */
package com.britetix.news.ui.account.login;

import android.app.Activity;
import android.content.Context;

import com.britetix.news.R;
import com.britetix.news.util.Logger;
import com.britetix.news.util.ToastUtil;
import com.britetix.news.net.UserService;
import com.britetix.news.net.core.ResponseListener;
import com.britetix.news.net.response.UserResponse;
import com.britetix.news.wxapi.WxApi;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public class ThirdPlatformLoginHelper {

    /**
     * Platform ids passed back through LoginCallback; only PLATFORM_WECHAT is reported by the code
     * here.
     */
    public static final int PLATFORM_QQ = 1;
    public static final int PLATFORM_WEIBO = 2;
    public static final int PLATFORM_WECHAT = 3;

    /**
     * Negative codes for onError. The server path forwards UserService error codes unchanged, so
     * callbacks can also receive values outside this set.
     */
    public static final int ERROR_UNKNOWN = -1;
    public static final int ERROR_CANCEL = -2;
    public static final int ERROR_DENIED = -3;
    public static final int ERROR_NETWORK = -4;
    public static final int ERROR_PARSE = -5;

    public static final int ERROR_TOKEN = -6;
    public static final int ERROR_SERVER = -7;
    public static final int ERROR_TIMEOUT = -8;

    private static final String TAG = "ThirdPlatformLoginHelper";

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static ThirdPlatformLoginHelper instance;
    /**
     * Built from the context of the first login call and kept for every later call.
     */
    private WxApi wxApi;
    private int currentPlatform;

    private static final String SCOPE_SIMPLE_USERINFO = "get_simple_userinfo";

    public interface LoginCallback {
        void onSuccess(int platform, UserResponse data);

        void onError(int platform, int errorCode);
    }

    public interface LoginCancelListener {
        void onCancel();
    }

    private ThirdPlatformLoginHelper() {
    }

    public static ThirdPlatformLoginHelper getInstance() {
        if (instance == null) {
            instance = new ThirdPlatformLoginHelper();
        }
        return instance;
    }

    public void login(Context context, LoginCancelListener listener) {
        if (wxApi == null) {
            wxApi = new WxApi(context);
        }
        if (wxApi.isAppInstalled()) {
            currentPlatform = PLATFORM_WECHAT;
            // No result comes back from this call; the WeChat response must be handed to
            // handleWechatResponse to reach a LoginCallback.
            wxApi.sendAuthRequest();
        } else {
            ToastUtil.show(R.string.please_install_wechat);
            // The listener must be non-null on this path, because it is the only signal that the
            // login did not start.
            listener.onCancel();
        }
    }

    public void handleWechatResponse(Activity activity, SendAuth.Resp response, LoginCallback callback) {
        // Every outcome reports PLATFORM_WECHAT as the platform. A null response counts as
        // ERROR_UNKNOWN.
        if (response == null) {
            callback.onError(PLATFORM_WECHAT, ERROR_UNKNOWN);
            return;
        }
        switch (response.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // response.code is the auth code from WeChat; the server exchanges it for the
                // account data.
                fetchUserInfo(activity, response.code, callback);
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                callback.onError(PLATFORM_WECHAT, ERROR_DENIED);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                callback.onError(PLATFORM_WECHAT, ERROR_CANCEL);
                break;
            default:
                // Any other SDK code not matched above also lands here.
                callback.onError(PLATFORM_WECHAT, ERROR_UNKNOWN);
                break;
        }
    }

    private void fetchUserInfo(Activity activity, String code, final LoginCallback callback) {
        UserService.wechatLogin(activity,
                code,
                new ResponseListener<UserResponse>() {
                    @Override
                    public void onSuccess(UserResponse data) {
                        notifySuccess(PLATFORM_WECHAT, data, callback);
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg, String response) {
                        Logger.d(TAG, " onFail errorCode=" + errorCode + " errorMsg=" + errorMsg);
                        // The UserService error code is passed on as is, not mapped to an ERROR_*
                        // constant.
                        notifyError(PLATFORM_WECHAT, errorCode, callback);
                    }
                });
    }

    /**
     * Both notify methods call the callback directly, on whatever thread the ResponseListener
     * uses.
     */
    private void notifySuccess(int platform, UserResponse data, LoginCallback callback) {
        callback.onSuccess(platform, data);
    }

    private void notifyError(int platform, int errorCode, LoginCallback callback) {
        callback.onError(platform, errorCode);
    }
}
