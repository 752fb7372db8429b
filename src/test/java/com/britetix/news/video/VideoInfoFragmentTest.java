package com.britetix.news.video;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.britetix.news.AppTestRunner;
import com.britetix.news.Await;
import com.britetix.news.Await.Reply;
import com.britetix.news.R;
import com.britetix.news.base.BaseActivity;
import com.britetix.news.bean.CommentInfo;
import com.britetix.news.bean.VideoInfo;
import com.britetix.news.help.EventBusHelper;
import com.britetix.news.help.UserManager;
import com.britetix.news.net.CommentService;
import com.britetix.news.net.UserService;
import com.britetix.news.net.response.CommentListResponse;
import com.britetix.news.net.response.RecommendVideoResponse;
import com.britetix.news.net.response.ReplyResponse;
import com.britetix.news.ui.account.LoginActivity;
import com.britetix.news.widget.emoji.EmojiTextUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The video detail page's operate bar and comment keyboard, on the app's VideoInfoFragment. */
@RunWith(AppTestRunner.class)
public class VideoInfoFragmentTest {
    private BaseActivity activity;
    private View page;

    @Before
    public void connect() {
        Await.connected();
        VideoInfoFragment.instance = null;
    }

    @After
    public void logout() {
        UserManager.getInstance().logout();
    }

    /** Opens the detail page of the video and waits for its detail and first comments. */
    private void open(int videoId) {
        activity = Robolectric.buildActivity(BaseActivity.class).setup().visible().get();
        final VideoInfoFragment fragment = VideoInfoFragment.getInstance(videoId);
        activity.loadRootFragment(android.R.id.content, fragment);
        Await.until("the detail page", () -> fragment.getView() != null
                && fragment.getView().findViewById(R.id.like_iv).getVisibility() == View.VISIBLE
                && fragment.getView().findViewById(R.id.kj_chat_keyboard).getVisibility() == View.VISIBLE);
        page = fragment.getView();
    }

    private void send(String text) {
        ((EditText) page.findViewById(R.id.comment_et)).setText(text);
        page.findViewById(R.id.send_tv).performClick();
    }

    private static boolean favoured(int videoId) {
        Reply<RecommendVideoResponse> list = new Reply<>();
        UserService.listFavorVideos(null, 0, 100, list);
        for (VideoInfo v : list.get().getItems()) {
            if (v.getId() == videoId) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void likeAndSendAskForLoginWhenLoggedOut() {
        open(2);
        page.findViewById(R.id.like_iv).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        send("没有登录");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("没有登录", ((EditText) page.findViewById(R.id.comment_et)).getText().toString());
    }

    @Test
    public void likeFavoursAndUnfavoursThroughTheServer() {
        Await.loggedIn();
        open(3);
        page.findViewById(R.id.like_iv).performClick();
        Await.until("the favour", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(favoured(3));
        page.findViewById(R.id.like_iv).performClick();
        Await.until("the unfavour", () -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(false, favoured(3));
    }

    @Test
    public void keyboardRefusesEmptyTextAndRepliesToTheCommentOfAReplyUserEvent() {
        Await.loggedIn();
        Reply<ReplyResponse> comment = new Reply<>();
        CommentService.commentArchive(null, 4, 0, "楼主", comment);
        int commentId = comment.get().getReply().getId();
        open(4);

        send("");
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        Map<String, Object> target = new HashMap<>();
        target.put("position", 2);
        target.put("comment_id", commentId);
        target.put("nickname", "楼主昵称");
        EventBusHelper.post2(target, "reply_user");
        String text = "回复 " + System.nanoTime();
        send(text);
        Await.until("the reply under the comment", () -> {
            Reply<CommentListResponse> list = new Reply<>();
            CommentService.getArchiveComments(null, 4, 0, 100, list);
            for (CommentInfo c : list.get().getItems()) {
                if (c.getId() == commentId && c.getReplys() != null && !c.getReplys().isEmpty()) {
                    return text.equals(c.getReplys().get(c.getReplys().size() - 1).getContent());
                }
            }
            return false;
        });
    }

    @Test
    public void emoticonFromThePickerShowsAsAnImageCountedOnce() {
        open(5);
        page.findViewById(R.id.face_cb).performClick();
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        ViewPager pager = page.findViewById(R.id.screen_plugin);
        Await.until("the emoticon page", () -> pager.getChildCount() > 0);
        GridView grid = (GridView) pager.getChildAt(0);
        grid.performItemClick(null, 0, 0);
        Editable text = ((EditText) page.findViewById(R.id.comment_et)).getText();
        assertEquals("[微笑]", text.toString());
        ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
        assertEquals(1, spans.length);
        assertEquals(0, text.getSpanStart(spans[0]));
        assertEquals(4, text.getSpanEnd(spans[0]));
        assertEquals(2, EmojiTextUtils.countLength("好[微笑]"));
    }
}
