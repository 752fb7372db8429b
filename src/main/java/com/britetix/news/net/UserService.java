/*
 * Account and app-level requests: WeChat and visitor login, profile updates, feedback, favourites,
 * per-video stats, app configs and update checks. Each builds a JSONObject, merges in one or more
 * CommonParams groups (user identity, device details, or app version and channel) and sends it
 * through NetClient. Most methods drop exceptions with an empty catch, while listFavorVideos and
 * setStat log the stack trace. In every case, a failure while building stops the request and the
 * listener is not called.
 */
package com.britetix.news.net;

import com.britetix.news.util.CommonUtils;
import com.britetix.news.util.Initializer;
import com.britetix.news.util.Logger;
import com.britetix.news.net.core.ApiNames;
import com.britetix.news.net.core.CommonParams;
import com.britetix.news.net.core.NetClient;
import com.britetix.news.net.core.ResponseListener;
import com.britetix.news.net.response.BaseResponse;
import com.britetix.news.net.response.ConfigResponse;
import com.britetix.news.net.response.RecommendVideoResponse;
import com.britetix.news.net.response.UserResponse;
import com.britetix.news.net.response.VersionResponse;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONObject;

public class UserService extends CommonParams {
    private static final String TAG = "UserNetServcice";

    public static void wechatLogin(final Object context, final String code, final ResponseListener<UserResponse> responseListener) {
        JSONObject req = new JSONObject();
        try {
            // The login code is sent with device params but no user params, and jpush_id is a
            // fixed value.
            req.put("code", code);
            req.put("jpush_id", "123");
            addDeviceParams(req);
            NetClient.getInstance().request(context, ApiNames.WECHAT_LOGIN, req, UserResponse.class, responseListener);
        } catch (Exception e) {
        }
    }


    public static void visitorLogin(final Object context, final ResponseListener<UserResponse> responseListener) {
        JSONObject req = new JSONObject();
        try {
            // This token is the stored visitor_token, read with an empty default, not the
            // logged-in user's token; addUserParams is not called, so nothing overwrites it.
            req.put("token", Initializer.getString("visitor_token", ""));
            addDeviceParams(req);
            NetClient.getInstance().request(context, ApiNames.VISITOR_LOGIN, req, UserResponse.class, responseListener);
        } catch (Exception e) {
        }
    }

    public static void setUserInfo(final Object context, String nickName, String gender, String signature, String avatar, final ResponseListener<BaseResponse> responseListener) {
        JSONObject req = new JSONObject();
        try {
            addUserParams(req);
            // Each profile field is put only when CommonUtils.isEmpty reports it non-empty, so a
            // request may carry any subset of the four fields, or none beyond the user params.
            if (!CommonUtils.isEmpty(nickName)) {
                req.put("nickname", nickName);//昵称
            }
            if (!CommonUtils.isEmpty(gender)) {
                req.put("gender", gender);//性别
            }
            if (!CommonUtils.isEmpty(signature)) {
                req.put("signature", signature);//个性签名
            }
            if (!CommonUtils.isEmpty(avatar)) {
                req.put("avatar", avatar);//头像
            }
            NetClient.getInstance().request(context, ApiNames.SET_USERINFO, req, BaseResponse.class, responseListener);
        } catch (Exception e) {
        }
    }

    public static void feedback(final Object context, String message, String contact, final ResponseListener<BaseResponse> responseListener) {
        JSONObject req = new JSONObject();
        try {
            // Carries both user and device params; the user params come first, but their keys do
            // not overlap the device keys, so the order does not matter.
            addUserParams(req);
            req.put("value", message);//反馈的内容
            req.put("phone", contact);//反馈者的联系方式
            addDeviceParams(req);

            NetClient.getInstance().request(context, ApiNames.FEEDBACK, req, BaseResponse.class, responseListener);
        } catch (Exception e) {
        }
    }

    public static void favorVideo(final Object context, int videoId, int ifFavor, final ResponseListener<BaseResponse> responseListener) {
        JSONObject req = new JSONObject();
        try {
            addUserParams(req);
            req.put("video_id", videoId);
            // ifFavor is sent unchanged as the integer if_favor.
            req.put("if_favor", ifFavor);
            NetClient.getInstance().request(context, ApiNames.FAVOR_VIDEO, req, BaseResponse.class, responseListener);
        } catch (Exception e) {
        }
    }

    /**
     * Pages by start offset and limit; the reply is parsed as RecommendVideoResponse.
     */
    public static void listFavorVideos(final Object context, int start, int limit, final ResponseListener<RecommendVideoResponse> responseListener) {
        JSONObject req = new JSONObject();
        try {
            req.put("start", start);
            req.put("limit", limit);
            addUserParams(req);
            NetClient.getInstance().request(context, ApiNames.LIST_FAVOR_VIDEOS, req, RecommendVideoResponse.class, responseListener);
        } catch (Exception e) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw, true);
            e.printStackTrace(pw);
            Logger.d(TAG, "getListFavorVideos报错:" + sw.toString());
        }
    }

    public static void setStat(final Object context, int videoId, int statType, final ResponseListener<BaseResponse> responseListener) {
        JSONObject req = new JSONObject();
        try {
            req.put("video_id", videoId);
            // statType is sent as the field which, next to video_id and the user params.
            req.put("which", statType);
            addUserParams(req);
            NetClient.getInstance().request(context, ApiNames.SET_STAT, req, BaseResponse.class, responseListener);
        } catch (Exception e) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw, true);
            e.printStackTrace(pw);
            Logger.d(TAG, "setStat报错:" + sw.toString());
        }
    }

    public static void getAppConfigs(final Object context, final ResponseListener<ConfigResponse> responseListener) {
        JSONObject req = new JSONObject();
        try {
            // Sends only app params (platform, version and channel), so this request carries no
            // user identity.
            addAppParams(req);
            NetClient.getInstance().request(context, ApiNames.APP_CONFIGS, req, ConfigResponse.class, responseListener);
        } catch (Exception e) {
        }
    }

    public static void queryUpdate(final Object context, int version, final ResponseListener<VersionResponse> responseListener) {
        JSONObject req = new JSONObject();
        try {
            addAppParams(req);
            // The version is sent as a string under flag, so 12 becomes "12", alongside the
            // version field that addAppParams has already put.
            req.put("flag", String.valueOf(version));
            NetClient.getInstance().request(context, ApiNames.QUERY_UPDATE, req, VersionResponse.class, responseListener);
        } catch (Exception e) {
        }
    }

}
