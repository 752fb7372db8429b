/*
 * Runs the Events and Discovery tabs the way a user reaches them. App.launch brings up
 * MainActivity and App.tap switches the bottom tab. The tests then read rows, thumbnails and
 * players from the real views, while Await waits on network replies. The SocketManager request
 * lines in ShadowLog are used to count the pages asked for. The Events tests cover the rows, the
 * paging that stops at an empty page, the reload after an offline rebuild, and the way to each
 * video's detail page, which detailOf recognises by the player's video id. The Discovery test
 * follows the hidden first page, the next page dealt on first show, and the final empty state.
 */
package com.britetix.news.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.britetix.news.App;
import com.britetix.news.AppTestRunner;
import com.britetix.news.Await;
import com.britetix.news.Await.Reply;
import com.britetix.news.R;
import com.britetix.news.bean.ListEvents;
import com.britetix.news.help.list.PageListLayout;
import com.britetix.news.net.EventService;
import com.britetix.news.net.MayLikeService;
import com.britetix.news.net.response.VideoResponse;
import com.britetix.news.ui.events.EventTabFragment;
import com.britetix.news.ui.home.HomeDiscoveryFragment;
import com.britetix.news.ui.main.MainActivity;
import com.britetix.news.ui.main.MainFragment;
import com.britetix.news.video.VideoInfoFragment;
import com.britetix.news.video.widget.JCVideoPlayerView;
import com.britetix.news.widget.cardSlidePanel.CardSlidePanel;
import com.facebook.drawee.view.SimpleDraweeView;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The Events and Discovery tabs (issue 7), each run from the launcher through the main screen's tab. */
@RunWith(AppTestRunner.class)
public class EventsAndDiscoveryTest {
    /**
     * Set by openEvents or by the Discovery test; close tears the activity down only when a test
     * launched it.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void connect() {
        Await.connected();
    }

    @After
    public void close() {
        if (main != null) {
            main.pause().stop().destroy();
        }
    }

    /** Launcher, splash, main screen, then a tap on the bottom bar's Events tab; returns the tab's view. */
    private View openEvents() {
        main = App.launch();
        App.tap(main.get(), MainFragment.TAB_EVENT);
        // The tests need newInstance to hand back the fragment the tab is showing, since a
        // fragment that was never attached has no view to search.
        return EventTabFragment.newInstance().getView();
    }

    private RecyclerView listed(PageListLayout list, int count) {
        // Both conditions must hold at once: the list is visible and holds exactly count rows.
        Await.until(count + " rows", () -> list.getRecyclerView().getVisibility() == View.VISIBLE
                && list.getRecyclerView().getAdapter().getItemCount() == count);
        return list.getRecyclerView();
    }

