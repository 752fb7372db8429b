/*
 * Feeds a vertical list shown below a video. Position 0 holds a list of recommended videos, shown
 * in a horizontal sub-list. Position 1 holds the comment count as an int, and every later position
 * is either a comment or, when the count is 0, an empty-state placeholder. User actions leave the
 * adapter only as EventBus posts: like toggles go out under "praise_comment", and reply requests,
 * from a comment row or one of its replies, under "reply_user". The context field is set by the
 * constructor and overwritten by each holder with its view's context.
 */
package com.britetix.news.video.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.britetix.news.R;
import com.britetix.news.bean.CommentInfo;
import com.britetix.news.bean.ReplyInfo;
import com.britetix.news.bean.VideoInfo;
import com.britetix.news.comment.widget.ExpandTextView;
import com.britetix.news.comment.widget.ReplyListView;
import com.britetix.news.help.EventBusHelper;
import com.britetix.news.help.image.ImageUtil;
import com.britetix.news.help.list.BaseListAdapter;
import com.britetix.news.help.list.DividerItemDecoration;
import com.britetix.news.help.list.PageListLayout;
import com.britetix.news.util.CommonUtils;
import com.britetix.news.util.ResourceUtil;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentAdapter extends BaseListAdapter {

    /**
     * Types are assigned by index alone in getItemViewType, so the data list must keep this order.
     */
    public static final int TYPE_RECOMMEND = 0;//猜你喜欢
    public static final int TYPE_COMMENT_TITLE = 1;//评论头(标题)
    public static final int TYPE_COMMENT = 2;//评论项

    /**
     * Used for every position from 2 on when the count at position 1 is 0, so the data list then
     * needs a placeholder element at those positions.
     */
    private static final int TYPE_EMPTY = 3;

    /**
     * Index of the Integer item holding the total comment count; getItemViewType reads it for
     * every row in the comment area.
     */
    private static final int COMMENT_COUNT_POSITION = 1;//标题

    private static final String TAG = "VideoInfoAdapter";
    /**
     * Used for inflation in onCreateViewHolder and for screen sizing in EmptyViewHolder; holder
     * constructors replace it with their view's context.
     */
    private Context context;

    private class CommentViewHolder extends BaseListAdapter.BaseViewHolder {

        private SimpleDraweeView avatarView;
        private TextView nicknameText;
        private TextView timeText;
        private CheckBox likeCheckBox;
        private ExpandTextView contentText;
        private ReplyListView replyList;

        CommentViewHolder(View view) {
            super(view);
            context = view.getContext();
            avatarView = (SimpleDraweeView) view.findViewById(R.id.avatar_sdv);
            nicknameText = (TextView) view.findViewById(R.id.nickname_tv);
            timeText = (TextView) view.findViewById(R.id.time_tv);
            likeCheckBox = (CheckBox) view.findViewById(R.id.like_cb);
            contentText = (ExpandTextView) view.findViewById(R.id.content_etv);
            replyList = (ReplyListView) view.findViewById(R.id.reply_lv);
        }

        @Override
        public void bindData(BaseListAdapter adapter, final int position, Object object) {
            // Items that are not a CommentInfo leave the holder showing whatever it last bound.
            if (object != null && object instanceof CommentInfo) {
                final CommentInfo comment = (CommentInfo) object;

                ImageUtil.loadImage(avatarView, comment.getAvatar());
                nicknameText.setText(comment.getNickname());
                timeText.setText(CommonUtils.formatTime(comment.getCreateTime()));
                likeCheckBox.setText(String.valueOf(comment.getPraiseCount()));
                likeCheckBox.setChecked(comment.isPraised());
                // Toggles locally before anything is sent. If the comment was liked with 7 likes,
                // the box unchecks, shows 6 and stores 6, and the event carries flag 2. The
                // praised flag flips only after the post, so the flag is chosen from the state
                // before the click.
                likeCheckBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int praiseCount = comment.getPraiseCount();
                        boolean isPraised = comment.isPraised();
                        if (isPraised) {
                            likeCheckBox.setChecked(false);
                            likeCheckBox.setText(String.valueOf(praiseCount - 1));
                            comment.setPraiseCount(praiseCount - 1);
                        } else {
                            likeCheckBox.setChecked(true);
                            likeCheckBox.setText(String.valueOf(praiseCount + 1));
                            comment.setPraiseCount(praiseCount + 1);
                        }
                        Map<String, Integer> praiseInfoMap = new HashMap<>();
                        praiseInfoMap.put("comment_id", comment.getId());
                        praiseInfoMap.put("flag", isPraised ? 2 : 1);//1、赞 2、取消赞
                        EventBusHelper.post(praiseInfoMap, "praise_comment");
                        comment.setPraised(!isPraised);
                    }
                });
                contentText.setText(comment.getContent());
                // The reply listener captures this list and this adapter position, so a click maps
                // replyPosition back into the same list. It then reports the outer comment's
                // position with the reply's id and nickname.
                final List<ReplyInfo> replys = comment.getReplys();
                if (!CommonUtils.isEmpty(replys)) {
                    replyList.setVisibility(View.VISIBLE);
                    replyList.setDatas(replys);
                    replyList.setOnItemClickListener(new ReplyListView.OnItemClickListener() {
                        @Override
                        public void onItemClick(int replyPosition) {
                            ReplyInfo replyInfo = replys.get(replyPosition);
                            sendReplyEvent(position, replyInfo.getId(), replyInfo.getNickname());
                        }
                    });
                } else {
                    replyList.setVisibility(View.GONE);
                    replyList.setDatas(replys);
                }
            }
        }
    }

    private class RecommendViewHolder extends BaseListAdapter.BaseViewHolder {

        private PageListLayout mayLikeLayout;
        private MayLikeAdapter mayLikeAdapter;

        /**
         * Sets up the horizontal recommendation list once per holder: horizontal layout manager,
         * 10dp transparent divider, load-more disabled, then reload(). The videos themselves
         * arrive later through bindData.
         */
        RecommendViewHolder(View view) {
            super(view);
            context = view.getContext();

            mayLikeAdapter = new MayLikeAdapter(context);
            mayLikeLayout = (PageListLayout) view.findViewById(R.id.may_like_pll);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mayLikeLayout.setLayoutManager(layoutManager);
            mayLikeLayout.getRecyclerView().addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.HORIZONTAL, R.drawable.transparent_divider_horizontal_10dp));
            mayLikeLayout.setAdapter(mayLikeAdapter);
            mayLikeLayout.setIsLoadMoreEnable(false);
            mayLikeLayout.reload();
        }

        @Override
        public void bindData(BaseListAdapter adapter, int position, Object object) {
            // finishLoad runs on every bind, before the content decision, whether or not any
            // videos arrived.
            mayLikeLayout.finishLoad(false,false);
            if (object != null && object instanceof List) {
                // The cast is unchecked: any List passes the instanceof test, and only a non-empty
                // list replaces the adapter's contents.
                List<VideoInfo> videoList = (List<VideoInfo>) object;
                if (CommonUtils.isEmpty(videoList)) {
                    mayLikeLayout.showEmpty();
                } else {
                    // Clearing before addAll replaces rather than appends, so rebinding the same
                    // holder does not duplicate videos.
                    mayLikeAdapter.clear();
                    mayLikeAdapter.addAll(videoList);
                    mayLikeAdapter.notifyDataSetChanged();
                    mayLikeLayout.showContent();
                }
            } else {
                mayLikeLayout.showEmpty();
            }
        }
    }

    public CommentAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        switch (position) {
            case 0:
                return TYPE_RECOMMEND;
            case 1:
                return TYPE_COMMENT_TITLE;
            default:
                // The item at index 1 must be an Integer or the unboxing cast fails. Example: with
                // a count of 3 the data list is [recommendations, 3, c1, c2, c3] and positions 2
                // to 4 are comments; with a count of 0, every position from 2 is TYPE_EMPTY.
                int commentCount = (int) getItem(COMMENT_COUNT_POSITION);
                return commentCount == 0 ? TYPE_EMPTY : TYPE_COMMENT;
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        BaseViewHolder baseViewHolder = null;
        // Views are inflated without a parent; any type other than the three named cases,
        // including TYPE_COMMENT, gets a CommentViewHolder.
        switch (type){
            case TYPE_RECOMMEND:
                baseViewHolder = new RecommendViewHolder(LayoutInflater.from(context).inflate(R.layout.view_may_like,null));
                break;
            case TYPE_COMMENT_TITLE:
                baseViewHolder = new CommentCountViewHolder(LayoutInflater.from(context).inflate(R.layout.item_comment_title,null));
                break;
            case TYPE_EMPTY:
                baseViewHolder = new EmptyViewHolder(LayoutInflater.from(context).inflate(R.layout.error_layout,null));
                break;
            default:
                baseViewHolder = new CommentViewHolder(LayoutInflater.from(context).inflate(R.layout.item_comment,null));
                break;
        }

        return baseViewHolder;
    }

    @Override
    protected void onItemClick(int position) {
        super.onItemClick(position);
        // Only comment rows react to a whole-row click; the recommendation, title and empty rows
        // get just the base handling.
        if (getItemViewType(position) == TYPE_COMMENT){
            CommentInfo commentInfo = (CommentInfo) dataList.get(position);
            Log.d(TAG, "onItemClick .COMMENTiNFO : " + commentInfo.getNickname() + " ;");
            sendReplyEvent(position, commentInfo.getId(), commentInfo.getNickname());
        }
    }

    /**
     * Posts position, comment_id and nickname under "reply_user". Both a comment-row click and a
     * reply click use this; a reply click passes the reply's id and nickname with the comment's
     * position.
     */
    private void sendReplyEvent(int currentPosition, int commentId, String nickName) {
        Map<String, Object> replyInfoMap = new HashMap<>();
        replyInfoMap.put("position", currentPosition);
        replyInfoMap.put("comment_id", commentId);
        replyInfoMap.put("nickname", nickName);
        Log.d(TAG, "sendReplyEvent . ; mCurrentReplyPosition : " + currentPosition + " ; commentId : " + commentId + " ; nickName : " + nickName);
        EventBusHelper.post(replyInfoMap, "reply_user");
    }

    private class CommentCountViewHolder extends BaseViewHolder {

        private TextView countText;

        CommentCountViewHolder(View view) {
            super(view);
            countText = (TextView) view.findViewById(R.id.comment_count_tv);
        }

        @Override
        public void bindData(BaseListAdapter adapter, int position, Object object) {
            // The item at this position must be an Integer; a negative count shows as 0, so -2
            // renders as "0" followed by the comment_count string.
            int commentCount = (int) object;
            if (commentCount < 0){
                commentCount = 0;
            }
            countText.setText(commentCount + ResourceUtil.getString(R.string.comment_count));
        }
    }

    private class EmptyViewHolder extends BaseViewHolder{

        private TextView tipText;

        EmptyViewHolder(View view){
            super(view);
            // Sizes the placeholder to the full screen width and half that height, for example
            // 1080 by 540 pixels, using the adapter context.
            view.setLayoutParams(new PtrFrameLayout.LayoutParams(CommonUtils.getScreenWidth(context), CommonUtils.getScreenWidth(context) / 2));
            tipText = (TextView) view.findViewById(R.id.tip);
            tipText.setText(R.string.hope_to_say);
            TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(tipText, null, ContextCompat.getDrawable(context, R.drawable.default_icon_nocomment), null, null);
        }

        @Override
        public void bindData(BaseListAdapter adapter, int position, Object object) {

        }
    }


}
