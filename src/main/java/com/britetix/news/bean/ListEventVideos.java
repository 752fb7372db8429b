/*
 * Gson response that holds one page of videos under items; getItems never hands back null.
 */
package com.britetix.news.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.britetix.news.net.response.BaseResponse;
import com.britetix.news.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Page of videos: the videos of one event, or search results.
 */
public class ListEventVideos extends BaseResponse {

    /**
     * Gson leaves this null when the JSON has no items key, so always read it through getItems.
     */
    @Expose
    @SerializedName("items")
    private List<VideoInfo> items;

    public List<VideoInfo> getItems() {
        // An empty result comes back as a new ArrayList, so items added to it are not stored here.
        return CommonUtils.isEmpty(items) ? new ArrayList<VideoInfo>() : items;
    }
}
