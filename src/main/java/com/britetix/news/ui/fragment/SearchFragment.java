/*
 * Runs video searches by keyword and shows the results in a paged list, next to stored search
 * history and hot keywords from the server. A search can start from the search button, the
 * keyboard's search action, a history click event or a hot keyword tag, and each reaches
 * requestSearchResults, which reads the keyword from the input field and the shared page counter.
 * Page 1 replaces the result rows and later pages append to them, with hasMore set by whether a
 * full page of 20 came back. History is read on lazy load and written on button or keyboard
 * searches and on history clicks.
 */
package com.britetix.news.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.britetix.news.R;
import com.britetix.news.analytics.Analytics;
import com.britetix.news.base.BaseFragment;
import com.britetix.news.bean.ListEventVideos;
import com.britetix.news.bean.ListHotSearchKW;
import com.britetix.news.bean.SearchHistory;
import com.britetix.news.help.EventMessage;
import com.britetix.news.help.list.OnRefreshListener;
import com.britetix.news.help.list.PageListLayout;
import com.britetix.news.net.HomePageService;
import com.britetix.news.net.core.ResponseListener;
import com.britetix.news.ui.list.adapter.SearchHistoryAdapter;
import com.britetix.news.ui.list.adapter.SearchVideoAdapter;
import com.britetix.news.util.CommonUtils;
import com.britetix.news.util.Logger;
import com.britetix.news.util.ToastUtil;
import com.britetix.news.widget.WarpLinearLayout;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 搜索
 */

