/*
 * Inflates a layout holding an operate bar, a video player and hot/new icons, and sizes the player
 * to the full screen width at a 7:4 ratio. bind() feeds one VideoInfo to both children: bindSort
 * picks the number the operate bar shows for the sort mode and stores the resulting mode, then the
 * player is set up without autoplay and this view is registered as the click listener. onClick
 * either starts playback, logging an analytics event when from is 0, or posts a "go_video_info"
 * event carrying the video id, unless the stored mode is MODE_LIKE. setFrom passes the page source
 * to both children, and stopPlayer releases the player.
 */
package com.britetix.news.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.britetix.news.R;
import com.britetix.news.analytics.Analytics;
import com.britetix.news.base.BaseFragment;
import com.britetix.news.bean.VideoInfo;
import com.britetix.news.util.CommonUtils;
import com.britetix.news.util.Logger;
import com.britetix.news.help.EventBusHelper;

public class VideoOperateView extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "VideoOperateView";
    // 0 - 热门、1 - 最新、 2 - 综合
    public static final int SORT_HOT = 0;
    public static final int SORT_PUBLISH_TIME = 1;
    public static final int SORT_COMPOSITE = 2;
    // 页面来用表示
    private int from = -1;
    // 当前排序方式
    private int sortMode;

    private VideoOperateBar operateBar;
    private JCVideoPlayerView playerView;
    private ImageView hotIcon;
    private ImageView newIcon;

    public VideoOperateView(Context context) {
        super(context);
        initViews();
    }

    public VideoOperateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VideoOperateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.view_video_operate, this);
        operateBar = (VideoOperateBar) findViewById(R.id.operate_bar);
        playerView = (JCVideoPlayerView) findViewById(R.id.jc_video_player_view);
        hotIcon = (ImageView) findViewById(R.id.icon_hot);
        newIcon = (ImageView) findViewById(R.id.icon_new);

        hotIcon.setVisibility(GONE);
        newIcon.setVisibility(GONE);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) playerView.getLayoutParams();
        int screenWidth = CommonUtils.getScreenWidth(getContext());
        layoutParams.width = screenWidth;
        // Integer division runs before the multiplication, so a 1080 px screen gives 1080 / 7 =
        // 154, then 154 * 4 = 616 px, one pixel below the exact 4/7.
        layoutParams.height = screenWidth / 7 * 4;
        playerView.setLayoutParams(layoutParams);
    }

    private void bindSort(VideoInfo info, int sort) {

        int sortNumber;
        switch (sort) {
            case SORT_HOT:
                // The cast truncates the hot count to an int.
                sortNumber = (int) info.getHots();
                break;
            case SORT_PUBLISH_TIME:
                sortNumber = info.getPublishTime();
                break;
            case SORT_COMPOSITE:
                // The composite count adds downloads and WeChat shares to half the views, e.g. 10
                // downs, 4 shares and 100 views give 10 + 4 + 50 = 64.
                sortNumber = (int) (info.getDowns() + info.getWechatShares() + (info.getViews() / 2));
                break;
            default:
                sortNumber = (int) info.getHots();
                // Any sort value outside 0 to 2 is stored as MODE_LIKE, which stops operate bar
                // clicks from posting the detail event.
                sort = VideoOperateBar.MODE_LIKE;
                break;
        }

        // Gets the sort after the default branch may have changed it, so the bar's mode matches
        // sortMode.
        operateBar.updateUi(sort, sortNumber);
        operateBar.setVideoInfo(info);

        sortMode = sort;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jc_video_player_view:
                if (from == 0) {
                    Analytics.onEvent(getContext(), Analytics.KEY_11000_11007_403);
                }
                // Plays in place. Unlike an operate bar click, a player click posts no event.
                playerView.startPlayLogic();
                Logger.d(TAG, "postEvent . event : " + v.getTag() + " ; tag : go_video_info");
                break;
            case R.id.operate_bar:
                if (sortMode != VideoOperateBar.MODE_LIKE) {
                    EventBusHelper.post(v.getTag(), "go_video_info"); // 点击 VideoOperateBar , 展示视频详情
                }

                break;
        }
    }

    public void setBaseFragment(BaseFragment baseFragment) {
        operateBar.setBaseFragment(baseFragment);
    }

    public void showNewIcon() {
        newIcon.setVisibility(VISIBLE);
        hotIcon.setVisibility(GONE);
    }

    public void showHotIcon() {
        hotIcon.setVisibility(VISIBLE);
        newIcon.setVisibility(GONE);
    }

    public void hideIcons() {
        hotIcon.setVisibility(GONE);
        newIcon.setVisibility(GONE);
    }

    public void bind(VideoInfo info, int sort) {
        if (info != null) {
            bindSort(info, sort);

            playerView.setUp(info.getPlayUrl(), JCVideoPlayerView.SCREEN_LAYOUT_NORMAL, info.getTitle(), info.getId());
            playerView.setThumbUrl(info.getThumbUrl());
            playerView.setWatchedCount(info.getViews());
            // Binding only prepares the player. Playback starts when the player is clicked.
            playerView.autoPlay = false;

            // MODE_LIKE shows the back button instead of listening for clicks on the player
            if (sort == VideoOperateBar.MODE_LIKE) {
                playerView.setBackBtnShowable(true);
            } else {
                // The video id tag is what the log line in onClick prints.
                playerView.setTag(info.getId());
                playerView.setOnClickListener(this);
            }

            // The same id becomes the payload that onClick posts with "go_video_info". The operate
            // bar gets the listener in every mode.
            operateBar.setTag(info.getId());
            operateBar.setOnClickListener(this);
        }
    }

    public void setFrom(int from) {
        this.from = from;

        // Both children are assigned in initViews, which every constructor calls, so these checks
        // only matter if the layout lacks those ids.
        if (playerView != null) {
            playerView.setFrom(from);
        }

        if (operateBar != null) {
            operateBar.setFrom(from);
        }
    }

    /**
     * Call this when the row leaves the screen so the player frees its resources.
     */
    public void stopPlayer() {
        playerView.release();
    }
}
