/*
 * Static helpers that add shared fields to a request JSONObject; the service classes extend this
 * class so they can call them unqualified. Each helper ignores a null object and drops JSON errors
 * raised while putting fields.
 */
package com.britetix.news.net.core;

import com.britetix.news.base.MyApplication;
import com.britetix.news.bean.UserInfo;
import com.britetix.news.util.ChannelUtil;
import com.britetix.news.help.UserManager;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonParams {

    public static void addDeviceParams(JSONObject json) {
        try {
            if (json != null) {
                json.put("channel", ChannelUtil.getChannel(MyApplication.getInstance()));
                json.put("platform", "android");
                // os_version joins the device model and the Android release with a comma.
                json.put("os_version", android.os.Build.MODEL + "," + android.os.Build.VERSION.RELEASE);
                json.put("api_version", "android");
            }
        } catch (Exception e) {

        }
    }

    /**
     * version and channel both come from ChannelUtil for the application instance.
     */
    public static void addAppParams(JSONObject json) {
        try {
            if (json != null) {
                json.put("platform", "android");
                json.put("version", ChannelUtil.getVersion(MyApplication.getInstance()));
                json.put("channel", ChannelUtil.getChannel(MyApplication.getInstance()));
            }
        } catch (Exception e) {

        }
    }

    public static void addUserParams(JSONObject json) {
        try {
            if (json != null) {
                UserInfo userInfo = UserManager.getInstance().getUserInfo();
                // Without a logged-in user nothing is added, so the request goes out with no
                // user_id or token.
                if (userInfo != null) {
                    json.put("user_id", userInfo.getId());
                    json.put("token", userInfo.getToken());
                }
            }
        } catch (JSONException e) {

        }

    }
}
