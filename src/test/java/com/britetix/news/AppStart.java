/*
 * Walks the app from its launcher intent to the main screen inside Robolectric, then waits for the
 * Home tab's data to arrive. It prints the bottom tabs, the Home column titles and the first
 * column's items. Each screen is drawn to a PNG once it has opened, and native graphics mode makes
 * the files hold real pixels. open and save handle both screens, and texts walks the view tree for
 * the tab labels.
 */
package com.britetix.news;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.britetix.news.bean.VideoInfo;
import com.britetix.news.help.list.BaseListAdapter;
import com.britetix.news.help.list.PageListLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): the stub server, then the app from its launcher as the manifest
 * declares it; the splash passes to the main screen, which is printed, and each screen reached is
 * saved as a PNG under target/start/. Not a test (surefire's name patterns leave it out).
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = open(launcher);
        save(splash, "1-splash");
        // The splash starts the next activity from a later callback, and Await idles the main
        // looper until it has.
        Await.until("the splash to open the next screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
        Activity main = open(shadowOf(splash).getNextStartedActivity());
        ViewPager pager = main.findViewById(R.id.view_pager);
        // The adapter, the first page and its loaded rows all appear later. Each is checked before
        // the code below uses it, including the cast.
        Await.until("the Home tab's columns and first page", () -> pager.getAdapter() != null
                && pager.getChildCount() > 0 && !((PageListLayout) pager.getChildAt(0)).isAdapterEmpty());
        save(main, "2-main");
        System.out.println("screen: " + main.getClass().getSimpleName());
        System.out.println("tabs: " + texts(main.findViewById(R.id.bottomBar), new ArrayList<>()));
        List<CharSequence> columns = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            columns.add(pager.getAdapter().getPageTitle(i));
        }
        System.out.println("Home columns: " + columns);
        BaseListAdapter<?, ?> first = (BaseListAdapter<?, ?>) ((PageListLayout) pager.getChildAt(0)).getRecyclerView().getAdapter();
        System.out.println("first column (" + columns.get(0) + "):");
        for (int i = 0; i < first.getItemCount(); i++) {
            VideoInfo item = (VideoInfo) first.getItem(i);
            // Type 1 is printed as an event and anything else as a video.
            System.out.println("  " + (item.getType() == 1 ? "事件 " : "视频 ") + item.getTitle());
        }
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        // The activity class is read from the intent's component, so the splash and the main
        // screen go through the same method.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // visible() attaches the window, so its decor view is laid out with a real size that save
        // can draw.
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    private static List<CharSequence> texts(View view, List<CharSequence> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText());
        }
        // The walk is depth-first, so the labels come in the order they sit in the layout.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    private static void save(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // Uses the decor's size after layout. A window that was never laid out would have zero
        // width, and createBitmap would throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/start/" + name + ".png");
        // Creates target/start/ on first use, relative to the working directory.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }
}
