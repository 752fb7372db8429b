/*
 * Tests the Mine tab under Robolectric by launching the app through App.launch and reaching the
 * tab through the main screen's bottom bar. Each test clicks rows on the tab and the pages it
 * opens, then checks started activities, toasts, shown fragments and the values written back to
 * the tab. Work that finishes off the main thread is waited for with Await.until, and each click
 * is followed by an idle of the main looper so that posted fragment transactions run. The activity
 * controller is kept in a field so that @After can tear down whatever a test started.
 */
package com.britetix.news.ui.d;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.britetix.news.App;
import com.britetix.news.AppTestRunner;
import com.britetix.news.Await;
import com.britetix.news.R;
import com.britetix.news.bean.UserInfo;
import com.britetix.news.help.BackgroundThread;
import com.britetix.news.help.UserManager;
import com.britetix.news.help.list.PageListLayout;
import com.britetix.news.ui.account.AccountInfoFragment;
import com.britetix.news.ui.account.EditGenderFragment;
import com.britetix.news.ui.account.EditNickNameFragment;
import com.britetix.news.ui.account.EditSignFragment;
import com.britetix.news.ui.account.LoginActivity;
import com.britetix.news.ui.main.MainActivity;
import com.britetix.news.ui.pub.WebViewActivity;
import com.britetix.news.ui.pub.WebViewFragment;
import com.britetix.news.ui.settings.FeedbackFragment;
import com.britetix.news.ui.settings.MsgRemindFragment;
import com.britetix.news.ui.settings.SettingFragment;
import com.britetix.news.net.UserService;
import com.britetix.news.util.Initializer;
import com.britetix.news.video.VideoInfoFragment;
import com.britetix.news.widget.dialog.UpdateDialog;
import com.britetix.news.wxapi.WXEntryActivity;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.cache.disk.FileCache;
import com.kyleduo.switchbutton.SwitchButton;
import com.tencent.mm.sdk.modelbase.BaseResp;

import me.yokeyword.fragmentation.SupportFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Mine tab's jobs, run from the launcher through the main screen's bottom bar. */
@RunWith(AppTestRunner.class)
public class MineTabTest {
    /**
     * Set by startMineTab; when it is null, no activity was launched and exit has nothing to
     * destroy.
     */
    private ActivityController<MainActivity> main;
    private MineTabFragment tab;

    /**
     * Pause, stop and destroy run in lifecycle order so the activity is torn down the way the
     * system would do it, even after a failed assertion.
     */
    @After
    public void exit() {
        if (main != null) {
            main.pause().stop().destroy();
        }
    }

