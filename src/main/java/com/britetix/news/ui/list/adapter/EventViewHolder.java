/*
 * Binds an event row: a title and up to three video thumbnails, one big on the left and two
 * stacked on the right. bindData keeps the event's video list in videos and its VideoInfo on
 * eventLayout's tag, and both are read again when a view is clicked. A click on a thumbnail frame
 * reports a video click for the source, then posts that video's id to the event bus. A click on
 * the event area reports an event click and starts EventVideosFragment for the tagged event. The
 * strip's size is set once in the constructor from the screen width.
 */
package com.britetix.news.ui.list.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.britetix.news.R;
import com.britetix.news.analytics.Analytics;
import com.britetix.news.base.BaseFragment;
import com.britetix.news.bean.VideoInfo;
import com.britetix.news.help.EventBusHelper;
import com.britetix.news.help.image.ImageUtil;
import com.britetix.news.help.list.BaseListAdapter;
import com.britetix.news.ui.events.EventVideosFragment;
import com.britetix.news.util.CommonUtils;
import com.britetix.news.util.Logger;

import java.util.List;

public class EventViewHolder extends BaseListAdapter.BaseViewHolder<VideoInfo> implements View.OnClickListener {

	private BaseFragment baseFragment;
	/**
	 * Chooses which analytics keys clicks report; meant to hold SOURCE_HOME or SOURCE_EVENT_TAB.
	 */
	private int source = 0;
	public static final int SOURCE_HOME = 0;
	public static final int SOURCE_EVENT_TAB = 1;
	
	private static final String TAG = "EventViewHolder";
	private TextView titleView;
	private SimpleDraweeView leftThumb;
	private SimpleDraweeView rightTopThumb;
	private SimpleDraweeView rightBottomThumb;

	/**
	 * Null until the first bind; replaced on each bind and read by openVideo and loadThumb.
	 */
	private List<VideoInfo> videos;
	private RelativeLayout eventLayout;


	public EventViewHolder(View itemView, BaseFragment baseFragment, int source) {
		super(itemView);
		this.source = source;
		this.baseFragment = baseFragment;
		titleView = (TextView)itemView.findViewById(R.id.event_title_tv);
		
		eventLayout = (RelativeLayout)itemView.findViewById(R.id.event_rl);
		FrameLayout leftVideoFl = (FrameLayout)itemView.findViewById(R.id.left_video_fl);
		FrameLayout rightTopVideoFl = (FrameLayout)itemView.findViewById(R.id.right_video_top_fl);
		FrameLayout rightBottomVideoFl = (FrameLayout)itemView.findViewById(R.id.right_video_bottom_fl);
		leftThumb = (SimpleDraweeView)itemView.findViewById(R.id.left_video_thumb);
		rightTopThumb = (SimpleDraweeView)itemView.findViewById(R.id.right_video_top_thumb);
		rightBottomThumb = (SimpleDraweeView)itemView.findViewById(R.id.right_video_bottom_thumb);
		
		
		// All four views share this one listener, and onClick tells them apart by view id.
		eventLayout.setOnClickListener(this);
		leftVideoFl.setOnClickListener(this);
		rightTopVideoFl.setOnClickListener(this);
		rightBottomVideoFl.setOnClickListener(this);
		
		//计算图片尺寸
		int width = CommonUtils.getScreenWidth(itemView.getContext());
		// Integer math gives a 3:8 strip, so a 1080 px wide screen gives 1080 * 3 / 8 = 405 px.
		int height = width * 3 / 8 ;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
		itemView.findViewById(R.id.videos).setLayoutParams(params);
	}


	@Override
	public void bindData(BaseListAdapter adapter, int position, VideoInfo event) {
		// A null event keeps the previous title, tag and thumbnails.
		if (event != null) {
			eventLayout.setTag(event);
			videos = event.getVideos();
			titleView.setText(event.getTitle());
			// Slot order matches list order, so an event with two videos fills left and right top
			// and clears right bottom.
			loadThumb(leftThumb,0);
			loadThumb(rightTopThumb,1);
			loadThumb(rightBottomThumb,2);

		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.left_video_fl:
				reportEventClick();
				openVideo(0);
				break;
			case R.id.right_video_top_fl:
				reportEventClick();
				openVideo(1);
				break;
			case R.id.right_video_bottom_fl:
				reportEventClick();
				openVideo(2);
				break;
			case R.id.more_tv:
				// A source other than SOURCE_HOME or SOURCE_EVENT_TAB opens the event without
				// reporting it.
				if(source == SOURCE_HOME){
					Analytics.onEvent(baseFragment.getContext(), Analytics.KEY_11000_11014_403);
				}else if(source == SOURCE_EVENT_TAB){
					Analytics.onEvent(baseFragment.getContext(),Analytics.KEY_12000_12004_403);
				}
				baseFragment.start(EventVideosFragment.newInstance(((VideoInfo) view.getTag())));
				break;
			case R.id.event_rl:
				if(source == SOURCE_HOME){
					Analytics.onEvent(baseFragment.getContext(), Analytics.KEY_11000_11014_403);
				}else if(source == SOURCE_EVENT_TAB){
					Analytics.onEvent(baseFragment.getContext(),Analytics.KEY_12000_12004_403);
				}
				// The tag here is the VideoInfo stored on eventLayout by bindData.
				baseFragment.start(EventVideosFragment.newInstance(((VideoInfo) view.getTag())));
				break;
			default:
				Logger.d(TAG, " unhandle onClick . view_may_like : " + view );
				break;
		}
	}

	/**
	 * 视频点击事件统计
	 */
	private void reportEventClick(){
		// A source other than SOURCE_HOME or SOURCE_EVENT_TAB reports nothing.
		if(source == SOURCE_HOME){
			Analytics.onEvent(baseFragment.getContext(), Analytics.KEY_11000_11013_403);
		}else if(source == SOURCE_EVENT_TAB){
			Analytics.onEvent(baseFragment.getContext(),Analytics.KEY_12000_12003_403);
		}
	}
	/**
	 * 打开视频
	 * @param index 索引
	 */
	private void openVideo(int index) {
		// An index past the list posts nothing, but the caller has already reported the click:
		// with two videos, a tap on the right bottom frame (index 2) reports and opens nothing.
		if (videos != null && videos.size() > index) {
			int videoId = videos.get(index).getId();
			// This holder does not change the screen; what happens next is up to whoever
			// subscribes to this tag on the bus.
			EventBusHelper.post(videoId, "go_video_info");
			Logger.d(TAG, "postEvent . event : " + videoId + " ; tag : " + "go_video_info");
		}
	}

	private void loadThumb(SimpleDraweeView thumbView, int index) {
		if (videos != null && videos.size() > index) {
			String imgUrl = videos.get(index).getThumbUrl();
			// A null or empty URL falls through to the clearing call below.
			if (!CommonUtils.isEmpty(imgUrl)) {
				ImageUtil.loadImage(thumbView, imgUrl);
				return;
			}
		}
		// A slot with no thumbnail shows none, not the one of the event bound before.
		thumbView.setImageURI((String) null);
	}
}
