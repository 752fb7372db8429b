/*
 * Shows one column's videos as a paged vertical list. The column id and sort value come from the
 * arguments set in newInstance. The list's refresh and load-more callbacks set offset and call
 * loadColumnData, which requests PAGE_SIZE items from that offset and either replaces or appends
 * the adapter's rows. When the list is attached to a window again, a playing video inside it is
 * stopped, and back presses that the base class does not consume go to the video player.
 */
package com.britetix.news.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.britetix.news.R;
import com.britetix.news.base.BaseFragment;
import com.britetix.news.bean.VideoInfo;
import com.britetix.news.help.list.DividerItemDecoration;
import com.britetix.news.help.list.OnRefreshListener;
import com.britetix.news.help.list.PageListLayout;
import com.britetix.news.net.HomePageService;
import com.britetix.news.net.core.ResponseListener;
import com.britetix.news.net.response.VideoNavResponse;
import com.britetix.news.ui.list.adapter.ColumnItemAdapter;
import com.britetix.news.util.CommonUtils;
import com.britetix.news.util.Logger;
import com.britetix.news.video.widget.JCVideoPlayerView;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerManager;

import java.util.List;

/**
 * List of Column
 */

public class ListColumnFragment extends BaseFragment {

    private static final String TAG = "ListColumnFragment";
    private static final int PAGE_SIZE = 5;
    private PageListLayout listLayout;

    /**
     * Both stay -1 only when the fragment has no arguments. columnId must be positive, or
     * loadColumnData sends no request.
     */
    private int sort = -1;
    private int columnId = -1;
    /**
     * Start position of the next request: 0 on refresh, the current row count on load-more.
     */
    private int offset = 0;
    private ColumnItemAdapter adapter;

    public static ListColumnFragment newInstance(int columnId, int sort) {
        Logger.d(TAG, "newInstance . columnId : " + columnId);
        ListColumnFragment fragment = new ListColumnFragment();
        Bundle args = new Bundle();
        args.putInt("column_id", columnId);
        args.putInt("focus", sort);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                // Bundle.getInt returns 0 for a missing key, so a bundle without these keys yields
                // columnId 0 and nothing is loaded.
                sort = bundle.getInt("focus");
                columnId = bundle.getInt("column_id");
            }
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        listLayout = (PageListLayout) inflater.inflate(R.layout.fragment_list_column, container, false);
        initList();
        return listLayout;
    }

    private void initList() {
        // The parent fragment is cast to BaseFragment for the adapter, so this fragment must be
        // hosted by a BaseFragment; any other parent type throws ClassCastException.
        adapter = new ColumnItemAdapter(getContext(), sort, (BaseFragment) getParentFragment());
        listLayout.setLayoutManager(new LinearLayoutManager(getContext()));
        listLayout.getRecyclerView().addItemDecoration(new DividerItemDecoration(getContext(),
                LinearLayout.VERTICAL, R.drawable.transparent_divider_8dp));
        listLayout.setAdapter(adapter);
        listLayout.setIsLoadMoreEnable(true);
        listLayout.setLoadMoreCount(PAGE_SIZE);

        listLayout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Only the first registered player is checked, and all videos are released only
                // when it is a direct child of this list layout and is playing; indexOfChild does
                // not search nested children.
                if (JCVideoPlayerManager.getFirst() != null) {
                    JCVideoPlayer videoPlayer = (JCVideoPlayer) JCVideoPlayerManager.getFirst();
                    // 当前播放器位于本列表内
                    if (((ViewGroup) v).indexOfChild(videoPlayer) != -1) {
                        if (videoPlayer.currentState == JCVideoPlayer.CURRENT_STATE_PLAYING) {
                            JCVideoPlayer.releaseAllVideos();
                        }
                    }
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });

        listLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh starts again from offset 0, while load-more takes its offset from the
                // adapter's item count.
                offset = 0;
                loadColumnData();
            }

            @Override
            public void onLoadMore() {
                // For example, with 10 rows loaded the next request asks for 5 items starting at
                // offset 10.
                offset = adapter.getItemCount();
                loadColumnData();
            }
        });
    }


    private void loadColumnData() {
        // With columnId 0 or -1 nothing is requested and the list layout is not updated.
        if (columnId > 0) {
            HomePageService.getListColumns(this, offset, PAGE_SIZE, columnId, new ResponseListener<VideoNavResponse>() {
                @Override
                public void onSuccess(VideoNavResponse response) {
                    if (response == null) {
                        Logger.d(TAG, " listColumsInfo == null");
                        listLayout.setLoadMoreState(false, false);
                    } else {
                        // Offset 0 clears the adapter so a refresh replaces the rows. Later pages
                        // append to them.
                        if (offset == 0) {
                            adapter.clear();
                        }
                        List<VideoInfo> data = response.getItems();
                        adapter.addItems(data);
                        adapter.notifyDataSetChanged();
                        // The first flag is true after any non-empty page, even one shorter than
                        // PAGE_SIZE, and false only when a page comes back empty.
                        if (!CommonUtils.isEmpty(data)) {
                            listLayout.setLoadMoreState(true, false);
                        } else {
                            listLayout.setLoadMoreState(false, false);
                        }
                        listLayout.showContent();
                    }
                }

                @Override
                public void onError(int errorCode, String errorMsg, String command) {
                    Logger.d(TAG, " getListColumns failed . errorCode : " + errorCode + " ; errorMsg ; " + errorMsg + " ; command : " + command);
                    // A failure only switches the layout to its network error view; offset and the
                    // existing rows are left as they were.
                    listLayout.showNetworkError();
                }
            });
        }
    }

    @Override
    protected void onLazyLoad(Bundle savedInstanceState) {
        listLayout.reload();
    }

    @Override
    public boolean onBackPressedSupport() {
        // The || short-circuits, so JCVideoPlayerView.backPress() is called only when the base class has
        // not already consumed the back press.
        return super.onBackPressedSupport() || JCVideoPlayerView.backPress();
    }
}