    /** Launcher, splash, main screen, then the Mine tab through the bottom bar. */
    private void startMineTab() {
        // Goes through the launcher and splash screens, so app start-up work runs before the tab
        // is shown.
        main = App.launch();
        tab = MineTabFragment.newInstance();
        App.tap(main.get(), MainActivity.TAB_MINE);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call sees the next start and
     * returns null when none is left.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * A missing start is compared as null, so the failure message names the expected class instead
     * of throwing a NullPointerException.
     */
    private static void assertStarted(Class<?> type) {
        Intent intent = next();
        assertEquals(type.getName(), intent == null ? null : intent.getComponent().getClassName());
    }

    /**
     * Runs every task already posted to the main looper, such as fragment transactions and view
     * updates started by a click.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles after the click so a page opened or a value changed by it can be read on the next
     * line.
     */
    private static void click(Fragment fragment, int id) {
        fragment.getView().findViewById(id).performClick();
        idle();
    }

    private static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    /**
     * Settings rows share a layout, so the row is found first and then its tv_value child is read.
     */
    private static String value(Fragment fragment, int itemId) {
        return ((TextView) fragment.getView().findViewById(itemId).findViewById(R.id.tv_value)).getText().toString();
    }

    /** The screen started on top of the tab, in the tab's container. */
    private <T extends SupportFragment> T shown(Class<T> type) {
        // Idles first, because the fragment transaction started by the last click may not have run
        // yet.
        idle();
        T f = App.screen(main.get(), type);
        assertTrue(type.getSimpleName() + " shown", f != null && f.isVisible());
        return f;
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Polls because the toast can come from a reply that arrives on another thread; the expected
     * text is read from resources on each check.
     */
    private static void awaitToast(int id) {
        Await.until("toast " + string(id), () -> string(id).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void loggedOutTabAsksForLogin() {
        startMineTab();
        // A logged-out tab starts the login screen by itself the first time it is shown.
        assertStarted(LoginActivity.class);
        // The login row, the favourites row and the settings icon each start login again while the
        // user is logged out.
        for (int id : new int[]{R.id.ll_login, R.id.item_collect, R.id.iv_setting}) {
            click(tab, id);
            assertStarted(LoginActivity.class);
        }
        // Leaving the tab and coming back must not start login a second time; next returns null
        // when nothing was started.
        App.tap(main.get(), MainActivity.TAB_HOME);
        App.tap(main.get(), MainActivity.TAB_MINE);
        assertNull("only the first reveal opens login", next());
    }

    @Test
    public void visitorLoginFillsTheTab() {
        startMineTab();
        // The config value arrives from the server after start-up, so the test waits until it is
        // stored before reading it.
        Await.until("AppConfigs stored", () -> Initializer.getString("visitor_login_xiaomi", null) != null);
        assertEquals("1", Initializer.getString("visitor_login_xiaomi", null));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next()).setup().get();
        // With this config value the WeChat entry is hidden and the visitor entry is used.
        assertEquals(View.GONE, login.findViewById(R.id.ll_wechat).getVisibility());
        login.findViewById(R.id.ll_visitor).performClick();
        // The login screen finishes itself once the visitor login succeeds; the tab must then show
        // that user's name, hide the login row and show the gender icon.
        Await.until("visitor login", login::isFinishing);

        UserInfo user = UserManager.getInstance().getUserInfo();
        assertEquals(user.getNickName(), text(tab, R.id.tv_name));
        assertEquals(View.GONE, tab.getView().findViewById(R.id.ll_login).getVisibility());
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.iv_gender).getVisibility());
    }

    /**
     * Builds the answer WXEntryActivity would get back from WeChat; only create is run, and idle
     * lets the posted result reach the login screen.
     */
    private static void weChatAnswer(int errCode) {
        Intent answer = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
                .putExtra("wx_errcode", errCode).putExtra("wx_code", "wx-code-7");
        Robolectric.buildActivity(WXEntryActivity.class, answer).create();
        idle();
    }

    @Test
    public void weChatLoginAgreementAndClose() {
        startMineTab();
        // Setting the value to "0" flips the login screen: the visitor entry is hidden and the
        // WeChat entry is shown.
        Initializer.put("visitor_login_xiaomi", "0");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next()).setup().get();
        assertEquals(View.GONE, login.findViewById(R.id.ll_visitor).getVisibility());

        // The agreement link starts WebViewActivity, whose title must be the agreement string.
        login.findViewById(R.id.tv_agreement).performClick();
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, next()).setup().get();
        assertEquals(string(R.string.xinxianshi_agreement), ((TextView) web.findViewById(R.id.tv_title)).getText());

        login.findViewById(R.id.ll_wechat).performClick();
        // Without WeChat installed, the click only toasts; the answers below are then fed in by
        // hand.
        awaitToast(R.string.please_install_wechat);
        // Each error code maps to its own toast: denied gives login_fail, cancel gives
        // login_cancel and any other code, here -1, gives login_we_chat_fail, and none of them
        // logs in.
        weChatAnswer(BaseResp.ErrCode.ERR_AUTH_DENIED);
        awaitToast(R.string.login_fail);
        weChatAnswer(BaseResp.ErrCode.ERR_USER_CANCEL);
        awaitToast(R.string.login_cancel);
        weChatAnswer(-1);
        awaitToast(R.string.login_we_chat_fail);
        assertFalse(UserManager.getInstance().isLogin());
        // Only ERR_OK logs in, after which the login screen finishes and the tab shows the
        // nickname.
        weChatAnswer(BaseResp.ErrCode.ERR_OK);
        Await.until("WeChat login", login::isFinishing);
        assertEquals(UserManager.getInstance().getNickName(), text(tab, R.id.tv_name));

        // A fresh login screen must close from its close icon without any login.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        again.findViewById(R.id.iv_close).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void accountPageEditsProfile() {
        // Logs in first, so the tab opens the account page rather than the login screen.
        Await.loggedIn();
        startMineTab();
        click(tab, R.id.iv_setting);
        AccountInfoFragment account = shown(AccountInfoFragment.class);
        assertEquals(UserManager.getInstance().getNickName(), value(account, R.id.item_nick_name));
        // A new account has no gender, so the account page shows the unset text.
        assertEquals(string(R.string.gender_unset), value(account, R.id.item_gender));

        click(account, R.id.item_nick_name);
        EditNickNameFragment nick = shown(EditNickNameFragment.class);
        ((EditText) nick.getView().findViewById(R.id.edit_name)).setText("  ");
        click(nick, R.id.tv_tip);
        awaitToast(R.string.nick_name_should_not_null);
        ((EditText) nick.getView().findViewById(R.id.edit_name)).setText(" 小明 ");
        click(nick, R.id.tv_tip);
        Await.until("nickname saved", () -> !nick.isAdded());
        assertEquals("小明", value(account, R.id.item_nick_name));

