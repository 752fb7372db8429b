/*
 * Holds the single VideoInfo read from the video key; callers must handle null from getVideo when
 * the key is absent.
 */
package com.britetix.news.net.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.britetix.news.bean.VideoInfo;

public class VideoResponse extends BaseResponse {

    @Expose
    @SerializedName("video")
    private VideoInfo video;

    public VideoInfo getVideo() {
        return video;
    }

    public void setVideo(VideoInfo video) {
        this.video = video;
    }
}
