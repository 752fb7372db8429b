/*
 * Hosts the four bottom-bar tabs in fl_tab_container and swaps them by showing one and hiding the
 * previous one. On first creation it builds all four and loads them with the home tab visible.
 * After re-creation it finds the restored children by class, so the fragments array points at them
 * again. It is registered with EventBus while its view exists. Reselecting a tab posts a
 * CodeHolder with the tab position, and a FragmentRef event starts its fragment from this
 * fragment.
 */
package com.britetix.news.ui.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.britetix.news.R;
import com.britetix.news.base.BaseFragment;
import com.britetix.news.event.CodeHolder;
import com.britetix.news.event.FragmentRef;
import com.britetix.news.help.EventMessage;
import com.britetix.news.ui.events.EventTabFragment;
import com.britetix.news.ui.fragment.HomeFragment;
import com.britetix.news.ui.home.HomeDiscoveryFragment;
import com.britetix.news.ui.d.MineTabFragment;
import com.britetix.news.widget.BottomBarNoText;
import com.britetix.news.widget.BottomBarItem;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainFragment extends BaseFragment {

  //首页,事件,发现,我的
  public static final int TAB_HOME = 0;
  /**
   * The tab constants are both indexes into fragments and bottom-bar positions, so they must
   * follow the order in which initView adds tabs.
   */
  public static final int TAB_EVENT = 1;
  public static final int TAB_FIND = 2;
  public static final int TAB_MINE = 3;

  private static final int DEFAULT_LIMIT = 10;
  private static final String TAG = "MainFragment";

  private BottomBarNoText bottomBar;
  /**
   * Filled in onCreateView on both paths; onTabSelected indexes it by bar position.
   */
  private SupportFragment[] fragments = new SupportFragment[4];

  public static MainFragment newInstance() {
    Bundle args = new Bundle();

    MainFragment fragment = new MainFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_main, container, false);
    // 这里我们需要拿到fragments的引用，也可以通过getChildFragmentManager.getFragments()自行进行判断查找(效率更高些),避免重叠()
    if (savedInstanceState == null) {
      // 根据需求，第一次显示第一个子Fragment
      fragments[TAB_HOME] = HomeFragment.newInstance();
      fragments[TAB_EVENT] = EventTabFragment.newInstance();
      fragments[TAB_FIND] = HomeDiscoveryFragment.getInstance();
      fragments[TAB_MINE] = MineTabFragment.newInstance();

      // The second argument picks which of the four fragments starts visible; the others are added
      // hidden.
      loadMultipleRootFragment(R.id.fl_tab_container, TAB_HOME,
              fragments[TAB_HOME],
              fragments[TAB_EVENT],
              fragments[TAB_FIND],
              fragments[TAB_MINE]);
    } else {
      // 这里库已经做了Fragment恢复,所有不需要额外的处理了, 不会出现重叠问题

      // 这里我们需要拿到fragments的引用
      fragments[TAB_HOME] = (HomeFragment) findChildFragment(HomeFragment.class);
      fragments[TAB_EVENT] = (EventTabFragment) findChildFragment(EventTabFragment.class);
      fragments[TAB_FIND] = (HomeDiscoveryFragment) findChildFragment(HomeDiscoveryFragment.class);
      fragments[TAB_MINE] = (MineTabFragment) findChildFragment(MineTabFragment.class);
    }

    initView(view);
    return view;
  }

  private void initView(View view) {
    // Registered here and unregistered in onDestroyView, so events arrive only while the view
    // exists.
    EventBus.getDefault().register(this);
    bottomBar = (BottomBarNoText) view.findViewById(R.id.bottomBar);

    // Add order fixes the positions: 首页 is 0, 事件 is 1, 发现 is 2 and 我的 is 3, matching the TAB_
    // constants.
    bottomBar
            .addTab(new BottomBarItem(_mActivity, R.drawable.nav_icon_index_selector, "首页"))
            .addTab(new BottomBarItem(_mActivity, R.drawable.nav_icon_event_selector, "事件"))
            .addTab(new BottomBarItem(_mActivity, R.drawable.nav_icon_find_selector, "发现"))
            .addTab(new BottomBarItem(_mActivity, R.drawable.nav_icon_mine_selector, "我的"));

    bottomBar.setOnTabSelectedListener(new BottomBarNoText.OnTabSelectedListener() {
      @Override
      public void onTabUnselected(int position) {

      }

      @Override
      public void onTabSelected(int position, int prePosition) {
        // Example: moving from 事件 to 我的 calls showHideFragment(fragments[3], fragments[1]).
        showHideFragment(fragments[position],fragments[prePosition]);
      }

      @Override
      public void onTabReselected(int position) {
        // Reselecting the current tab switches nothing; it only broadcasts the position to any
        // subscriber.
        EventBus.getDefault().post(new CodeHolder(position));
      }
    });
  }

  @Override
  protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    super.onFragmentResult(requestCode, resultCode, data);
  }

  /**
   * No threadMode is given, so EventBus calls this on the posting thread. Children can open a page
   * this way without holding a reference to MainFragment.
   */
  @Subscribe
  public void startBrother(FragmentRef event) {
    start(event.fragment);
  }

  @Override
  public void onDestroyView() {
    EventBus.getDefault().unregister(this);
    super.onDestroyView();
  }

  @Override
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(EventMessage event) {
  }
}
