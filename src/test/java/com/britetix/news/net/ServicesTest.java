/*
 * Runs each service call the app makes against the backend that Await connects to, and checks what
 * comes back. Every test starts from a connected socket. Reply.get is used where a call must
 * succeed and yields the parsed response. Tests expecting a failure wait on done and read code
 * instead. Tests that change data log in first through Await.loggedIn. They then compare against
 * values produced within the same test: a unique comment text, a praise count, a favourite list, a
 * view count read before the change.
 */
package com.britetix.news.net;

import com.britetix.news.AppTestRunner;
import com.britetix.news.Await;
import com.britetix.news.Await.Reply;
import com.britetix.news.bean.CommentInfo;
import com.britetix.news.bean.ListEventVideos;
import com.britetix.news.bean.ListEvents;
import com.britetix.news.bean.UserInfo;
import com.britetix.news.bean.VideoInfo;
import com.britetix.news.help.UserManager;
import com.britetix.news.net.response.BaseResponse;
import com.britetix.news.net.response.CommentListResponse;
import com.britetix.news.net.response.ConfigResponse;
import com.britetix.news.net.response.RecommendVideoResponse;
import com.britetix.news.net.response.ReplyResponse;
import com.britetix.news.net.response.VersionResponse;
import com.britetix.news.net.response.VideoFeedResponse;
import com.britetix.news.net.response.VideoListResponse;
import com.britetix.news.net.response.VideoNavResponse;
import com.britetix.news.net.response.VideoResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Each network job through the app's own services, against the backend stand-in. */
@RunWith(AppTestRunner.class)
public class ServicesTest {

    @Before
    public void connect() {
        Await.connected();
    }

    /**
     * Collects ids in list order so that pages and lists can be compared as sequences.
     */
    private static List<Integer> ids(List<VideoInfo> videos) {
        List<Integer> ids = new ArrayList<>();
        for (VideoInfo v : videos) {
            ids.add(v.getId());
        }
        return ids;
    }

    @Test
    public void listColumnsPagesByStartAndLimit() {
        Reply<VideoNavResponse> navs = new Reply<>();
        // Column 0 yields the nav list. The first nav's id then names a column, which is fetched
        // whole and again with start 2 and limit 3.
        HomePageService.getListColumns(null, 0, 20, 0, navs);
        int column = navs.get().getNavs().get(0).getId();
        Reply<VideoNavResponse> all = new Reply<>();
        HomePageService.getListColumns(null, 0, 20, column, all);
        Reply<VideoNavResponse> page = new Reply<>();
        HomePageService.getListColumns(null, 2, 3, column, page);
        // Start 2 with limit 3 must give items 2, 3 and 4 of the full list, which is subList(2,
        // 5).
        assertEquals(ids(all.get().getItems()).subList(2, 5), ids(page.get().getItems()));
    }

    @Test
    public void searchVideosByKeyword() {
        Reply<ListEventVideos> found = new Reply<>();
        HomePageService.searchVideos(null, "地铁", 1, found);
        assertFalse(found.get().getItems().isEmpty());
        for (VideoInfo v : found.get().getItems()) {
            assertTrue(v.getTitle().contains("地铁"));
        }
        Reply<ListEventVideos> none = new Reply<>();
        // A keyword that matches nothing gives an empty list, not an error.
        HomePageService.searchVideos(null, "no-such-words", 1, none);
        assertTrue(none.get().getItems().isEmpty());
    }

    @Test
    public void randomVideosGiveAPage() {
        Reply<VideoFeedResponse> feed = new Reply<>();
        // Start 0 with limit 3 gives exactly three videos.
        DiscoveryService.getRandomVideos(null, 0, 3, feed);
        assertEquals(3, feed.get().getItems().size());
    }

    @Test
    public void eventsAndTheirVideos() {
        Reply<ListEvents> events = new Reply<>();
        EventService.getListEvents(null, 1, events);
        VideoInfo event = events.get().getItems().get(0);
        Reply<ListEventVideos> videos = new Reply<>();
        EventService.getListEventVideos(null, event.getId(), 1, videos);
        // The videos embedded in the event must be the first entries, in order, of the event's own
        // video list.
        assertEquals(ids(event.getVideos()), ids(videos.get().getItems()).subList(0, event.getVideos().size()));
    }

    @Test
    public void videoDetailAndMayLike() {
        Reply<VideoResponse> detail = new Reply<>();
        MayLikeService.getVideoDetail(null, 3, detail);
        assertEquals(3, detail.get().getVideo().getId());
        Reply<VideoListResponse> like = new Reply<>();
        // Asks for four may-like videos for video 3; none of them may be video 3 itself.
        MayLikeService.getMayLikeVideos(null, 3, 0, 4, like);
        assertEquals(4, like.get().getItems().size());
        assertFalse(ids(like.get().getItems()).contains(3));
    }

