/*
 * Shows a list of VideoInfo rows in two layouts, picked per row by the item's own type: type 0
 * becomes a VideoOperateView, type 1 an event strip handled by EventViewHolder. onCreateViewHolder
 * builds the inner holder for the type and wraps it in WrappedViewHolder, which only forwards
 * bindData to it. The sort given to the constructor is shared by every operate row: it is passed
 * to each bind and decides whether the first two rows get the hot and new icons.
 */
package com.britetix.news.ui.list.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.britetix.news.R;
import com.britetix.news.base.BaseFragment;
import com.britetix.news.bean.VideoInfo;
import com.britetix.news.help.list.BaseListAdapter;
import com.britetix.news.util.Logger;
import com.britetix.news.video.widget.VideoOperateView;

public class ColumnItemAdapter extends BaseListAdapter {


	private static final String TAG = "ListColumnItemAdapter";

	private BaseFragment baseFragment;
	private Context context;

	/**
	 * Fixed for the adapter's lifetime; read by every VideoOperateViewHolder bind.
	 */
	private int sort = 0;

	public ColumnItemAdapter(Context context, int sort, BaseFragment baseFragment) {
		this.context = context;
		this.baseFragment = baseFragment;
		this.sort = sort;
	}

	@Override
	public int getItemViewType(int position) {
		// Every item must be a VideoInfo, since the cast throws otherwise; only the types 0 and 1
		// get a row in onCreateViewHolder.
		VideoInfo data = (VideoInfo) getItem(position);
		return data.getType();
	}


	@Override
	public ColumnItemAdapter.WrappedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		BaseViewHolder viewHolder = null;
		switch (viewType) {
			case 0:
				VideoOperateView videoOperateView = new VideoOperateView(context);
				videoOperateView.setBaseFragment(baseFragment);
				// The fragment is set before the view goes into a holder, so it is in place by the
				// first bind.
				videoOperateView.setFrom(0);
				viewHolder = new VideoOperateViewHolder(videoOperateView);
				break;
			case 1:
				// The row is inflated without a parent. EventViewHolder sets the strip's size
				// itself. SOURCE_HOME makes its clicks use the home analytics keys.
				viewHolder = new EventViewHolder(LayoutInflater.from(context).inflate(R.layout.item_home_event, null), baseFragment, EventViewHolder.SOURCE_HOME);
				break;
			default:
				Logger.d(TAG, "onCreateViewHolder . unknown viewType : " + viewType);
				break;
		}
		// An unknown type only logs above and yields null here instead of a wrapper.
		return viewHolder != null ? new ColumnItemAdapter.WrappedViewHolder(viewHolder) : null;
	}

	/**
	 * Both holders share one itemView, so the list sees a single view while the inner holder keeps
	 * its own fields and binding logic.
	 */
	class WrappedViewHolder extends BaseViewHolder<VideoInfo> {
		public WrappedViewHolder(BaseListAdapter.BaseViewHolder<VideoInfo> viewHolder) {
			super(viewHolder.itemView);
			wrappedHolder = viewHolder;
		}

		private BaseListAdapter.BaseViewHolder<VideoInfo> wrappedHolder;

		@Override
		public void bindData(BaseListAdapter baseListAdapter, int position, VideoInfo videoInfo) {
			// The wrapper is only built around a non-null holder, so this check guards nothing in
			// the code shown.
			if (wrappedHolder != null) {
				wrappedHolder.bindData(baseListAdapter, position, videoInfo);
			}
		}
	}

	/**
	 * 视频基本信息ViewHolder
	 */
	private class VideoOperateViewHolder extends BaseListAdapter.BaseViewHolder<VideoInfo> {

		private VideoOperateView operateView;

		VideoOperateViewHolder(View itemView) {
			super(itemView);
			// Safe only because case 0 is the one caller and passes a VideoOperateView.
			operateView = (VideoOperateView) itemView;
		}

		@Override
		public void bindData(BaseListAdapter adapter, int position, VideoInfo videoInfo) {
			// A null item leaves the view showing whatever was bound to it before.
			if (videoInfo != null) {
				operateView.bind(videoInfo, sort);
				// Only SORT_COMPOSITE shows icons: position 0 gets the hot icon, position 1 the new
				// icon, and later rows none. Other sorts never change the icons here.
				if (sort == VideoOperateView.SORT_COMPOSITE) {
					switch (position) {
						case 0:
							operateView.showHotIcon();
							break;
						case 1:
							operateView.showNewIcon();
							break;
						default:
							operateView.hideIcons();
							break;
					}
				}
			}
		}
	}
}
