/*
 * Gson response for a page of events; each VideoInfo item carries its own videos list.
 */
package com.britetix.news.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.britetix.news.net.response.BaseResponse;
import com.britetix.news.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Page of events (VideoInfo with type 1 and their videos).
 */
public class ListEvents extends BaseResponse {

    /**
     * This is null when the items key is missing or null; getItems hides that from callers.
     */
    @Expose
    @SerializedName("items")
    private List<VideoInfo> items;

    public List<VideoInfo> getItems() {
        // An empty result comes back as a new ArrayList, so items added to it are not stored here.
        return CommonUtils.isEmpty(items) ? new ArrayList<VideoInfo>() : items;
    }
}
