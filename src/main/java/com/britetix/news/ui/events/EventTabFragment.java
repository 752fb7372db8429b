/*
 * Shows the paged event list. onCreateView inflates the layout, initView wires the
 * PageListLayout's refresh and load-more to refresh and loadMore, and initData loads the first
 * page. loadEvents asks EventService for the current page. Its callback clears or appends rows,
 * updates hasMore, and switches the list between content, empty and error views. An analytics
 * event is logged on the first lazy load and each time the tab is shown again.
 */
package com.britetix.news.ui.events;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.britetix.news.R;
import com.britetix.news.analytics.Analytics;
import com.britetix.news.base.BaseLazyFragment;
import com.britetix.news.bean.ListEvents;
import com.britetix.news.util.ToastUtil;
import com.britetix.news.help.EventMessage;
import com.britetix.news.help.list.DividerItemDecoration;
import com.britetix.news.help.list.OnRefreshListener;
import com.britetix.news.help.list.PageListLayout;
import com.britetix.news.net.EventService;
import com.britetix.news.net.core.ResponseListener;
import com.britetix.news.ui.event.HomeEventAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Event list tab, loaded in pages of 20. newInstance hands out one shared fragment, so page,
 * hasMore and adapter are shared by every caller.
 */
public class EventTabFragment extends BaseLazyFragment {

    private static EventTabFragment instance;

    public static EventTabFragment newInstance() {
        if (instance == null) {
            instance = new EventTabFragment();
        }
        return instance;
    }

    private static final String TAG = "HomeEventFragment";
    private HomeEventAdapter adapter;
    private PageListLayout pageList;
    /**
     * 1-based number of the page last requested; loadMore raises it before the request and onError
     * lowers it again.
     */
    private int page = 1;
    /**
     * Starts true so the first load-more is allowed; only a successful response changes it.
     */
    private boolean hasMore = true;

    @Override
    protected void onLazyInit(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_home_event, container, false);
        initView(v);
        // Runs on every view creation, so a recreated view reloads from page 1.
        initData();
        return v;
    }

    private void initData() {
        refresh();
    }

    private void initView(View v) {
        setupTitleBarSimple(v, false, getString(R.string.event));
        pageList = (PageListLayout) v.findViewById(R.id.lv);
        pageList.setLayoutManager(new LinearLayoutManager(getContext()));
        pageList.getRecyclerView().addItemDecoration(new DividerItemDecoration(getContext(), LinearLayout.VERTICAL, R.drawable.transparent_divider_8dp));
        pageList.setEmptyDrawable(R.drawable.default_icon_novideo);
        pageList.setIsLoadMoreEnable(true);
        pageList.setIsReloadWhenEmpty(true);
        pageList.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }

            @Override
            public void onLoadMore() {
                loadMore();
            }
        });

        adapter = new HomeEventAdapter(getContext(), this);
        pageList.setAdapter(adapter);

    }


    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage event) {
        super.onEvent(event);
    }

    private void loadMore() {
        // Once hasMore is false, load-more makes no request and page stays put.
        if (hasMore) {
            page++;
            loadEvents();
        }
    }

    private void refresh() {
        // hasMore is not reset here; the first-page response sets it again.
        page = 1;
        loadEvents();
    }

    private void loadEvents() {
        // The callback reads the page field when the response arrives, not the value it had when
        // the request was sent.
        EventService.getListEvents(getContext(), page, new ResponseListener<ListEvents>() {
            @Override
            public void onSuccess(ListEvents data) {
                // An empty first page shows the empty view; an empty later page keeps the list and
                // ends load-more.
                if (data.getItems().size() > 0) {
                    if (page == 1) {
                        // Cleared only for page 1, so a refresh replaces old rows while later
                        // pages append.
                        adapter.clear();
                    }
                    // A full page means more may follow; a shorter one was the last page.
                    if (data.getItems().size() == EventService.PAGE_SIZE) {
                        hasMore = true;
                    } else {
                        hasMore = false;
                    }
                    adapter.addAll(data.getItems());
                    // Tells the list whether load-more is still available.
                    pageList.loadData(hasMore, false);
                    pageList.finishRefresh();
                    pageList.showContent();
                } else if (page > 1) {
                    hasMore = false;
                    pageList.loadData(hasMore, false);
                } else {
                    pageList.showEmpty();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg, String response) {
                ToastUtil.show(errorMsg);
                // A failed later page is asked for again next time.
                if (page > 1) {
                    // For example, loadMore raised page from 2 to 3 and the request failed; page
                    // is back to 2, so the next loadMore asks for 3 again. Page 1 is never
                    // lowered.
                    page--;
                }
                // The error view is shown for a failure on any page, first or later.
                pageList.showErrorView();
            }
        });
    }

    @Override
    protected void onLazyLoad(Bundle savedState) {
        super.onLazyLoad(savedState);
        // The same key is logged in onHiddenChanged, so both the first display and each re-show
        // are counted.
        Analytics.onEvent(getContext(), Analytics.KEY_NA_12000_401);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            Analytics.onEvent(getContext(), Analytics.KEY_NA_12000_401);
        }
    }
}
