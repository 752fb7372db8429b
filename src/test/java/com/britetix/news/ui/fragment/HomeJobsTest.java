/*
 * Tests the Home tab under Robolectric: a MainActivity is built, the HomeFragment is found in it,
 * and the tests drive its column pager, the paged video lists, the video page with its comments,
 * and search. Network work runs through a socket connection that Await switches on and off, and
 * results are waited for by polling with Await.until or, for pull-to-refresh, with animateUntil,
 * which also moves the fake clock. Many checks count log lines from App.logs to prove how many
 * requests a step made. Data the tests need, such as comments, is created first through the same
 * services and awaited with Reply.
 */
package com.britetix.news.ui.fragment;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.britetix.news.App;
import com.britetix.news.AppTestRunner;
import com.britetix.news.Await;
import com.britetix.news.Await.Reply;
import com.britetix.news.R;
import com.britetix.news.analytics.Analytics;
import com.britetix.news.bean.CommentInfo;
import com.britetix.news.bean.ListEventVideos;
import com.britetix.news.bean.SearchHistory;
import com.britetix.news.bean.VideoInfo;
import com.britetix.news.help.EventMessage;
import com.britetix.news.help.list.BaseListAdapter;
import com.britetix.news.help.list.LoadMoreFoot;
import com.britetix.news.help.list.PageListLayout;
import com.britetix.news.net.CommentService;
import com.britetix.news.net.response.CommentListResponse;
import com.britetix.news.net.HomePageService;
import com.britetix.news.net.response.ReplyResponse;
import com.britetix.news.ui.account.LoginActivity;
import com.britetix.news.ui.main.MainActivity;
import com.britetix.news.video.VideoInfoFragment;
import com.britetix.news.video.widget.JCVideoPlayerView;

import io.socket.thread.EventThread;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The Home tab, its column pages, the video rows and pages, and search, from the main screen. */
@RunWith(AppTestRunner.class)
public class HomeJobsTest {
    /**
     * Set by home(), so each call builds a new activity and the fields point at the latest one.
     */
    private MainActivity main;
    private HomeFragment home;

    @Before
    public void start() {
        // Every test starts connected; offline tests switch the socket off themselves.
        Await.connected();
        // Every media source reports a 1000 ms duration and no preparation delay, so a video
        // played in a test ends after about a second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    private HomeFragment home() {
        // setup runs create, start and resume, so the fragment's view exists when App.screen finds
        // it.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return home = App.screen(main, HomeFragment.class);
    }

    private PageListLayout firstColumn() {
        ViewPager pager = home().getView().findViewById(R.id.view_pager);
        // Waits until the pager has made its first page and that page has rows, since columns and
        // their rows arrive from the server.
        Await.until("the first column's page", () -> pager.getChildCount() > 0 && !((PageListLayout) pager.getChildAt(0)).isAdapterEmpty());
        return (PageListLayout) pager.getChildAt(0);
    }

    private static BaseListAdapter<?, ?> adapter(PageListLayout list) {
        return (BaseListAdapter<?, ?>) list.getRecyclerView().getAdapter();
    }

    private static void scrollToEnd(RecyclerView list) {
        // Asks App.row for the last row, index count minus one, which is how the tests reach the
        // end of a list and start the next page's load.
        App.row(list, list.getAdapter().getItemCount() - 1);
    }

