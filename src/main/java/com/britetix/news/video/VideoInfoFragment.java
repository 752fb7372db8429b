/*
 * Video detail screen: the playing video, a block of recommended videos and a paged comment list,
 * with a chat keyboard for posting comments. One static instance is reused through getInstance,
 * which only changes the video id; refreshData, onNewBundle and onEnterAnimationEnd then trigger
 * the loading. Loading runs as a chain: loadVideoDetail binds the operate view, and
 * loadRecommendVideos stores the recommendations and then calls loadComments. loadComments builds
 * listData as a recommendations row, a count row, a null row when there are no comments, and then
 * the comments, with further pages appended on load-more. EventBus events handle back clicks and
 * comment praise, and onSend posts a comment and then reloads the first comment page.
 */
package com.britetix.news.video;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.britetix.news.R;
import com.britetix.news.analytics.Analytics;
import com.britetix.news.base.BaseFragment;
import com.britetix.news.bean.CommentInfo;
import com.britetix.news.bean.VideoInfo;
import com.britetix.news.util.Logger;
import com.britetix.news.help.EventMessage;
import com.britetix.news.help.list.OnRefreshListener;
import com.britetix.news.help.list.PageListLayout;
import com.britetix.news.net.CommentService;
import com.britetix.news.net.MayLikeService;
import com.britetix.news.net.core.ResponseListener;
import com.britetix.news.net.response.BaseResponse;
import com.britetix.news.net.response.CommentListResponse;
import com.britetix.news.net.response.ReplyResponse;
import com.britetix.news.net.response.VideoListResponse;
import com.britetix.news.net.response.VideoResponse;
import com.britetix.news.video.adapter.CommentAdapter;
import com.britetix.news.video.widget.JCVideoPlayerView;
import com.britetix.news.video.widget.VideoOperateBar;
import com.britetix.news.video.widget.VideoOperateView;
import com.britetix.news.widget.chatKeyboard.KJChatKeyboard;
import com.britetix.news.widget.chatKeyboard.OnOperationListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *
 * 视频详情页：视频、相关推荐与评论
 *
 */
public class VideoInfoFragment extends BaseFragment implements OnOperationListener{

    /**
     * Shared by every getInstance call. Because the reference is static, the fragment and its
     * views stay reachable between uses.
     */
    public static VideoInfoFragment instance;
    private static final String TAG = "VideoInfoFragment";
    /**
     * Used for the number of recommendations requested, the size of each comment page and the
     * load-more threshold.
     */
    private static final int PAGE_SIZE = 20;
    // 列表
    private PageListLayout listLayout;
    // 适配器
    private CommentAdapter adapter;
    // 聊天框
    private KJChatKeyboard chatKeyboard;
    // 推荐视频
    private List<VideoInfo> recommendedVideos;
    // 列表填充数据
    private List<Object> listData;
    // 操作View
    private VideoOperateView operateView;
    /**
     * 0 means the first page, which rebuilds the header rows. Otherwise it is the number of
     * comments already in listData.
     */
    private int commentOffset = 0;
    /**
     * -1 means no video. Every loader checks videoId >= 0 and otherwise returns without sending a
     * request.
     */
    private int videoId = -1;
    /**
     * Set from the server's total count whenever the first comment page is built, and shown as
     * list row 1.
     */
    private int commentCount = 0;
    /**
     * Written only by onResume (true) and onPause (false).
     */
    public boolean resumed = false;

    /**
     * The fragment is created once. Later calls overwrite videoId on the same object but load
     * nothing themselves, so callers still need refreshData or a new bundle to fetch the new
     * video.
     */
    public static VideoInfoFragment getInstance(int newVideoId){
        if (instance == null) {
            instance = new VideoInfoFragment();
            instance.videoId = newVideoId;
            Logger.d(TAG, " self == null");
        } else {
            instance.videoId = newVideoId;
            Logger.d(TAG, " mVideoId ==" + newVideoId);
        }
        return instance;
    }

    /**
     * Uses chatKeyboard, listData and adapter, so the view must already have been created.
     */
    public void refreshData() {
        Logger.d(TAG, " refreshData mVideoId=" + videoId);
        chatKeyboard.reset(false);
        reloadData();
    }

