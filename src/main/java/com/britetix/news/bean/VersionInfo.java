/*
 * Gson model of an update check result, read-only after parsing.
 */
package com.britetix.news.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A newer version than the one the client reported: its notes, apk address and whether the
 * client's version is too old to keep running.
 */
public class VersionInfo {

    @Expose
    @SerializedName("description")
    private String description;

    @Expose
    @SerializedName("url")
    private String url;

    /**
     * An absent key parses as false.
     */
    @Expose
    @SerializedName("force")
    private boolean force;

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public boolean isForce() {
        return force;
    }
}
