/*
 * Gson model of the logged-in user. UserManager stores the whole object as JSON, token included,
 * and writes it back whole after any setter.
 */
package com.britetix.news.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The logged-in user as the server returns it. gender: 1 = male, 0 = female, -1 = not set.
 */
public class UserInfo {

    @Expose
    @SerializedName("id")
    private int id;

    /**
     * Because UserManager serializes the full object, this value is persisted together with the
     * profile fields.
     */
    @Expose
    @SerializedName("token")
    private String token;

    @Expose
    @SerializedName("nickname")
    private String nickName;

    @Expose
    @SerializedName("avatar")
    private String avatar;

    /**
     * An absent key parses as 0, which is the same as female. A not-set gender therefore has to
     * arrive as an explicit -1.
     */
    @Expose
    @SerializedName("gender")
    private int gender;

    @Expose
    @SerializedName("signature")
    private String signature;

    public int getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