public class SearchFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "SearchFragment";
    private PageListLayout resultLayout;
    private View clearButton;
    private ListView historyList;
    private SearchVideoAdapter resultAdapter;
    private WarpLinearLayout hotWordsLayout;
    /**
     * Created only when stored history exists, so it stays null otherwise.
     */
    SearchHistoryAdapter historyAdapter;
    /**
     * Kept from onCreateView so that hot-word tags can be inflated later, in the network callback.
     */
    private LayoutInflater inflater;
    private EditText keywordInput;
    private ImageView searchButton;
    private TextView cancelButton;
    private int page = 1;//搜索页码
    private boolean hasMore = true;//搜索结果是否有更多

    /**
     * Event tags handled in onEvent. For both of them, the event's data must be a SearchHistory.
     */
    public static final String EVENT_HISTORY_CLICK = "history_click";
    public static final String EVENT_HISTORY_DELETE = "history_delete";

    public static SearchFragment newInstance() {
        return new SearchFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        this.inflater = inflater;
        View rootView = inflater.inflate(R.layout.fragment_search, container, false);
        initViews(rootView);
        return rootView;
    }

    /**
     * 初始化view
     *
     * @param rootView
     */
    private void initViews(View rootView) {
        searchButton = (ImageView) rootView.findViewById(R.id.search_iv);
        searchButton.setOnClickListener(this);
        cancelButton = (TextView) rootView.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(this);
        keywordInput = (EditText) rootView.findViewById(R.id.edit_keyword);
        keywordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false leaves the action unconsumed, so the keyboard's default handling
                // still runs after the search starts.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch();
                }
                return false;
            }
        });
        clearButton = rootView.findViewById(R.id.clear);
        historyList = (ListView) rootView.findViewById(R.id.lv);
        hotWordsLayout = (WarpLinearLayout) rootView.findViewById(R.id.warp_linear_layout);
        resultLayout = (PageListLayout) rootView.findViewById(R.id.page_list_layout);
        resultLayout.setIsLoadMoreEnable(true);
        resultLayout.setEmptyDrawable(R.drawable.default_icon_search);
        resultLayout.setIsReloadWhenEmpty(true);
        resultLayout.setLayoutManager(new LinearLayoutManager(getContext()));
        // Pull-to-refresh restarts at page 1. Load-more goes through loadMore, which advances the
        // page only while hasMore is true.
        resultLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshSearch();
            }

            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        resultAdapter = new SearchVideoAdapter(getContext(), this);
        resultLayout.setAdapter(resultAdapter);
        // The result list starts in its content state with no rows until a search runs.
        resultLayout.showContent();
    }


    /**
     * 执行搜索
     */
    private void doSearch() {
        // Whitespace-only input counts as empty and starts nothing. Otherwise the keyword is saved
        // to history before the first page is requested.
        String keyword = keywordInput.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        SearchHistory history = new SearchHistory(keyword);
        SearchHistory.save(history);
        refreshSearch();
    }

    /**
     * 懒加载，初始化数据
     *
     * @param savedInstanceState
     */
    @Override
    protected void onLazyLoad(Bundle savedInstanceState) {
        super.onLazyLoad(savedInstanceState);
        loadSearchHistory();
        loadHotWords();
        Analytics.onEvent(getContext(), Analytics.KEY_NA_13000_401);
    }

    /**
     * 搜索历史
     */
    private void loadSearchHistory() {
        List<SearchHistory> histories = SearchHistory.findAll();
        if (histories != null && histories.size() > 0) {
            // With more than four entries the list's height is fixed at 200 dp, so it scrolls
            // rather than growing with every entry.
            if (histories.size() > 4) {
                historyList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        CommonUtils.dp2px(getContext(), 200)));
            }
            historyAdapter = new SearchHistoryAdapter(getContext());
            historyAdapter.replaceItems(histories);
            historyList.setAdapter(historyAdapter);
            // The clear listener is attached only when history exists. Clearing deletes every
            // stored entry and hides the list.
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SearchHistory.deleteAll();
                    historyList.setVisibility(View.GONE);
                    Analytics.onEvent(getContext(), Analytics.KEY_13000_13002_403);
                }
            });
        }
    }

    /**
     * EventMessage 的receiver
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEvent(EventMessage event) {
        Logger.d(TAG, " onEvent tag=" + event.tag);
        super.onEvent(event);
        // A delete changes storage only. A click fills the input, resets to page 1, reloads the
        // result layout and saves the entry again.
        if (EVENT_HISTORY_DELETE.equals(event.tag)) {
            SearchHistory history = (SearchHistory) event.data;
            SearchHistory.delete(history);
        } else if (EVENT_HISTORY_CLICK.equals(event.tag)) {
            SearchHistory history = (SearchHistory) event.data;
            keywordInput.setText(history.getKeyword());
            page = 1;
            resultLayout.reload();
            SearchHistory.save(history);
        }
    }

    /**
     * 热门搜索词
     */
    private void loadHotWords() {
        HomePageService.getHotSearchKeywords(getContext(), new ResponseListener<ListHotSearchKW>() {
            @Override
            public void onSuccess(ListHotSearchKW hotWords) {
                // Old tags are removed first, so a repeated load does not duplicate them.
                hotWordsLayout.removeAllViews();
                for (int i = 0; i < hotWords.getItems().size(); i++) {
                    final String keyword = hotWords.getItems().get(i);
                    // 默认搜索第一个热门词
                    if (i == 0) {
                        keywordInput.setText(keyword);
                    }
                    View view = inflater.inflate(R.layout.tag_item, null);
                    TextView tagTV = (TextView) view.findViewById(R.id.tv_tag);
                    tagTV.setText("" + keyword);
                    // Each tag keeps its own keyword. A tap puts it in the input, resets to page 1
                    // and reloads the results, but does not save it to history.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            keywordInput.setText(keyword);
                            page = 1;
                            resultLayout.reload();
                            Analytics.onEvent(getContext(), Analytics.KEY_13000_13005_403);
                        }
                    });
                    hotWordsLayout.addView(view);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg, String command) {
                // A hot-word failure is shown on the result layout, not in the hot-word area.
                resultLayout.showDataException();
            }
        });
    }

    private void loadMore() {
        if (hasMore)
            page += 1;
        requestSearchResults();

    }

    private void refreshSearch() {
        page = 1;
        requestSearchResults();
    }

    /**
     * Every request first hides the keyboard and shows the loading dialog. An empty keyword then
     * dismisses the dialog and ends the refresh indicator without sending anything.
     */
    private void requestSearchResults() {
        hideSoftInput();
        showLoading();
        String keyword = keywordInput.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            dismissLoadingDialog();
            resultLayout.finishRefresh();
            return;
        }

        HomePageService.searchVideos(getContext(), keyword, page, new ResponseListener<ListEventVideos>() {
            @Override
            public void onSuccess(ListEventVideos listEventVideos) {
                dismissLoadingDialog();
                // The result list is made visible on any successful response, empty or not.
                resultLayout.setVisibility(View.VISIBLE);
                if (listEventVideos.getItems().size() > 0) {
                    //  非空
                    Analytics.onEvent(getContext(), Analytics.KEY_13000_13006_401);
                    if (page == 1) {
                        resultAdapter.clear();
                    }
                    // A full page of 20 means more may follow. For example, 20 items on page 2
                    // keep hasMore true, so the next load-more asks for page 3, while 13 items set
                    // it false.
                    if (listEventVideos.getItems().size() == 20) {
                        hasMore = true;
                    } else {
                        hasMore = false;
                    }
                    resultAdapter.addItems(listEventVideos.getItems());
                    resultAdapter.notifyDataSetChanged();
                    resultLayout.setLoadMoreState(hasMore, false);
                    resultLayout.showContent();
                } else if (page > 1) {
                    // An empty later page keeps the results listed and ends load-more.
                    hasMore = false;
                    resultLayout.setLoadMoreState(hasMore, false);
                } else {
                    Analytics.onEvent(getContext(), Analytics.KEY_13000_13009_401);
                    //返回内容为空，展示无数据占位界面
                    resultLayout.setEmptyTipText(R.string.search_empty_tip);
                    resultLayout.showEmpty();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg, String command) {
                dismissLoadingDialog();
                ToastUtil.show("" + errorMsg);
                // A failed later page is asked for again by the next load-more.
                if (page > 1) {
                    // For example, if page 3 fails the counter goes back to 2, and the next
                    // load-more, with hasMore still true, asks for page 3 again.
                    page -= 1;
                }
                resultLayout.loadFailed();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_iv:
                doSearch();
                break;
            case R.id.cancel:
                // Cancel logs its event, hides the keyboard and leaves the page.
                Analytics.onEvent(getContext(), Analytics.KEY_13000_13001_403);
                hideSoftInput();
                goBack();
                break;
            default:
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only reappearing logs the page-view event; hiding does nothing more here.
        if (!hidden) {
            Analytics.onEvent(getContext(), Analytics.KEY_NA_13000_401);
        }
    }
}
