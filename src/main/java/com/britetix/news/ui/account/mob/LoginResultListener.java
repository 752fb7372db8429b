/*
 * Receives third-party login results; LoginApi logs a success when onPlatformLogin returns true.
 */
package com.britetix.news.ui.account.mob;

import java.util.HashMap;

public interface LoginResultListener {
    boolean onUserInfo(UserInfo userInfo);

    boolean onPlatformLogin(String platformName, HashMap<String, Object> res);
}
