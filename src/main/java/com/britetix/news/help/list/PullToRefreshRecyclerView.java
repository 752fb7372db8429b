/*
 * Pull-to-refresh frame whose content is a RelativeLayout holding a full-size RecyclerView and an
 * optional footer pinned to its bottom. Every scroll event runs checkLoadMore, which sets
 * loadingMore and asks the PagingableListener for the next page once the last item shows. The host
 * must later call onFinishLoading or one of its aliases; that clears loadingMore, hides the
 * footer, ends any pull refresh and records whether more pages exist. Load-more stays off until
 * setIsLoadMoreEnable(true), and it also needs a listener, an adapter and a LinearLayoutManager or
 * a subclass of it.
 */
package com.britetix.news.help.list;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 下拉刷新、上拉加载更多的 RecyclerView。内容是一个 RelativeLayout（container），RecyclerView
 * 铺满它，子类可以往里加状态视图；列表滚到最后一项时通过 PagingableListener 请求下一页，
 * 加载期间底部显示 footer。
 */
public class PullToRefreshRecyclerView extends LivePtrClassicFrameLayout {

    /**
     * 加载更多监听
     */
    public interface PagingableListener {
        void onLoadMoreItems();
    }

    protected RelativeLayout container;
    private RecyclerView recyclerView;
    private View footer;
    private String loadMoreText;
    private PagingableListener pagingableListener;
    private boolean loadMoreEnable = false;
    /**
     * Starts true so the first time the list reaches its end can trigger a load before any result
     * is known.
     */
    private boolean hasMore = true;
    /**
     * Guards against repeats: every scroll while a page loads returns early until onFinishLoading
     * clears it.
     */
    private boolean loadingMore = false;
    private int loadMoreCount = 0;

    public PullToRefreshRecyclerView(Context context) {
        super(context);
        initContent(context);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContent(context);
    }

    private void initContent(Context context) {
        recyclerView = new RecyclerView(context);
        // The pull check asks the content whether it can scroll up, so the container answers with
        // its list's position.
        container = new RelativeLayout(context) {
            @Override
            public boolean canScrollVertically(int direction) {
                // A RelativeLayout has no scroll range of its own and would always answer false,
                // which would let a pull start even mid-list; delegating makes a downward drag
                // scroll the list until it reaches its top.
                return recyclerView.canScrollVertically(direction);
            }
        };
        container.addView(recyclerView, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(container, new PtrFrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The container is added in code, so the frame's content reference is set by hand to the
        // view whose scroll state it checks.
        mContent = container;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // RecyclerView also reports onScrolled with zero deltas after a layout pass, so a
                // short list that already shows its last item can load right after data arrives.
                checkLoadMore();
            }
        });
    }

    /**
     * Starts one load when the last item is on screen, load-more is on, more pages are expected
     * and the list holds at least loadMoreCount items.
     */
    private void checkLoadMore() {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (!loadMoreEnable || !hasMore || loadingMore || pagingableListener == null || adapter == null) {
            return;
        }
        int count = adapter.getItemCount();
        // Example: with loadMoreCount 10, a list of 8 items never pages; a list of 20 pages when
        // position 19 is the last visible one.
        if (count == 0 || count < loadMoreCount
                || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        if (((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() == count - 1) {
            // Set before the listener is called, so a reply that comes back synchronously through
            // onFinishLoading is not overwritten afterward.
            loadingMore = true;
            if (footer != null) {
                footer.setVisibility(VISIBLE);
                if (footer instanceof LoadMoreFoot) {
                    ((LoadMoreFoot) footer).showLoading();
                }
            }
            pagingableListener.onLoadMoreItems();
        }
    }

    /**
     * Ends a pull refresh and a load-more in progress. hasMoreItems decides whether the next
     * scroll to the end loads again; every caller passes needSetSelection false.
     */
    public void onFinishLoading(boolean hasMoreItems, boolean needSetSelection) {
        // loadFailed and finishRefresh pass the current hasMore back, so a failure leaves paging
        // as it was.
        hasMore = hasMoreItems;
        loadingMore = false;
        if (footer != null) {
            footer.setVisibility(GONE);
        }
        // Only a pull that is in progress is ended, so finishing a load-more alone leaves the
        // header untouched.
        if (isRefreshing()) {
            refreshComplete();
        }
    }

    /**
     * setLoadMoreState, setHasMore, loadData and finishLoad all forward to onFinishLoading
     * unchanged.
     */
    public void setLoadMoreState(boolean hasMoreItems, boolean needSetSelection) {
        onFinishLoading(hasMoreItems, needSetSelection);
    }

    public void setHasMore(boolean hasMoreItems, boolean needSetSelection) {
        onFinishLoading(hasMoreItems, needSetSelection);
    }

    public void loadData(boolean hasMoreItems, boolean needSetSelection) {
        onFinishLoading(hasMoreItems, needSetSelection);
    }

    public void finishLoad(boolean hasMoreItems, boolean needSetSelection) {
        onFinishLoading(hasMoreItems, needSetSelection);
    }

    public void finishRefresh() {
        onFinishLoading(hasMore, false);
    }

    public void loadFailed() {
        onFinishLoading(hasMore, false);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void scrollToPosition(int position) {
        recyclerView.scrollToPosition(position);
    }

    public void setPagingableListener(PagingableListener listener) {
        this.pagingableListener = listener;
    }

    public void setIsLoadMoreEnable(boolean enable) {
        this.loadMoreEnable = enable;
    }

    /**
     * Below this many items the list does not ask for more.
     */
    public void setLoadMoreCount(int count) {
        this.loadMoreCount = count;
    }

    /**
     * Turns pull-to-refresh on or off.
     */
    public void setSwipeEnable(boolean enable) {
        setEnabled(enable);
    }

    /**
     * The footer announces this text while it shows.
     */
    public void setLoadmoreString(String text) {
        this.loadMoreText = text;
        if (footer != null) {
            footer.setContentDescription(text);
        }
    }

    /**
     * Shown at the bottom of the list while a page loads.
     */
    public void setFooter(View footer) {
        // The old footer is detached first, so only one footer sits in the container.
        if (this.footer != null) {
            container.removeView(this.footer);
        }
        this.footer = footer;
        // Takes whatever text was set earlier; setLoadmoreString also updates a footer already
        // present, so the two calls work in either order.
        footer.setContentDescription(loadMoreText);
        footer.setVisibility(GONE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Added after the list and pinned to the bottom, the footer is drawn over the last rows
        // rather than taking space below them.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        container.addView(footer, params);
    }
}
