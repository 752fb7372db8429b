/*
 * Gson model of one comment, with JSON names taken from @SerializedName. Only the praise count and
 * the praise flag have setters, so a liked comment can be updated in place while the rest stays as
 * parsed.
 */
package com.britetix.news.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One comment on a video with its replies. create_time is in seconds.
 */
public class CommentInfo {

    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("avatar")
    private String avatar;

    @Expose
    @SerializedName("nickname")
    private String nickname;

    @Expose
    @SerializedName("content")
    private String content;

    /**
     * Multiply by 1000 before passing this to millisecond-based APIs; for example, 1500000000
     * becomes 1500000000000 ms.
     */
    @Expose
    @SerializedName("create_time")
    private long createTime;

    @Expose
    @SerializedName("praise_count")
    private int praiseCount;

    @Expose
    @SerializedName("is_praised")
    private boolean praised;

    /**
     * The JSON key is spelled replys, so changing the annotation value stops Gson filling this
     * list. The field stays null when the key is absent.
     */
    @Expose
    @SerializedName("replys")
    private List<ReplyInfo> replys;

    public int getId() {
        return id;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    /**
     * Nothing here ties the count to the praised flag, so callers must change both together.
     */
    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public boolean isPraised() {
        return praised;
    }

    public void setPraised(boolean praised) {
        this.praised = praised;
    }

    public List<ReplyInfo> getReplys() {
        return replys;
    }
}
