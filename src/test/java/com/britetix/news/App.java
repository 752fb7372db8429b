/*
 * Test helpers that reach the app's screens the way a user does and read what those screens show.
 * Each helper that changes the UI idles the main looper afterwards, so posted work such as
 * fragment transactions and layout has run before the caller looks.
 */
package com.britetix.news;

import android.app.Activity;
import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.britetix.news.ui.main.MainActivity;
import com.britetix.news.ui.main.MainFragment;
import com.britetix.news.ui.pub.SplashActivity;

import me.yokeyword.fragmentation.SupportFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/** The main screen as a person reaches it, its bottom bar's tabs, the screens it holds and their rows. */
public final class App {
    private App() {
    }

    /** Launcher, splash, then the main screen that the splash opens. */
    public static ActivityController<MainActivity> launch() {
        Application app = RuntimeEnvironment.getApplication();
        Activity splash = Robolectric.buildActivity(SplashActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        // The splash starts its next screen from a later callback, so the main looper is idled
        // until that start has been requested.
        Await.until("the main screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
        // Builds MainActivity from the intent the splash started, as the system would, and setup
        // runs it to resumed.
        return Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
    }

    /** The bottom bar's tabs, in MainFragment's TAB_* order. */
    public static ViewGroup tabs(Activity main) {
        // Child 1 of the bottomBar view is the group that holds the tab views.
        return (ViewGroup) ((ViewGroup) main.findViewById(R.id.bottomBar)).getChildAt(1);
    }

    public static void tap(Activity main, int tab) {
        tabs(main).getChildAt(tab).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The row at the position, scrolled on screen. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        // This throws if no holder is bound at the position after the scroll, for example beyond
        // the adapter's count.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A tab's screen, or a screen a tab started, in the main screen's MainFragment. */
    public static <T extends SupportFragment> T screen(MainActivity main, Class<T> type) {
        return ((MainFragment) main.getSupportFragmentManager().findFragmentById(R.id.fl_container)).findChildFragment(type);
    }

    /** How many of the tag's log lines, since the test began, contain the text. */
    public static long logs(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().filter(log -> log.msg.contains(text)).count();
    }
}
