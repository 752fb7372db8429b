/*
 * Gson model of one home column as the server sends it; every field is read-only after parsing.
 */
package com.britetix.news.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One home column. focus is the column's sort: 0 hot, 1 newest, 2 composite.
 */
public class NavsInfo {

    /**
     * An absent key parses as 0, the int default.
     */
    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("focus")
    private int focus;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getFocus() {
        return focus;
    }
}
