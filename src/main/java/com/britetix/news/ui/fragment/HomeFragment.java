/*
 * Shows the home page: a tab strip over a ViewPager whose pages are built from a list of
 * navigation columns fetched from the server. The columns are requested on lazy load, again when
 * the fragment becomes visible with no columns yet, and when the error layout is tapped; each
 * request's duration and outcome go to analytics. A successful response builds the pager adapter,
 * binds the tab strip to the pager and configures the pager, while a failure shows a toast and the
 * tappable error layout. It also opens search, releases playing videos when hidden, and opens or
 * refreshes the video detail page on a go_video_info event.
 */
package com.britetix.news.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gxz.PagerSlidingTabStrip;
import com.britetix.news.R;
import com.britetix.news.analytics.Analytics;
import com.britetix.news.base.BaseLazyFragment;
import com.britetix.news.bean.NavsInfo;
import com.britetix.news.help.EventMessage;
import com.britetix.news.net.HomePageService;
import com.britetix.news.net.core.ResponseListener;
import com.britetix.news.net.response.VideoNavResponse;
import com.britetix.news.ui.list.adapter.NavsPagerAdapter;
import com.britetix.news.util.CommonUtils;
import com.britetix.news.util.Logger;
import com.britetix.news.util.ResourceUtil;
import com.britetix.news.video.VideoInfoFragment;
import com.britetix.news.video.widget.JCVideoPlayerView;
import com.britetix.news.widget.HomeTopTabBar;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页
 */

public class HomeFragment extends BaseLazyFragment implements View.OnClickListener, HomeTopTabBar.OnTabChangedListener {
    /**
     * Used as the log tag and as the menu source handed to the host activity.
     */
    public static final String TAG = HomeFragment.class.getSimpleName();

    private ViewPager viewPager;
    private View errorLayout;
    private PagerSlidingTabStrip tabBar;


    /**
     * Null until the first successful response. It backs both the pager adapter and the
     * tab-selection analytics, so their positions line up.
     */
    private List<NavsInfo> navs;

