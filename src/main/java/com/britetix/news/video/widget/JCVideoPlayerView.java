package com.britetix.news.video.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.britetix.news.R;
import com.britetix.news.help.EventBusHelper;
import com.britetix.news.help.image.ImageUtil;
import com.britetix.news.net.UserService;
import com.britetix.news.util.CommonUtils;
import com.britetix.news.util.Logger;
import com.britetix.news.util.ResourceUtil;
import com.britetix.news.video.VideoResManager;

import fm.jiecao.jcvideoplayer_lib.JCBuriedPointStandard;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Video player view that lays its own controls over the JCVideoPlayer base class.
 */
public class JCVideoPlayerView extends JCVideoPlayer{

    public static final int FROM_NORMAL = 0;
    public static final int FROM_DETAIL = 1;

    private ProgressBar bottomProgressBar, loadingProgressBar;
    private TextView titleView,durationView,currentTimeView ,watchedTv;
    private Dialog volumeDialog;
    private ProgressBar volumeProgressBar;

    private Dialog mDurationDialog;
    private ProgressBar mDurationProgressBar;
    private ImageView mDurationImageTip;
    private ImageView maskView ;

    private ImageView backBtn;
    private SimpleDraweeView thumbView ;

    private static final String TAG = "MyPlayerView";

