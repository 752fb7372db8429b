/*
 * Gson model shared by videos and events, and also Parcelable so it can travel in a Bundle.
 * writeToParcel and the Parcel constructor move the same fields in the same order. The nested
 * videos list recurses through CREATOR. favorTime is the only field with a setter, so the
 * favourite state can be changed in place.
 */
package com.britetix.news.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One video, or one event when type is 1: an event carries its first videos in videos. Parcelable
 * because an event is handed to EventVideosFragment in its arguments. Times are in seconds.
 */
public class VideoInfo implements Parcelable {

    @Expose
    @SerializedName("id")
    private int id;

    /**
     * 0 = video, 1 = event
     */
    @Expose
    @SerializedName("type")
    private int type;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("describe")
    private String describe;

    @Expose
    @SerializedName("cover")
    private String thumbUrl;

    @Expose
    @SerializedName("play_url")
    private String playUrl;

    /**
     * The download_url key maps to this field, not to playUrl, so getVideoUrl returns the download
     * address.
     */
    @Expose
    @SerializedName("download_url")
    private String videoUrl;

    @Expose
    @SerializedName("duration")
    private int videoDuration;

    /**
     * This is in seconds as an int. Widen it before converting to milliseconds, as in (long)
     * publishTime * 1000, because an int product overflows for present-day times.
     */
    @Expose
    @SerializedName("publish_time")
    private int publishTime;

    @Expose
    @SerializedName("views")
    private long views;

    @Expose
    @SerializedName("downs")
    private long downs;

    @Expose
    @SerializedName("wechat_shares")
    private long wechatShares;

    @Expose
    @SerializedName("hots")
    private long hots;

    /**
     * 0 when the video is not in the user's favourites.
     */
    @Expose
    @SerializedName("favor_time")
    private int favorTime;

    /**
     * This is null when the key is absent. writeTypedList and createTypedArrayList carry that null
     * through the parcel as null.
     */
    @Expose
    @SerializedName("videos")
    private List<VideoInfo> videos;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDescribe() {
        return describe;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public int getVideoDuration() {
        return videoDuration;
    }

    public int getPublishTime() {
        return publishTime;
    }

    public long getViews() {
        return views;
    }

    public long getDowns() {
        return downs;
    }

    public long getWechatShares() {
        return wechatShares;
    }

    public long getHots() {
        return hots;
    }

    public int getFavorTime() {
        return favorTime;
    }

    /**
     * This updates the favourite state in place without parsing a new object; 0 means not a
     * favourite.
     */
    public void setFavorTime(int favorTime) {
        this.favorTime = favorTime;
    }

    public List<VideoInfo> getVideos() {
        return videos;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so 0 is the correct value.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A parcel has no field names, so this order must match the Parcel constructor exactly. A
        // new field must be added at the same position in both methods.
        dest.writeInt(id);
        dest.writeInt(type);
        dest.writeString(title);
        dest.writeString(describe);
        dest.writeString(thumbUrl);
        dest.writeString(playUrl);
        dest.writeString(videoUrl);
        dest.writeInt(videoDuration);
        dest.writeInt(publishTime);
        dest.writeLong(views);
        dest.writeLong(downs);
        dest.writeLong(wechatShares);
        dest.writeLong(hots);
        dest.writeInt(favorTime);
        // Each nested VideoInfo is written by its own writeToParcel, so an event's videos, and any
        // videos nested in them, are carried along recursively.
        dest.writeTypedList(videos);
    }

    protected VideoInfo(Parcel in) {
        id = in.readInt();
        type = in.readInt();
        title = in.readString();
        describe = in.readString();
        thumbUrl = in.readString();
        playUrl = in.readString();
        videoUrl = in.readString();
        videoDuration = in.readInt();
        publishTime = in.readInt();
        views = in.readLong();
        downs = in.readLong();
        wechatShares = in.readLong();
        hots = in.readLong();
        favorTime = in.readInt();
        // This mirrors writeTypedList by using this class's CREATOR for every nested item.
        videos = in.createTypedArrayList(CREATOR);
    }

    /**
     * Parcel finds this field by reflection, so it must stay public, static and named CREATOR.
     */
    public static final Creator<VideoInfo> CREATOR = new Creator<VideoInfo>() {
        @Override
        public VideoInfo createFromParcel(Parcel in) {
            return new VideoInfo(in);
        }

        @Override
        public VideoInfo[] newArray(int size) {
            return new VideoInfo[size];
        }
    };
}
