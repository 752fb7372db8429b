/*
 * Lazy singleton over the stored user JSON. Every getter parses it again from Initializer, and
 * every setter loads, changes and writes back the whole UserInfo, so no cached copy can go stale.
 * Login state is simply whether a user can be read back, and logout stores null. The reminder
 * flags are read from Initializer with their own defaults and have no setters here.
 */
package com.britetix.news.help;

import com.britetix.news.bean.UserInfo;
import com.britetix.news.util.Initializer;
import com.google.gson.Gson;

/**
 * 当前登录用户。用户以 JSON 保存在 Initializer 里，进程重启后仍在。
 */
public class UserManager {
    private static final String KEY_USER = "login_user_info";
    private static final String KEY_REMIND_MESSAGE_IN_COME = "remind_message_in_come";
    private static final String KEY_REMIND_IN_NIGHT = "remind_in_night";
    private static final String KEY_REMIND_FOLLOW_LIVE = "remind_follow_live";

    private static UserManager instance;
    private final Gson gson = new Gson();

    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    private UserManager() {
    }

    public UserInfo getUserInfo() {
        String json = Initializer.getString(KEY_USER, null);
        // The JSON is parsed on every call. getNickName and the other getters parse it twice, once
        // through isLogin and once for the value.
        return json == null ? null : gson.fromJson(json, UserInfo.class);
    }

    public void setUserInfo(UserInfo info) {
        Initializer.put(KEY_USER, info == null ? null : gson.toJson(info));
    }

    public boolean isLogin() {
        return getUserInfo() != null;
    }

    public void logout() {
        // logout depends on this null, because isLogin only checks whether getUserInfo returns
        // null.
        setUserInfo(null);
    }

    public String getNickName() {
        return isLogin() ? getUserInfo().getNickName() : null;
    }

    public void setNickName(String nickName) {
        UserInfo info = getUserInfo();
        // Without a logged-in user the call does nothing, and nothing is kept for a later login.
        if (info != null) {
            info.setNickName(nickName);
            setUserInfo(info);
        }
    }

    /** 1 男，0 女；未登录为 -1 */
    public int getGender() {
        return isLogin() ? getUserInfo().getGender() : -1;
    }

    public void setGender(int gender) {
        UserInfo info = getUserInfo();
        if (info != null) {
            info.setGender(gender);
            setUserInfo(info);
        }
    }

    public String getSignature() {
        return isLogin() ? getUserInfo().getSignature() : null;
    }

    public void setSignature(String signature) {
        UserInfo info = getUserInfo();
        if (info != null) {
            info.setSignature(signature);
            setUserInfo(info);
        }
    }

    public String getAvatar() {
        return isLogin() ? getUserInfo().getAvatar() : null;
    }

    public boolean isRemindMessageInCome() {
        // Until a value is stored under their keys, message and follow-live reminders default to
        // on and night reminders default to off.
        return Initializer.getBoolean(KEY_REMIND_MESSAGE_IN_COME, true);
    }

    public boolean isRemindInNight() {
        return Initializer.getBoolean(KEY_REMIND_IN_NIGHT, false);
    }

    public boolean isRemindFollowLive() {
        return Initializer.getBoolean(KEY_REMIND_FOLLOW_LIVE, true);
    }
}
