/*
 * Discovery tab that shows a page of random videos as swipeable cards and requests the next page
 * when the last card is swiped away. loadVideos asks for pageSize items starting at offset,
 * replaces videoList with the result and advances offset by its size, so each request continues
 * where the previous one stopped. The card listener looks up videoList by the panel's index to
 * show share counts, start auto-play and trigger that reload. Showing the tab reloads; hiding it
 * releases every video player. Event-bus messages open a share dialog, or swipe the current card
 * away when a video finishes.
 */
package com.britetix.news.ui.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.britetix.news.R;
import com.britetix.news.analytics.Analytics;
import com.britetix.news.base.BaseLazyFragment;
import com.britetix.news.base.MyApplication;
import com.britetix.news.bean.VideoInfo;
import com.britetix.news.util.CommonUtils;
import com.britetix.news.util.Logger;
import com.britetix.news.util.ResourceUtil;
import com.britetix.news.help.EventBusHelper;
import com.britetix.news.help.EventMessage;
import com.britetix.news.net.DiscoveryService;
import com.britetix.news.net.core.ResponseListener;
import com.britetix.news.net.response.VideoFeedResponse;
import com.britetix.news.ui.settings.SettingFragment;
import com.britetix.news.video.widget.JCVideoPlayerView;
import com.britetix.news.widget.cardSlidePanel.CardSlidePanel;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;


public class HomeDiscoveryFragment extends BaseLazyFragment implements Toolbar.OnMenuItemClickListener, EventBusHelper.EventSubscriber {
	private static final String TAG = "HomeDiscoveryFragment";

	private RelativeLayout rlBottomTag;
	private TextView tvForward;

	CardSlidePanel cardSlidePanel;
	private CardSlidePanel.CardSwitchListener cardSwitchListener;

	private List<VideoInfo> videoList = new ArrayList<>();
	private int offset = 0;
	private int pageSize = 20;

	private static HomeDiscoveryFragment instance;

	/**
	 * Created on the first call and kept in a static field, so every caller gets the same fragment
	 * object.
	 */
	public static HomeDiscoveryFragment getInstance() {
		if (instance == null) {
			instance = new HomeDiscoveryFragment();
		}
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View rootView = inflater.inflate(R.layout.fragment_home_discovery, container, false);

		initView(rootView);
		return rootView;
	}

	@Override
	protected void initLazyView(@Nullable Bundle savedInstanceState) {
		Logger.d(TAG, " initLazyView");
	}

