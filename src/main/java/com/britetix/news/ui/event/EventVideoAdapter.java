/*
 * Builds the rows of a video list: each row shows a video's title, description, formatted
 * duration, view count, publish time and thumbnail, and tapping the row opens that video's detail
 * page through the parent fragment. The adapter inflates each row and wraps it in an
 * EventVideoHolder. Both onBindViewHolder overloads funnel into bindHolder, which lets the base
 * adapter bind first and then styles the first row apart from the rest. The holder stores the item
 * on the content view as its tag in bindData and reads it back in onClick.
 */
package com.britetix.news.ui.event;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.britetix.news.R;
import com.britetix.news.analytics.Analytics;
import com.britetix.news.base.BaseFragment;
import com.britetix.news.bean.VideoInfo;
import com.britetix.news.help.image.ImageUtil;
import com.britetix.news.help.list.BaseListAdapter;
import com.britetix.news.util.CommonUtils;
import com.britetix.news.video.VideoInfoFragment;

/**
 * 视频列表适配器
 */
public class EventVideoAdapter extends BaseListAdapter {
    /**
     * Used to inflate rows and read colors, and also by the inner holder's click handler for its
     * analytics event.
     */
    private Context context;
    private BaseFragment parentFragment;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Both overloads cast without checking, so every holder bound here must be an
        // EventVideoHolder; createHolder only ever produces that type.
        EventVideoHolder eventHolder = (EventVideoHolder) holder;
        bindHolder(eventHolder, position);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        EventVideoHolder eventHolder = (EventVideoHolder) holder;
        bindHolder(eventHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    public EventVideoAdapter(Context context, BaseFragment parentFragment) {
        super();
        this.context = context;
        this.parentFragment = parentFragment;
    }

    public EventVideoHolder createHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_event_videos, null);
        EventVideoHolder holder = new EventVideoHolder(v, parentFragment);
        return holder;
    }

    public void bindHolder(EventVideoHolder holder, int position) {
        // The base binding runs first, and the styling below then overrides visibility and text
        // color by position.
        super.onBindViewHolder(holder, position);
        // Both branches set all three properties because holders are recycled; a holder once shown
        // at position 0 would otherwise keep the first-row marker and highlight color when reused
        // further down.
        if (position == 0) {
            holder.leftView.setVisibility(View.GONE);
            holder.leftViewFirst.setVisibility(View.VISIBLE);
            holder.describeView.setTextColor(context.getResources().getColor(R.color.color3597EE));
        } else {
            holder.leftView.setVisibility(View.VISIBLE);
            holder.leftViewFirst.setVisibility(View.GONE);
            holder.describeView.setTextColor(context.getResources().getColor(R.color.color999999));
        }
    }


    public class EventVideoHolder extends BaseViewHolder<VideoInfo> implements View.OnClickListener {
        /**
         * Passed in from the adapter; it performs the navigation when a row is tapped.
         */
        private BaseFragment parentFragment;

        private View leftViewFirst;
        private View leftView;
        private View contentView;
        private TextView titleView;
        private TextView describeView;
        private TextView durationView;
        private TextView viewsView;
        private TextView publishTimeView;
        private SimpleDraweeView thumbView;

        public EventVideoHolder(View itemView, BaseFragment parentFragment) {
            super(itemView);
            this.parentFragment = parentFragment;
            leftViewFirst = itemView.findViewById(R.id.left_view_first);
            leftView = itemView.findViewById(R.id.left_view);
            contentView = itemView.findViewById(R.id.content);
            titleView = (TextView) itemView.findViewById(R.id.title);
            describeView = (TextView) itemView.findViewById(R.id.describe);
            durationView = (TextView) itemView.findViewById(R.id.video_duration);
            viewsView = (TextView) itemView.findViewById(R.id.views);
            publishTimeView = (TextView) itemView.findViewById(R.id.publish_time);

            thumbView = (SimpleDraweeView) itemView.findViewById(R.id.thumb);
        }

        @Override
        public void bindData(BaseListAdapter adapter, int position, VideoInfo data) {
            titleView.setText(data.getTitle());
            describeView.setText(data.getDescribe());
            durationView.setText(CommonUtils.formatDuration(data.getVideoDuration()));
            viewsView.setText(CommonUtils.formatCount(data.getViews()));
            publishTimeView.setText(CommonUtils.formatTime(data.getPublishTime()));

            ImageUtil.loadImage(thumbView, data.getThumbUrl());

            //设置点击事件
            contentView.setTag(data);
            // The holder itself is the listener, so onClick reads the current item from the tag
            // rather than from a field, and each bind replaces the tag of a recycled holder.
            contentView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.content:
                    // The analytics event uses the outer adapter's context. The id of the tagged
                    // VideoInfo selects which detail fragment the parent fragment opens.
                    Analytics.onEvent(context, Analytics.KEY_12005_12007_403);
                    VideoInfo info = (VideoInfo) v.getTag();
                    parentFragment.start(VideoInfoFragment.getInstance(info.getId()));
                    break;
            }
        }
    }


}