    public JCVideoPlayerView(Context context) {
        super(context);
    }
    public JCVideoPlayerView(Context context, AttributeSet attrs){
        super(context,attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // Set false right after the base init, so this subclass overrides whatever value
        // super.init(context) left in ACTION_BAR_EXIST.
        ACTION_BAR_EXIST = false;
        bottomProgressBar = (ProgressBar) findViewById(R.id.bottom_progressbar);
        titleView = (TextView) findViewById(R.id.title);
        backBtn = (ImageView) findViewById(R.id.back);
        thumbView = (SimpleDraweeView) findViewById(R.id.thumb);
        loadingProgressBar = (ProgressBar) findViewById(R.id.loading1);
        watchedTv = (TextView)findViewById(R.id.watched_tv);
        maskView = (ImageView)findViewById(R.id.iv_mask);

        // Only the back button is wired here; clicks on other views reach onClick through the base
        // class.
        backBtn.setOnClickListener(this);
    }

    @Override
    public boolean setUp(String url, int screen, Object... objects){
        Logger.d(TAG, "setUp call . url : "+url +" ; screen : "+screen+" ; objects : "+objects.length);
        // Rejected before super.setUp runs, so objects[0] below always exists and the base setup is
        // skipped when there is no title.
        if(objects.length==0)
            return false;
        if (!super.setUp(url,screen,objects)) {
            return false;
        }
        titleView.setText(objects[0].toString());
        // currentScreen picks the screen layout. Values other than SCREEN_LAYOUT_NORMAL,
        // SCREEN_WINDOW_FULLSCREEN and SCREEN_WINDOW_TINY are only logged and leave the current
        // views as they are.
        switch (currentScreen) {
            case SCREEN_LAYOUT_NORMAL:
                applyNormalScreenUi();
                break;
            case SCREEN_WINDOW_FULLSCREEN:
                applyFullscreenUi();
               break;
            case SCREEN_WINDOW_TINY:
                applyTinyScreenUi();
                break;
            default:
                Logger.d(TAG , "currentScreen : "+currentScreen);
                break;
        }
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_jc_video_player;
    }

    @Override
    public void setUiWitStateAndScreen(int state) {
        super.setUiWitStateAndScreen(state);
        // CURRENT_STATE_PREPARING and CURRENT_STATE_PLAYING schedule the auto-hide.
        // CURRENT_STATE_PAUSE and CURRENT_STATE_AUTO_COMPLETE cancel it so the controls stay up.
        // CURRENT_STATE_AUTO_COMPLETE also empties the bottom bar.
        switch (currentState) {
            case CURRENT_STATE_NORMAL:
                applyStateUi();
                break;
            case CURRENT_STATE_PREPARING:
                applyPrepareUi();
                startHideTimer();
                break;
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                applyBufferingUi();
                break;
            case CURRENT_STATE_PLAYING:
                applyPlayingUi();
                startHideTimer();
                break;
            case CURRENT_STATE_PAUSE:
                applyPauseUi();
                cancelHideTimer();
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                applyStateUi();
                cancelHideTimer();
                bottomProgressBar.setProgress(0);
                break;
            case CURRENT_STATE_ERROR:
                applyStateUi();
                break;
            default:
                Logger.d(TAG , "unhandle state : "+currentState);
                break;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (view.getId()){
            case R.id.progress:
                onProgressTouch(event);
                break;
            case R.id.surface_container:
                onSurfaceTouch(event);
                break;
            default:
                Logger.d(TAG , "ontouch . view_may_like : "+view.toString());
                break;
        }
        // The base handler still receives every touch, including the seek and volume gestures it
        // handles itself.
        return super.onTouch(view, event);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.back:
                // When currentScreen is SCREEN_WINDOW_FULLSCREEN the back button only calls backPress()
                // and no "player_back_click" event is posted.
                if(currentScreen == SCREEN_WINDOW_FULLSCREEN){
                    backPress();return;
                }
                EventBusHelper.post(Integer.valueOf(currentScreen), "player_back_click");
                break;
            case R.id.surface_container:
                onSurfaceClick();
                break;
            default:
                Logger.d(TAG , "onClick . view_may_like : "+view.toString());
                break;
        }
    }

    /**
     * Asks before playing. Only the positive button starts playback and sets WIFI_TIP_DIALOG_SHOWED;
     * cancel just closes the dialog.
     */
    @Override
    public void showWifiDialog() {
        super.showWifiDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage( ResourceUtil.getString(R.string.tips_not_wifi));
        builder.setPositiveButton(ResourceUtil.getString(R.string.tips_not_wifi_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startPlayLogic();
                JCVideoPlayer.WIFI_TIP_DIALOG_SHOWED = true;
            }
        });
        builder.setNegativeButton(ResourceUtil.getString(R.string.tips_not_wifi_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        super.onStartTrackingTouch(seekBar);
        // Keeps the controls from hiding while the seek bar is being dragged; the timer restarts
        // when the drag ends.
        cancelHideTimer();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        super.onStopTrackingTouch(seekBar);
        startHideTimer();
    }

    @Override
    public void setProgressAndTime(int progress, int secProgress, int currentTime, int totalTime) {
        super.setProgressAndTime(progress, secProgress, currentTime, totalTime);
        // Zero values are skipped, so the bottom bar is cleared only by resetProgressAndTime() or the
        // CURRENT_STATE_AUTO_COMPLETE branch.
        if (progress != 0)
            bottomProgressBar.setProgress(progress);
        if (secProgress != 0)
            bottomProgressBar.setSecondaryProgress(secProgress);
    }

    @Override
    public void resetProgressAndTime() {
        super.resetProgressAndTime();
        bottomProgressBar.setProgress(0);
        bottomProgressBar.setSecondaryProgress(0);
    }

    @Override
    public void showProgressDialog(float percent, String seekTime, int seekTimePosition, String totalTime, int totalTimeDuration) {
        super.showProgressDialog(percent, seekTime, seekTimePosition, totalTime, totalTimeDuration);
        // Built once and then reused. The window flags keep the dialog from taking focus or
        // touches, so the gesture keeps reaching the player.
        if (mDurationDialog == null) {
            View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.jc_progress_dialog, null);
            mDurationProgressBar = ((ProgressBar)dialogView.findViewById(R.id.duration_progressbar));
            currentTimeView = ((TextView)dialogView.findViewById(R.id.tv_current));
            durationView = ((TextView)dialogView.findViewById(R.id.tv_duration));
            mDurationImageTip = ((ImageView)dialogView.findViewById(R.id.duration_image_tip));
            mDurationDialog = new Dialog(getContext(), R.style.jc_style_dialog_progress);
            mDurationDialog.setContentView(dialogView);
            mDurationDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            mDurationDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            mDurationDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            mDurationDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams layoutParams = mDurationDialog.getWindow().getAttributes();
            // y pushes the dialog down by the margin dimension.
            layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            layoutParams.y = getResources().getDimensionPixelOffset(R.dimen.jc_progress_dialog_margin_top);
            mDurationDialog.getWindow().setAttributes(layoutParams);
        }
        if (!mDurationDialog.isShowing())
            mDurationDialog.show();
        currentTimeView.setText(seekTime);
        durationView.setText(" / " + totalTime);
        // Integer percent of the seek target. For example, position 30000 of 120000 gives 25.
        // With no duration known yet (0), the bar stays at 0.
        mDurationProgressBar.setProgress(totalTimeDuration <= 0 ? 0 : 100 * seekTimePosition / totalTimeDuration);
        // Positive percent shows the forward icon; zero or negative shows the backward icon.
        if (percent > 0)
            mDurationImageTip.setBackgroundResource(R.drawable.jc_forward_icon);
        else
            mDurationImageTip.setBackgroundResource(R.drawable.jc_backward_icon);

    }

    @Override
    public void dismissProgressDialog() {
        super.dismissProgressDialog();
        if (mDurationDialog != null)
            mDurationDialog.dismiss();
    }

    @Override
    public void showVolumeDialog(float percent, int volume) {
        super.showVolumeDialog(percent, volume);
        // Lazily built like the seek dialog, with the same non-focusable, non-touchable window
        // flags.
        if (volumeDialog == null) {
            View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.jc_volume_dialog, null);
            volumeProgressBar = ((ProgressBar)dialogView.findViewById(R.id.volume_progressbar));
            volumeDialog = new Dialog(getContext(), R.style.jc_style_dialog_progress);
            volumeDialog.setContentView(dialogView);
            volumeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            volumeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            volumeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            volumeDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams layoutParams = volumeDialog.getWindow().getAttributes();
            // x offsets the dialog from the left edge by the margin dimension.
            layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            layoutParams.x = getResources().getDimensionPixelOffset(R.dimen.jc_volume_dialog_margin_left);
            volumeDialog.getWindow().setAttributes(layoutParams);
        }
        if (!volumeDialog.isShowing())
            volumeDialog.show();
        volumeProgressBar.setProgress(volume);
    }

