/*
 * Checks PageListLayout against a 30-row MayLikeAdapter placed in a plain Robolectric activity. It
 * tests which of the RecyclerView, the error view and the CircleLoadingView each show method makes
 * visible, and when a tap on the error view calls onRefresh. It also tests when a pull-down drag
 * and scrolling call onRefresh and onLoadMore. setUp counts those two callbacks in refreshes and
 * loadMores and fills the adapter with VideoInfo ids 0 to 29. It shows the content and idles the
 * looper, so every test starts in the content state with 30 items. The helpers compare
 * visibilities against template views and find the loading view by its type.
 */
package com.britetix.news.help.list;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.britetix.news.AppTestRunner;
import com.britetix.news.R;
import com.britetix.news.bean.VideoInfo;
import com.britetix.news.video.adapter.MayLikeAdapter;
import com.britetix.news.widget.CircleLoadingView;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** PageListLayout: its five states, the error view's reload rule, pull-to-refresh and load-more. */
@RunWith(AppTestRunner.class)
public class PageListLayoutTest {
    private PageListLayout list;
    private MayLikeAdapter adapter;
    /**
     * Counts onRefresh calls; error taps and the pull-down gesture both add to it.
     */
    private int refreshes;
    private int loadMores;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new PageListLayout(activity);
        adapter = new MayLikeAdapter(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        list.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshes++;
            }

            @Override
            public void onLoadMore() {
                loadMores++;
            }
        });
        activity.setContentView(list);
        List<VideoInfo> items = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            // Only the id is set; every other VideoInfo field keeps Gson's defaults.
            items.add(new Gson().fromJson("{\"id\":" + i + "}", VideoInfo.class));
        }
        adapter.addAll(items);
        list.showContent();
        ShadowLooper.idleMainLooper();
    }

    private View loading() {
        // The loading view is a sibling of the RecyclerView, so the search walks the children of
        // that view's parent. The test fails if none of them is a CircleLoadingView.
        ViewGroup container = (ViewGroup) list.getRecyclerView().getParent();
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof CircleLoadingView) {
                return container.getChildAt(i);
            }
        }
        throw new AssertionError("no loading view");
    }

    /**
     * Each argument is a template whose visibility the matching part must share, so one VISIBLE
     * and one GONE view can express any state. A null tip skips the text check.
     */
    private void assertShows(View content, View error, View loading, String tip) {
        assertEquals(content.getVisibility(), list.getRecyclerView().getVisibility());
        assertEquals(error.getVisibility(), list.findViewById(R.id.error_layout).getVisibility());
        assertEquals(loading.getVisibility(), loading().getVisibility());
        if (tip != null) {
            assertEquals(tip, ((TextView) list.findViewById(R.id.tip)).getText().toString());
        }
    }

    private void assertIcon(int drawable) {
        TextView tip = list.findViewById(R.id.tip);
        // Index 1 of getCompoundDrawablesRelative is the top drawable; the shadow reports the
        // resource that drawable was created from.
        assertEquals(drawable, shadowOf(tip.getCompoundDrawablesRelative()[1]).getCreatedFromResId());
    }

    @Test
    public void showsEachState() {
        // on keeps the default VISIBLE and off is set to GONE, giving the two templates that
        // assertShows compares against.
        View on = new View(list.getContext());
        View off = new View(list.getContext());
        off.setVisibility(View.GONE);
        list.showLoading();
        assertShows(off, off, on, null);
        list.showEmpty();
        assertShows(off, on, off, "暂无内容");
        assertIcon(R.drawable.default_icon_novideo);
        list.showNetworkError();
        assertShows(off, on, off, "网络不给力，点击重试");
        assertIcon(R.drawable.default_icon_networkfailed);
        list.showDataException();
        assertShows(off, on, off, "数据异常，点击重试");
        list.showContent();
        assertShows(on, off, off, null);
    }

    @Test
    public void errorTapReloadsExceptOnEmptyUnlessReloadWhenEmpty() {
        View error = list.findViewById(R.id.error_layout);
        // By default a tap on the error view in the empty state does nothing: there is no refresh
        // and the 30 items stay.
        list.showEmpty();
        error.performClick();
        assertEquals(0, refreshes);
        assertEquals(30, adapter.getItemCount());

        // Once reloading on empty is allowed, the same tap calls onRefresh, empties the adapter
        // and shows the loading view.
        list.setIsReloadWhenEmpty(true);
        error.performClick();
        assertEquals(1, refreshes);
        assertEquals(0, adapter.getItemCount());
        assertEquals(View.VISIBLE, loading().getVisibility());

        list.setIsReloadWhenEmpty(false);
        // Network error and data exception reload on a tap whatever the empty-reload flag says,
        // taking refreshes from 1 to 3.
        list.showNetworkError();
        error.performClick();
        list.showDataException();
        error.performClick();
        assertEquals(3, refreshes);
    }

    @Test
    public void pullDownRefreshes() {
        long t = SystemClock.uptimeMillis();
        // The drag goes from y 20 to y 420 in steps of 20 at x 100, with event times rising with
        // y. On release it triggers exactly one refresh and no load-more.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 40; y <= 420; y += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 420, 0));
        assertEquals(1, refreshes);
        assertEquals(0, loadMores);
    }

    @Test
    public void scrollingToTheLastItemLoadsMoreOnceUntilFinished() {
        // Load-more stays off until it is enabled here. After that, reaching position 29, the last
        // of the 30 rows, calls onLoadMore once.
        list.setIsLoadMoreEnable(true);
        list.scrollToPosition(29);
        ShadowLooper.idleMainLooper();
        assertEquals(1, loadMores);
        // A second visit to the end adds no call while the first load has not been reported
        // finished through setLoadMoreState.
        list.scrollToPosition(0);
        list.scrollToPosition(29);
        ShadowLooper.idleMainLooper();
        assertEquals(1, loadMores);

        // setLoadMoreState(true, false) rearms load-more, so the next visit to the end calls
        // onLoadMore again. After setLoadMoreState(false, false), visiting the end adds no call.
        list.setLoadMoreState(true, false);
        list.scrollToPosition(0);
        ShadowLooper.idleMainLooper();
        list.scrollToPosition(29);
        ShadowLooper.idleMainLooper();
        assertEquals(2, loadMores);

        list.setLoadMoreState(false, false);
        list.scrollToPosition(0);
        ShadowLooper.idleMainLooper();
        list.scrollToPosition(29);
        ShadowLooper.idleMainLooper();
        assertEquals(2, loadMores);
        // None of this scrolling triggered onRefresh.
        assertEquals(0, refreshes);
    }
}