        click(account, R.id.item_gender);
        EditGenderFragment gender = shown(EditGenderFragment.class);
        // Saving before either choice is picked is refused, and the stored gender stays -1.
        click(gender, R.id.tv_tip);
        awaitToast(R.string.edit_gender_fail);
        assertEquals("neither boy nor girl is refused", -1, UserManager.getInstance().getGender());
        click(gender, R.id.gril_item);
        click(gender, R.id.tv_tip);
        Await.until("gender saved", () -> !gender.isAdded());
        assertEquals(string(R.string.gender_girl), value(account, R.id.item_gender));

        click(account, R.id.item_sign);
        EditSignFragment sign = shown(EditSignFragment.class);
        ((EditText) sign.getView().findViewById(R.id.input)).setText("签名ab");
        // The counter shows 6 for these four characters, while the feedback page below shows 4 for
        // four Chinese characters, so the two counters count differently.
        assertEquals("6/30", text(sign, R.id.input_text_count));
        click(sign, R.id.tv_tip);
        Await.until("signature saved", () -> !sign.isAdded());

        // Back closes the account page, and the tab must show the new name, signature and the
        // women's gender icon.
        main.get().onBackPressed();
        idle();
        assertEquals("小明", text(tab, R.id.tv_name));
        assertEquals("签名ab", text(tab, R.id.tv_sign));
        assertEquals(R.drawable.mine_icon_women,
                shadowOf(((ImageView) tab.getView().findViewById(R.id.iv_gender)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void favouritesListLoadsMoreDeleteAndOpen() {
        Await.loggedIn();
        // Twenty-two favourites are stored through the service before the tab opens; each reply is
        // awaited so all exist when the list first loads.
        for (int id = 1; id <= 22; id++) {
            Await.Reply<com.britetix.news.net.response.BaseResponse> favoured = new Await.Reply<>();
            UserService.favorVideo(null, id, 1, favoured);
            favoured.get();
        }
        startMineTab();
        click(tab, R.id.item_collect);
        MyCollectFragment favourites = shown(MyCollectFragment.class);
        RecyclerView list = ((PageListLayout) favourites.getView().findViewById(R.id.lv)).getRecyclerView();
        // The first page holds 20 rows, and asking for row 19 triggers the next load, which brings
        // the last 2 for 22.
        Await.until("a page of favourites", () -> list.getAdapter().getItemCount() == 20);
        App.row(list, 19);
        Await.until("the last two favourites", () -> list.getAdapter().getItemCount() == 22);
        // A page of 2 is shorter than 20, so reaching row 21 must not request again: exactly two
        // ListFavorVideos emits were logged.
        App.row(list, 21);
        idle();
        assertEquals("a short page ends the list", 2, App.logs("SocketManager", "emit event=ListFavorVideos"));

        String second = ((TextView) App.row(list, 1).findViewById(R.id.title)).getText().toString();
        // Deleting row 0 reloads the first page: 20 rows again, with the old second title now
        // first.
        App.row(list, 0).findViewById(R.id.delete).performClick();
        Await.until("the first page after delete", () -> list.getAdapter().getItemCount() == 20
                && ((TextView) App.row(list, 0).findViewById(R.id.title)).getText().toString().equals(second));
        // Reaching row 19 again loads what is left after the delete, 22 - 1 = 21 rows.
        App.row(list, 19);
        Await.until("the 21st favourite after delete", () -> list.getAdapter().getItemCount() == 21);
        // Tapping a row's content opens that video's page in the tab's container.
        App.row(list, 0).findViewById(R.id.content).performClick();
        shown(VideoInfoFragment.class);
    }

    @Test
    public void remindersClearCacheFeedbackAndAbout() throws Exception {
        FileCache images = Fresco.getImagePipelineFactory().getMainFileCache();
        // The size row formats the image disk cache: 500 bytes shows "500B".
        images.insert(new SimpleCacheKey("a"), out -> out.write(new byte[500]));
        startMineTab();
        assertEquals("500B", value(tab, R.id.item_clear_cache));
        // 500 + 1548 = 2048 bytes shows "2.0KB"; switching tabs away and back re-reads the size.
        images.insert(new SimpleCacheKey("b"), out -> out.write(new byte[1548]));
        App.tap(main.get(), MainActivity.TAB_HOME);
        App.tap(main.get(), MainActivity.TAB_MINE);
        assertEquals("2.0KB", value(tab, R.id.item_clear_cache));
        // (3 << 20) - 2048 added to 2048 makes exactly 3 << 20 bytes, shown as "3.0MB".
        images.insert(new SimpleCacheKey("c"), out -> out.write(new byte[(3 << 20) - 2048]));
        App.tap(main.get(), MainActivity.TAB_HOME);
        App.tap(main.get(), MainActivity.TAB_MINE);
        assertEquals("3.0MB", value(tab, R.id.item_clear_cache));
        click(tab, R.id.item_clear_cache);
        // The row shows "0M" at once after the click, while the files themselves are removed
        // later, so the cache size is awaited.
        assertEquals("0M", value(tab, R.id.item_clear_cache));
        Await.until("image caches emptied", () -> images.getSize() <= 0);

        click(tab, R.id.item_msg_remind);
        MsgRemindFragment reminders = shown(MsgRemindFragment.class);
        View page = reminders.getView();
        // A new install has do-not-disturb off and both reminder switches on.
        assertFalse(((SwitchButton) page.findViewById(R.id.no_disturbing).findViewById(R.id.slide_switch)).isChecked());
        assertTrue(((SwitchButton) page.findViewById(R.id.follow_live_start_remind).findViewById(R.id.slide_switch)).isChecked());
        assertTrue(((SwitchButton) page.findViewById(R.id.msg_remind).findViewById(R.id.slide_switch)).isChecked());
        main.get().onBackPressed();

        click(tab, R.id.item_feedback);
        FeedbackFragment feedback = shown(FeedbackFragment.class);
        // An empty feedback is refused with a toast before anything is sent.
        click(feedback, R.id.tv_tip);
        awaitToast(R.string.feedback_null_tips);
        ((EditText) feedback.getView().findViewById(R.id.feedback_input)).setText("播放卡顿");
        assertEquals("4/200", text(feedback, R.id.text_size));
        ((EditText) feedback.getView().findViewById(R.id.input_contact)).setText("13800000000");
        // With text and a contact the feedback is sent, a success toast is shown and the page
        // removes itself.
        click(feedback, R.id.tv_tip);
        awaitToast(R.string.feedback_success);
        Await.until("feedback page closed", () -> !feedback.isAdded());

        click(tab, R.id.item_about_us);
        assertEquals("关于我们", text(shown(WebViewFragment.class), R.id.tv_title));
    }

    @Test
    public void checkUpdateSettingsAndLogout() throws Exception {
        Await.loggedIn();
        startMineTab();
        // The installed version code is raised to 2, for which the check reports no new version,
        // then lowered to 1, for which it shows the update dialog.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 2;
        click(tab, R.id.item_checkupdate);
        awaitToast(R.string.has_no_new_version_tip);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 1;
        click(tab, R.id.item_checkupdate);
        Await.until("the update dialog", () -> ShadowDialog.getLatestDialog() instanceof UpdateDialog
                && ShadowDialog.getLatestDialog().isShowing());

        // An empty file in the image_cache folder gives the settings page something to clear
        // later.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "image_cache/x.cnt");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        // The dialog's left button asks for permissions first; the request and the system's
        // permission screen it starts are taken so they don't count as the install.
        ShadowDialog.getLatestDialog().findViewById(UpdateDialog.BUTTON_LEFT).performClick();
        PermissionsRequest asked = shadowOf(main.get()).getLastRequestedPermission();
        shadowOf(main.get()).getNextStartedActivity(); // the system's permission screen
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // Both permissions are granted in the shadow and then reported as 0, PERMISSION_GRANTED,
        // so the download goes on and the install intent with the APK type is started.
        main.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0});
        Await.until("the install", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals("application/vnd.android.package-archive", next().getType());
        ShadowDialog.getLatestDialog().dismiss();
        click(tab, R.id.iv_setting);
        click(shown(AccountInfoFragment.class), R.id.item_setting);
        SettingFragment settings = shown(SettingFragment.class);
        // Clearing from settings removes the file under image_cache and toasts success.
        click(settings, R.id.clear_cache);
        awaitToast(R.string.clear_cache_success);
        assertFalse(cached.exists());
        // Left before the clearing ends: it still ends.
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        // The posted task holds the background thread until the latch opens, so the clearing
        // clicked next cannot finish before the settings page is left.
        CountDownLatch held = new CountDownLatch(1);
        BackgroundThread.postToBackground(() -> {
            try {
                held.await();
            } catch (InterruptedException ignored) {
            }
        });
        click(settings, R.id.clear_cache);
        main.get().onBackPressed();
        idle();
        held.countDown();
        // Once the latch opens, the clearing still runs after its page is gone and the file is
        // removed.
        Await.until("the cache cleared", () -> !cached.exists());
        click(shown(AccountInfoFragment.class), R.id.item_setting);
        settings = shown(SettingFragment.class);

        // Logout takes effect at once; two backs close settings and the account page, and the tab
        // then shows its login row again.
        click(settings, R.id.logout);
        assertFalse(UserManager.getInstance().isLogin());
        main.get().onBackPressed();
        main.get().onBackPressed();
        idle();
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.ll_login).getVisibility());
    }
}
