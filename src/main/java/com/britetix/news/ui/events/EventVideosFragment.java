/*
 * Lists the videos of one event, passed in as a parcelable VideoInfo, in pages. newInstance stores
 * the event in the arguments and onCreate reads it back. initView builds the paged list, connects
 * refresh and load-more, and shows the loading state. onLazyLoad asks the list to reload and logs
 * analytics. loadVideos fetches the current page for the event's id, then clears, appends, updates
 * hasMore or rolls page back on error.
 */
package com.britetix.news.ui.events;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.britetix.news.R;
import com.britetix.news.analytics.Analytics;
import com.britetix.news.base.BaseFragment;
import com.britetix.news.bean.ListEventVideos;
import com.britetix.news.bean.VideoInfo;
import com.britetix.news.util.ToastUtil;
import com.britetix.news.help.list.OnRefreshListener;
import com.britetix.news.help.list.PageListLayout;
import com.britetix.news.net.EventService;
import com.britetix.news.net.core.ResponseListener;
import com.britetix.news.net.response.BaseResponse;
import com.britetix.news.ui.event.EventVideoAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于展示话题中的视频
 */

public class EventVideosFragment extends BaseFragment {

    public static final String TAG = "ListEventVideosFragment";

    private PageListLayout pageList;
    private EventVideoAdapter adapter;

    private VideoInfo event;
    /**
     * Starts empty and is added to the adapter when the view is created.
     */
    private List<BaseResponse> items = new ArrayList<>();

    /**
     * 1-based page last requested; loadMore raises it first and onError undoes the step.
     */
    private int page = 1;
    private boolean hasMore = true;

    public static EventVideosFragment newInstance(VideoInfo event) {
        EventVideosFragment fragment = new EventVideosFragment();
        Bundle args = new Bundle();
        // The key must match the one onCreate reads with getParcelable.
        args.putParcelable("event", event);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // With no arguments, event stays null and the branch below is taken.
            event = arguments.getParcelable("event");
        }
        if (event == null) {
            ToastUtil.show(getString(R.string.empty_tip));
            // initView and loadVideos read event directly, so newInstance must be given a
            // non-null one.
            goBack();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_list_event_videos, container, false);
        initView(v);
        return v;
    }

    private void initView(View v) {
        setupTitleBarSimple(v, true, event.getTitle());
        pageList = (PageListLayout) v.findViewById(R.id.list_view);
        pageList.setIsLoadMoreEnable(true);
        pageList.setEmptyDrawable(R.drawable.default_icon_novideo);
        pageList.setIsReloadWhenEmpty(true);
        pageList.setLayoutManager(new LinearLayoutManager(getContext()));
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

        adapter = new EventVideoAdapter(getContext(), this);
        adapter.addAll(items);
        pageList.setAdapter(adapter);
        // The loading state stays until a response swaps in content, empty or error views.
        pageList.showLoading();

    }

    @Override
    protected void onLazyLoad(Bundle savedState) {
        pageList.reload();
        // The same key is logged when the fragment is shown again, so both paths count a view.
        Analytics.onEvent(getContext(), Analytics.KEY_12000_12005_401);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            Analytics.onEvent(getContext(), Analytics.KEY_12000_12005_401);
        }
    }

    private void loadMore() {
        // No request once hasMore is false.
        if (hasMore) {
            page++;
            loadVideos();
        }
    }

    private void refresh() {
        page = 1;
        loadVideos();
    }

    private void loadVideos() {
        // The callback reads page when the response arrives, so it matches the page that loadMore
        // or refresh last set.
        EventService.getListEventVideos(getContext(), event.getId(), page, new ResponseListener<ListEventVideos>() {
            @Override
            public void onSuccess(ListEventVideos data) {
                if (page == 1) {
                    // Only the first page clears, so a refresh replaces rows and later pages
                    // append.
                    adapter.clear();
                }
                // A full page means more may follow; a shorter one was the last page.
                if (data.getItems().size() == EventService.PAGE_SIZE) {
                    hasMore = true;
                } else {
                    hasMore = false;
                }
                adapter.addAll(data.getItems());
                adapter.notifyDataSetChanged();
                pageList.loadData(hasMore, false);
                pageList.showContent();
                // An empty first page switches to the empty view right after showContent; an empty
                // later page keeps the rows already shown.
                if (page == 1 && data.getItems().size() == 0) {
                    pageList.showEmpty();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg, String response) {
                ToastUtil.show(errorMsg);
                // A failed later page is asked for again next time.
                if (page > 1) {
                    // For example, a failed request for page 3 sets page back to 2, so the next
                    // loadMore requests 3 again; page 1 is never lowered.
                    page--;
                }
                // Shown for a failure on any page, including a later page while rows are already
                // listed.
                pageList.showDataException();
            }
        });
    }
}
