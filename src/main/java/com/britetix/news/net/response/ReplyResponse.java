/*
 * Carries the single ReplyInfo that the server sends under the data key; getReply returns null
 * when that key is absent.
 */
package com.britetix.news.net.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.britetix.news.bean.ReplyInfo;

public class ReplyResponse extends BaseResponse {

    @Expose
    @SerializedName("data")
    private ReplyInfo reply;

    public ReplyInfo getReply() {
        return reply;
    }

    public void setReply(ReplyInfo reply) {
        this.reply = reply;
    }
}
