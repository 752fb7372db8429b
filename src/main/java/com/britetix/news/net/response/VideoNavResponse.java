/*
 * Decodes one body that carries two independent arrays: VideoInfo entries under items and NavsInfo
 * entries under navs. Both getters follow the same rule. An empty stored list is replaced by a new
 * ArrayList on every call, so two calls then return different objects.
 */
package com.britetix.news.net.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.britetix.news.bean.NavsInfo;
import com.britetix.news.bean.VideoInfo;
import com.britetix.news.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoNavResponse extends BaseResponse {

    @Expose
    @SerializedName("items")
    private List<VideoInfo> items;

    @Expose
    @SerializedName("navs")
    private List<NavsInfo> navs;


    public List<VideoInfo> getItems() {
        return CommonUtils.isEmpty(items) ? new ArrayList<VideoInfo>() : items;
    }

    public void setItems(List<VideoInfo> items) {
        this.items = items;
    }

    public List<NavsInfo> getNavs() {
        return CommonUtils.isEmpty(navs) ? new ArrayList<NavsInfo>() : navs;
    }

    public void setNavs(List<NavsInfo> navs) {
        this.navs = navs;
    }
}
