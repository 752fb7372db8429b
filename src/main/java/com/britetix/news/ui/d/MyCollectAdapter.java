/*
 * Lists the user's collected videos, one row per VideoInfo, on top of BaseListAdapter, which holds
 * the list in dataList. Each row is filled in MyCollectViewHolder.bindData. Rows do not change any
 * data themselves. The delete button posts "remove_my_collect" with the whole VideoInfo, and the
 * content area posts "go_video_info" with just its id. Each also logs an analytics event, and the
 * subscribers to those event bus tags do the actual work.
 */
package com.britetix.news.ui.d;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.britetix.news.R;
import com.britetix.news.bean.VideoInfo;
import com.britetix.news.util.Logger;
import com.britetix.news.util.CommonUtils;
import com.britetix.news.help.EventBusHelper;
import com.britetix.news.help.image.ImageUtil;
import com.britetix.news.help.list.BaseListAdapter;
import com.britetix.news.analytics.Analytics;

import java.util.List;

public class MyCollectAdapter extends BaseListAdapter
        implements View.OnClickListener {

    private static final String TAG = "MyCollectAdapter";


    private LayoutInflater inflater;

    Context context;

    public MyCollectAdapter(Context context, List<VideoInfo> items) {
        this.inflater = LayoutInflater.from(context);
        // The caller's list is kept by reference, so the fragment can edit it and then notify the
        // adapter.
        this.dataList = items;
        this.context = context;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public MyCollectViewHolder inflateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row itself. The parent only supplies
        // layout params.
        View itemView = inflater.inflate(R.layout.item_my_collect,
                parent, false);
        MyCollectViewHolder holder = new MyCollectViewHolder(itemView);

        return holder;
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

        }
    }

    /**
     * An inner class rather than a static one, so its click handlers can read the adapter's
     * context for analytics.
     */
    public class MyCollectViewHolder extends BaseListAdapter.BaseViewHolder<VideoInfo> {

        private View rootView;

        SimpleDraweeView picView;

        private TextView titleView;
        private TextView durationView;
        private TextView deleteView;
        private TextView viewsView;
        private TextView publishTimeView;

        private RelativeLayout contentLayout;

        /**
         * Looks up the row's child views once; bindData only sets their content.
         */
        public MyCollectViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
            deleteView = (TextView) itemView.findViewById(R.id.delete);
            durationView = (TextView) itemView.findViewById(R.id.video_duration);
            viewsView = (TextView) itemView.findViewById(R.id.views);
            publishTimeView = (TextView) itemView.findViewById(R.id.publish_time);
            picView = (SimpleDraweeView) itemView.findViewById(R.id.iv_pic);
            contentLayout = (RelativeLayout) itemView.findViewById(R.id.content);

            this.rootView = itemView;
        }

        @Override
        public void bindData(BaseListAdapter adapter, final int position, final VideoInfo item) {

            titleView.setText(item.getTitle());
            durationView.setText(CommonUtils.formatDuration(item.getVideoDuration()));
            viewsView.setText(CommonUtils.formatCount(item.getViews()));
            publishTimeView.setText(CommonUtils.formatTime(item.getPublishTime()));
            ImageUtil.loadImage(picView, item.getThumbUrl());
            // The click handler reads the item back from this tag. The tag is reset on every bind,
            // so it always matches the row's current item.
            deleteView.setTag(item);

            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Subscribers receive the VideoInfo itself under this tag. MyCollectFragment
                    // handles it by calling UserService.favorVideo for that video.
                    EventBusHelper.post(v.getTag(), "remove_my_collect");

                    Analytics.onEvent(context, Analytics.KEY_15413_15416_403);
                }
            });
            contentLayout.setTag(item);
            contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.d(TAG, " OnClickListener");
                    // Unlike delete, this posts only the video id, taken from the VideoInfo stored
                    // in the tag just above.
                    EventBusHelper.post(((VideoInfo) v.getTag()).getId(), "go_video_info");

                    Analytics.onEvent(context, Analytics.KEY_15413_15414_403);
                }
            });
        }
    }
}