    /** Like Await.until, with the clock moving until no animation (pull-to-refresh) reposts itself. */
    private static void animateUntil(String what, BooleanSupplier done) throws InterruptedException {
        // The main looper is paused, so its tasks only run when the loop below runs them.
        ShadowPausedLooper looper = Shadow.extract(Looper.getMainLooper());
        // Stops only when the condition holds and the looper has nothing left; a 15 second
        // real-time deadline fails the test, and each round sleeps 5 ms so other threads can make
        // progress.
        for (long end = System.currentTimeMillis() + 15000; !(done.getAsBoolean() && looper.isIdle()); Thread.sleep(5)) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            // Moving the fake clock 20 ms at a time lets delayed animation frames become due.
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
            // At most 50 tasks run per round, so an animation that reposts itself cannot hold the
            // loop inside one round.
            for (int i = 0; i < 50 && !looper.isIdle(); i++) {
                looper.runOneTask();
            }
        }
    }

    public static class Events {
        final List<String> tags = new ArrayList<>();

        @Subscribe
        public void on(EventMessage message) {
            tags.add(message.tag);
        }
    }

    @Test
    public void homeTabMakesColumnsFromTheServerRetriesAfterAnErrorAndLogsTheSelectedColumn() {
        // Going offline first makes the column request fail, so the home page shows its error
        // layout.
        Await.offline();
        CountDownLatch offline = new CountDownLatch(1);
        EventThread.exec(() -> { // the socket's thread is held: no reconnect until the latch opens
            try {
                offline.await();
            } catch (InterruptedException ignored) {
            }
        });
        View error = home().getView().findViewById(R.id.error_layout);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, error.getVisibility());
        offline.countDown();
        Await.connected();
        // A click on the error layout retries the column request, and the error layout hides once
        // the pager has its adapter.
        error.performClick();
        ViewPager pager = home.getView().findViewById(R.id.view_pager);
        Await.until("the columns", () -> pager.getAdapter() != null);
        assertEquals(View.GONE, error.getVisibility());
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.getView().findViewById(R.id.tab_bar_httb)).getChildAt(0);
        List<String> names = new ArrayList<>();
        // Each tab's label must equal the pager's title at the same index, so tabs and pages are
        // built from one column list.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            names.add(((TextView) tabs.getChildAt(i)).getText().toString());
            assertEquals(names.get(i), pager.getAdapter().getPageTitle(i));
        }
        assertEquals(Arrays.asList("微信热点", "最新头条", "实时传播榜"), names);
        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        // Selecting the second tab moves the pager to page 1 and logs exactly one analytics event
        // with this key.
        assertEquals(1, App.logs("Analytics", "onEvent " + Analytics.KEY_11000_11002_403));
    }

    @Test
    public void columnPageLoadsAppendsStopsAtAnEmptyPageRefreshesAndShowsNetworkErrors() throws Exception {
        PageListLayout list = firstColumn();
        RecyclerView rv = list.getRecyclerView();
        assertEquals(5, adapter(list).getItemCount());
        assertEquals(1, ((VideoInfo) adapter(list).getItem(0)).getType());
        // The footer is a sibling of the RecyclerView; the loop keeps the last LoadMoreFoot it
        // finds.
        View footer = null;
        for (int i = 0; i < ((ViewGroup) rv.getParent()).getChildCount(); i++) {
            if (((ViewGroup) rv.getParent()).getChildAt(i) instanceof LoadMoreFoot) {
                footer = ((ViewGroup) rv.getParent()).getChildAt(i);
            }
        }
        View loadMore = footer;
        scrollToEnd(rv);
        // The first page has 5 rows and the second adds 4, for 9, after which the footer hides.
        Await.until("the second page", () -> adapter(list).getItemCount() == 9 && loadMore.getVisibility() == View.GONE);
        scrollToEnd(rv);
        // The third request starts at 9 and comes back empty; it must be logged once and leave the
        // footer hidden.
        Await.until("the empty third page", () -> App.logs("HomePageService", "start : 9 ;") == 1 && loadMore.getVisibility() == View.GONE);
        // Going back to the top and to the end again must make no new request, because an empty
        // page ended the list.
        App.row(rv, 0);
        scrollToEnd(rv);
        assertEquals(View.GONE, loadMore.getVisibility());
        assertEquals(1, App.logs("HomePageService", "start : 9 ;"));
        assertEquals(9, adapter(list).getItemCount());

        list.autoRefresh();
        // A refresh goes back to the first page, 5 rows, so the request from start 0 is now logged
        // twice.
        animateUntil("the refresh", () -> adapter(list).getItemCount() == 5 && !list.isRefreshing());
        assertEquals(2, App.logs("HomePageService", "start : 0 ; limit :  ; columnId : 1"));

        Await.offline();
        // Reloading while offline shows the network error tip in the list's tip view.
        list.reload();
        ShadowLooper.idleMainLooper();
        assertEquals(main.getString(R.string.network_error_tip), ((TextView) list.findViewById(R.id.tip)).getText().toString());
        assertTrue(list.findViewById(R.id.tip).isShown());
    }

    @Test
    public void videoRowPlaysCountsThePlayPostsItsEndAndOpensItsPage() {
        PageListLayout list = firstColumn();
        int id = ((VideoInfo) adapter(list).getItem(1)).getId();
        // Reads the video's view count before playing it, so the play can be shown to add exactly
        // one.
        long views = Await.counted(id, 2).getViews();
        View row = App.row(list.getRecyclerView(), 1);
        JCVideoPlayerView player = row.findViewById(R.id.jc_video_player_view);
        Events events = new Events();
        EventBus.getDefault().register(events);
        player.performClick();
        // The 1000 ms media duration set in start makes the player post video_auto_complete soon
        // after the click.
        Await.until("the end of the video", () -> events.tags.contains("video_auto_complete"));
        assertEquals(views + 1, Await.counted(id, 2).getViews());
        EventBus.getDefault().unregister(events);
        // The operate bar opens the video page over the home tab, which is hidden while it is
        // shown.
        row.findViewById(R.id.operate_bar).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(VideoInfoFragment.instance.isAdded());
        assertTrue(home.isHidden());
    }

    /** Opens the page of the first column's first video from its row's operate bar. */
    private View openVideoPage(PageListLayout list) {
        App.row(list.getRecyclerView(), 1).findViewById(R.id.operate_bar).performClick();
        // The page counts as open only when its fragment has a view, the like icon is shown and
        // the comment list has rows.
        Await.until("the video page", () -> VideoInfoFragment.instance != null && VideoInfoFragment.instance.getView() != null
                && VideoInfoFragment.instance.getView().findViewById(R.id.like_iv).isShown()
                && !((PageListLayout) VideoInfoFragment.instance.getView().findViewById(R.id.page_list_layout)).isAdapterEmpty());
        return VideoInfoFragment.instance.getView();
    }

    private static CommentInfo comment(int videoId, int commentId) {
        Reply<CommentListResponse> list = new Reply<>();
        // Fetches up to 1000 comments from start 0 in one call so any test comment is found; an
        // unknown id fails the test.
        CommentService.getArchiveComments(null, videoId, 0, 1000, list);
        for (CommentInfo c : list.get().getItems()) {
            if (c.getId() == commentId) {
                return c;
            }
        }
        throw new AssertionError("no comment " + commentId);
    }

    private static void send(View page, String text) {
        ((EditText) page.findViewById(R.id.comment_et)).setText(text);
        page.findViewById(R.id.send_tv).performClick();
    }

    @Test
    public void videoPageLoadsPagesCommentsRepliesLikesOpensAMayLikeVideoAndLeavesByThePlayerBack() {
        Await.loggedIn();
        PageListLayout column = firstColumn();
        int id = ((VideoInfo) adapter(column).getItem(1)).getId();
        // 21 comments are made, one more than a page of 20, so scrolling to the end must load
        // more.
        for (int i = 0; i < 21; i++) {
            Reply<ReplyResponse> made = new Reply<>();
            CommentService.commentArchive(null, id, 0, "评论" + i, made);
            made.get();
        }
        View page = openVideoPage(column);
        // The page opens with its video stopped.
        assertEquals(JCVideoPlayer.CURRENT_STATE_NORMAL, ((JCVideoPlayer) page.findViewById(R.id.jc_video_player_view)).currentState);
        PageListLayout list = page.findViewById(R.id.page_list_layout);
        RecyclerView rv = list.getRecyclerView();
        // Row 0 is a list of videos, the may-like strip, and row 1 is the count row, so 22 rows
        // are those two plus the first 20 comments.
        assertTrue(adapter(list).getItem(0) instanceof List);
        assertEquals(22, adapter(list).getItemCount());
        scrollToEnd(rv);
        Await.until("the next comments", () -> adapter(list).getItemCount() > 22);

        String text = "新评论 " + System.nanoTime();
        send(page, text);
        // A new comment appears at index 2, right below the strip and the count row.
        Await.until("the new comment", () -> adapter(list).getItem(2) instanceof CommentInfo
                && text.equals(((CommentInfo) adapter(list).getItem(2)).getContent()));
        int commentId = ((CommentInfo) adapter(list).getItem(2)).getId();
        // Tapping a comment makes the next send a reply to it; the reply is checked both in the
        // list and through the service.
        App.row(rv, 2).performClick();
        send(page, "回复 " + text);
        Await.until("the reply", () -> !((CommentInfo) adapter(list).getItem(2)).getReplys().isEmpty());
        assertEquals("回复 " + text, comment(id, commentId).getReplys().get(0).getContent());

        TextView like = App.row(rv, 2).findViewById(R.id.like_cb);
        like.performClick();
        // The like count changes on screen at once, 1 and then 0, and the server's count follows
        // later.
        assertEquals("1", like.getText().toString());
        Await.until("the like", () -> comment(id, commentId).getPraiseCount() == 1);
        like.performClick();
        assertEquals("0", like.getText().toString());
        Await.until("the unlike", () -> comment(id, commentId).getPraiseCount() == 0);

        // After a reply is sent the box is back to a new comment.
        send(page, "回复后的新评论");
        Await.until("the next new comment", () -> adapter(list).getItem(2) instanceof CommentInfo
                && "回复后的新评论".equals(((CommentInfo) adapter(list).getItem(2)).getContent()));
        // The reply count staying at 1 shows the last send went out as a new comment, not another
        // reply.
        assertEquals(1, comment(id, commentId).getReplys().size());

        scrollToEnd(rv);
        Await.until("the next comments after the sends", () -> adapter(list).getItemCount() > 22);
        // The first may-like video gets a comment first, so its page can be told apart by that
        // comment.
        VideoInfo mayLike = (VideoInfo) ((List<?>) adapter(list).getItem(0)).get(0);
        Reply<ReplyResponse> onMayLike = new Reply<>();
        CommentService.commentArchive(null, mayLike.getId(), 0, "猜你喜欢的评论", onMayLike);
        onMayLike.get();
        PageListLayout mayLikes = App.row(rv, 0).findViewById(R.id.may_like_pll);
        // Tapping the strip's first video loads it into the same page; the player title changing
        // to that video's title shows the switch.
        App.row(mayLikes.getRecyclerView(), 0).performClick();
        View player = page.findViewById(R.id.jc_video_player_view);
        Await.until("the may-like video's page", () ->
                mayLike.getTitle().equals(((TextView) player.findViewById(R.id.title)).getText().toString()));
        // After comment paging, the new video's comments still start from its first.
        Await.until("the may-like video's strip, count row and first comment", () -> adapter(list).getItemCount() > 2
                && adapter(list).getItem(0) instanceof List && adapter(list).getItem(2) instanceof CommentInfo
                && "猜你喜欢的评论".equals(((CommentInfo) adapter(list).getItem(2)).getContent()));

        // The player's back button closes the video page and shows the home tab again.
        player.findViewById(R.id.back).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(VideoInfoFragment.instance.isAdded());
        assertFalse(home.isHidden());
    }

    @Test
    public void operateBarFavoursAfterLoginSharesAndDownloads() {
        View page = openVideoPage(firstColumn());
        // Favouring while logged out starts the login screen instead.
        page.findViewById(R.id.like_iv).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // After login the same icon toggles: the first tap toasts added and the second toasts
        // removed.
        Await.loggedIn();
        page.findViewById(R.id.like_iv).performClick();
        Await.until("the favour", () -> main.getString(R.string.add_collect_success).equals(ShadowToast.getTextOfLatestToast()));
        page.findViewById(R.id.like_iv).performClick();
        Await.until("the unfavour", () -> main.getString(R.string.remove_collect_success).equals(ShadowToast.getTextOfLatestToast()));

        page.findViewById(R.id.share_iv).performClick();
        // Sharing to WeChat fails here; 600 ms of looper time lets the failure be logged once and
        // toasted.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_wechat).performClick();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(1, App.logs("ShareUtils", "share failed"));
        assertEquals(main.getString(R.string.share_failed), ShadowToast.getTextOfLatestToast());

        page.findViewById(R.id.download_iv).performClick();
        // The download ends with a toast saying the video was saved.
        Await.until("the download", () -> "视频成功保存到相册".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void searchShowsHotWordsKeepsHistoryShowsResultsOrTheEmptyTipAndOpensAResult() throws Exception {
        home().getView().findViewById(R.id.search_iv).performClick();
        ShadowLooper.idleMainLooper();
        View page = App.screen(main, SearchFragment.class).getView();
        EditText box = page.findViewById(R.id.edit_keyword);
        ViewGroup tags = page.findViewById(R.id.warp_linear_layout);
        PageListLayout results = page.findViewById(R.id.page_list_layout);
        // Four hot keywords arrive as tags, and the first is put into the box.
        Await.until("the hot keywords", () -> tags.getChildCount() == 4);
        assertEquals("台风", box.getText().toString());
        // A tag click puts its word into the box and searches for it; every result title must
        // contain that word.
        tags.getChildAt(1).performClick();
        assertEquals("地铁", box.getText().toString());
        Await.until("the results", () -> results.isShown() && !results.isAdapterEmpty());
        for (int i = 0; i < adapter(results).getItemCount(); i++) {
            assertTrue(((VideoInfo) adapter(results).getItem(i)).getTitle().contains("地铁"));
        }

        // "地" is in 20 titles, a full page. Its end asks for page 2 offline, which fails; the next
        // load asks for page 2 again, which is empty and leaves the 20 rows.
        box.setText("地");
        results.reload();
        Await.until("a full page", () -> results.getRecyclerView().isShown() && adapter(results).getItemCount() == 20);
        Await.offline();
        scrollToEnd(results.getRecyclerView());
        ShadowLooper.idleMainLooper();
        Await.connected();
        App.row(results.getRecyclerView(), 0);
        scrollToEnd(results.getRecyclerView());
        Reply<ListEventVideos> after = new Reply<>();
        HomePageService.searchVideos(null, "地", 1, after);
        after.get();
        ShadowLooper.idleMainLooper();
        // Exactly one request from start 20 must be logged, so the offline attempt was not sent,
        // and the 20 rows stay.
        assertEquals(1, App.logs("SocketManager", "event=SearchVideos params={\"start\":20"));
        assertTrue(results.getRecyclerView().isShown());
        assertEquals(20, adapter(results).getItemCount());
        // A pull to refresh with no keyword ends at once.
        box.setText(" ");
        results.autoRefresh();
        animateUntil("the refresh to end", () -> !results.isRefreshing());
        // A blank keyword stops the refresh without showing a loading dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        long searches = App.logs("SocketManager", "event=SearchVideos ");
        box.setText("  ");
        // A blank search neither stores history nor sends a request: the SearchVideos log count
        // stays the same.
        page.findViewById(R.id.search_iv).performClick();
        assertTrue(SearchHistory.findAll().isEmpty());
        assertEquals(searches, App.logs("SocketManager", "event=SearchVideos "));
        // A keyword with no matches shows the empty tip in the result list.
        box.setText("没有这种视频");
        page.findViewById(R.id.search_iv).performClick();
        Await.until("the empty tip", () -> main.getString(R.string.search_empty_tip).equals(
                ((TextView) results.findViewById(R.id.tip)).getText().toString()) && results.findViewById(R.id.tip).isShown());
        box.setText("美食");
        page.findViewById(R.id.search_iv).performClick();
        Await.until("the results", () -> results.getRecyclerView().isShown() && !results.isAdapterEmpty());

        page.findViewById(R.id.cancel).performClick();
        ShadowLooper.idleMainLooper();
        // Cancelling and opening search again shows the history, newest first, with two entries.
        home.getView().findViewById(R.id.search_iv).performClick();
        ShadowLooper.idleMainLooper();
        page = App.screen(main, SearchFragment.class).getView();
        ListView history = page.findViewById(R.id.lv);
        assertEquals(2, history.getChildCount());
        assertEquals("美食", ((TextView) history.getChildAt(0).findViewById(R.id.keyword)).getText().toString());
        // Deleting a history row removes it from storage as well.
        history.getChildAt(1).findViewById(R.id.delete).performClick();
        assertEquals(1, SearchHistory.findAll().size());
        // Tapping a history word fills the box and searches it again.
        history.getChildAt(0).findViewById(R.id.keyword).performClick();
        assertEquals("美食", ((EditText) page.findViewById(R.id.edit_keyword)).getText().toString());
        PageListLayout found = page.findViewById(R.id.page_list_layout);
        Await.until("the results", () -> found.isShown() && !found.isAdapterEmpty());
        // Clearing removes all stored history and hides the history list.
        page.findViewById(R.id.clear).performClick();
        assertTrue(SearchHistory.findAll().isEmpty());
        assertEquals(View.GONE, history.getVisibility());

        // Tapping a result opens its video page.
        App.row(found.getRecyclerView(), 0).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(VideoInfoFragment.instance.isAdded());
    }
}
