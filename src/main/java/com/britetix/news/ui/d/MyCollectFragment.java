/*
 * Shows the user's collected videos as a paged list with pull-to-refresh and load-more. refresh
 * and loadMore set offset to 0 or to the number of videos already held, then call requestList. The
 * response either replaces videoList or appends to it, and then the shared adapter is notified.
 * Removing a video arrives as a "remove_my_collect" event from the row adapter. The fragment then
 * calls UserService.favorVideo for that video and reloads from the first page on success. The list
 * first loads in onLazyLoad, and each load and each reveal logs an analytics event.
 */
package com.britetix.news.ui.d;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.britetix.news.R;
import com.britetix.news.bean.VideoInfo;
import com.britetix.news.util.Logger;
import com.britetix.news.util.ResourceUtil;
import com.britetix.news.util.CommonUtils;
import com.britetix.news.help.EventBusHelper;
import com.britetix.news.help.EventMessage;
import com.britetix.news.help.list.OnRefreshListener;
import com.britetix.news.help.list.PageListLayout;
import com.britetix.news.net.response.BaseResponse;
import com.britetix.news.net.response.RecommendVideoResponse;
import com.britetix.news.net.UserService;
import com.britetix.news.net.core.ResponseListener;
import com.britetix.news.analytics.Analytics;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyCollectFragment extends com.britetix.news.base.BaseFragment implements EventBusHelper.EventSubscriber {
    private static final String TAG = "MyCollectFragment";

    // UI
    private PageListLayout listLayout;

    // Adapter
    private MyCollectAdapter adapter;

    // Data
    private List<VideoInfo> videoList = new ArrayList<>();

    /**
     * Index of the first video that the next request asks for.
     */
    private int offset = 0;
    /**
     * Items per page. A page this full means more may follow.
     */
    private int pageSize = 20;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };


    public static MyCollectFragment newInstance() {
        Bundle args = new Bundle();
        MyCollectFragment fragment = new MyCollectFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_my_collect, container, false);
        initView(view);

        return view;
    }

    @Override
    protected void onLazyCreate(Bundle savedInstanceState) {
        super.onLazyCreate(savedInstanceState);

    }

    @Override
    protected void onLazyLoad(Bundle savedInstanceState) {


        // The first page is fetched here rather than in onCreateView.
        loadInitialData();

        Analytics.onEvent(getContext(), Analytics.KEY_15400_15413_401);
    }

    private void loadInitialData() {
        refresh();
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.d(TAG, "onHiddenChanged hidden=" + hidden);
        if (!hidden) {

            Analytics.onEvent(getContext(), Analytics.KEY_15400_15413_401);
        }
    }

    private void initView(View rootView) {

        setupTitleBarWithIcon(rootView, true, ResourceUtil.getString(R.string.collect_data), false, 0, null);
        listLayout = (PageListLayout) rootView.findViewById(R.id.lv);
        listLayout.setLayoutManager(new LinearLayoutManager(getContext()));
        listLayout.setEmptyTipText("看到喜欢的小视频记得藏起来哦~");
        listLayout.setEmptyDrawable(R.drawable.default_icon_novideo);
        listLayout.setIsReloadWhenEmpty(true);
        listLayout.setIsLoadMoreEnable(true);

        listLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh() {
                MyCollectFragment.this.refresh();
            }

            @Override
            public void onLoadMore() {
                MyCollectFragment.this.loadMore();
            }
        });

        // Created after videoList exists, so the adapter and the fragment share the same list.
        adapter = new MyCollectAdapter(getContext(), videoList);

        listLayout.setAdapter(adapter);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage msg) {

        super.onEvent(msg);
        String tag = msg.tag;

        if ("remove_my_collect".equals(tag)) {
            // data holds the VideoInfo posted by a row's delete button.
            final VideoInfo info = (VideoInfo) msg.data;

            showLoading();

            // The list is refreshed from offset 0 only when the server succeeds. On error the row
            // stays and a failure toast is shown.
            UserService.favorVideo(this, info.getId(), 0, new ResponseListener<BaseResponse>() {

                @Override
                public void onSuccess(BaseResponse response) {
                    dismissLoadingDialog();

                    showToast(R.string.remove_collect_success);
                    refresh();
                }

                @Override
                public void onError(int code, String error, String errorResponse) {
                    dismissLoadingDialog();
                    showToast(R.string.remove_collect_fail);
                }
            });

        }
    }

    private void loadMore() {
        Logger.d(TAG, " onLoadMore");

        // Asks for the page after the videos already held. For example, with 40 videos loaded the
        // next request starts at offset 40.
        offset = videoList.size();

        requestList();
    }

    private void refresh() {
        Logger.d(TAG, "onRefresh");
        // Resetting offset to 0 makes requestList replace the list instead of appending to it.
        offset = 0;

        requestList();
    }

    private void requestList() {
        // The offset this request was sent with: a refresh sent later doesn't change it.
        final int requestOffset = offset;
        UserService.listFavorVideos(this, offset, pageSize, new ResponseListener<RecommendVideoResponse>() {

            @Override
            public void onSuccess(RecommendVideoResponse response) {
                List<VideoInfo> items = response.getItems();

                // An empty page ends load-more, and only an empty first page shows the empty view
                // and clears videoList.
                if (CommonUtils.isEmpty(items)) {
                    showToast("没有数据");

                    listLayout.setHasMore(false, false);
                    if (requestOffset == 0) {
                        videoList.clear();
                        adapter.notifyDataSetChanged();
                        listLayout.showEmpty();
                    }
                } else {

                    if (requestOffset == 0) {
                        videoList.clear();
                    }

                    listLayout.showContent();
                    videoList.addAll(items);
                    adapter.notifyDataSetChanged();
                    Logger.d(TAG, " onRefresh success size=" + items.size());

                    // A full page, 20 items with the default pageSize, keeps load-more on. A short
                    // page, such as 7 items, turns it off.
                    if (items.size() >= pageSize) {
                        listLayout.setHasMore(true, false);
                    } else {
                        listLayout.setHasMore(false, false);
                    }
                }
            }

            @Override
            public void onError(int code, String error, String errorResponse) {

                // On failure load-more is left enabled, the existing list stays on screen and
                // videoList is not changed.
                listLayout.setHasMore(true, false);
                listLayout.showContent();
                showToast(error);
            }
        });
    }

}