    private static boolean detailOf(int videoId) {
        // False while no video page is visible. Otherwise it is true only when the player's second
        // object equals the id.
        VideoInfoFragment page = VideoInfoFragment.instance;
        if (page == null || !page.isVisible()) {
            return false;
        }
        JCVideoPlayerView player = page.getView().findViewById(R.id.jc_video_player_view);
        // Calling equals on the boxed id compares without casting objects[1], whatever type it
        // holds.
        return player.objects != null && player.objects.length > 1 && Integer.valueOf(videoId).equals(player.objects[1]);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void eventsTabListsEventsStopsAtAnEmptyPageAndReloadsAfterAnError() {
        PageListLayout list = openEvents().findViewById(R.id.lv);
        RecyclerView rv = listed(list, 20);
        View row = App.row(rv, 0);
        assertEquals("台风过境全记录", text(row, R.id.event_title_tv));
        assertEquals("城市新变化", text(App.row(rv, 1), R.id.event_title_tv));
        // The first event has three videos, so all three thumbnail slots of row 0 show a cover.
        for (int thumb : THUMBS) {
            assertTrue(showsThumb(row, thumb));
        }

        // Events 3, 5, ... 19 have one video: their rows, bound again after others, show no thumbnails of those.
        for (int i = 2; i < 20; i += 2) {
            row = App.row(rv, i);
            assertEquals(Arrays.asList(true, false, false), Arrays.asList(showsThumb(row, THUMBS[0]), showsThumb(row, THUMBS[1]), showsThumb(row, THUMBS[2])));
        }
        // row now holds position 18, the last one the loop visited.
        assertEquals("书店一周", text(row, R.id.event_title_tv));

        // 20 events: the list's end asks for page 2, which is empty; the rows stay and no page 3 is asked for.
        App.row(rv, 19);
        // Its reply comes after page 2's.
        Reply<ListEvents> after = new Reply<>();
        EventService.getListEvents(null, 1, after);
        after.get();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, rv.getVisibility());
        assertEquals(20, rv.getAdapter().getItemCount());
        // Exactly one request asked for start 20, which is page 2. The total count of ListEvents
        // requests is then saved and must not grow when onLoadMoreItems is called by hand.
        assertEquals(1, App.logs("SocketManager", "event=ListEvents params={\"start\":20"));
        long asked = App.logs("SocketManager", "event=ListEvents params=");
        list.onLoadMoreItems();
        assertEquals(asked, App.logs("SocketManager", "event=ListEvents params="));

        // Offline, the screen is rebuilt (as on a rotation): the tab's load fails; back online, a tap reloads.
        Await.offline();
        main.recreate();
        // recreate builds a new view tree, so the list is looked up again in the new activity.
        list = main.get().findViewById(R.id.lv);
        ShadowLooper.idleMainLooper();
        View error = list.findViewById(R.id.error_layout);
        assertEquals(View.VISIBLE, error.getVisibility());
        Await.connected();
        // Only after reconnecting does a tap on the error view load the 20 rows again.
        error.performClick();
        listed(list, 20);
    }

    /**
     * The three thumbnail slots of an event row, checked in this order.
     */
    private static final int[] THUMBS = {R.id.left_video_thumb, R.id.right_video_top_thumb, R.id.right_video_bottom_thumb};

    private static boolean showsThumb(View row, int thumb) {
        // String.valueOf turns a null controller into "null", so an unset slot reads as not shown
        // without a separate null check.
        return String.valueOf(((SimpleDraweeView) row.findViewById(thumb)).getController()).contains("/files/cover");
    }

    @Test
    public void anEventOpensItsVideoListAndEachVideoItsDetailPage() {
        PageListLayout list = openEvents().findViewById(R.id.lv);
        View row = App.row(listed(list, 20), 0);
        // The top right slot opens the event's second video, id 4 here. Pressing back returns to
        // the list before the row itself is tapped.
        row.findViewById(R.id.right_video_top_fl).performClick();
        Await.until("the page of the event's second video", () -> detailOf(4));
        main.get().onBackPressed();
        ShadowLooper.idleMainLooper();

        row.findViewById(R.id.event_rl).performClick();
        ShadowLooper.idleMainLooper();
        PageListLayout videos = main.get().findViewById(R.id.list_view);
        assertEquals("台风过境全记录", text((View) videos.getParent(), R.id.tv_title));
        // Row 2 of the event's three videos opens its third video, id 7.
        App.row(listed(videos, 3), 2).findViewById(R.id.content).performClick();
        Await.until("the page of the event's third video", () -> detailOf(7));
    }

    /**
     * Captures the digits after "start": in a RandomVideos request line.
     */
    private static final Pattern RANDOM_START = Pattern.compile("event=RandomVideos params=.*\"start\":(\\d+)");