    /**
     * Set at the start of loadNavs and read in its callbacks to compute the elapsed request time
     * in milliseconds.
     */
    long requestStartTime = 0;
    long requestEndTime = 0;

    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_home_page, container, false);
        initViews(view);
        Analytics.onEvent(getContext(), Analytics.KEY_NA_11000_401);
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            Analytics.onEvent(getContext(), Analytics.KEY_NA_11000_401);
            if (CommonUtils.isEmpty(navs)) {
                loadNavs();
            }
        } else {
            JCVideoPlayerView.releaseAllVideos();
        }
    }

    @Override
    protected void onInitData(@Nullable Bundle savedInstanceState) {
    }

    private void initViews(View view) {

        // The title-bar icon opens the host activity's menu and records this fragment's tag as the
        // menu source.
        setupTitleBarWithIcon(view, false, ResourceUtil.getString(R.string.homepage), true, R.drawable.menu_edit_gift,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hostActivity.openMenu();
                        hostActivity.setMenuSource(TAG);
                    }
                });
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        errorLayout = view.findViewById(R.id.error_layout);
        errorLayout.setOnClickListener(this);
        tabBar = (PagerSlidingTabStrip) view.findViewById(R.id.tab_bar_httb);
        tabBar.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Indexes navs directly. navs is assigned before the tab strip is bound to the
                // pager, so a position reported here refers to the same list the pager adapter was
                // built from.
                NavsInfo nav = navs.get(position);
                Logger.d(TAG, " 标题切换 onPageSelected=" + position + " name=" + nav.getName());
                // Tabs are matched by name, one by substring and the rest by exact name; any other
                // tab logs no event.
                if (nav.getName().contains("微信热点")) {
                    Analytics.onEvent(getContext(), Analytics.KEY_11000_11001_403);
                } else if ("最新头条".equals(nav.getName())) {
                    Analytics.onEvent(getContext(), Analytics.KEY_11000_11002_403);
                } else if ("实时传播榜".equals(nav.getName())) {
                    Analytics.onEvent(getContext(), Analytics.KEY_11000_11003_403);
                } else if ("午夜福利".equals(nav.getName())) {
                    Analytics.onEvent(getContext(), Analytics.KEY_11000_11004_403);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        view.findViewById(R.id.search_iv).setOnClickListener(this);
    }


    /**
     * 初始化ViewPager
     */
    private void initViewPager() {
        Logger.d(TAG, "initViewPager .");
        // Resets to the first page and keeps up to 15 pages on each side of the current one alive
        // instead of destroying them.
        viewPager.setCurrentItem(0);
        viewPager.setOffscreenPageLimit(15);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Logger.d(TAG, " onPageSelected position=" + position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void loadNavs() {
        showLoading();
        requestStartTime = System.currentTimeMillis();
        // Same parameter order that ListColumnFragment uses for offset, page size and column id:
        // here offset 0, up to 30 entries, column 0.
        HomePageService.getListColumns(this, 0, 30, 0, new ResponseListener<VideoNavResponse>() {
            @Override
            public void onSuccess(VideoNavResponse response) {
                requestEndTime = System.currentTimeMillis();
                // Result code 1 marks success and 2 marks failure. For example, a request started
                // at 1000 ms and answered at 1350 ms is reported as 350.
                reportRequestTime(requestEndTime - requestStartTime, 1);
                Logger.d(TAG, "listColumsInfo : " + response);
                errorLayout.setVisibility(View.GONE);
                dismissLoadingDialog();
                // A null response or an empty navs list leaves the pager without an adapter, and
                // the error layout stays hidden in both cases.
                if (response != null) {
                    navs = response.getNavs();
                    if (CommonUtils.isEmpty(navs)) {
                        Logger.d(TAG, "NavsInfo is empty .");
                    } else {
                        NavsPagerAdapter adapter = new NavsPagerAdapter(getFragmentManager(), navs);
                        viewPager.setAdapter(adapter);
                        // The strip is bound only after the pager has its adapter, so it has pages
                        // to build tabs from.
                        tabBar.setViewPager(viewPager);
                        initViewPager();
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg, String command) {
                requestEndTime = System.currentTimeMillis();
                reportRequestTime(requestEndTime - requestStartTime, 2);
                Logger.d(TAG, " getListColumns failed . errorCode : " + errorCode + " ; errorMsg ; " + errorMsg + " ; command : " + command);
                dismissLoadingDialog();
                showToast(errorMsg);
                // The error layout is clickable, and onClick retries loadNavs from it.
                errorLayout.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * Sends one analytics event with the elapsed milliseconds and the result code as string
     * parameters.
     */
    private void reportRequestTime(long timeConsuming, int requestResult) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("Request_time", String.valueOf(timeConsuming));
        map.put("Request", String.valueOf(requestResult));
        Analytics.onEventWithParams(getContext(), Analytics.KEY_NA_16456_310, map);
    }

    private void openSearch() {
        start(SearchFragment.newInstance());
    }

    @Override
    protected void onLazyLoad(Bundle savedInstanceState) {
        loadNavs();
    }


    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.error_layout:
                loadNavs();
                break;

            case R.id.search_iv:
                Analytics.onEvent(getContext(), Analytics.KEY_11000_11005_403);
                openSearch();
                break;
            default:
                Logger.d(TAG, " onClick . view_may_like : " + v);
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onTabSelected(int index) {
        viewPager.setCurrentItem(index);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEvent(EventMessage event) {
        super.onEvent(event);
        Logger.d(TAG, "onEvent . event : " + event.toString());
        switch (event.tag) {
            case "go_video_info":
                // If a detail page exists and is resumed, it is refreshed in place through
                // getInstance with the new id instead of pushing another page; otherwise a new
                // detail fragment is started. event.data must be an Integer id, or the cast
                // throws.
                if (VideoInfoFragment.instance != null && VideoInfoFragment.instance.resumed) {
                    Logger.d(TAG, " VideoInfoFragment!=null 不需要打开");
                    VideoInfoFragment.getInstance((Integer) event.data).refreshData();
                } else {
                    Logger.d(TAG, " VideoInfoFragment==null 需要打开");
                    start(VideoInfoFragment.getInstance((Integer) event.data));
                }
                break;

            default:
                break;
        }
    }

}
