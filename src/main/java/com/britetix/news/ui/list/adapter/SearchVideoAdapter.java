/*
 * Lists video search results with a title, duration, view count, publish time and a thumbnail.
 * onCreateViewHolder inflates the row and gives the fragment to each holder, and bindData fills
 * the views and tags the content area with the video id. A tap on that area reports a result click
 * and starts VideoInfoFragment for the tagged id on the fragment passed in.
 */
package com.britetix.news.ui.list.adapter;

import android.content.Context;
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

public class SearchVideoAdapter extends BaseListAdapter<VideoInfo, SearchVideoAdapter.SearchVideoViewHolder> {

	private Context context;
	private BaseFragment baseFragment;

	public SearchVideoAdapter(Context context, BaseFragment baseFragment) {
		this.context = context;
		this.baseFragment = baseFragment;
	}

	@Override
	public SearchVideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflated with no parent, so the row gets no layout params from the list.
		View view = LayoutInflater.from(context).inflate(R.layout.item_search_videos, null);
		return new SearchVideoViewHolder(view, baseFragment);
	}

	@Override
	public void onBindViewHolder(SearchVideoViewHolder viewHolder, int index) {
		// Adds nothing; all binding goes through the base class down to bindData.
		super.onBindViewHolder(viewHolder, index);
	}

	public class SearchVideoViewHolder extends BaseListAdapter.BaseViewHolder<VideoInfo> implements View.OnClickListener {

		private View contentView;
		private TextView titleView;
		private TextView viewsView;
		private TextView publishTimeView;
		private TextView durationView;
		private SimpleDraweeView thumbView;
		
		private BaseFragment baseFragment;

		public SearchVideoViewHolder(View itemView, BaseFragment baseFragment) {
			super(itemView);
			this.baseFragment = baseFragment;
			contentView = itemView.findViewById(R.id.content);
			titleView = (TextView) itemView.findViewById(R.id.title);
			durationView = (TextView) itemView.findViewById(R.id.video_duration);
			viewsView = (TextView) itemView.findViewById(R.id.views);
			publishTimeView = (TextView) itemView.findViewById(R.id.publish_time);
			thumbView = (SimpleDraweeView) itemView.findViewById(R.id.thumb);
		}

		@Override
		public void bindData(BaseListAdapter adapter, int index, VideoInfo videoInfo) {
			// videoInfo must not be null; each of these lines calls it directly.
			titleView.setText(videoInfo.getTitle());
			durationView.setText(CommonUtils.formatDuration(videoInfo.getVideoDuration()));
			viewsView.setText(CommonUtils.formatCount(videoInfo.getViews()));
			publishTimeView.setText(CommonUtils.formatTime(videoInfo.getPublishTime()));
			ImageUtil.loadImage(thumbView, videoInfo.getThumbUrl());
			// The id comes from the adapter's item at index, not from videoInfo, so both must be
			// the same video.
			contentView.setTag(SearchVideoAdapter.this.getItem(index).getId());
			// The listener is set again on each bind; the holder itself handles the click.
			contentView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.content:
					// 统计点击观看视频，即搜索结果中视频条目点击率
					Analytics.onEvent(context, Analytics.KEY_13006_13007_403);
					// The tag holds the id set in bindData and is unboxed to an int here.
					baseFragment.start(VideoInfoFragment.getInstance((int) (v.getTag())));
					break;
				default:
					break;
			}
		}
	}
}
