/*
 * Gson model for the fields every reply shares, read through getters after parsing.
 */
package com.britetix.news.net.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Common head of every server reply: code 0 means success, any other code comes with an error
 * text. event is the name of the call the reply answers.
 */
public class BaseResponse {

    @Expose
    @SerializedName("code")
    private int code;

    @Expose
    @SerializedName("error")
    private String error;

    @Expose
    @SerializedName("event")
    private String event;

    public int getCode() {
        return code;
    }

    public String getError() {
        return error;
    }

    public String getEvent() {
        return event;
    }

    public boolean isSuccessFul() {
        // A reply with no code field keeps the int default 0 and so reads as success.
        return code == 0;
    }
}
