/*
 * Adapts recommended VideoInfo items into a horizontal strip of thumbnail cards, each with a title
 * and a formatted view count; CommentAdapter's recommendation row owns one. Binding fills each
 * card and indents the first one. A card click records an analytics event and posts the video's id
 * under "go_video_info" through EventBusHelper.
 */
package com.britetix.news.video.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.britetix.news.R;
import com.britetix.news.analytics.Analytics;
import com.britetix.news.bean.VideoInfo;
import com.britetix.news.help.EventBusHelper;
import com.britetix.news.help.image.ImageUtil;
import com.britetix.news.help.list.BaseListAdapter;
import com.britetix.news.util.CommonUtils;

/**
 * "猜你喜欢"列表的适配器
 */
public class MayLikeAdapter extends BaseListAdapter<VideoInfo, MayLikeAdapter.VideoViewHolder> {

    class VideoViewHolder extends BaseViewHolder<VideoInfo> {
        private SimpleDraweeView thumbView;
        private TextView watchedCountText;
        private TextView titleText;

        VideoViewHolder(View view){
            super(view);
            thumbView = (SimpleDraweeView) view.findViewById(R.id.thumb);
            watchedCountText = (TextView) view.findViewById(R.id.watched_tv);
            titleText = (TextView) view.findViewById(R.id.title_tv);
        }

        @Override
        public void bindData(BaseListAdapter adapter, int position, VideoInfo videoInfo) {
            // A null item leaves the views unchanged.
            if (videoInfo != null){
                watchedCountText.setText(CommonUtils.formatCount(videoInfo.getViews()));
                titleText.setText(videoInfo.getTitle());
                ImageUtil.loadImage(thumbView,videoInfo.getThumbUrl());
            }
        }
    }

    private Context context;

    public MayLikeAdapter(Context context){
        this.context = context;
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_may_like,null);
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VideoViewHolder videoViewHolder, int position) {
        // After the base binding, the fields are set again here from dataList; positions at or
        // past its size get no data and keep their current padding.
        super.onBindViewHolder(videoViewHolder,position);
        if (position <  dataList.size()){
            // Only position 0 gets a 15dp left inset; other positions reset to 0 because a
            // recycled view may still carry the inset from having been first.
            int paddingPx = CommonUtils.dp2px(context,15);
            if (position == 0) {
                videoViewHolder.itemView.setPadding(paddingPx, 0, 0, 0);
            } else {
                videoViewHolder.itemView.setPadding(0, 0, 0, 0);
            }

            VideoInfo videoInfo = dataList.get(position);
            videoViewHolder.titleText.setText(videoInfo.getTitle());
            videoViewHolder.watchedCountText.setText(CommonUtils.formatCount(videoInfo.getViews()));
            ImageUtil.loadImage(videoViewHolder.thumbView,videoInfo.getThumbUrl());
        }

    }

    @Override
    protected void onItemClick(final int position) {
        super.onItemClick(position);
        // The size check keeps a click past the data from reading dataList; the analytics event
        // and the post fire only for real items.
        if (position < dataList.size()){
            Analytics.onEvent(context, Analytics.KEY_11015_11019_403);
            EventBusHelper.post(dataList.get(position).getId(),"go_video_info");
        }
    }

}
