/*
 * A paged list wrapper that stacks a list, an error view and a loading spinner in the parent's
 * container and shows one of them at a time. showContent(), showLoading() and the error methods
 * (showEmpty, showDataException and showNetworkError, each going through showErrorView) switch
 * visibility, and pulling is enabled only in the content state. A pull-down, reload() and
 * loadData() all call the refresh listener's onRefresh, while reaching the end of the list calls
 * onLoadMore. The caller fetches the data and then picks a state to show. errorState records which
 * error is on screen so that a tap on the error view knows whether to reload.
 */
package com.britetix.news.help.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.TextViewCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.britetix.news.R;
import com.britetix.news.widget.CircleLoadingView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * 分页数据列表封装
 */
public class PageListLayout extends PullToRefreshRecyclerView
        implements PullToRefreshRecyclerView.PagingableListener {
    private Context context;   //上下文
    private View contentView;  //内容列表控件
    private View errorView;   //错误显示控件
    private TextView tipText;  //错误提示文字
    private CircleLoadingView loadingView;   //加载动画

    private CharSequence emptyTipText;  //空数据 提示文字
    private CharSequence networkErrorTipText; //网络错误提示文字
    private Drawable emptyDrawable; //空数据 提示图片
    private Drawable networkErrorDrawable; //网络错误提示图片
    private CharSequence dataExceptionTipText;  //数据异常提示文字
    private Drawable dataExceptionDrawable;  // 数据异常提示图片
    private String placeholderText = null;   //占位提示文字
    private boolean reloadWhenEmpty = false;  //adapter为空时，点击错误布局到底是否需要reload （默认不reload）

    public enum ErrorState {
        ERROR_STATE_EMPTY, ERROR_STATE_DATA_EXCEPTION, ERROR_STATE_NETWORK_ERROR
    }

    /**
     * Null whenever content or the spinner is shown; each error method sets it before calling
     * showErrorView.
     */
    private ErrorState errorState;   //当前错误状态
    private OnResultListener resultListener;  //结果监听器
    private int index = -1;

    public PageListLayout(Context context) {
        super(context);
        initView(context);
    }

    public PageListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        initPtrHandler();
        // The list from the parent becomes the content view that the show methods hide and reveal.
        contentView = getRecyclerView();
        emptyTipText = this.context.getText(R.string.empty_tip);
        networkErrorTipText = this.context.getText(R.string.network_error_tip);
        emptyDrawable = ContextCompat.getDrawable(this.context, R.drawable.default_icon_novideo);
        networkErrorDrawable = ContextCompat.getDrawable(this.context, R.drawable.default_icon_networkfailed);
        //初始化数据异常提示和图片
        dataExceptionTipText = context.getText(R.string.data_excption_tip);
        dataExceptionDrawable = ContextCompat.getDrawable(this.context, R.drawable.default_icon_novideo);
        // The error layout is added to the container before the spinner, so the spinner, added
        // later, is drawn above it.
        setErrorLayout(R.layout.error_layout); //默认错误提示布局
        initLoadingView();

        setPagingableListener(this); // 设置加载更多的监听器
        setSwipeEnable(true);  //开启下拉刷新
        setLoadmoreString("loading");  //默认加载数据文字
        setLoadingMinTime(800);  //设置最小加载时间
        onFinishLoading(true, false);

        //加载更多底部
        setFooter(new LoadMoreFoot(context));
    }

    private void initPtrHandler() {
        setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // A pull-down reaches the same onRefresh as reload(), but without clearing the
                // adapter or showing the spinner.
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows a pull only when the content can be pulled down, using the library's
                // default check.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        setResistance(1.7f);
        // With a ratio of 1.2, a release starts a refresh only once the pull has gone past 1.2
        // times the header height.
        setRatioOfHeaderHeightToRefresh(1.2f);
        setDurationToClose(200);
        setDurationToCloseHeader(1000);
        setPullToRefresh(false);
        setKeepHeaderWhenRefresh(true);
        disableWhenHorizontalMove(true);
        setInterceptEventWhileWorking(true);
        // initView calls setLoadingMinTime again, with 800, after this method returns.
        setLoadingMinTime(0);
        setEnabledNextPtrAtOnce(true);
    }

    protected BaseListAdapter adapter;

    public void setAdapter(BaseListAdapter adapter) {
        super.setAdapter(adapter);
        // Also kept in a field, because loadData() clears it and isAdapterEmpty() reads it.
        this.adapter = adapter;
    }

    /**
     * Calls onLoadMore rather than onRefresh, unlike a pull or reload().
     */
    @Override
    public void onLoadMoreItems() {
        if (refreshListener != null) {
            refreshListener.onLoadMore();
        }
    }

    /**
     * Same as loadData(true); the error view's tap handler calls it.
     */
    public void reload() {
        loadData(true);
    }

    /**
     * With isFirst true, clears the adapter and shows the spinner before asking for data; with
     * false it asks again and leaves what is shown untouched. An adapter must be set before a true
     * call, because clear() is called on it.
     */
    public void loadData(boolean isFirst) {
        if (isFirst) {
            adapter.clear();
            showLoading();
        }
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }

    }

    private void emptyHook() {

    }

    /**
     * Switches to the error view first, then fills its tip with the empty text and puts the empty
     * image above that text.
     */
    public void showEmpty() {
        errorState = ErrorState.ERROR_STATE_EMPTY;
        showErrorView();
        if (errorView != null) {
            tipText.setText(emptyTipText);
            TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(tipText, null, emptyDrawable, null, null);
        }
    }

    public void showDataException() {
        errorState = ErrorState.ERROR_STATE_DATA_EXCEPTION;
        showErrorView();
        if (errorView != null) {
            tipText.setText(dataExceptionTipText);
            TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(tipText, null, dataExceptionDrawable, null, null);
        }
    }

    public void showContent() {
        // Ends any running pull refresh so the header closes along with the state change.
        refreshComplete();
        errorState = null;
        // Pulling is turned back on only here; showErrorView and showLoading turn it off.
        setSwipeEnable(true);
        contentView.setVisibility(View.VISIBLE);
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the error view with whatever tip it last had. The error methods call this first and
     * then set their own text and image.
     */
    public void showErrorView() {
        refreshComplete();
        setSwipeEnable(false);
        contentView.setVisibility(View.GONE);
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }

    }

    public void showNetworkError() {
        errorState = ErrorState.ERROR_STATE_NETWORK_ERROR;
        showErrorView();
        if (errorView != null) {
            tipText.setText(networkErrorTipText);
            TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(tipText, null, networkErrorDrawable, null, null);
        }
    }

    /**
     * Unlike showContent and showErrorView, this does not call refreshComplete().
     */
    public void showLoading() {
        errorState = null;
        setSwipeEnable(false);
        contentView.setVisibility(View.GONE);
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * setErrorLayout
     */
    public void setErrorLayout(int layoutId) {
        // Removes the previous error view so that repeated calls leave a single error view in the
        // container.
        if (errorView != null) {
            container.removeView(errorView);
            errorView = null;
        }
        errorView = LayoutInflater.from(getContext()).inflate(layoutId, null);
        if (errorView != null) {
            // The layout must contain a TextView with the id tip, because the error methods write
            // into it.
            tipText = (TextView) errorView.findViewById(R.id.tip);
            RelativeLayout.LayoutParams errorViewParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            container.addView(errorView, errorViewParams);
            errorView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: after showEmpty() with reloadWhenEmpty left false, a tap does
                    // nothing; after showNetworkError() or showDataException(), or while
                    // errorState is null, a tap calls reload().
                    if (errorState == ErrorState.ERROR_STATE_EMPTY && !reloadWhenEmpty) {
                        ;
                    } else {
                        reload();
                    }
                }
            });
        }
        // Starts hidden; the show methods decide when it appears.
        errorView.setVisibility(View.GONE);
    }

    private void initLoadingView() {
        // Removes any earlier spinner so that only one stays in the container.
        if (loadingView != null) {
            container.removeView(loadingView);
            loadingView = null;
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        this.loadingView = new CircleLoadingView(context);
        // Hidden until showLoading: a list that never loads through it (the video page) shows no
        // spinner over its rows.
        loadingView.setVisibility(View.GONE);
        container.addView(loadingView, params);
    }

    /**
     * 设置空数据的文案提示
     */
    public void setEmptyTipText(int id) {
        setEmptyTipText(context.getText(id));
    }

    /**
     * 设置空数据的文案提示
     */
    public void setEmptyTipText(CharSequence tipText) {
        // Stored only; the new text appears the next time showEmpty() runs.
        this.emptyTipText = tipText;
    }

    /**
     * 设置空数据时候的提示图片
     */
    public void setEmptyDrawable(int id) {
        setEmptyDrawable(ContextCompat.getDrawable(context, id));
    }

    /**
     * 设置空数据时候的提示图片
     */
    public void setEmptyDrawable(Drawable drawable) {
        this.emptyDrawable = drawable;
    }

    /**
     * 设置网络错误时候的提示文案
     */
    public void setNetworkErrorTipText(int id) {
        setNetworkErrorTipText(context.getText(id));
    }

    /**
     * 设置网络错误时候的提示文案
     */
    public void setNetworkErrorTipText(CharSequence tipText) {
        this.networkErrorTipText = tipText;
    }

    /**
     * 设置网络错误时候的提示图片
     */
    public void setNetworkErrorTipDrawable(int id) {
        setNetworkErrorTipDrawable(ContextCompat.getDrawable(context, id));
    }

    /**
     * 设置网络错误时候的提示图片
     */
    public void setNetworkErrorTipDrawable(Drawable drawable) {
        this.networkErrorDrawable = drawable;
    }

    public void setOnResultListener(
            OnResultListener resultListener) {
        this.resultListener = resultListener;
    }

    private void dispatchResult(Object result) {
        if (resultListener != null) {
            resultListener.onResult(result);
        }
    }

    public static interface OnResultListener<T> {
        void onResult(T result);
    }

    /**
     * is adapter empty
     */
    public boolean isAdapterEmpty() {
        // No adapter counts as empty.
        return adapter == null ? true : adapter.isEmpty();
    }

    /**
     * set isReloadWhenEmpty /default false
     */
    public void setIsReloadWhenEmpty(boolean isReloadWhenEmpty) {
        this.reloadWhenEmpty = isReloadWhenEmpty;
    }

    /**
     * Package-private. It receives onRefresh from pulls, reload() and loadData(), and onLoadMore
     * from onLoadMoreItems().
     */
    OnRefreshListener refreshListener;

    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }
}
