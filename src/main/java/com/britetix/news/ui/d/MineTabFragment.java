/*
 * Drives the "mine" tab. Its header shows either the logged-in user's avatar, nickname, signature
 * and gender or a login prompt. Below it are entry rows for collections, message reminders, cache
 * clearing, feedback, about and update check, and a wave animation plays behind the header. The
 * views are rebuilt in onCreateView, while the fragment object itself is shared through a static
 * field until onDestroy. Login state is re-read when the views are built, on every reveal and
 * whenever a "refresh_login_status" event arrives. The update check runs UpdateCheck, then a
 * confirm dialog, then a storage permission request if needed, then UpdateDownloader, with
 * versionInfo carrying the offered version across the permission prompt.
 */
package com.britetix.news.ui.d;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.britetix.news.R;
import com.britetix.news.base.BaseLazyFragment;
import com.britetix.news.base.MyApplication;
import com.britetix.news.bean.VersionInfo;
import com.britetix.news.util.Logger;
import com.britetix.news.util.ResourceUtil;
import com.britetix.news.util.ToastUtil;
import com.britetix.news.util.CommonUtils;
import com.britetix.news.analytics.Analytics;
import com.britetix.news.help.UserManager;
import com.britetix.news.help.image.ImageUtil;
import com.britetix.news.help.EventMessage;
import com.britetix.news.help.update.UpdateCheck;
import com.britetix.news.help.update.UpdateDownloader;
import com.britetix.news.help.update.UpdateManager;
import com.britetix.news.ui.account.AccountInfoFragment;
import com.britetix.news.ui.settings.FeedbackFragment;
import com.britetix.news.ui.settings.MsgRemindFragment;
import com.britetix.news.ui.pub.WebViewFragment;
import com.britetix.news.widget.MyInfoItemView;
import com.britetix.news.widget.dialog.DialogWidget;
import com.britetix.news.widget.dialog.UpdateDialog;
import com.britetix.news.widget.dialog.UpdateDialogListener;
import com.britetix.news.widget.overScroll.OverScrollView;
import com.britetix.news.widget.waveview.WaveHelper;
import com.britetix.news.widget.waveview.WaveView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineTabFragment extends BaseLazyFragment implements Toolbar.OnMenuItemClickListener,
        View.OnClickListener,
        OverScrollView.OnOverScrollListener,
        OverScrollView.OnOverScrollTinyListener {

    private static final String TAG = "HomeMineFragment";
    // ui

    private SimpleDraweeView avatarView;
    private SimpleDraweeView editView;
    private ImageView settingView;
    private MyInfoItemView collectItem, msgRemindItem, clearCacheItem, feedbackItem, aboutUsItem, checkUpdateItem;

    private TextView nameText, signText;
    private ImageView genderView, backgroundView;
    private LinearLayout loginLayout;

    /**
     * Shared instance returned by newInstance. onDestroy clears it, so the next call creates a new
     * fragment.
     */
    private static MineTabFragment instance;
    /**
     * Set once the tab has been revealed; the first reveal while logged out opens login.
     */
    boolean hasShown = false;

    private WaveHelper waveHelper;
    private int waveColor = Color.parseColor("#ffffffff");
    private int waveHeight = 0;
    /**
     * Uses the looper of the thread that constructs the fragment. It delays the start and stop of
     * the wave.
     */
    Handler handler = new Handler() {
    };

    /**
     * True while the header is being pulled past its edge and reset by scrollLoosen.
     * stopWaveDelayed only stops the wave while this is false.
     */
    private boolean waving = false;

    /**
     * One fragment is kept in a static field and handed out on every call until it is destroyed.
     * Its views are rebuilt each time onCreateView runs.
     */
    public static MineTabFragment newInstance() {
        if (instance == null) {
            instance = new MineTabFragment();
        }

        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the shared instance so newInstance does not hand out a destroyed fragment.
        instance = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_home_mine, container, false);
        // initView must run before initData, because refreshLoginStatus writes into the header
        // views that initView looks up.
        initView(view);
        initData();

        return view;
    }

    @Override
    protected void onLazyLoad(Bundle savedInstanceState) {
        // Refreshes the cache size row when the base class triggers the lazy load, and logs the
        // tab view.
        updateCacheSize();
        Analytics.onEvent(getContext(), Analytics.KEY_NA_15400_401);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage msg) {
        // The base class handles the event first, then this class checks for its own tag.
        super.onEvent(msg);
        String tag = msg.tag;
        Logger.d(TAG, " onEvent tag=" + tag);
        if ("refresh_login_status".equals(tag)) {
            refreshLoginStatus();
        }
    }


    private void initView(View rootView) {
        // rootView is a base-class field. startWave looks up the wave view through it later, so it
        // must be set here.
        this.rootView = rootView;

        genderView = (ImageView) rootView.findViewById(R.id.iv_gender);
        nameText = (TextView) rootView.findViewById(R.id.tv_name);
        signText = (TextView) rootView.findViewById(R.id.tv_sign);
        loginLayout = (LinearLayout) rootView.findViewById(R.id.ll_login);
        loginLayout.setOnClickListener(this);

        avatarView = (SimpleDraweeView) rootView.findViewById(R.id.iv_head);
        avatarView.setOnClickListener(this);
        editView = (SimpleDraweeView) rootView.findViewById(R.id.iv_edit);
        editView.setOnClickListener(this);
        settingView = (ImageView) rootView.findViewById(R.id.iv_setting);
        settingView.setOnClickListener(this);

        collectItem = (MyInfoItemView) rootView.findViewById(R.id.item_collect);
        collectItem.setKeyText(R.string.collect_data);
        msgRemindItem = (MyInfoItemView) rootView.findViewById(R.id.item_msg_remind);
        msgRemindItem.setKeyText(R.string.msg_remind);
        clearCacheItem = (MyInfoItemView) rootView.findViewById(R.id.item_clear_cache);
        clearCacheItem.setKeyText(R.string.clear_cache);
        clearCacheItem.refresh();

        feedbackItem = (MyInfoItemView) rootView.findViewById(R.id.item_feedback);
        feedbackItem.setKeyText(R.string.feedback);
        aboutUsItem = (MyInfoItemView) rootView.findViewById(R.id.item_about_us);
        aboutUsItem.setKeyText(R.string.about_us);
        checkUpdateItem = (MyInfoItemView) rootView.findViewById(R.id.item_checkupdate);
        checkUpdateItem.setKeyText(R.string.check_update);


        collectItem.setOnClickListener(this);
        msgRemindItem.setOnClickListener(this);
        clearCacheItem.setOnClickListener(this);
        feedbackItem.setOnClickListener(this);
        aboutUsItem.setOnClickListener(this);
        checkUpdateItem.setOnClickListener(this);

        // backgroundView must be found before the scrollLoosen call at the end, which sets its
        // padding.
        backgroundView = (ImageView) findRootViewById(R.id.image);

        OverScrollView view = (OverScrollView) findRootViewById(R.id.layout);

        view.setOverScrollListener(this);
        view.setOverScrollTinyListener(this);

        // Starts with the background image pushed out by PADDING_HIDDEN on the left, right and
        // bottom edges.
        scrollLoosen();
    }

    private void initData() {
        refreshLoginStatus();
    }

    /**
     * Showing the tab restarts the wave, logs the view, refreshes login state and may open login.
     * Hiding the tab stops the wave.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            startWave();

            Analytics.onEvent(getContext(), Analytics.KEY_NA_15400_401);

            refreshLoginStatus();

            Logger.d(TAG, " isInit=" + hasShown + " AccountInfoManager.getInstance().checkUserIsLogin()=" + UserManager.getInstance().isLogin());

            // This runs only on the first reveal. Later reveals never open login on their own.
            if (!hasShown && !UserManager.getInstance().isLogin()) {
                openLogin();
            }

            // The existing helper is restarted here, and startWave replaces it with a new one 200
            // ms later. On the first reveal it may still be null.
            if (waveHelper != null) {
                waveHelper.stop();
                Logger.d(TAG, "mWaveHelper start");
                waveHelper.start();
            } else {
                Logger.d(TAG, "mWaveHelper==null");
            }

        } else {
            if (waveHelper != null) {
                waveHelper.stop();
            }
        }
        // Updated after the login check above, so that check sees the value from before this
        // reveal.
        hasShown = hasShown || !hidden;
    }

    /**
     * Switches the header between the user's profile and the login prompt according to
     * UserManager.isLogin. It updates the cache size row on every call.
     */
    private void refreshLoginStatus() {
        Logger.d(TAG, "刷新登录状态");
        if (UserManager.getInstance().isLogin()) {
            Logger.d(TAG, "已登录");
            ImageUtil.loadImage(avatarView, UserManager.getInstance().getAvatar());
            loginLayout.setVisibility(View.GONE);
            nameText.setVisibility(View.VISIBLE);
            signText.setVisibility(View.VISIBLE);
            signText.setText(UserManager.getInstance().getSignature());
            genderView.setVisibility(View.VISIBLE);
            // A gender value of 0 shows the women icon; any other value shows the men icon.
            if (UserManager.getInstance().getGender() == 0) {
                genderView.setImageResource(R.drawable.mine_icon_women);
            } else {
                genderView.setImageResource(R.drawable.mine_icon_men);
            }

            nameText.setText(UserManager.getInstance().getNickName());
        } else {
            Logger.d(TAG, "未登录");
            ImageUtil.loadImage(R.drawable.blank_icon_avatar, avatarView);
            loginLayout.setVisibility(View.VISIBLE);
            nameText.setVisibility(View.GONE);
            signText.setVisibility(View.GONE);
            genderView.setVisibility(View.GONE);
        }

        updateCacheSize();
    }

    @Override
    protected void onLazyCreate(Bundle savedInstanceState) {
        super.onLazyCreate(savedInstanceState);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Only the hierarchy action does anything, but every item is reported as handled by
        // returning true.
        switch (item.getItemId()) {
            case R.id.action_hierarchy:
                hostActivity.showFragmentStackHierarchyView();
                hostActivity.logFragmentStackHierarchy(TAG);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        handleClick(id);
    }

    /**
     * Maps a clicked view id to its action. Settings and collections open the login flow when no
     * user is logged in. Message reminders, cache clearing, feedback, about and update check open
     * without a login check.
     */
    private void handleClick(int id) {
        switch (id) {
            case R.id.iv_setting:
                Analytics.onEvent(getContext(), Analytics.KEY_15400_15401_403);

                if (UserManager.getInstance().isLogin()) {
                    start(AccountInfoFragment.newInstance());
                } else {
                    openLogin();
                }
                break;
            case R.id.ll_login:
                openLogin();
                break;
            case R.id.item_collect:
                Analytics.onEvent(getContext(), Analytics.KEY_15400_15402_403);

                if (UserManager.getInstance().isLogin()) {
                    start(MyCollectFragment.newInstance());
                } else {
                    openLogin();
                }
                break;
            case R.id.item_msg_remind:
                Analytics.onEvent(getContext(), Analytics.KEY_15400_15403_403);

                start(MsgRemindFragment.newInstance());
                break;
            case R.id.item_clear_cache:
                Analytics.onEvent(getContext(), Analytics.KEY_15400_15404_403);
                clearCache();
                break;
            case R.id.item_feedback:
                Analytics.onEvent(getContext(), Analytics.KEY_15400_15405_403);
                start(FeedbackFragment.newInstance());
                break;
            case R.id.item_about_us:
                Analytics.onEvent(getContext(), Analytics.KEY_15400_15406_403);
                start(WebViewFragment.newInstance("关于我们", "http://www.company.example/contact_mobile.html"));
                break;
            case R.id.item_checkupdate:
                checkUpdate();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initLazyView(@Nullable Bundle savedInstanceState) {
        Logger.d(TAG, " initLazyView");
    }

    private void startWave() {
        final WaveView waveView = (WaveView) rootView.findViewById(R.id.wave);

        // Deferred by 200 ms, then configures the view and replaces waveHelper with a new one, after
        // stopping the old one.
        // waveView is looked up now, so rootView must already be set.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs after the 200 ms delay on the handler's thread. The old helper is stopped
                // before it is replaced, so it does not keep running alongside the new one.
                waveView.setWave(waveHeight, waveColor);
                waveView.setShapeType(WaveView.ShapeType.SQUARE);
                waveView.setWaveColors(Color.parseColor("#ffffff"), Color.parseColor("#4dffffff"));
                if (waveHelper != null) {
                    waveHelper.stop();
                }
                waveHelper = new WaveHelper(waveView);
                waveHelper.start();
            }
        }, 200);
    }

    // 清除缓存
    private void clearCache() {
        // Clears Fresco's caches and then shows 0M directly, without measuring the disk cache
        // again.
        Fresco.getImagePipeline().clearCaches();
        ToastUtil.show(R.string.clear_cache_success);
        clearCacheItem.setValueText("" + 0 + "M");
        Logger.d(TAG, " clearCache成功");
    }

    /**
     * Negative padding pushes the background image's left, right and bottom edges outward.
     * onOverScroll moves the padding toward 0 as the pull grows.
     */
    private static final int PADDING_HIDDEN = -100;

    @Override
    public void onOverScroll(int x, int y) {

        // Acts only for y <= 0 with a nonzero x, and only while the bottom padding is not yet 0.
        // For example, y = -100 gives padding = -100 - (-50) = -50. From y = -200 on, padding
        // reaches 0 or above and is clamped to 0. After that the condition fails until
        // scrollLoosen restores the hidden padding.
        if (y <= 0 && x != 0 && backgroundView.getPaddingBottom() != 0) {
            int padding = PADDING_HIDDEN - y / 2;
            if (padding > 0) {
                padding = 0;
            }
            backgroundView.setPadding(padding, 0, padding, padding);
            waving = true;

            Logger.d(TAG, "开始播放水波动画");
            if (waveHelper != null) {
                waveHelper.start();
            }
        }
    }

    @Override
    public void scrollLoosen() {
        Logger.d(TAG, " scrollLoosen");
        backgroundView.setPadding(PADDING_HIDDEN, 0, PADDING_HIDDEN, PADDING_HIDDEN);
        waving = false;
    }

    /**
     * Stops the wave 3 seconds later, unless an over-scroll has set waving again by then.
     */
    private void stopWaveDelayed() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (waveHelper != null && !waving) {
                    Logger.d(TAG, "停止动画");
                    waveHelper.stop();
                }

            }
        }, 3000);
    }

    @Override
    public void onHeaderScroll() {
        Logger.d(TAG, " headerScroll");

    }

    @Override
    public void onFooterScroll() {
        Logger.d(TAG, " footerScroll");
    }

    /**
     * Reads the size of Fresco's main disk cache and writes it to the clear-cache row in B, KB or
     * MB.
     */
    private void updateCacheSize() {
        //获取缓存数量
        long cacheSize = Fresco.getImagePipelineFactory().getMainFileCache().getSize();

        // A size of zero or less shows "0M", the same text that clearCache writes.
        if (cacheSize <= 0) {
            clearCacheItem.setValueText("" + 0 + "M");
        } else {
            // Both divisions are done on longs before rounding, so kiloBytes and megaBytes are
            // whole numbers. For example, 1536 bytes gives kiloBytes = 1 and shows 1.0KB, and
            // 1.5 MB gives megaBytes = 1 and shows 1.0MB. kiloBytes < 1 means under 1024 bytes,
            // which is shown in bytes.
            float kiloBytes = Math.round(cacheSize / (1024));
            float megaBytes = Math.round(cacheSize / (1024) / (1024));
            if (kiloBytes < 1) {
                clearCacheItem.setValueText("" + cacheSize + "B");
            } else if (kiloBytes >= 1 && megaBytes < 1) {
                clearCacheItem.setValueText("" + kiloBytes + "KB");
            } else if (megaBytes >= 1) {
                clearCacheItem.setValueText("" + megaBytes + "MB");
            }
        }
    }

    /**
     * Shows a loading dialog, marks the check as manual and asks UpdateCheck for a result. Both
     * callbacks dismiss the dialog; on success this happens inside handleUpdateResult.
     */
    private void checkUpdate() {


        showLoading();

        UpdateCheck.getInstance().setManual(true);

        UpdateCheck.getInstance().check(new UpdateCheck.UpdateCallback() {
            @Override
            public void onResult(UpdateCheck.UpdateResult result, VersionInfo info) {

                handleUpdateResult(result, info);
            }

            @Override
            public void onCheckFailed() {
                dismissLoadingDialog();
            }

        }, 1);
    }

    /**
     * A NONE result only shows a toast; any other result opens the update dialog for info.
     */
    private void handleUpdateResult(UpdateCheck.UpdateResult result, VersionInfo info) {
        dismissLoadingDialog();
        if (result == UpdateCheck.UpdateResult.NONE) {
            showToast(R.string.has_no_new_version_tip);
        } else {
            showUpdateDialog(info);
        }
    }

    VersionInfo versionInfo;

    public void showUpdateDialog(final VersionInfo info) {

        // Saved so that onRequestPermissionsResult can start the download after the permission
        // prompt.
        versionInfo = info;

        showConfirmDialog(ResourceUtil.getString(R.string.update_tips), info.getDescription(), R.string.upgrade, R.string.cancel, false, false, true, true, new UpdateDialogListener() {
            @Override
            public boolean onButtonClick(DialogWidget dialog, int buttonId, Object extraData) {
                // The left button is the upgrade button; anything else cancels
                if (buttonId == UpdateDialog.BUTTON_LEFT) {

                    // With write permission the download starts at once. Otherwise read and write
                    // permissions are requested together, and the download waits for
                    // onRequestPermissionsResult.
                    if (CommonUtils.hasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        downloadUpdate(info);
                    } else {
                        requestPermissions(
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
                        return true;
                    }

                } else {
                    // Cancelling a forced update exits the app; cancelling an optional one marks
                    // it as ignored.
                    onUpdateCancelled(info);
                }

                return false;
            }
        });
    }

    /**
     * Starts the download and, unless the update is forced, marks it as ignored in UpdateManager.
     */
    private void downloadUpdate(VersionInfo info) {
        new UpdateDownloader(getActivity(), info).start();
        if (!info.isForce()) {
            UpdateManager.getInstance().setUpdateIgnored(true);
        }
    }

    /**
     * Request code matched in onRequestPermissionsResult; no other code is acted on there.
     */
    private static final int REQUEST_STORAGE_PERMISSION = 0x00c8;

    private void onUpdateCancelled(VersionInfo info) {
        if (info.isForce()) {
            MyApplication.getInstance().exitApp(getActivity());
        } else {
            UpdateManager.getInstance().setUpdateIgnored(true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_STORAGE_PERMISSION:
                // Needs a result for both requested permissions, in request order: read at index 0
                // and write at index 1. An empty or short array, as Android returns when the
                // prompt is interrupted, does nothing.
                if (grantResults == null || grantResults.length < 2) {
                    break;
                }
                if (!(grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                    showToast(R.string.no_storage_permission_tip);
                } else {
                    // Uses the version that showUpdateDialog saved before the prompt.
                    downloadUpdate(versionInfo);
                }
                break;
            default:

                break;
        }
    }
}
