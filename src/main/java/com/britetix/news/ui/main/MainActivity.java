/*
 * Hosts the app's root screen. On first creation it loads MainFragment into fl_container, records
 * the screen size and an initialized flag in MyApplication, and runs an automatic update check. It
 * ties the video player's auto-fullscreen listener to the accelerometer only while the activity is
 * resumed. Back presses pop the fragment stack, or need a second press within two seconds to
 * finish. An update result other than NONE opens a non-cancelable dialog. Accepting downloads once
 * storage permissions are granted, and declining a forced update exits the app. Declining or
 * downloading a non-forced update marks it ignored, so later automatic checks are skipped.
 */
package com.britetix.news.ui.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;

import com.britetix.news.R;
import com.britetix.news.base.BaseActivity;
import com.britetix.news.base.MyApplication;
import com.britetix.news.bean.VersionInfo;
import com.britetix.news.help.update.UpdateCheck;
import com.britetix.news.help.update.UpdateDownloader;
import com.britetix.news.help.update.UpdateManager;
import com.britetix.news.util.CommonUtils;
import com.britetix.news.util.Logger;
import com.britetix.news.util.ResourceUtil;
import com.britetix.news.util.ToastUtil;
import com.britetix.news.video.VideoBuriedPointImpl;
import com.britetix.news.video.widget.JCVideoPlayerView;
import com.britetix.news.widget.BottomBarNoText;
import com.britetix.news.widget.dialog.DialogWidget;
import com.britetix.news.widget.dialog.UpdateDialog;
import com.britetix.news.widget.dialog.UpdateDialogListener;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;
import me.yokeyword.fragmentation.SupportFragment;

public class MainActivity extends BaseActivity {

  public static final int TAB_HOME = 0;
  public static final int TAB_EVENT = 1;
  public static final int TAB_FIND = 2;
  public static final int TAB_MINE = 3;

  private static final String TAG = "MainActivity";
  private ImageView logoView;
  private RelativeLayout navLayout;
  private RelativeLayout mainLayout;
  private RelativeLayout bottomLayout;


  private BottomBarNoText bottomBar;

  private SupportFragment[] fragments = new SupportFragment[4];

  private static final long EXIT_INTERVAL_MS = 2000;
  private long lastBackPressTime = 0;

  private VersionInfo versionInfo;
  private UpdateDialog updateDialog;
  private boolean updateChecked = false;
  private static final int SCREEN_DELAY_MS = 500;
  private static final int PERMISSION_REQUEST_CODE = 200;
  private JCVideoPlayer.JCAutoFullscreenListener orientationListener;
  private SensorManager sensorManager;
  /**
   * Tag passed to the hierarchy log; it stays this activity's TAG until a page calls
   * setMenuSource.
   */
  private String menuSource = TAG;