    @Test
    public void commentReplyAndList() {
        Await.loggedIn();
        // nanoTime makes the text unique, so the comment at the top of archive 5's list can be
        // told apart from any comment posted before.
        String text = "comment " + System.nanoTime();
        Reply<ReplyResponse> comment = new Reply<>();
        // Parent id 0 posts a top-level comment. Passing that comment's id as the parent posts a
        // reply to it.
        CommentService.commentArchive(null, 5, 0, text, comment);
        int commentId = comment.get().getReply().getId();
        Reply<ReplyResponse> reply = new Reply<>();
        CommentService.commentArchive(null, 5, commentId, "reply to " + text, reply);
        reply.get();

        Reply<CommentListResponse> list = new Reply<>();
        CommentService.getArchiveComments(null, 5, 0, 20, list);
        CommentInfo first = list.get().getItems().get(0);
        // The new comment must come first in the list and carry the reply as its first entry.
        assertEquals(text, first.getContent());
        assertEquals("reply to " + text, first.getReplys().get(0).getContent());
    }

    @Test
    public void praiseCountsUpAndDown() {
        Await.loggedIn();
        Reply<ReplyResponse> comment = new Reply<>();
        CommentService.commentArchive(null, 6, 0, "praise me", comment);
        int id = comment.get().getReply().getId();
        Reply<BaseResponse> like = new Reply<>();
        // Action 1 adds a praise and action 2 removes it, so the count goes 0, then 1, then back
        // to 0.
        CommentService.praiseComment(null, id, 1, like);
        like.get();
        assertEquals(1, praiseCount(id));
        Reply<BaseResponse> unlike = new Reply<>();
        CommentService.praiseComment(null, id, 2, unlike);
        unlike.get();
        assertEquals(0, praiseCount(id));
    }

    /**
     * Scans the first 100 comments on archive 6 and fails if the id is not among them.
     */
    private static int praiseCount(int commentId) {
        Reply<CommentListResponse> list = new Reply<>();
        CommentService.getArchiveComments(null, 6, 0, 100, list);
        for (CommentInfo c : list.get().getItems()) {
            if (c.getId() == commentId) {
                return c.getPraiseCount();
            }
        }
        throw new AssertionError("comment " + commentId + " not listed");
    }

    @Test
    public void favourListAndRemove() {
        Await.loggedIn();
        Reply<BaseResponse> favour = new Reply<>();
        // Flag 1 favours video 2 and flag 0 removes it. Between the two calls the favourites list
        // must hold exactly video 2.
        UserService.favorVideo(null, 2, 1, favour);
        favour.get();
        Reply<RecommendVideoResponse> list = new Reply<>();
        UserService.listFavorVideos(null, 0, 20, list);
        assertEquals(List.of(2), ids(list.get().getItems()));
        Reply<BaseResponse> remove = new Reply<>();
        UserService.favorVideo(null, 2, 0, remove);
        remove.get();
        Reply<RecommendVideoResponse> after = new Reply<>();
        UserService.listFavorVideos(null, 0, 20, after);
        assertTrue(after.get().getItems().isEmpty());
    }

    @Test
    public void visitorLoginThenSetUserInfo() {
        UserInfo user = Await.loggedIn();
        assertNotNull(user.getToken());
        Reply<BaseResponse> set = new Reply<>();
        UserService.setUserInfo(null, "新名字", "0", "签名", null, set);
        set.get();
        // After logout the same call is refused with code 4.
        UserManager.getInstance().logout();
        Reply<BaseResponse> refused = new Reply<>();
        UserService.setUserInfo(null, "x", null, null, null, refused);
        Await.until("reply", () -> refused.done);
        assertEquals(4, refused.code);
    }

    @Test
    public void appConfigs() {
        Reply<ConfigResponse> configs = new Reply<>();
        UserService.getAppConfigs(null, configs);
        assertEquals("1", configs.get().getVisitorLoginXiaomi());
        // The configs must also carry a non-empty visitor token.
        assertFalse(configs.get().getVisitorToken().isEmpty());
    }

    @Test
    public void queryUpdateForOlderAndNewestVersion() {
        Reply<VersionResponse> older = new Reply<>();
        // For version 1 an update comes back with a download url. For version 2 the response holds
        // no version object.
        UserService.queryUpdate(null, 1, older);
        assertTrue(older.get().getVersion().getUrl().startsWith("http://127.0.0.1:"));
        Reply<VersionResponse> newest = new Reply<>();
        UserService.queryUpdate(null, 2, newest);
        assertNull(newest.get().getVersion());
    }

    @Test
    public void feedback() {
        Reply<BaseResponse> sent = new Reply<>();
        UserService.feedback(null, "播放很流畅", "13800000000", sent);
        assertEquals(0, sent.get().getCode());
    }

    @Test
    public void setStatCountsAView() {
        // The view count for video 4 read after setStat(4, 1) must be exactly one more than the
        // count read before.
        long before = Await.counted(4, 2).getViews();
        Reply<BaseResponse> stat = new Reply<>();
        UserService.setStat(null, 4, 1, stat);
        stat.get();
        assertEquals(before + 1, Await.counted(4, 2).getViews());
    }
}
