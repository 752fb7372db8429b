package com.britetix.news.video.adapter;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.britetix.news.AppTestRunner;
import com.britetix.news.R;
import com.britetix.news.bean.CommentInfo;
import com.britetix.news.bean.VideoInfo;
import com.britetix.news.help.EventBusHelper;
import com.britetix.news.help.EventMessage;
import com.britetix.news.help.list.BaseListAdapter;
import com.google.gson.Gson;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** CommentAdapter's rows (recommend strip, count, placeholder or comments) and its like toggle. */
@RunWith(AppTestRunner.class)
public class CommentAdapterTest {
    private final List<Map<?, ?>> praised = new ArrayList<>();
    private Activity activity;
    private CommentAdapter adapter;

    @Subscribe
    public void onEvent(EventMessage message) {
        if ("praise_comment".equals(message.tag)) {
            praised.add((Map<?, ?>) message.data);
        }
    }

    @Before
    public void setUp() {
        EventBusHelper.register(this);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        adapter = new CommentAdapter(activity);
    }

    @After
    public void tearDown() {
        EventBusHelper.unregister(this);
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
        List<Object> rows = new ArrayList<>(Arrays.asList(new ArrayList<VideoInfo>(), 0, null));
        adapter.addAll(rows);
        assertEquals(Arrays.asList(0, 1, 3), types());
        BaseListAdapter.BaseViewHolder empty = adapter.onCreateViewHolder(new FrameLayout(activity), 3);
        assertEquals(activity.getString(R.string.hope_to_say), ((TextView) empty.itemView.findViewById(R.id.tip)).getText().toString());

        adapter.clear();
        adapter.addAll(Arrays.asList(new ArrayList<VideoInfo>(), 2, comment(false, 5), comment(true, 3)));
        assertEquals(Arrays.asList(0, 1, 2, 2), types());
        BaseListAdapter.BaseViewHolder count = adapter.onCreateViewHolder(new FrameLayout(activity), 1);
        adapter.onBindViewHolder(count, 1);
        assertEquals("2" + activity.getString(R.string.comment_count), ((TextView) count.itemView.findViewById(R.id.comment_count_tv)).getText().toString());
    }

    @Test
    public void likeTogglePostsFlagOneThenTwo() {
        adapter.addAll(Arrays.asList(new ArrayList<VideoInfo>(), 1, comment(false, 5)));
        BaseListAdapter.BaseViewHolder row = adapter.onCreateViewHolder(new FrameLayout(activity), 2);
        adapter.onBindViewHolder(row, 2);
        CheckBox like = row.itemView.findViewById(R.id.like_cb);

        like.performClick();
        assertTrue(like.isChecked());
        assertEquals("6", like.getText().toString());
        like.performClick();
        assertFalse(like.isChecked());
        assertEquals("5", like.getText().toString());
        assertEquals(2, praised.size());
        assertEquals(1, praised.get(0).get("flag"));
        assertEquals(2, praised.get(1).get("flag"));
        assertEquals(77, praised.get(0).get("comment_id"));
    }

    private static CommentInfo comment(boolean praised, int count) {
        return new Gson().fromJson("{\"id\":77,\"nickname\":\"看客\",\"content\":\"好[微笑]\",\"create_time\":1718000000,"
                + "\"praise_count\":" + count + ",\"is_praised\":" + praised + "}", CommentInfo.class);
    }
}
