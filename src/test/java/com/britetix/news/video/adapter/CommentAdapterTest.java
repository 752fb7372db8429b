/*
 * Checks the rows `CommentAdapter` builds from a flat list: a `VideoInfo` list, then an integer
 * count, then either null or the `CommentInfo` entries. `getItemViewType` maps these to 0 for the
 * recommend strip, 1 for the count, 2 for each comment and 3 for the empty placeholder. The test
 * fills the adapter twice, clearing it in between, and builds and binds view holders directly on a
 * plain `Activity`.
 */
package com.britetix.news.video.adapter;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.britetix.news.AppTestRunner;
import com.britetix.news.R;
import com.britetix.news.bean.CommentInfo;
import com.britetix.news.bean.VideoInfo;
import com.britetix.news.help.list.BaseListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** CommentAdapter's rows: recommend strip, count, then the placeholder or the comments. */
@RunWith(AppTestRunner.class)
public class CommentAdapterTest {
    private Activity activity;
    private CommentAdapter adapter;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        adapter = new CommentAdapter(activity);
    }

    private List<Integer> types() {
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            types.add(adapter.getItemViewType(i));
        }
        return types;
    }

    @Test
    public void rowsAreRecommendCountThenPlaceholderOrComments() {
        // A zero count followed by null gives types 0, 1, 3: the null becomes the "be the first to
        // comment" placeholder.
        List<Object> rows = new ArrayList<>(Arrays.asList(new ArrayList<VideoInfo>(), 0, null));
        adapter.addAll(rows);
        assertEquals(Arrays.asList(0, 1, 3), types());
        BaseListAdapter.BaseViewHolder empty = adapter.onCreateViewHolder(new FrameLayout(activity), 3);
        assertEquals(activity.getString(R.string.hope_to_say), ((TextView) empty.itemView.findViewById(R.id.tip)).getText().toString());

        adapter.clear();
        // A count of 2 and two comments give types 0, 1, 2, 2.
        adapter.addAll(Arrays.asList(new ArrayList<VideoInfo>(), 2, new CommentInfo(), new CommentInfo()));
        assertEquals(Arrays.asList(0, 1, 2, 2), types());
        BaseListAdapter.BaseViewHolder count = adapter.onCreateViewHolder(new FrameLayout(activity), 1);
        // Binding row 1 writes the count followed by the `comment_count` string, for example "2"
        // plus that text.
        adapter.onBindViewHolder(count, 1);
        assertEquals("2" + activity.getString(R.string.comment_count), ((TextView) count.itemView.findViewById(R.id.comment_count_tv)).getText().toString());
    }
}