	/**
	 * Guards the initCardListener call in onHiddenChanged so it runs only on the first show.
	 */
	boolean isInit = false;

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		Logger.d(TAG, " onHiddenChanged hidden=" + hidden + " isInit=" + isInit);
		// Each time the tab becomes visible, a fresh page is requested from the current offset, so
		// coming back shows new cards rather than the previous ones. Hiding the tab stops playback
		// by releasing all players.
		if(!hidden) {
			loadVideos();
			if (!isInit) {
				isInit = true;
				initCardListener();
			}
			Analytics.onEvent(getContext(), Analytics.KEY_NA_14000_401);
		} else {
			JCVideoPlayerView.releaseAllVideos();
		}
	}

	private void initView(View rootView) {
		Logger.d(TAG, " initView");
		this.rootView = rootView;

		container = (RelativeLayout) rootView;
		tvForward = (TextView) rootView.findViewById(R.id.tv_forward);
		cardSlidePanel = (CardSlidePanel) this.rootView.findViewById(R.id.image_slide_panel);

		// The title-bar icon opens the settings fragment.
		setupTitleBarWithIcon(rootView, false, ResourceUtil.getString(R.string.discovery),false, R.drawable.menu_edit_gift, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				start(SettingFragment.newInstance());
			}
		});

		rlBottomTag = (RelativeLayout) rootView.findViewById(R.id.rl_bottom_tag);
		rlBottomTag.setVisibility(View.GONE);

		initCardListener();
		// The panel stays gone until loadVideos has data. The error layout and loading view are
		// prepared here for the state views that loadVideos switches between.
		cardSlidePanel.setVisibility(View.GONE);

		setStateLayout(R.layout.error_layout);
		addLoadingView();
	}

	private void loadVideos() {
		showLoadingView();
		// INVISIBLE keeps the panel in the layout while it is hidden, unlike the GONE set in
		// initView.
		cardSlidePanel.setVisibility(View.INVISIBLE);
		rlBottomTag.setVisibility(View.GONE);

		DiscoveryService.getRandomVideos(HomeDiscoveryFragment.this, offset, pageSize, new ResponseListener<VideoFeedResponse>() {
			@Override
			public void onSuccess(VideoFeedResponse response) {
				// Only a successful response is acted on. Its items replace the current list, so
				// card indexes always refer to the latest page.
				if (response.isSuccessFul()) {
					videoList = response.getItems();
					if (CommonUtils.isEmpty(videoList)) {
						showEmptyView();
					} else {
						hideStateViews();

						cardSlidePanel.setVisibility(View.VISIBLE);
						rlBottomTag.setVisibility(View.VISIBLE);

						// offset moves past the items received, for example from 0 to 20 after a
						// full page, so the next request returns the following page.
						offset += videoList.size();
						Logger.d(TAG, "items =" + videoList.size());
						cardSlidePanel.fillData(videoList);

						// The bottom tag is positioned after a 100 ms delay, and only if the
						// fragment is still resumed, because the code reads the panel's on-screen
						// location and card height.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (isResumed()) {
									RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) cardSlidePanel.getLayoutParams();
									int[] pointXY = new int[2];
									cardSlidePanel.getLocationOnScreen(pointXY);
									int slidePanelHeight = cardSlidePanel.getCardBottom();

									//底部让出45dp的底部栏高度
									int bottomLimit = MyApplication.screenHeight - CommonUtils.dp2px(getContext(), 45);
									int topLimit = pointXY[1] + slidePanelHeight;
									int sideHeight = bottomLimit - topLimit;
									// Centers the tag in the gap between the card bottom and the
									// screen bottom less the 45dp bar, then raises it by 7dp.
									// Example: a 1920 px screen at 3 px per dp, the panel at y
									// 200, a card bottom of 1200 and a 100 px tag give bottomLimit
									// 1785, topLimit 1400, sideHeight 385 and startY 192 - 50 +
									// 1400 - 21 = 1521.
									int startY = sideHeight / 2 - rlBottomTag.getHeight() / 2 + topLimit - CommonUtils.dp2px(getContext(), 7);
									int rlBottomTagHeight = rlBottomTag.getHeight();
									Logger.d(TAG, " slidePanel x=" + pointXY[0] + " y=" + pointXY[1] + " height=" + slidePanelHeight
											+ " sideHeight=" + sideHeight + " startY=" + startY + " bottomHeight=" + bottomLimit
											+ " topHeight=" + topLimit + " rlBottomTagHeight=" + rlBottomTagHeight
											+ " screenHeight=" + MyApplication.screenHeight + " bottomBarHeight=" + CommonUtils.dp2px(getContext(), 45));

									rlBottomTag.setY(startY);
									rlBottomTag.setVisibility(View.VISIBLE);
								}
							}
						}, 100);
					}
				}
			}

			@Override
			public void onError(int errorCode, String errorMsg, String rawMessage) {
				Logger.d(TAG, "getRandomVideos onFail errorCode=" + errorCode + " errorMsg=" + errorMsg);
				showNetworkError();
			}
		});
	}

	@Override
	public void onRetry() {
		super.onRetry();
		// Retry requests from the same offset, since offset only advances after a successful
		// non-empty page.
		loadVideos();
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.d(TAG, " onResume");
	}

	private void initCardListener() {
		cardSwitchListener = new CardSlidePanel.CardSwitchListener() {
			//卡片正在展示
			@Override
			public void onCardShow(int index) {
				// index is a position in videoList, so the list must still hold the page the panel
				// was filled with.
				Logger.d(TAG, "正在显示-" + videoList.get(index).getId() + " index=" + index
						+ " getWechatShares=" + videoList.get(index).getWechatShares());

				currentIndex = index;

				setForwardCount(videoList.get(index).getWechatShares());

				// Auto-play starts only while the fragment is not hidden.
				if(!isHidden()){
					Logger.d(TAG, " 需要自动播放");
					cardSlidePanel.startAutoPlay("需要自动播放");
				} else {
					Logger.d(TAG, "不需要自动播放");
				}

				// The swipe event is skipped for index 0, the card shown first after each fill.
				if(index>0) {
					Analytics.onEvent(getContext(), Analytics.KEY_14000_14004_406);
				}
			}

			//卡片点击
			@Override
			public void onCardClick(View view, int index) {
				Logger.d(TAG, "卡片点击-" + videoList.get(index).getId() + " index=" + index);
			}

			//卡片正在消失
			@Override
			public void onCardVanish(int index, int type) {
				Logger.d(TAG, "正在消失-" + videoList.get(index).getId() + " 消失type=" + type + " index=" + index);
				// Every vanishing card stops all players. When it is the last card of the page,
				// for example index 19 of 20, the next page is requested from the advanced offset.
				JCVideoPlayer.releaseAllVideos();
				if (index == videoList.size() - 1) {
					Logger.d(TAG, "最后一张消失重新加载");
					loadVideos();
				}
			}
		};
		cardSlidePanel.setCardSwitchListener(cardSwitchListener);
	}

	private void setForwardCount(long wechatShares) {
		tvForward.setText(String.valueOf(wechatShares));
	}

	private int currentIndex = 0;

	@Subscribe(threadMode = ThreadMode.MAIN)
	@Override
	public void onEvent(EventMessage event) {
		super.onEvent(event);
		String action = event.tag;
		if ("discovery_share".equals(action)) {
			VideoInfo videoInfo = (VideoInfo) event.data;
			// The share URL prefix and the video's id go in as separate arguments; the final 3 is
			// passed to showShareDialog unchanged.
			showShareDialog(videoInfo.getTitle(), videoInfo.getDescribe(), "http://www.video-share.example/h5_share/share_mobile.html?vid=", videoInfo.getThumbUrl(), videoInfo.getId(), 3);
		} else if ("video_auto_complete".equals(action)) {
			// A finished auto-played video swipes the current card away to the left. That runs
			// onCardVanish, which may request the next page.
			cardSlidePanel.vanishCard(cardSlidePanel.getCurView(),CardSlidePanel.VANISH_TYPE_LEFT,0,0);
		}
	}

	@Override
	protected void onEnterAnimationEnd(Bundle savedInstanceState) {
		Logger.d(TAG, " onEnterAnimationEnd");
		// The first page loads once the enter animation has ended rather than in onCreateView.
		loadVideos();
		Analytics.onEvent(getContext(),Analytics.KEY_NA_14000_401);
	}

	@Override
	protected void onNewBundle(Bundle outState) {
		super.onNewBundle(outState);
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			}
		}
	};

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// Every menu item is reported as handled, including ids the switch does not match.
		switch (item.getItemId()) {
			case R.id.action_hierarchy:
				_mActivity.showFragmentStackHierarchyView();
				_mActivity.logFragmentStackHierarchy("HomeDiscoveryFragment");
				return true;
			default:
				break;
		}
		return true;
	}
}
