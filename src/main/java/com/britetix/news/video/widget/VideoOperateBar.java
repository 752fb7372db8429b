/*
 * Shows one or more info lines under a video and handles its download, share and favorite buttons
 * for the VideoInfo set on it. The constructors inflate the layout and wire the three buttons
 * through initViews. Hosts then call setVideoInfo, setBaseFragment and setFrom, and updateUi once
 * for each info line to show. Each click goes to onClick, which posts an analytics event chosen by
 * the from value and then calls the matching handler. A favorite change reaches the icon only
 * after the server responds.
 */
package com.britetix.news.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.britetix.news.R;
import com.britetix.news.analytics.Analytics;
import com.britetix.news.base.BaseFragment;
import com.britetix.news.bean.VideoInfo;
import com.britetix.news.help.UserManager;
import com.britetix.news.net.UserService;
import com.britetix.news.net.core.ResponseListener;
import com.britetix.news.net.response.BaseResponse;
import com.britetix.news.util.CommonUtils;
import com.britetix.news.util.Logger;
import com.britetix.news.util.ResourceUtil;
import com.britetix.news.util.ToastUtil;
import com.britetix.news.video.VideoResManager;
import com.britetix.news.widget.VerticalProgressBar;

import java.util.Random;

public class VideoOperateBar extends RelativeLayout implements View.OnClickListener{

    private static final String TAG = "VideoOpereteBar";

    private ImageView shareStateView;
    private ImageView downloadingView;
    private VerticalProgressBar downloadProgress;
    public static final int MODE_HOT = 0;
    public static final int MODE_CREATE_TIME = 1;
    public static final int MODE_SHARE_COUNT = 2;
    public static final int MODE_LIKE = 3;

    public static final int STATE_NONE = 0;
    public static final int STATE_ANY = STATE_NONE;
    public static final int STATE_WECHAT = 1;
    public static final int STATE_FRIENDS = 2;

    public VideoOperateBar(Context context) {
        super(context);
        initViews();
    }

    public VideoOperateBar(Context context, AttributeSet attrs) {
        super(context,attrs);
        initViews();
    }

    public VideoOperateBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // The layout is inflated into this view first, because every findViewById below and in the
        // show methods searches that inflated tree.
        inflate(getContext(), R.layout.video_operate_bar,this);

        downloadingView = (ImageView)findViewById(R.id.downloading_iv);
        downloadProgress = (VerticalProgressBar)findViewById(R.id.down_progress);
        shareStateView  = (ImageView)findViewById(R.id.share_state_iv);

