/*
 * Holds one page of comments that Gson decodes from a response body: the total_count number and
 * the items array of CommentInfo, on top of what BaseResponse carries. When CommonUtils.isEmpty
 * accepts the stored list, getItems returns a fresh ArrayList instead of the stored list.
 */
package com.britetix.news.net.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.britetix.news.bean.CommentInfo;
import com.britetix.news.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class CommentListResponse extends BaseResponse {

    @Expose
    @SerializedName("total_count")
    private int totalCount;

    @Expose
    @SerializedName("items")
    private List<CommentInfo> items;


    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<CommentInfo> getItems() {
        return CommonUtils.isEmpty(items) ? new ArrayList<CommentInfo>() : items;
    }

    public void setItems(List<CommentInfo> items) {
        this.items = items;
    }
}
