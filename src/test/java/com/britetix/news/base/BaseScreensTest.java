/*
 * Drives the dialogs that a LoginActivity, and the WebViewFragment it starts, can show: the share
 * sheet, the confirm dialog and the common dialog. setUp builds the activity, starts the fragment
 * and idles the main looper so the fragment transaction has run before findFragmentByTag looks the
 * fragment up. Each test opens a dialog and fetches it with ShadowDialog.getLatestDialog. It then
 * clicks views by id and checks either the dialog's showing state or what the app wrote to
 * ShadowLog under the Analytics and ShareUtils tags.
 */
package com.britetix.news.base;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.britetix.news.AppTestRunner;
import com.britetix.news.R;
import com.britetix.news.ui.account.LoginActivity;
import com.britetix.news.ui.pub.WebViewFragment;
import com.britetix.news.util.CommonUtils;
import com.britetix.news.widget.dialog.DialogWidget;
import com.britetix.news.widget.dialog.UpdateDialogListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dialogs BaseActivity and BaseFragment show: share sheet, confirm dialog, common dialog. */
@RunWith(AppTestRunner.class)
public class BaseScreensTest {
    private LoginActivity activity;
    private WebViewFragment fragment;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.start(WebViewFragment.newInstance("协议", null));
        // Without this idle the start transaction is still queued on the looper, and the lookup
        // below would find no fragment under that tag.
        shadowOf(Looper.getMainLooper()).idle();
        fragment = (WebViewFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(WebViewFragment.class.getName());
    }

    /**
     * Returns the last message under the tag that starts with the prefix, or null if none does.
     * The loop runs to the end instead of stopping at the first match, so the newest entry wins.
     */
    private static String log(String tag, String start) {
        String found = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(start)) {
                found = item.msg;
            }
        }
        return found;
    }

    private void tap(int rowId) {
        // Advancing the main looper by one second runs any delayed work pending from showing the
        // dialog. Clearing the log afterwards leaves only what this tap writes, so log() reports
        // this row's events and not the previous row's.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowLog.clear();
        ShadowDialog.getLatestDialog().findViewById(rowId).performClick();
    }

    @Test
    public void shareSheetBuildsTheUrlAndEachRowReportsItsType() {
        // With id 42 and last argument 0, the shared url is the base url with 42 appended, then
        // "&", the current date in CommonUtils.DATE_FORMAT and a space, as built in the next line.
        // The analytics event is 11000_11010_403.
        fragment.showShareDialog("标题", "", "http://share.example/v?vid=", null, 42, 0);
        String shared = "url=http://share.example/v?vid=42&" + CommonUtils.DATE_FORMAT.format(new Date()) + " ";
        int[] rows = {R.id.ll_wechat, R.id.ll_monent, R.id.ll_weibo, R.id.ll_qq, R.id.ll_qzone};
        // type counts from 1, so rows[type - 1] pairs each row with the Share_type it must report:
        // the first row reports 1 and the fifth reports 5.
        for (int type = 1; type <= rows.length; type++) {
            tap(rows[type - 1]);
            assertEquals("onEvent 11000_11010_403 {Share_type=" + type + "}", log("Analytics", "onEvent"));
            assertTrue(log("ShareUtils", "share platform="), log("ShareUtils", "share platform=").contains(shared));
        }

        // Id 0 with last argument 2 changes both outputs: the url is passed on bare, with no id or
        // date appended, and the event becomes 11015_11018_403. The fourth row still reports type
        // 4.
        fragment.showShareDialog("标题", "内容", "http://share.example/v?vid=", null, 0, 2);
        tap(R.id.ll_qq);
        assertEquals("onEvent 11015_11018_403 {Share_type=4}", log("Analytics", "onEvent"));
        assertTrue(log("ShareUtils", "share platform=").contains("url=http://share.example/v?vid= "));
    }

    @Test
    public void confirmDialogReportsTheTappedButton() {
        final List<Integer> taps = new ArrayList<>();
        // Records every tapped id in order and returns false each time. After such a tap the
        // dialog is no longer showing, as the first case checks.
        UpdateDialogListener listener = new UpdateDialogListener() {
            @Override
            public boolean onButtonClick(DialogWidget widget, int id, Object object) {
                taps.add(id);
                return false;
            }
        };
        fragment.showConfirmDialog(R.string.update_tips, R.string.empty_tip, R.string.upgrade, R.string.cancel, false, false, listener);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("立即升级", ((TextView) dialog.findViewById(144470)).getText().toString());
        dialog.findViewById(144470).performClick();
        assertFalse(dialog.isShowing());

        fragment.showConfirmDialog(R.string.update_tips, R.string.empty_tip, R.string.upgrade, R.string.cancel, false, false, listener);
        ShadowDialog.getLatestDialog().findViewById(144471).performClick();

        // The nine-argument form with zero button resources and the two extra flags set hides view
        // 144471 and fills 144470 with a default label, leaving one button to tap.
        fragment.showConfirmDialog("标题", "内容", 0, 0, false, false, true, true, listener);
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(144471).getVisibility());
        assertEquals("确定", ((TextView) dialog.findViewById(144470)).getText().toString());
        dialog.findViewById(144470).performClick();
        // One entry per tap across the three dialogs, in tap order: 144470, then 144471, then
        // 144470.
        assertEquals(List.of(144470, 144471, 144470), taps);
    }

    @Test
    public void commonDialogLeftButtonDismissesWithoutAListener() {
        // With a null listener the left button still dismisses the dialog. With a listener, as in
        // the second case, the listener runs and the dialog stays showing.
        activity.showCommonDialog("标题", "内容", "好的", null, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_left).performClick();
        assertFalse(dialog.isShowing());

        final boolean[] tapped = {false};
        activity.showCommonDialog("标题", "内容", "好的", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tapped[0] = true;
            }
        }, null);
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_left).performClick();
        assertTrue(tapped[0]);
        assertTrue(dialog.isShowing());
    }
}