        findViewById(R.id.download_iv).setOnClickListener(this);
        findViewById(R.id.share_iv).setOnClickListener(this);
        // likeView must be set here, since refreshLikeIcon and showLikeCount both use it once the
        // view is constructed.
        likeView = (ImageView)findViewById(R.id.like_iv);
        likeView.setOnClickListener(this);
    }

    /**
     * The count is shown divided by 100 as a double. For example, 1234 shows as "12.34" and 5
     * shows as "0.05".
     */
    private void showHotCount(int count){
        findViewById(R.id.hot_ll).setVisibility(VISIBLE);
        ((TextView)findViewById(R.id.hot_tv)).setText(ResourceUtil.getString(R.string.hot)+" "+((double)count)/100);
    }

    private void showCreateTime(int createTime){

        findViewById(R.id.create_time_ll).setVisibility(VISIBLE);
        final ImageView sourceIcon = (ImageView)findViewById(R.id.iv_create_time);
        String createSource = null ;
        // randomInt(2) returns 0 or 1. A 0 picks the WeChat label and icon, and a 1 falls to the
        // default branch with the friends label and icon. So the source shown can change from one
        // call to the next.
        switch (randomInt(2)){
            case 0 :
                createSource = getResources().getString(R.string.create_wechat);
                sourceIcon.setImageResource(R.drawable.public_icon_wechat);
                break;
            default:
                createSource = getResources().getString(R.string.create_friends);
                sourceIcon.setImageResource(R.drawable.pubic_icon_friend);
                break;
        }

        ((TextView)findViewById(R.id.create_time_tv)).setText(CommonUtils.formatTime((long) createTime)+" "+createSource);


    }

    /**
     * The count is shown as it is. The arrow icon beside it is picked the same way as in
     * showCreateTime, with 0 giving the down icon and 1 the up icon.
     */
    private void showShareCount(int count) {

        findViewById(R.id.share_count_ll).setVisibility(VISIBLE);
        ((TextView)findViewById(R.id.share_count_tv)).setText(count+" "+ResourceUtil.getString(R.string.share_count));
        switch (randomInt(2)){
            case 0 :
                shareStateView.setImageResource(R.drawable.pubic_icon_down);
                break;
            default:
                shareStateView.setImageResource(R.drawable.pubic_icon_up);
                break;
        }
    }

    private ImageView likeView;
    /**
     * This reuses the hot line, so the count is divided by 100 here too (250 shows as "2.5"). It
     * also shows the like button, which is otherwise left as the layout sets it.
     */
    private void showLikeCount(int count){
        showHotCount(count);
        likeView.setVisibility(VISIBLE);
    }

    /**
     * A new Random is made on every call. The result lies from 0 to count - 1, and nextInt throws
     * IllegalArgumentException when count is not positive.
     */
    private int randomInt(int count) {
        return new Random().nextInt(count);
    }

    private  VideoInfo videoInfo;

    private void onDownloadClick(){
        Logger.d(TAG,"onDownloadClick.");

        // A null info gives a toast instead of a request. Otherwise the info and both progress
        // views are passed to the shared VideoResManager.
        if(videoInfo!=null){
            VideoResManager.getInstance().downloadVideo(videoInfo,downloadingView,downloadProgress);
        }else{
            ToastUtil.show(R.string.video_not_exist);
        }

    }
    private void onLikeClick() {

        Logger.d(TAG,"onLikeClick.");
        // A user who is not logged in is sent to login only when a fragment was set; without one
        // the tap does nothing. In both cases the return stops any favorite request.
        if(!UserManager.getInstance().isLogin()){
            if(baseFragment!=null)
                baseFragment.openLogin();
            return;
        }
        if(videoInfo!=null){
            // A favor time of 0 means not favored, so 1 is sent to add and 0 to remove. Local
            // state and the icon change only after the server reports success, on the video the
            // request was sent for.
            final VideoInfo favored = videoInfo;
            if(videoInfo.getFavorTime()==0){
                UserService.favorVideo(this,videoInfo.getId(),1,new ResponseListener<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        ToastUtil.show(R.string.add_collect_success);
                        // The favor time is stored in seconds since the epoch, cast to int, so it
                        // is not 0 and the icon switches to the favored image.
                        favored.setFavorTime((int) (System.currentTimeMillis() / 1000));
                        refreshLikeIcon();
                    }

                    @Override
                    public void onError(int code,String message,String event) {
                        ToastUtil.show(R.string.add_collect_fail);
                    }
                });
            }else{
                UserService.favorVideo(this,videoInfo.getId(),0,new ResponseListener<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        ToastUtil.show(R.string.remove_collect_success);
                        favored.setFavorTime(0);
                        refreshLikeIcon();
                    }

                    @Override
                    public void onError(int code,String message,String event) {
                        ToastUtil.show(R.string.remove_collect_fail);
                    }
                });
            }
        }else{
            ToastUtil.show(R.string.video_not_exist);
        }

    }
    private void onShareClick(){
        Logger.d(TAG,"onShareClick.");

        // Both the info and the fragment are needed. If either is missing the tap is only logged.
        // The from value set through setFrom is passed on as the last argument.
        if(videoInfo!=null && baseFragment!=null){
            baseFragment.showShareDialog(
                    videoInfo.getTitle()
                    ,videoInfo.getDescribe()
                    ,"http://www.videoshare.example/h5_xxse_share/share_mobile.html?vid="
                    ,videoInfo.getThumbUrl()
                    ,videoInfo.getId()
                    ,from
            );
        }else{
            Logger.d(TAG, " curFragment==null");
        }
    }

    /**
     * The default of -1 matches no MODE constant, so no analytics event fires until setFrom is
     * called.
     */
    private int from = -1;
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.share_iv:
                // Analytics events depend on the value set through setFrom, not on the mode passed
                // to updateUi.
                if(from == VideoOperateBar.MODE_HOT){
                } else if(from == VideoOperateBar.MODE_SHARE_COUNT){
                    Analytics.onEvent(getContext(), Analytics.KEY_11015_11018_403);
                }
                onShareClick();
                break;
            case R.id.download_iv:
                if(from == VideoOperateBar.MODE_HOT){
                    Analytics.onEvent(getContext(), Analytics.KEY_11000_11009_403);
                } else if(from == VideoOperateBar.MODE_SHARE_COUNT){
                    Analytics.onEvent(getContext(), Analytics.KEY_11015_11017_403);
                }
                onDownloadClick();
                break;
            case R.id.like_iv:
                // The like button fires an event only for MODE_SHARE_COUNT. The download button
                // fires one for both MODE_HOT and MODE_SHARE_COUNT.
                if(from == VideoOperateBar.MODE_SHARE_COUNT){
                    Analytics.onEvent(getContext(), Analytics.KEY_11015_11016_403);
                }
                onLikeClick();
                break;
            default:
                Logger.d(TAG,"onClick . view_may_like : "+view.toString());
                break;
        }
    }

    private BaseFragment baseFragment;

    /**
     * A favor time other than 0 shows the favored icon, and 0 shows the selector icon. This reads
     * videoInfo directly, so videoInfo must have been set first.
     */
    private void refreshLikeIcon(){
        Logger.d(TAG, " refreshIvLike mCurVideoInfo.getFavorTime="+videoInfo.getFavorTime());
        if(videoInfo.getFavorTime()!=0)
            likeView.setImageResource(R.drawable.public_icon_collections);
        else
            likeView.setImageResource(R.drawable.public_icon_collection_selector);
    }

    /**
     * Each call makes another info line visible without hiding the others.
     */
    public void updateUi(int mode , int data){
        // A mode outside the four MODE constants is only logged, and nothing changes on screen.
        switch(mode){
            case MODE_HOT:
                showHotCount(data);
                break;
            case MODE_CREATE_TIME:
                showCreateTime(data);
                break;
            case MODE_SHARE_COUNT:
                showShareCount(data);
                break;
            case MODE_LIKE:
                showLikeCount(data);
                break;
            default:
                Logger.d(TAG,"updateUI . error mode : "+mode);
        }
    }

    /**
     * The icon is refreshed right away from the new info's favor time. refreshLikeIcon reads this
     * field, so a non-null VideoInfo is needed here.
     */
    public void setVideoInfo(VideoInfo videoInfo) {
        this.videoInfo= videoInfo;
        refreshLikeIcon();
    }

    public void setBaseFragment(BaseFragment baseFragment) {
        this.baseFragment = baseFragment;
    }

    /**
     * This only stores the value. It takes effect on the next click, where it picks the analytics
     * event, and on share, where it is passed to the share dialog.
     */
    public void setFrom(int from) {
        this.from = from;
    }
}
