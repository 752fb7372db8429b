/*
 * Gson model of one reply, read-only after parsing. ReplyListView shows its nickname and content
 * together on one line.
 */
package com.britetix.news.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One reply under a comment; its id can itself be replied to.
 */
public class ReplyInfo {

    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("nickname")
    private String nickname;

    /**
     * Raw text that may contain emoji codes; ReplyListView passes it through EmojiParser before
     * showing it.
     */
    @Expose
    @SerializedName("content")
    private String content;

    public int getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getContent() {
        return content;
    }
}