    @Override
    public void dismissVolumeDialog() {
        super.dismissVolumeDialog();
        if (volumeDialog != null)
            volumeDialog.dismiss();
    }

    @Override
    public void refreshCache() {
        // The cast requires JCVideoPlayerManager.getFirst() to return this class or null; any other player type throws
        // ClassCastException.
        if (pauseSwitchCoverBitmap != null) {
            JCVideoPlayerView jcVideoPlayerView = (JCVideoPlayerView) JCVideoPlayerManager.getFirst();
            if (jcVideoPlayerView != null) {
                jcVideoPlayerView.cacheImageView.setImageBitmap(pauseSwitchCoverBitmap);
                jcVideoPlayerView.cacheImageView.setVisibility(View.VISIBLE);
            }
        }
    }

    /** Set by the hosts that bind a video; playback starts only through startPlayLogic. */
    public boolean autoPlay = false;

    private boolean backBtnShowable = false;
    public void setBackBtnShowable(boolean backBtnShowable){
        this.backBtnShowable = backBtnShowable;
        backBtn.setVisibility(backBtnShowable ? View.VISIBLE : View.GONE);
    }

    public void setThumbUrl(String thumbUrl){
        if(!CommonUtils.isEmpty(thumbUrl)){
            ImageUtil.loadImage(thumbView ,thumbUrl );
        }
    }


    private boolean watchedShown = false ;

    public void setWatchedCount(long watchCount){
        watchedTv.setText(CommonUtils.formatCount(watchCount));
        watchedShown = true;
        watchedTv.setVisibility(VISIBLE);
    }

    /**
     *
     * @description for diff screen state      /
     *
     */

    private void applyNormalScreenUi() {
        // The back button and watch count show only if their setters were called earlier.
        backBtn.setVisibility( backBtnShowable ? View.VISIBLE : GONE);
        watchedTv.setVisibility(watchedShown ? View.VISIBLE : View.GONE);
        fullscreenButton.setImageResource(R.drawable.public_icon_enlarge_selector);
        setViewsVisibility(
                View.VISIBLE,//topContainer
                View.INVISIBLE,//bottomContainer
                View.VISIBLE,//start btn
                View.INVISIBLE,//loading
                View.VISIBLE,//thumb
                View.INVISIBLE,//bottom progress
                View.INVISIBLE//mask
        );
    }

    private void applyTinyScreenUi() {
        backBtn.setVisibility( backBtnShowable ? View.VISIBLE : GONE);
        // The watch count keeps its space but is never shown in this layout.
        watchedTv.setVisibility(INVISIBLE);
        fullscreenButton.setImageResource(R.drawable.public_icon_enlarge_selector);
        setViewsVisibility(
                View.VISIBLE,
                View.VISIBLE,
                View.VISIBLE,
                View.INVISIBLE,
                View.VISIBLE,
                View.INVISIBLE,
                View.VISIBLE
        );
    }

