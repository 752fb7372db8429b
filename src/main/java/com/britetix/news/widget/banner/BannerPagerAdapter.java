/*
 * Pages a list of SimpleDraweeView instances owned by the caller in a ViewPager, loading the URL
 * at each position into the view at the same index. Page count follows the URL list, so the two
 * lists must share indexes and the view list be at least as long; setData swaps both references
 * without copying or notifying. Each page view is its own key object, and clicks are turned back
 * into positions through the Integer tag set in instantiateItem, then passed to
 * OnBannerClickListener.
 */
package com.britetix.news.widget.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.britetix.news.help.image.ImageUtil;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter implements View.OnClickListener {

    private Context context = null;
    private List<SimpleDraweeView> imageViews;
    private List<String> imageUrls;
    private OnBannerClickListener listener;

    public BannerPagerAdapter(Context context, List<SimpleDraweeView> imageViews, List<String> imageUrls) {
        this.context = context;
        this.imageViews = imageViews;
        this.imageUrls = imageUrls;
    }

    public BannerPagerAdapter(Context context) {
        this(context, null, null);
    }

    // 判断页面视图是否与对象对应
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so identity comparison is enough.
        return view == object;
    }

    // 页面数量
    @Override
    public int getCount() {
        // A null URL list counts as zero pages.
        return imageUrls == null ? 0 : imageUrls.size();
    }

    // 创建页面
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        SimpleDraweeView imageView = imageViews.get(position);
        if (position < imageUrls.size()) {
            ImageUtil.loadImage(imageView, imageUrls.get(position));
            imageView.setOnClickListener(this);
            // The tag lets the single shared onClick recover which page was tapped; onClick
            // expects every clickable page to carry it.
            imageView.setTag(Integer.valueOf(position));
        }
        container.addView(imageView);
        return imageView;
    }

    // 销毁页面
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; it stays in imageViews so a later instantiateItem can add it
        // again.
        if (position < imageViews.size()) {
            container.removeView(imageViews.get(position));
        }
    }

    @Override
    public void onClick(View view) {
        int position = ((Integer) view.getTag()).intValue();
        notifyItemClick(position);
    }

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        this.listener = listener;
    }

    private void notifyItemClick(int position) {
        if (listener != null) {
            listener.onBannerClick(position);
        }
    }

    /**
     * Callers must call notifyDataSetChanged afterward, as BannerView does.
     */
    public void setData(List<SimpleDraweeView> imageViews, List<String> imageUrls) {
        this.imageViews = imageViews;
        this.imageUrls = imageUrls;
    }

    public interface OnBannerClickListener {
        void onBannerClick(int position);
    }
}
