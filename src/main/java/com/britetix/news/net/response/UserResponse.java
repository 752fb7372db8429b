/*
 * Carries one UserInfo read from the user key of the response; getUser gives null if the body had
 * no such key.
 */
package com.britetix.news.net.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.britetix.news.bean.UserInfo;

public class UserResponse extends BaseResponse {

    @Expose
    @SerializedName("user")
    private UserInfo user;

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }
}