    /** The starts of the RandomVideos requests sent so far, in order. */
    private static List<Integer> randomStarts() {
        List<Integer> starts = new ArrayList<>();
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("SocketManager")) {
            Matcher start = RANDOM_START.matcher(log.msg);
            if (start.find()) {
                starts.add(Integer.valueOf(start.group(1)));
            }
        }
        return starts;
    }

    private static JCVideoPlayerView topPlayer(CardSlidePanel panel) {
        // Null while the panel has no current card, so Await.until can poll this before the first
        // page arrives.
        return panel.getCurView() == null ? null : panel.getCurView().findViewById(R.id.card_player);
    }

    @Test
    public void discoveryLoadsItsFirstPageHiddenThenDealsEachNextPageFromTheVideosReceived() {
        main = App.launch();
        CardSlidePanel panel = HomeDiscoveryFragment.getInstance().getView().findViewById(R.id.image_slide_panel);
        // The app asks for start 0 on launch even though Discovery is not the visible tab. The top
        // card it deals is not put into the preparing state while the tab is hidden.
        Await.until("the first page, loaded while the tab is hidden", () -> topPlayer(panel) != null);
        assertEquals(Arrays.asList(0), randomStarts());
        assertNotEquals(JCVideoPlayer.CURRENT_STATE_PREPARING, topPlayer(panel).currentState);

        // data.json holds 25 videos: the first show deals the 5 after the hidden page of 20.
        App.tap(main.get(), MainFragment.TAB_FIND);
        View tab = HomeDiscoveryFragment.getInstance().getView();
        // Ids above 20 belong to the second page, so a top card with such an id shows the deal
        // happened. By then starts 0 and 20 have been requested.
        Await.until("the second page", () -> (Integer) topPlayer(panel).objects[1] > 20);
        assertEquals(Arrays.asList(0, 20), randomStarts());
        Set<Object> seen = new HashSet<>();
        // Five cards, one per video of the second page. Each card must be new, show its video's
        // share count in tv_forward and be preparing once it is on top.
        for (int n = 0; n < 5; n++) {
            View card = panel.getCurView();
            JCVideoPlayerView player = card.findViewById(R.id.card_player);
            assertTrue(seen.add(player.objects[1]));
            Reply<VideoResponse> video = new Reply<>();
            MayLikeService.getVideoDetail(null, (Integer) player.objects[1], video);
            assertEquals(String.valueOf(video.get().getVideo().getWechatShares()), text(tab, R.id.tv_forward));
            assertEquals(JCVideoPlayer.CURRENT_STATE_PREPARING, player.currentState);
            // The three ways a card leaves: swiped left after the share sheet, playback
            // completing, and swiped right.
            if (n == 0) {
                card.findViewById(R.id.card_share).performClick();
                assertTrue(ShadowDialog.getLatestDialog().isShowing());
                assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.ll_wechat));
                ShadowDialog.getLatestDialog().dismiss();
                panel.vanishCard(card, CardSlidePanel.VANISH_TYPE_LEFT, 0, 0);
            } else if (n == 1) {
                player.onAutoCompletion();
            } else {
                panel.vanishCard(card, CardSlidePanel.VANISH_TYPE_RIGHT, 0, 0);
            }
            // The vanish animates, so the looper is stepped 20 ms at a time and computeScroll is
            // called by hand. This repeats until another card is on top, for at most 100 steps.
            for (int i = 0; i < 100 && panel.getCurView() == card; i++) {
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                panel.computeScroll();
            }
        }
        // The 25 videos all received: the page after them is empty.
        View state = tab.findViewById(R.id.error_layout);
        Await.until("the empty view", () -> state.getVisibility() == View.VISIBLE && "暂无内容".equals(text(state, R.id.tip)));
        // Start 25 is the third request, the first one past the 25 videos, and it comes back
        // empty.
        assertEquals(Arrays.asList(0, 20, 25), randomStarts());

        // Leaving the tab and coming back while offline makes the next load fail with the network
        // error tip. Once reconnected, a tap reloads and ends on the empty tip again.
        App.tap(main.get(), MainFragment.TAB_EVENT);
        Await.offline();
        App.tap(main.get(), MainFragment.TAB_FIND);
        assertEquals("网络不给力，点击重试", text(state, R.id.tip));
        Await.connected();
        state.performClick();
        Await.until("the reloaded page", () -> "暂无内容".equals(text(state, R.id.tip)));
    }
}
