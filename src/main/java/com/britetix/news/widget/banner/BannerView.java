/*
 * Shows banner images in a CustomViewPager with one indicator dot per page and advances pages
 * automatically every five seconds. setBanners fills parallel lists, banners, imageUrls,
 * imageViews and dotViews, that share indexes with the adapter's pages; image and dot views are
 * created on demand and kept for reuse. Auto-scroll is a Handler message that reschedules itself
 * while paused is false; pager touches, window detach and an empty banner list pause it, and touch
 * release, attach and setBanners resume it. Page clicks come back as positions and go to that
 * BannerItem's handleClick with the host fragment.
 */
package com.britetix.news.widget.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.britetix.news.R;
import com.britetix.news.base.BaseFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BannerView extends FrameLayout implements ViewPager.OnPageChangeListener, CustomViewPager.OnPagerTouchListener, BannerPagerAdapter.OnBannerClickListener {

    private BaseFragment fragment;
    private CustomViewPager viewPager;
    private LinearLayout dotsContainer;

    private Context context;
    private BannerPagerAdapter adapter;
    // 广告数据
    private ArrayList<BannerItem> banners;
    private ArrayList<String> imageUrls;
    private ArrayList<ImageView> dotViews;
    private ArrayList<SimpleDraweeView> imageViews;

    private int currentPosition; // 当前界面位置

    /**
     * Starts true so the first resumeAutoScroll schedules a message; resume does nothing while
     * already running, which keeps a single timer.
     */
    private boolean paused = true;
    private boolean userScrolling = false; // 用户是否正在滑动Pager

    private static final int MSG_AUTO_SCROLL = 1;
    private static final long AUTO_SCROLL_DELAY = 5 * 1000;

    private ViewGroup swipeRefreshLayout;

    /**
     * The no-argument Handler binds to the creating thread's looper, the thread the view is built
     * on, so handleMessage can touch views.
     */
    private Handler autoScrollHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (!paused) {
                if (!banners.isEmpty()) {
                    // Example: 3 banners at position 2 gives 3 % 3 = 0, wrapping back to the first
                    // page.
                    currentPosition++;
                    currentPosition = currentPosition % banners.size();
                    viewPager.setCurrentItem(currentPosition);
                    // Clearing pending messages before posting keeps only one scheduled step.
                    removeMessages(MSG_AUTO_SCROLL);
                    sendMessageDelayed(obtainMessage(MSG_AUTO_SCROLL), AUTO_SCROLL_DELAY);
                } else {
                    // With no banners the loop stops instead of rescheduling.
                    pauseAutoScroll();
                }
            }
        }
    };

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public BannerView(Context context) {
        this(context, null);
    }

    public void setFragment(BaseFragment fragment) {
        this.fragment = fragment;
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.banner_layout, this);
        viewPager = (CustomViewPager) findViewById(R.id.vp_home_advert_player);
        dotsContainer = (LinearLayout) findViewById(R.id.linearlayout_home_dots);

        banners = new ArrayList<>();
        imageUrls = new ArrayList<>();
        dotViews = new ArrayList<>();
        imageViews = new ArrayList<>();

        adapter = new BannerPagerAdapter(context);
        adapter.setData(imageViews, imageUrls);
        adapter.setOnBannerClickListener(this);

        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);
        adapter.notifyDataSetChanged();
        viewPager.setOnPagerTouchListener(this);
    }

    public void setBanners(List<BannerItem> newBanners) {
        // Null or empty input leaves the current banners, pages and scroll state as they were.
        if (newBanners == null || newBanners.isEmpty()) {
            return;
        }
        // Null entries are dropped, so pages, dots and banners keep the same indexes.
        newBanners = new ArrayList<>(newBanners);
        newBanners.removeAll(Collections.singleton(null));
        // Views are grown to the new size before the data lists are replaced, so every page
        // position has an image view and a dot.
        updateDots(newBanners.size());
        updateImageViews(newBanners.size());

        List<String> newUrls = new ArrayList<>();
        for (BannerItem b : newBanners) {
            if (b != null) {
                newUrls.add(b.getImageUrl());
            }
        }
        banners.clear();
        this.banners.addAll(newBanners);
        imageUrls.clear();
        imageUrls.addAll(newUrls);

        adapter.setData(imageViews, imageUrls);
        // Setting the adapter again makes the pager drop its old pages and build the new set.
        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        currentPosition = 0;
        viewPager.setCurrentItem(currentPosition);
        selectDot(currentPosition);
        // Only starts the timer if it was paused; a running timer keeps its current delay.
        resumeAutoScroll();
    }

    private void updateDots(int newSize) {
        // dotViews only ever grows; the container then gains or loses children so it shows exactly
        // newSize dots, reusing hidden dot views. Example: 5 dot views, 3 shown, newSize 4 gives
        // count -1 (none created) and offset 1, so dotViews[3] is added.
        boolean firstTime = dotViews.isEmpty();
        int count = firstTime ? newSize : newSize - dotViews.size();

        if (count > 0) {
            int margin = context.getResources().getDimensionPixelSize(R.dimen.dot_margin);
            for (int i = 0; i < count; i++) {
                ImageView imageView = new ImageView(context);
                imageView.setImageResource(R.drawable.dot_selector);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Only the very first dot ever made has no left margin; dots created in later
                // calls are never first, so they always get one.
                if (!firstTime || i != 0) {
                    params.leftMargin = margin;
                }
                imageView.setLayoutParams(params);
                dotViews.add(imageView);
            }
        }

        int currentDotSize = dotsContainer.getChildCount();
        int offset = newSize - currentDotSize;

        if (offset > 0) {
            for (int i = 0; i < offset; i++) {
                dotsContainer.addView(dotViews.get(currentDotSize + i));
            }
        } else if (offset < 0) {
            // Removes the trailing -offset dots, keeping the first newSize; for 5 shown and
            // newSize 2 that is removeViews(2, 3).
            dotsContainer.removeViews(currentDotSize - (-offset), -offset);
        }
    }

    private void updateImageViews(int newSize) {
        int count = imageViews.isEmpty() ? newSize : newSize - imageViews.size();

        if (count > 0) {
            for (int i = 0; i < count; i++) {
                SimpleDraweeView imageView = new SimpleDraweeView(context);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setHierarchy(new GenericDraweeHierarchyBuilder(context.getResources())
                        .setPlaceholderImage(context.getResources().getDrawable(R.drawable.blank_icon_bigimages), ScalingUtils.ScaleType.FIT_XY)
                        .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP).build());

                imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                imageViews.add(imageView);
            }
        }
    }

    private void selectDot(int index) {
        // Walks every dot view, including hidden ones past the container's count, so stale
        // selections are cleared too.
        for (int i = 0; i < dotViews.size(); i++) {
            if (i == index) {
                dotViews.get(i).setSelected(true);
            } else {
                dotViews.get(i).setSelected(false);
            }
        }
    }

    // 页面滚动回调
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    // 页面选中回调
    @Override
    public void onPageSelected(int position) {
        userScrolling = true;
        // Keeps the auto-scroll step in sync after a manual swipe, so the next tick advances from
        // the page the user chose.
        currentPosition = position;
        selectDot(currentPosition);
    }

    // 滚动状态变化回调：仅在空闲状态下允许下拉刷新
    @Override
    public void onPageScrollStateChanged(int state) {
        setRefreshEnabled(state == ViewPager.SCROLL_STATE_IDLE);
    }

    public void setSwipeRefreshLayout(ViewGroup viewGroup) {
        swipeRefreshLayout = viewGroup;
    }

    private void setRefreshEnabled(boolean enabled) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(enabled);
        }
    }

    @Override
    public void onBannerClick(int position) {
        // The position comes from the adapter's tag and indexes banners directly, relying on both
        // sharing indexes.
        BannerItem item = banners.get(position);
        if (item != null && fragment != null) {
            item.handleClick(fragment);
        }
    }

    public final synchronized void pauseAutoScroll() {
        paused = true;
        autoScrollHandler.removeMessages(MSG_AUTO_SCROLL);
    }

    public final synchronized void resumeAutoScroll() {
        if (paused) {
            paused = false;
            // The first step comes after a full delay, not immediately.
            autoScrollHandler.sendMessageDelayed(autoScrollHandler.obtainMessage(MSG_AUTO_SCROLL), AUTO_SCROLL_DELAY);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void onTouch(MotionEvent motionEvent) {
        // Called for every pager touch before the pager handles it: down stops the timer so it
        // cannot change page under the finger, and up or cancel restarts it with a fresh
        // five-second delay.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            pauseAutoScroll();
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP
                || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            resumeAutoScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping on detach removes the pending message so the handler does not keep paging a
        // view that is off screen.
        pauseAutoScroll();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        resumeAutoScroll();
    }
}
