/*
 * Fills a ViewPager with pages of emoji grids and keeps a row of dots under it in step with the
 * current page. The constructor installs the adapter and a page listener, so the dots are redrawn
 * on every swipe, and showPage does the same for a jump. Each page's GridView starts at page *
 * PER_PAGE in EmojiRepository's order and sends taps to onCellClick, which turns them into a code
 * or the delete text for the listener. The listener may be null or replaced at any time, and taps
 * are dropped while it is null.
 */
package com.britetix.news.widget.emoji;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.britetix.news.R;
import com.britetix.news.util.CommonUtils;

/**
 * 表情分页：每页 4 行 8 列，31 个表情加一个删除键；底部圆点标出当前页。
 */
public class EmoticonPagerHelper {

    private static final int PER_PAGE = 31;
    private static final int COLUMNS = 8;
    private static final String DELETE = "/DEL";

    private final Context context;
    private OnEmoticonSelectedListener listener;
    private final ViewPager viewPager;
    private final LinearLayout pageNumberLayout;

    public EmoticonPagerHelper(Context context, OnEmoticonSelectedListener listener, ViewPager viewPager,
            LinearLayout pageNumberLayout) {
        this.context = context;
        this.listener = listener;
        this.viewPager = viewPager;
        this.pageNumberLayout = pageNumberLayout;
        viewPager.setAdapter(new EmoticonPagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPageNumber(position);
            }
        });
    }

    public void setListener(OnEmoticonSelectedListener listener) {
        this.listener = listener;
    }

    public void showDefaultPage() {
        showPage(0);
    }

    public void showPage(int page) {
        // false jumps without the swipe animation. The dots are set directly here, so they are
        // right even when no page change is reported.
        viewPager.setCurrentItem(page, false);
        showPageNumber(page);
    }

    private int getPageCount() {
        // Ceiling division: 8 emojis give (8 + 30) / 31 = 1 page, 32 would give 2, and none give
        // 0.
        return (EmojiRepository.getCount() + PER_PAGE - 1) / PER_PAGE;
    }

    private void showPageNumber(int page) {
        // The dots are rebuilt from scratch on each call, one per page. Each is 6dp square with
        // 3dp on either side, and the one at page uses the selected drawable.
        pageNumberLayout.removeAllViews();
        int size = CommonUtils.dp2px(context, 6);
        for (int i = 0; i < getPageCount(); i++) {
            ImageView dot = new ImageView(context);
            dot.setImageResource(i == page ? R.drawable.emoji_page_dot_selected : R.drawable.emoji_page_dot);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.leftMargin = params.rightMargin = size / 2;
            pageNumberLayout.addView(dot, params);
        }
    }

    private void onCellClick(int startIndex, int position) {
        if (listener == null) {
            return;
        }
        int index = startIndex + position;
        // On a full page, cell 31 is the delete key. On the last page, the cell right after the
        // last emoji is. With 8 emojis, cell 8 of page 0 gives index 8 == getCount() and sends
        // "/DEL", cell 3 sends getText(3), and any later cell sends nothing.
        if (position == PER_PAGE || index == EmojiRepository.getCount()) {
            listener.onEmoticonSelected(DELETE);
        } else if (index < EmojiRepository.getCount()) {
            listener.onEmoticonSelected(EmojiRepository.getText(index));
        }
    }

    private class EmoticonPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return getPageCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int page) {
            // Page 1 starts at index 31, and so on. startIndex is final so the click listener
            // below can capture it.
            final int startIndex = page * PER_PAGE;
            GridView gridView = new GridView(context);
            gridView.setNumColumns(COLUMNS);
            gridView.setAdapter(new EmoticonAdapter(context, startIndex));
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    onCellClick(startIndex, position);
                }
            });
            container.addView(gridView);
            return gridView;
        }

        @Override
        public void destroyItem(ViewGroup container, int page, Object object) {
            // The object instantiateItem returns is the GridView itself, which is why
            // isViewFromObject compares by identity.
            container.removeView((View) object);
        }
    }
}
