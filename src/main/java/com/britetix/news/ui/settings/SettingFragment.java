/*
 * A settings menu whose six rows all go through one onClick that dispatches on view id. Two rows
 * open subpages, for message reminders and feedback, and logout hands off to MyApplication. The
 * update row only shows a toast. Clearing the cache runs on a background thread under a loading
 * dialog, then returns to the UI thread.
 */
package com.britetix.news.ui.settings;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.britetix.news.R;
import com.britetix.news.base.BaseFragment;
import com.britetix.news.base.MyApplication;
import com.britetix.news.help.BackgroundThread;
import com.britetix.news.util.CacheUtils;

/**
 * A simple {@link BaseFragment} subclass
 */
public class SettingFragment extends BaseFragment implements View.OnClickListener {

  public static final String TAG = SettingFragment.class.getSimpleName();

  public static SettingFragment newInstance() {
    SettingFragment fragment = new SettingFragment();
    Bundle args = new Bundle();
    fragment.setArguments(args);
    return fragment;
  }

  public SettingFragment() {
    // Required empty public constructor
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {

    }
  }

  @Nullable
  @Override
  public View onCreateView(
      LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    // Inflate the layout for this fragment
    View rootView = inflater.inflate(R.layout.fragment_setting, container, false);
    initView(rootView);
    return rootView;
  }

  private void initView(View rootView) {
    setupTitleBarWithIcon(rootView, true, "设置", false, 0,null);
    rootView.findViewById(R.id.about_us).setOnClickListener(this);
    rootView.findViewById(R.id.clear_cache).setOnClickListener(this);
    rootView.findViewById(R.id.msg_to_remind).setOnClickListener(this);
    rootView.findViewById(R.id.feedback).setOnClickListener(this);
    // Each id registered here needs a matching case in onClick to do anything.
    rootView.findViewById(R.id.logout).setOnClickListener(this);
    rootView.findViewById(R.id.checkupdate).setOnClickListener(this);
  }

  @Override
  protected void onEnterAnimationEnd(Bundle savedInstanceState) {
  }

  @Override
  public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    super.onFragmentResult(requestCode, resultCode, data);

  }

  @Override
  public void onClick(View v) {
    switch (v.getId()){
      case R.id.about_us:
        break;
      case R.id.clear_cache:
        clearCache();
        break;
      case R.id.msg_to_remind:
        // start pushes the subpage on top of this one, and back returns here.
        start(MsgRemindFragment.newInstance());
        break;
      case R.id.feedback:
        start(FeedbackFragment.newInstance());
        break;
      case R.id.logout:
        logout();
        break;
      case R.id.checkupdate:
        checkUpdate();
        break;
    }
  }

  private void checkUpdate() {
    // Shows a fixed "already the latest version" message; no version lookup happens on this path.
    showToast("当前是最新版");
  }

  private void logout(){
    // Passes the hosting activity to MyApplication.logout.
    MyApplication.getInstance().logout(getActivity());
  }

  private void clearCache(){
    // Held here, so clearing still ends well after the user leaves this screen.
    final Activity activity = getActivity();
    // Shown before the work is posted, and dismissed only in the UI-thread callback after
    // clearAllCache returns.
    showLoading();
    BackgroundThread.postToBackground(new Runnable() {
      @Override
      public void run() {
        // Runs on the background thread, so deleting cache files does not block the UI.
        CacheUtils.clearAllCache(activity);

        // The dialog and toast must be touched on the main thread, so the result is sent back
        // there.
        activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            dismissLoadingDialog();
            showToast(activity.getString(R.string.clear_cache_success));
          }
        });
      }
    });

  }
}