    @Override
    protected void onNewBundle(Bundle newBundle) {
        super.onNewBundle(newBundle);
        Logger.d(TAG, " onNewBundle mVideoId=" + videoId);
        // The bundle's contents are not read; data is reloaded for whatever videoId getInstance
        // last set.
        reloadData();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d(TAG, " onCreate");
    }

    @Override
    @Nullable
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
            @Nullable final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Logger.d(TAG, " onCreateView");

        View view;
        // When the inherited rootView is already set, it is returned as is. None of the wiring
        // below runs again, so the existing keyboard, list and adapter stay in place.
        if (rootView != null) {
            view = rootView;
        } else{
            view = inflater.inflate(R.layout.fragment_video_info, container, false);
            // The previous keyboard is unregistered before the field points to the newly inflated
            // one.
            if (chatKeyboard != null) {
                chatKeyboard.unregister();
            }
            chatKeyboard = (KJChatKeyboard) view.findViewById(R.id.kj_chat_keyboard);
            chatKeyboard.setFragment(this);
            chatKeyboard.reset(true);
            chatKeyboard.setOnOperationListener(this);

            listLayout = (PageListLayout) view.findViewById(R.id.page_list_layout);
            listLayout.setLayoutManager(new LinearLayoutManager(getContext()));
            operateView = (VideoOperateView) view.findViewById(R.id.video_operate_view);
            operateView.setBaseFragment(this);
            operateView.setFrom(2);

            adapter = new CommentAdapter(getContext());
            // listData is the working list; each load refills the adapter from it in full.
            listData = new ArrayList<Object>();

            // 与UI绑定
            listLayout.setAdapter(adapter);
            // Pull-to-refresh is off, so new comments arrive only through load-more and the
            // explicit reloads.
            listLayout.setSwipeEnable(false);
            listLayout.setIsLoadMoreEnable(true);
            listLayout.setLoadMoreCount(PAGE_SIZE);
            // onRefresh reloads the detail only when the operate view is not visible, which
            // happens after a failed detail load. Load-more example: after a first page of 20
            // comments listData holds 22 entries, so the next request starts at offset 20.
            listLayout.setOnRefreshListener(new OnRefreshListener() {
                // 下拉刷新
                @Override
                public void onRefresh() {
                    commentOffset = 0;

                    if (operateView.getVisibility() != View.VISIBLE) {
                        // 加载视频
                        loadVideoDetail();
                    }
                    // 加载评论
                    loadComments();
                }

                // 上拉刷新
                @Override
                public void onLoadMore() {
                    // Counts the comments in listData, leaving out the recommendation and count rows
                    // added on the first page.
                    commentOffset = listData.size() - 2;
                    // 加载评论
                    loadComments();
                }
            });
        }

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.d(TAG, " onPause");
        // Stops every player when the screen pauses, so a video does not keep playing in the
        // background.
        JCVideoPlayerView.releaseAllVideos();
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.d(TAG, " onResume" );
        resumed = true;
    }

    @Override
    protected void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        Logger.d(TAG, " onEnterAnimationEnd");
        // Data is first fetched here, after the enter animation, rather than in onCreateView.
        chatKeyboard.reset(false);
        loadDetailAndRecommend();

        // The same analytics event is sent again from onHiddenChanged whenever the fragment
        // becomes visible.
        Analytics.onEvent(getContext(), Analytics.KEY_11000_11015_401);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            Analytics.onEvent(getContext(), Analytics.KEY_11000_11015_401);
        }
    }

    /**
     * Clears the list and the adapter and resets the offset to 0. This makes the next comment load
     * rebuild the header rows instead of appending to old data.
     */
    private void reloadData(){
        listData.clear();
        commentOffset = 0;
        adapter.clear();
        adapter.notifyDataSetChanged();
        loadDetailAndRecommend();
    }

    /**
     * The detail and recommendation requests run in parallel; comments are requested only after
     * the recommendations arrive.
     */
    private void loadDetailAndRecommend(){
    	// 加载视频详情
        loadVideoDetail();
        // 加载相关推荐
        loadRecommendVideos();
    }

    /**
     * Hides both the operate view and the keyboard, so the error view is all that remains for
     * interaction.
     */
    private void showError() {
        listLayout.showErrorView();
        operateView.setVisibility(View.GONE);
        chatKeyboard.setVisibility(View.GONE);
    }

    /**
     * 顶踩 和 评论 点赞
     *
     */
    private void praiseFromEvent(Object data){

        if (data != null) {
            // data must be a Map whose "comment_id" and "flag" values are Integers. A missing key
            // fails when the null value is unboxed, and any other type fails the cast.
            Map map = (Map) data;
            int commentId = (int) map.get("comment_id");
            int praiseAction = (int) map.get("flag");

            reportPraise(commentId, praiseAction);
        }
    }

    /**
     * 发送评论
     *
     */
    private void submitComment(int archiveId, int commentId, String content){
        showLoading();
        // On success, the offset is reset to 0 and comments reload from the first page, rebuilding
        // the header rows. On error, only the loading dialog is dismissed.
        CommentService.commentArchive(this, archiveId, commentId, content, new ResponseListener<ReplyResponse>() {

            @Override
            public void onSuccess(ReplyResponse response) {
                dismissLoadingDialog();
                commentOffset = 0;
                loadComments();
            }

            @Override
            public void onError(int errorCode, String errorMsg, String event) {
                Logger.d(TAG, " getMayLikeVideos failed . errorCode : "
                        + errorCode + " ; errorMsg ; " + errorMsg + " ; command : " + event);
                dismissLoadingDialog();
            }
        });
    }

    /**
     * 加载视频详情
     *
     */
    private void loadVideoDetail(){
        if (videoId >= 0) {
            // A null response is skipped silently, leaving the operate view as it was.
            MayLikeService.getVideoDetail(this, videoId, new ResponseListener<VideoResponse>() {

                @Override
                public void onSuccess(VideoResponse response) {
                    if (response != null) {
                        // 绑定
                    	 operateView.bind(response.getVideo(), VideoOperateBar.MODE_LIKE);
                         operateView.stopPlayer();
                         operateView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onError(int errorCode, String errorMsg, String event) {
                    Logger.d(TAG, " getVideoDetail failed . errorCode : "
                            + errorCode + " ; errorMsg ; " + errorMsg + " ; command : " + event);
                    showToast(errorMsg);
                    // Hiding the operate view here is what makes a later onRefresh request the
                    // detail again.
                    operateView.setVisibility(View.GONE);
                    listLayout.loadFailed();
                }
            });
        }
    }

    /**
     * 加载相关推荐
     *
     */
    private void loadRecommendVideos(){
        if (videoId >= 0) {
            // Requests the first 20 recommendations, from offset 0.
            MayLikeService.getMayLikeVideos(this, videoId, 0, PAGE_SIZE, new ResponseListener<VideoListResponse>() {

                @Override
                public void onSuccess(VideoListResponse response) {
                    // A non-null response stores the recommendations and starts the comment load.
                    // A null one requests the recommendations again and keeps load-more enabled,
                    // repeating for as long as null comes back.
                    if (response != null) {
                        recommendedVideos = response.getItems();
                        loadComments();
                    }else {
                        loadRecommendVideos();
                        listLayout.setLoadMoreState(true, false);
                    }
                }

                @Override
                public void onError(int errorCode, String errorMsg, String event) {
                    Logger.d(TAG, " getMayLikeVideos failed . errorCode : "
                            + errorCode + " ; errorMsg ; " + errorMsg + " ; command : " + event);
                    // Any failure here replaces the list with the error view.
                    showError();
                }
            });
        }
    }


    /**
     * 加载评论
     *
     */
    private void loadComments(){
        if (videoId >= 0) {
            CommentService.getArchiveComments(this, videoId, commentOffset, PAGE_SIZE, new ResponseListener<CommentListResponse>() {

                @Override
                public void onSuccess(CommentListResponse response) {
                    // 刷新 悬浮键盘列表
                    if (commentOffset == 0) {
                        // The first page rebuilds listData from scratch. Without recommendations,
                        // it requests them instead and returns; their callback then calls
                        // loadComments again, so this page's comments are not shown.
                        listData.clear();
                        if (recommendedVideos != null) {
                            //  获取到推荐列表
                            commentCount = response.getTotalCount();
                            // Rows 0 and 1 are fixed. Example: a total of 5 gives
                            // [recommendations, 5, c1…c5].
                            listData.add(0, recommendedVideos);
                            listData.add(1, commentCount);
                            // With no comments, a null row follows the count row.
                            if (commentCount == 0) {
                                listData.add(null);
                                chatKeyboard.setVisibility(View.GONE);
                            }
                            // Reached on every first page that has recommendations, so the
                            // keyboard ends up visible in each of those cases.
                            chatKeyboard.setVisibility(View.VISIBLE);
                        }else {
                            loadRecommendVideos();
                            listLayout.setLoadMoreState(true, false);
                            return;
                        }
                    }
                    // The new page is appended after any header rows and earlier comments.
                    List<CommentInfo> list = response.getItems();
                    listData.addAll(list);
                    // The adapter is cleared and refilled with the whole of listData on every
                    // page, not just the new items.
                    adapter.clear();
                    adapter.addAll(listData);
                    adapter.notifyDataSetChanged();

                    // 上拉加载
                    if(list.size() < PAGE_SIZE){
                        // A page shorter than 20 turns load-more off. A full page of 20 leaves it
                        // on, so when the remaining comments total exactly 20, one more request
                        // returns an empty page before load-more turns off.
                        listLayout.setLoadMoreState(false, false);
                    }else{
                        listLayout.setLoadMoreState(true, false);
                    }

                    // 下拉刷新
                    listLayout.refreshComplete();
                    listLayout.setSwipeEnable(false);

                    // 回到顶部
                    if(commentOffset == 0) {
                        // Only a first-page load scrolls back to the top; appended pages keep the
                        // current position.
                        listLayout.scrollToPosition(0);
                    }
                }

                @Override
                public void onError(int errorCode, String errorMsg, String event) {
                    Logger.d(TAG, " getMayLikeVideos failed . errorCode : "
                            + errorCode + " ; errorMsg ; " + errorMsg + " ; command : " + event);
                    // A failed comment load, on any page, switches the whole screen to the error
                    // view.
                    showError();
                }
            });
        }
    }

    /**
     * 赞踩操作 上报
     *
     */
    private void reportPraise(int commentId, int praiseAction){
        // The analytics event is recorded before the request, whether or not the request succeeds.
        Analytics.onEvent(getContext(), Analytics.KEY_11015_11021_403);
        CommentService.praiseComment(this, commentId, praiseAction, new ResponseListener<BaseResponse>() {


            // Success changes nothing on screen here, and failure is only logged.
            @Override
            public void onSuccess(BaseResponse response) {

            }

            @Override
            public void onError(int errorCode, String errorMsg, String event) {
                Logger.d(TAG, " praiseComment failed . errorCode : "
                        + errorCode + " ; errorMsg ; " + errorMsg + " ; command : " + event);
            }
        });
    }

    /**
     * MAIN thread mode delivers events on the UI thread, so the handlers can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEvent(EventMessage msg) {
        super.onEvent(msg);
        switch (msg.tag) {
            // "player_back_click" hides the soft keyboard before navigating back; "praise_comment"
            // passes its data map to praiseFromEvent.
            case "player_back_click":
                hideSoftInput();
                goBack();
                break;
            case "praise_comment":
                praiseFromEvent(msg.data);
                break;
            default:
                break;
        }
    }

    /**
     * 评论回调
     * @param content 评论内容
     * @param replyId 回复的评论id，0 表示直接评论
     */
    @Override
    public void onSend(String content, int replyId) {
        // replyId 0 posts a top-level comment; any other value replies to that comment id.
        // Analytics records this as reply 0 or 1. The content is left out of the log.
        if (videoId >= 0) {
            HashMap<String, String> map = new HashMap<String, String>();
            if (replyId == 0) {
                map.put("reply", String.valueOf(0));
            } else {
                map.put("reply", String.valueOf(1));
            }
            Analytics.onEventWithParams(getContext(), Analytics.KEY_11014_11022_403, map);
            Logger.d(TAG, "send . ; archiveId : "
                    + videoId + " ; commentId : " + replyId + " ; content : ");
            // The video id is sent as the archive id, the same id loadComments queries, so the
            // reload after success reads comments for this video.
            submitComment(videoId, replyId, content);
        }
    }
}
