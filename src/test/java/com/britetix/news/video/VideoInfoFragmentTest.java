/*
 * Opens `VideoInfoFragment` inside a visible `BaseActivity` and checks its comment box. `open`
 * must run first: it waits for the detail page and stores the fragment's view in `page`, which
 * `send` and every assertion read. `send` types into `comment_et` and clicks `send_tv`. The tests
 * cover the empty-text toast, the login redirect for a logged-out user and inserting an emoticon
 * as an `ImageSpan`.
 */
package com.britetix.news.video;

import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.britetix.news.AppTestRunner;
import com.britetix.news.Await;
import com.britetix.news.R;
import com.britetix.news.base.BaseActivity;
import com.britetix.news.ui.account.LoginActivity;
import com.britetix.news.widget.emoji.EmojiTextUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The video detail page's comment keyboard: its send rules and emoticon picker, on the app's VideoInfoFragment. */
@RunWith(AppTestRunner.class)
public class VideoInfoFragmentTest {
    private BaseActivity activity;
    private View page;

    @Before
    public void connect() {
        Await.connected();
    }

    /** Opens the detail page of the video and waits for its detail and first comments. */
    private void open(int videoId) {
        // `visible()` attaches the activity's window, so the fragment's views are laid out and
        // their visibility settles.
        activity = Robolectric.buildActivity(BaseActivity.class).setup().visible().get();
        final VideoInfoFragment fragment = VideoInfoFragment.getInstance(videoId);
        activity.loadRootFragment(android.R.id.content, fragment);
        // Both the like icon and the chat keyboard must be visible before the page counts as
        // loaded.
        Await.until("the detail page", () -> fragment.getView() != null
                && fragment.getView().findViewById(R.id.like_iv).getVisibility() == View.VISIBLE
                && fragment.getView().findViewById(R.id.kj_chat_keyboard).getVisibility() == View.VISIBLE);
        page = fragment.getView();
    }

    private void send(String text) {
        ((EditText) page.findViewById(R.id.comment_et)).setText(text);
        page.findViewById(R.id.send_tv).performClick();
    }

    @Test
    public void sendRefusesEmptyTextThenAsksForLoginWhenLoggedOut() {
        open(2);
        send("");
        // Empty text stops at a toast and starts no activity.
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        send("没有登录");
        // Non-empty text from a logged-out user opens `LoginActivity` instead of sending, and the
        // typed text is kept for after login.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("没有登录", ((EditText) page.findViewById(R.id.comment_et)).getText().toString());
    }

    @Test
    public void emoticonFromThePickerShowsAsAnImage() {
        open(5);
        page.findViewById(R.id.face_cb).performClick();
        // Lets the keyboard's posted work run, so the emoticon pager gets its pages.
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        ViewPager pager = page.findViewById(R.id.screen_plugin);
        Await.until("the emoticon page", () -> pager.getChildCount() > 0);
        GridView grid = (GridView) pager.getChildAt(0);
        // Item 0 of the first grid inserts the code `[微笑]`. Its four characters, 0 to 4, carry one
        // `ImageSpan`, and `countLength` counts the whole code as a single character.
        grid.performItemClick(null, 0, 0);
        Editable text = ((EditText) page.findViewById(R.id.comment_et)).getText();
        assertEquals("[微笑]", text.toString());
        ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
        assertEquals(1, spans.length);
        assertEquals(0, text.getSpanStart(spans[0]));
        assertEquals(4, text.getSpanEnd(spans[0]));
        assertEquals(1, EmojiTextUtils.countLength(text.toString()));
    }
}
