/*
 * Holds fixed integer request codes for nickname, WeChat, avatar, password, auth and phone-bind
 * requests, plus a result value of one.
 */
package com.britetix.news.ui.account.login;

public class LoginCodes {
    public static final int RESULT_OK = 1;

    public static final int REQ_NICKNAME_EDIT = 9;
    public static final int REQ_WECHAT_AUTH = 13;
    public static final int REQ_AVATAR_PICK = 16;
    public static final int REQ_PASSWORD_RESET = 17;
    public static final int REQ_MOB_AUTH = 27;
    public static final int REQ_PHONE_BIND = 28;
}