    private void applyFullscreenUi() {
        fullscreenButton.setImageResource(R.drawable.public_icon_narrow_selector);
        backBtn.setVisibility(View.VISIBLE);
        setViewsVisibility(
                View.VISIBLE,
                View.VISIBLE,
                View.VISIBLE,
                View.INVISIBLE,
                View.VISIBLE,
                View.INVISIBLE,
                View.VISIBLE
        );
    }

    /**
     *
     * @description for touch event /
     *
     */

    private void onProgressTouch(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                cancelHideTimer();
                break;
            case MotionEvent.ACTION_UP:
                startHideTimer();
                break;
            default:
                Logger.d(TAG, " progress touch . event : "+event.toString());
                break;
        }
    }

    private void onSurfaceTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Logger.d(TAG , " onSurfaceContainerTouch. event : "+event.toString());
                break;
            case MotionEvent.ACTION_MOVE:
                Logger.d(TAG , " onSurfaceContainerTouch. event : "+event.toString());
                break;
            case MotionEvent.ACTION_UP:
                startHideTimer();
                if(mChangePosition){
                    int duration = getDuration();
                    // The divisor of 0 is replaced by 1 to avoid division by zero. For example, mSeekTimePosition
                    // 30000 with duration 120000 gives 25.
                    int progress = mSeekTimePosition* 100 / (duration == 0 ? 1 : duration);
                    bottomProgressBar.setProgress(progress);
                }
                // toggle the controls only when the touch was not a seek or volume gesture
                if(!mChangePosition && ! mChangeVolume){
                    toggleUi();
                }
                break;
            default:
                Logger.d(TAG , " onSurfaceContainerTouch. event : "+event.toString());
                break;
        }
    }

    private void onSurfaceClick() {
        startHideTimer();
    }

    private void noop(){
        /// nothing to do !!!
    }

    public void startPlayLogic(){
        Logger.d(TAG , " startPlayLogic");
        // The order is onEvent(ON_CLICK_START_THUMB), then prepareVideo(), then the visibility layout; the layout is
        // set last so the loading spinner and mask are what remain on screen.
        onEvent(JCBuriedPointStandard.ON_CLICK_START_THUMB);
        prepareVideo();
        setViewsVisibility(//
                View.VISIBLE,//topContainer
                View.VISIBLE,//bottomContainer
                View.INVISIBLE,//start btn
                View.VISIBLE,//loading
                View.INVISIBLE,//thumb
                View.INVISIBLE,//bottom progress
                View.VISIBLE  //mask
        );

    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        Logger.d(TAG, " onPrepared ");
        onPreparedUi();

        // Fades the mask out over 2000 ms while the layout below keeps it VISIBLE; fill-after
        // leaves it at alpha 0.
        fadeOutView(maskView,2000);

        setViewsVisibility(
                View.VISIBLE,//topContainer
                View.VISIBLE,//bottomContainer
                View.INVISIBLE,//start btn
                View.INVISIBLE,//loading
                View.INVISIBLE,//thumb
                View.INVISIBLE,//bottom progress
                View.VISIBLE//mask
        );

    }

    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
        Logger.d(TAG , " onAutoCompletion");
        EventBusHelper.post(Integer.valueOf(6), "video_auto_complete");
    }


    private void onPreparedUi() {
        startHideTimer();
        startProgressTimer();
        reportPlayCount();
    }

    private void reportPlayCount() {
        int videoId = 0 ;
        // An id is read only when objects has a second element. A missing or non-positive id sends no
        // stat.
        if(objects.length>1){
            videoId = (int)objects[1];
        }
        if(videoId >0){
            UserService.setStat(this,videoId,1,null);
        }
    }

    private boolean statsSent = false;
    private void sendPlayStat(){
        // statsSent ensures recordPlay is called at most once per view instance.
        if(!statsSent){

            int videoId = 0 ;
            if(objects.length>1) {
                videoId=(int)objects[1];
            }
            VideoResManager.getInstance().recordPlay(url, ((String)objects[0]) , videoId);
            statsSent = true;
        }
    }


    private void toggleUi(){
        // bottomContainer, which takes the bottomContainer value in setViewsVisibility, being visible means the
        // controls are showing. Each case swaps between its shown and hidden layout.
        switch (currentState) {
            case CURRENT_STATE_AUTO_COMPLETE:
                applyStateUi();
                break;
            case CURRENT_STATE_PAUSE:
                if(bottomContainer.getVisibility() == View.VISIBLE){
                    applyPauseHiddenUi();
                }else{
                    applyPauseUi();
                }
                break;
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                if(bottomContainer.getVisibility() == View.VISIBLE){
                    applyBufferingHiddenUi();
                }else{
                    applyBufferingUi();
                }
                break;
            case CURRENT_STATE_PREPARING:
                if(bottomContainer.getVisibility() == View.VISIBLE){
                    applyHiddenUi();
                }else{
                    applyPrepareUi();
                }
                break;
            case CURRENT_STATE_PLAYING:
                if(bottomContainer.getVisibility() == View.VISIBLE){
                    applyPlayingHiddenUi();
                }else{
                    applyPlayingUi();
                }
                break;
            default:
                Logger.d(TAG , "onClickUiToggle . currentState : "+currentState);
                break;
        }
    }



    /**
     *
     * @description for diff content state /
     *
     */

    private void applyStateUi() {
        updatePlayIcon();
        switch (currentScreen){
            case SCREEN_LAYOUT_NORMAL:
                applyNormalScreenUi();
                break;
            case SCREEN_WINDOW_FULLSCREEN:
                applyFullscreenUi();
                break;
            case SCREEN_WINDOW_TINY:
                applyTinyScreenUi();
                break;
            default:
                Logger.d(TAG , " unhandle screen : "+currentScreen);
                break;
        }
    }

    private void applyPrepareUi() {

        watchedTv.setVisibility(INVISIBLE);

        setViewsVisibility(//
                View.VISIBLE,//topContainer
                View.VISIBLE,//bottomContainer
                View.INVISIBLE,//start btn
                View.VISIBLE,//loading
                View.INVISIBLE,//thumb
                View.INVISIBLE,//bottom progress
                View.VISIBLE  //mask
        );
    }

    /**
     * Hidden layouts keep only the slim bottom progress bar and the mask. The loading spinner
     * stays here and the start button stays in the pause variant.
     */
    private void applyHiddenUi() {

        setViewsVisibility(//
                View.INVISIBLE,//topContainer
                View.INVISIBLE,//bottomContainer
                View.INVISIBLE,//start btn
                View.VISIBLE,//loading
                View.INVISIBLE,//thumb
                View.VISIBLE,//bottom progress
                View.VISIBLE //mask
        );
    }

    private void applyPlayingUi() {
        updatePlayIcon();

        setViewsVisibility(//
                View.VISIBLE,//topContainer
                View.VISIBLE,//bottomContainer
                View.VISIBLE,//start btn
                View.INVISIBLE,//loading
                View.INVISIBLE,//thumb
                View.INVISIBLE,//bottom progress
                View.VISIBLE //mask
        );
    }

    private void applyPlayingHiddenUi() {
        setViewsVisibility(//
                View.INVISIBLE,//topContainer
                View.INVISIBLE,//bottomContainer
                View.INVISIBLE,//start btn
                View.INVISIBLE,//loading
                View.INVISIBLE,//thumb
                View.VISIBLE,//bottom progress
                View.VISIBLE //mask
        );
    }

    private void applyPauseUi() {
        updatePlayIcon();

        setViewsVisibility(//
                View.VISIBLE,//topContainer
                View.VISIBLE,//bottomContainer
                View.VISIBLE,//start btn
                View.INVISIBLE,//loading
                View.INVISIBLE,//thumb
                View.INVISIBLE,//bottom progress
                View.VISIBLE //mask
        );
    }

    private void applyPauseHiddenUi() {
        setViewsVisibility(//
                View.INVISIBLE,//topContainer
                View.INVISIBLE,//bottomContainer
                View.VISIBLE,//start btn
                View.INVISIBLE,//loading
                View.INVISIBLE,//thumb
                View.VISIBLE,//bottom progress
                View.VISIBLE //mask
        );
    }

    private void applyBufferingUi() {
        updatePlayIcon();

        setViewsVisibility(//
                View.VISIBLE,//topContainer
                View.VISIBLE,//bottomContainer
                View.INVISIBLE,//start btn
                View.INVISIBLE,//loading
                View.INVISIBLE,//thumb
                View.INVISIBLE,//bottom progress
                View.VISIBLE //mask
        );
    }

    private void applyBufferingHiddenUi() {
        updatePlayIcon();

        setViewsVisibility(//
                View.INVISIBLE,//topContainer
                View.INVISIBLE,//bottomContainer
                View.INVISIBLE,//start btn
                View.INVISIBLE,//loading
                View.INVISIBLE,//thumb
                View.VISIBLE,//bottom progress
                View.VISIBLE//mask
        );
    }

    private void setViewsVisibility(//
            int topContainer ,//
            int bottomContainer ,//
            int startBtn ,//
            int loading ,//
            int thumb ,//
            int bottomProgress ,//
            int mask //
    ){
        // topContainer, bottomContainer, startButton and textureViewContainer receive the top
        // container, bottom container, start button and mask values, in that order.
        this.topContainer.setVisibility(topContainer);
        this.bottomContainer.setVisibility(bottomContainer);
        startButton.setVisibility(startBtn);
        loadingProgressBar.setVisibility(loading);
        thumbView.setVisibility(thumb);
        bottomProgressBar.setVisibility(bottomProgress);
        textureViewContainer.setVisibility(mask);

    }

    private void updatePlayIcon(){
        // CURRENT_STATE_PLAYING and CURRENT_STATE_ERROR get their own icons; every other value
        // shows the play icon.
        if (currentState == CURRENT_STATE_PLAYING) {
            startButton.setImageResource(R.drawable.public_icon_stop);
        } else if(currentState == CURRENT_STATE_ERROR){
            startButton.setImageResource(R.drawable.jc_click_error_selector);
        }else {
            startButton.setImageResource(R.drawable.public_icon_play);
        }
    }

    /**
     *
     * @description for top bottom bar show and hide /
     *
     */
    private static Timer dismissTimer;
    private HideControlsTask hideTask;

    /**
     * Runs on the Timer thread, so view changes are posted through runOnUiThread. Contexts that
     * are not Activities never hide the controls.
     */
    private class HideControlsTask extends TimerTask{

        @Override
        public void run() {
            // CURRENT_STATE_ERROR, CURRENT_STATE_NORMAL and CURRENT_STATE_AUTO_COMPLETE keep their
            // controls; the task does nothing for them.
            if(currentState == CURRENT_STATE_ERROR || currentState == CURRENT_STATE_NORMAL || currentState == CURRENT_STATE_AUTO_COMPLETE){
                return;
            }

            if(getContext()==null || !(getContext() instanceof Activity)){
                return;
            }
            ((Activity)(getContext())).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Same end result as the playing-hidden layout, except the loading, thumb and
                    // mask views are left untouched.
                    bottomContainer.setVisibility(View.INVISIBLE);
                    topContainer.setVisibility(View.INVISIBLE);
                    bottomProgressBar.setVisibility(View.VISIBLE);
                    startButton.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    /**
     * Cancels first so only one hide is pending. A cancelled Timer cannot be rescheduled, so a new
     * one is created each time. Controls hide 2500 ms after the last call.
     */
    private void startHideTimer(){
        cancelHideTimer();
        // The field is static, so every instance shares one pending hide; starting the timer here
        // cancels a hide scheduled by another player.
        dismissTimer = new Timer();
        hideTask = new HideControlsTask();
        dismissTimer.schedule(hideTask , 2500);
    }

    private void cancelHideTimer(){
        if(dismissTimer!=null){
            dismissTimer.cancel();
        }
        if(hideTask!=null){
            hideTask.cancel();
        }
    }

    private int from = -1;

    public void setFrom(int from) {
        this.from = from;
    }

    private AlphaAnimation hideAnimation  ;

    private void fadeOutView(View view , int duration){
        // A negative duration is ignored because Animation.setDuration rejects it.
        if(view == null || duration < 0 ){
            return ;
        }

        // Cancelling the previous fade stops two fades from running at once on the same view.
        if(hideAnimation != null){
            hideAnimation.cancel();
        }

        hideAnimation= new AlphaAnimation(1.0f, 0.0f);
        hideAnimation.setDuration(duration);
        // Fill-after keeps the view transparent once the fade ends. Its visibility flag does not
        // change.
        hideAnimation.setFillAfter(true);
        view.startAnimation(hideAnimation);

    }

}
