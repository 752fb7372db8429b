/*
 * Plain holder for a third-party account's nickname, avatar, gender and account id. Every field
 * starts null and is changed only through its setter. Gender allows only MALE or FEMALE, so an
 * unset gender stays null.
 */
package com.britetix.news.ui.account.mob;

public class UserInfo {

    /**
     * 昵称
     */
    private String nickname;

    /**
     * 头像
     */
    private String avatar;

    /**
     * 性别
     */
    private Gender gender;

    /**
     * 第三方账号id
     */
    private String userId;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }


    public Gender getGender() {
        return gender;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }


    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }


    public enum Gender {
        MALE,
        FEMALE
    }
}
