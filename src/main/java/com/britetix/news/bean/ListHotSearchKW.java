/*
 * Gson response that lists keyword strings in the order the server sends them.
 */
package com.britetix.news.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.britetix.news.net.response.BaseResponse;
import com.britetix.news.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Hot search keywords, most searched first.
 */
public class ListHotSearchKW extends BaseResponse {

    /**
     * This is null if the key is absent; getItems turns both null and empty into a fresh list.
     */
    @Expose
    @SerializedName("items")
    private List<String> items;

    public List<String> getItems() {
        // An empty result comes back as a new ArrayList, so items added to it are not stored here.
        return CommonUtils.isEmpty(items) ? new ArrayList<String>() : items;
    }
}
