/*
 * Drives the app's start-up screens under Robolectric and checks what each one leaves behind. The
 * splash test waits out the splash delay and checks the stored visitor values. The main-screen
 * tests cover the tab switches, the double back press and the home menu. The update tests set the
 * installed version code through `startWithUpdate` before `MainActivity` is built, then press a
 * button on the `UpdateDialog` it shows. Every test first waits on `Await.connected()`.
 */
package com.britetix.news.ui.main;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.widget.PopupMenu;

import com.britetix.news.App;
import com.britetix.news.AppTestRunner;
import com.britetix.news.Await;
import com.britetix.news.R;
import com.britetix.news.base.MyApplication;
import com.britetix.news.event.CodeHolder;
import com.britetix.news.help.update.UpdateManager;
import com.britetix.news.ui.events.EventTabFragment;
import com.britetix.news.ui.fragment.HomeFragment;
import com.britetix.news.ui.pub.SplashActivity;
import com.britetix.news.util.Initializer;
import com.britetix.news.widget.dialog.UpdateDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start: splash, main screen, its tabs, back, menu and the update check. */
@RunWith(AppTestRunner.class)
public class StartTest {
    /**
     * The test application: its package manager holds the faked version code, and its
     * started-activity queue receives the install intent.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void connect() {
        Await.connected();
    }

    @Test
    public void splashStoresConfigsIgnoresBackAndOpensMainAfterItsDelay() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Sends a full back press, down then up, so the splash cannot finish early on either half
        // of the key event.
        splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(splash.isFinishing());
        assertNull(shadowOf(splash).peekNextStartedActivity());
        // Polls until the splash's delayed start runs. `peekNextStartedActivity` leaves the intent
        // queued, so the next line can still take it.
        Await.until("the main screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Both values must already be saved once the main screen is started.
        assertEquals("visitor-2f9c41", Initializer.getString("visitor_token", null));
        assertEquals("1", Initializer.getString("visitor_login_xiaomi", null));
    }

    public static class CodeListener {
        /**
         * Stays null until an event arrives, so the check at the end tells "no event" apart from
         * code 1.
         */
        Integer code;

        @Subscribe
        public void on(CodeHolder holder) {
            code = holder.code;
        }
    }

    @Test
    public void mainScreenKeepsTheSizeSwitchesTabsAndExitsOnASecondBack() {
        // Zeroing the static first means the assertion below can only pass if building
        // `MainActivity` writes the real width.
        MyApplication.screenWidth = 0;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DisplayMetrics dm = main.getResources().getDisplayMetrics();
        assertEquals(dm.widthPixels, MyApplication.screenWidth);
        assertEquals(dm.heightPixels, MyApplication.screenHeight);
        assertEquals(4, App.tabs(main).getChildCount());
        assertFalse(App.screen(main, HomeFragment.class).isHidden());
        App.tap(main, 1);
        assertTrue(App.screen(main, HomeFragment.class).isHidden());
        assertFalse(App.screen(main, EventTabFragment.class).isHidden());
        // The listener is registered only around the second tap on tab 1, the one already
        // selected. The first tap's switch therefore cannot set the code, and the expected 1 comes
        // from re-tapping the current tab.
        CodeListener listener = new CodeListener();
        EventBus.getDefault().register(listener);
        App.tap(main, 1);
        EventBus.getDefault().unregister(listener);
        assertEquals(Integer.valueOf(1), listener.code);

        // The two presses come back to back with no idling, so the second always falls inside the
        // "press again" window.
        main.onBackPressed();
        assertEquals(main.getString(R.string.press_again_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void homeMenuIconOpensTheMenuWhoseItemShowsAndLogsTheStack() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        App.screen(main, HomeFragment.class).getView().findViewById(R.id.iv_right).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Robolectric does not click popup items itself, so the menu's own listener is called
        // directly with the hierarchy item.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.action_hierarchy));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(ShadowLog.getLogsForTag(HomeFragment.TAG).stream().anyMatch(log -> log.msg.contains("MainFragment")));
    }

    /** Starts the main screen as a new process with this version code would, and waits for the update dialog. */
    private MainActivity startWithUpdate(int versionCode) {
        // Robolectric's mutable package info is changed before the activity is built, so the
        // update check reads this version code. The tests treat 1 as an optional update and 0 as a
        // forced one.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = versionCode;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Await.until("the update dialog", () -> {
            // Each poll runs 100 ms of main-looper work, so delayed posts from the update check
            // can show the dialog.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return ShadowDialog.getLatestDialog() instanceof UpdateDialog;
        });
        return main;
    }

    @Test
    public void upgradeDownloadsTheApkAndStartsItsInstall() {
        // The permission is granted up front, so the download starts without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        startWithUpdate(1);
        ShadowDialog.getLatestDialog().findViewById(UpdateDialog.BUTTON_LEFT).performClick();
        Await.until("the install", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // A non-empty `news-2.apk` in the cache shows that the download wrote bytes before the
        // install was launched.
        assertTrue(new File(app.getCacheDir(), "news-2.apk").length() > 0);
    }

    @Test
    public void decliningAnOptionalUpdateIsRemembered() {
        startWithUpdate(1);
        ShadowDialog.getLatestDialog().findViewById(UpdateDialog.BUTTON_RIGHT).performClick();
        assertTrue(UpdateManager.getInstance().isUpdateIgnored());
        // Clears the dialog from the first start, so the check below only sees dialogs shown by
        // the second `MainActivity`.
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
    }

    @Test
    public void decliningAForcedUpdateExits() {
        MainActivity main = startWithUpdate(0);
        ShadowDialog.getLatestDialog().findViewById(UpdateDialog.BUTTON_RIGHT).performClick();
        assertTrue(main.isFinishing());
        // Declining a forced update must both finish the screen and kill the process, which
        // `ShadowProcess` records.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
