/*
 * Callback pair a list screen implements for reload and next-page requests.
 */
package com.britetix.news.help.list;

/**
 * 列表刷新监听：下拉刷新、错误页点击重载走 onRefresh，滑到底部加载更多走 onLoadMore。
 */
public interface OnRefreshListener {
    void onRefresh();

    void onLoadMore();
}