  /**
   * Does nothing when activity is null; otherwise the caller's activity starts MainActivity with
   * no extra options.
   */
  public static void start(Activity activity) {
    if (activity != null) {
      Intent intent = new Intent(activity, MainActivity.class);
      ActivityCompat.startActivity(activity, intent, null);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getSupportActionBar().hide();
    setContentView(R.layout.activity_main);
    MyApplication.getInstance().initialized = true;
    // On re-creation the fragment manager restores the previous root, so loading MainFragment
    // again would stack a second copy over it.
    if(savedInstanceState == null){
      loadRootFragment(R.id.fl_container, MainFragment.newInstance());
    }

    // initSensor must run here, because onResume, which follows onCreate, reads sensorManager and
    // orientationListener.
    initScreenSize();
    initVideo();
    initSensor();
    checkUpdate();
  }

  /**
   * Publishes the display size in pixels through static MyApplication fields that other code can
   * read.
   */
  private void initScreenSize(){
    DisplayMetrics dm = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(dm);

    int screenWidth = dm.widthPixels; // 屏幕宽（像素，如：480px）

    int screenHeight = dm.heightPixels; // 屏幕高（像素，如：800px）

    float screenDensity = dm.density; // 屏幕密度（0.75 / 1.0 / 1.5）

    int screenDpi = dm.densityDpi; // 屏幕密度dpi（120 / 160 / 240）
    MyApplication.screenWidth = screenWidth;
    MyApplication.screenHeight = screenHeight;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Cleared here, so the flag is true only between onCreate and onDestroy.
    MyApplication.getInstance().initialized = false;
  }

  /**
   * With more than one back-stack entry the top fragment is popped. At the root, a press finishes
   * only if it comes within EXIT_INTERVAL_MS of the previous one. Example: a press at 10000 ms
   * stores the time and shows a toast, and a second press at 11500 ms (1500 < 2000) finishes. If
   * the second press comes at 12500 ms instead (2500 ≥ 2000), it restarts the wait and toasts
   * again.
   */
  @Override
  public void onBackPressedSupport() {
    if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
      pop();
    } else {
      if (System.currentTimeMillis() - lastBackPressTime < EXIT_INTERVAL_MS) {
        finish();
      } else {
        lastBackPressTime = System.currentTimeMillis();
        ToastUtil.show(R.string.press_again_exit);
      }
    }
  }

  /**
   * 打开选项菜单（R.menu.hierarchy）。动作栏已隐藏，菜单以弹出菜单的形式显示。
   */
  public void openMenu() {
    // The action bar is hidden, so the popup is anchored to the fragment container instead.
    PopupMenu popupMenu = new PopupMenu(this, findViewById(R.id.fl_container));
    popupMenu.inflate(R.menu.hierarchy);
    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
      @Override
      public boolean onMenuItemClick(MenuItem item) {
        // Popup clicks go through onOptionsItemSelected, so both menu paths share one handler.
        return onOptionsItemSelected(item);
      }
    });
    popupMenu.show();
  }

  /**
   * 记录打开菜单的页面，页面栈日志以它为 tag。
   */
  public void setMenuSource(String tag) {
    menuSource = tag;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Only action_hierarchy is handled here: it shows the fragment stack view and logs it under
    // menuSource. Other items fall through to the base class.
    if (item.getItemId() == R.id.action_hierarchy) {
      showFragmentStackHierarchyView();
      logFragmentStackHierarchy(menuSource);
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public FragmentAnimator onCreateFragmentAnimator() {
    return new DefaultHorizontalAnimator();
  }

  private void initVideo() {
    // Registers a VideoBuriedPointImpl with JCVideoPlayerView through its static setter.
    JCVideoPlayerView.setJcBuriedPoint(new VideoBuriedPointImpl());
  }

  private void initSensor() {
    orientationListener = new JCVideoPlayer.JCAutoFullscreenListener();
    sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
  }

  @Override
  protected void onPause() {
    super.onPause();
    // The listener stops on pause, so the accelerometer is read only while the screen is in front;
    // all videos are released at the same time.
    sensorManager.unregisterListener(orientationListener);
    JCVideoPlayerView.releaseAllVideos();
  }

  @Override
  protected void onResume() {
    super.onResume();
    Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    // Registered again on each resume, to pair with the unregister in onPause.
    sensorManager.registerListener(orientationListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
  }

  /**
   * 更新检查
   */
  private void checkUpdate() {
    // Skipped once a result has arrived in this activity, or when updates are marked ignored.
    // setManual(false) is applied before the check starts.
    if (!updateChecked) {
      if (!UpdateManager.getInstance().isUpdateIgnored()) {
        UpdateCheck.getInstance().setManual(false);
        UpdateCheck.getInstance().check(new UpdateCheck.UpdateCallback() {
          @Override
          public void onResult(UpdateCheck.UpdateResult updateResult, VersionInfo version) {
            onUpdateResult(updateResult, version);
          }

          @Override
          public void onCheckFailed() {

          }
        }, 0);
      }
    }
  }

  private void onUpdateResult(final UpdateCheck.UpdateResult updateResult,final VersionInfo info) {
    // Set on any result, including NONE. A failed check reaches only the empty onCheckFailed and
    // leaves it false.
    updateChecked = true;
    if (updateResult != UpdateCheck.UpdateResult.NONE) {
      // Any result other than NONE opens the dialog SCREEN_DELAY_MS (500 ms) later on the main
      // handler.
      MyApplication.getMainHandler().postDelayed(new Runnable() {
        @Override
        public void run() {
          showUpdateDialog(info);
        }
      }, SCREEN_DELAY_MS);

    }
  }

  private void showUpdateDialog(final VersionInfo info) {
    // Kept for onRequestPermissionsResult, which starts the download after the permission prompt.
    versionInfo = info;
    // The dialog is built once per activity; later calls only show it again if it is hidden.
    if (null == updateDialog) {
      updateDialog = new UpdateDialog(this);
      updateDialog.setTitleText(ResourceUtil.getString(R.string.update_tips));
      updateDialog.setContentText(info.getDescription());
      updateDialog.setButtonTexts(ResourceUtil.getString(R.string.upgrade), ResourceUtil.getString(R.string.cancel));
      // This id must equal the id checked in the listener below, or the upgrade button is
      // treated as a decline.
      updateDialog.setPositiveButtonId(UpdateDialog.BUTTON_LEFT);
      // Neither an outside touch nor back can dismiss it, so the user must pick a button.
      updateDialog.setCanceledOnTouchOutside(false);
      updateDialog.setCancelable(false);
      updateDialog.setOnButtonClickListener(new UpdateDialogListener() {
        @Override
        public boolean onButtonClick(DialogWidget widget, int id, Object object) {
          boolean ret = true;
          if (id == UpdateDialog.BUTTON_LEFT) {
            // If storage write is already granted, the upgrade button downloads at once. Otherwise
            // it requests read and write, and the download continues in
            // onRequestPermissionsResult.
            if (CommonUtils.hasPermission(MainActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
              startDownload(info);
              Logger.d(TAG,"有权限");
            } else {
              ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission
                  .READ_EXTERNAL_STORAGE,
                  Manifest.permission.WRITE_EXTERNAL_STORAGE},
                  PERMISSION_REQUEST_CODE);
              Logger.d(TAG,"申请权限");
            }
          } else {
            // Any other button counts as a decline.
            ret = false;
            onUpdateDeclined(info);
          }
          return ret;
        }
      });
    }
    if (!updateDialog.isShowing()) {
      updateDialog.show();
    }
  }

  private void startDownload(VersionInfo info) {
    new UpdateDownloader(MainActivity.this, info).start();
    // Once its download starts, a non-forced update is marked ignored, so checkUpdate skips later
    // automatic checks. A forced update is not marked.
    if (!info.isForce()) {
      UpdateManager.getInstance().setUpdateIgnored(true);
    }
  }

  private void onUpdateDeclined(VersionInfo info) {
    // Declining a forced update exits the app; declining an optional one marks it ignored.
    if (info.isForce()) {
      MyApplication.getInstance().exitApp(MainActivity.this);
    } else {
      UpdateManager.getInstance().setUpdateIgnored(true);
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode,@NonNull String[] permissions,@NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    switch (requestCode) {
      case PERMISSION_REQUEST_CODE:
        // Results follow the request order: index 0 is READ_EXTERNAL_STORAGE and index 1 is
        // WRITE_EXTERNAL_STORAGE. With fewer than two entries, as when the prompt is interrupted,
        // nothing happens.
        if (grantResults == null || grantResults.length < 2) {
          return;
        }
        // Both permissions must be granted to download; otherwise a toast says storage permission
        // is needed.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED &&
            grantResults[1] == PackageManager.PERMISSION_GRANTED) {
          startDownload(versionInfo);
        } else {
          showToastRes(R.string.no_storage_permission_tip);
        }
        break;
      default:
        break;
    }
  }
}
