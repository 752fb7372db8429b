/*
 * Builds a bottom action menu on top of BasePopup: createView makes a height-capped scroll view
 * holding a vertical list, and each show() rebuilds that list from the queued ActionItem entries
 * before the window is added. Items are kept only as data until then, so addItem, clearItems and
 * setItemGravity take effect at the next show. Tapping an item reports its key to the
 * OnItemSelectListener and then dismisses; the cancel row, built once and reused, only dismisses.
 * Cancel visibility is read at rebuild time and decides whether the last item keeps its bottom
 * divider.
 */
package com.britetix.news.widget.actionsheet;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.britetix.news.R;
import com.britetix.news.base.MyApplication;
import com.britetix.news.util.ResourceUtil;

import java.util.ArrayList;

public class ActionSheet extends BasePopup {
    private LinearLayout container;
    private ActionItemView cancelButton;

    /**
     * Pending menu entries in display order; views are made from them only in refreshItems.
     */
    private ArrayList<ActionItem> items = new ArrayList<>();
    /**
     * Label placement for every row, item rows and cancel row alike, applied at each rebuild;
     * defaults to centered.
     */
    private int itemGravity = Gravity.CENTER;
    private OnItemSelectListener itemSelectListener;

    public ActionSheet(Context context) {
        super(context);
    }

    @Override
    protected View createView() {
        // Runs inside the BasePopup constructor, before this class's field initializers, so it
        // must not read items or itemGravity; container and cancelButton have no initializers and
        // keep what is assigned here.
        ScrollView scrollView = new MaxHeightScrollView(context);
        scrollView.setBackgroundColor(ResourceUtil.getColor(R.color.white70));

        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);

        // The cancel row is not added to the container here; refreshItems appends it after the
        // items on every show.
        cancelButton = new ActionItemView(context);
        cancelButton.setTextColor(ResourceUtil.getColor(R.color.black));
        cancelButton.setText(ResourceUtil.getString(R.string.cancel));
        cancelButton.setDividerVisible(false);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        scrollView.addView(container);

        return scrollView;
    }

    /**
     * Only changes visibility; refreshItems reads it to decide whether the cancel row is appended,
     * so call it before show.
     */
    public void setCancelVisible(boolean isVisible) {
        cancelButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setCancelText(String text) {
        cancelButton.setText(text);
    }

    public void setItemGravity(int gravity) {
        itemGravity = gravity;
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.itemSelectListener = listener;
    }

    public void addItem(ActionItem item) {
        items.add(item);
    }

    public void addItems(ArrayList<ActionItem> items) {
        this.items.addAll(items);
    }

    public void clearItems() {
        items.clear();
    }

    @Override
    public void show() {
        // Rebuilding comes first so the window is added with the current items; it also runs when
        // the popup is already attached, replacing the rows in place.
        refreshItems();
        super.show();
    }

    private void refreshItems() {
        // refresh and add items
        container.removeAllViewsInLayout();
        final int size = items.size();
        LinearLayout.LayoutParams params;
        // Read once so the last-item divider choice and the cancel append below agree.
        boolean cancelVisible = cancelButton.getVisibility() == View.VISIBLE;
        for (int i = 0; i < size; i++) {
            final ActionItem item = items.get(i);
            ActionItemView itemView = new ActionItemView(context);
            itemView.setText(item.text);
            itemView.setTextColor(ResourceUtil.getColor(item.textColor));
            itemView.setGravity(itemGravity);
            // Each listener captures its own item object rather than an index, so a later
            // clearItems does not change the key it reports.
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (ActionSheet.this.itemSelectListener != null) {
                        // The listener runs before dismiss, so isShowing is still true inside
                        // onItemSelect.
                        ActionSheet.this.itemSelectListener.onItemSelect(item.key);
                    }
                    dismiss();
                }
            });
            // The last item hides its divider only when no cancel row follows. Example: 3 items
            // with cancel hidden means only index 2 loses its divider; with cancel shown all three
            // keep it.
            if (i == size - 1) {
                if (!cancelVisible) {
                    itemView.setDividerVisible(false);
                }
            }
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ResourceUtil.getDimensionPixelSize(R.dimen.space_50));
            container.addView(itemView, params);
        }

        // cancel button
        if (cancelVisible) {
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ResourceUtil.getDimensionPixelSize(R.dimen.space_50));
            // The top margin leaves a gap of the scroll view's background between the items and
            // the cancel row.
            params.setMargins(0, ResourceUtil.getDimensionPixelSize(R.dimen.space_6), 0, 0);
            cancelButton.setGravity(itemGravity);
            container.addView(cancelButton, params);
        }
    }

    /**
     * 菜单项
     */
    public static class ActionItem {
        /**
         * A color resource id, not a color value; refreshItems resolves it through
         * ResourceUtil.getColor.
         */
        public int textColor = R.color.black;
        public String text;
        /**
         * Handed unchanged to onItemSelect; nothing checks that keys are unique.
         */
        public String key;
    }

    /**
     * 菜单项点击监听
     */
    public interface OnItemSelectListener {
        void onItemSelect(String key);
    }

    private class MaxHeightScrollView extends ScrollView {
        public MaxHeightScrollView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Measure normally first; if the result is taller than 60% of
            // MyApplication.screenHeight, fix the size at that cap and measure again with exact
            // specs so children are laid out against the capped height. Example: screenHeight 2000
            // gives a cap of 1200, so a 1500px list shows at 1200 and scrolls.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            MyApplication.getInstance();
            int maxHeight = (int) (MyApplication.screenHeight * 0.6f);
            if (height > maxHeight) {
                setMeasuredDimension(width, maxHeight);
                width = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
                height = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY);
                super.onMeasure(width, height);
            }
        }
    }

    /**
     * 菜单项视图
     */
    private class ActionItemView extends FrameLayout {
        private TextView titleView;
        private View divider;
        /**
         * The same object the title was added with, so setGravity changes it in place; rows are
         * configured before being added, so the next layout picks it up.
         */
        private FrameLayout.LayoutParams titleParams;

        public ActionItemView(Context context) {
            super(context);
            titleView = new TextView(getContext());
            titleView.setTextColor(ResourceUtil.getColor(R.color.actionsheet_black));
            // Size is a pixel dimension, hence COMPLEX_UNIT_PX rather than sp.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimensionPixelSize(R.dimen.space_16));
            titleView.setSingleLine();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            params.leftMargin = ResourceUtil.getDimensionPixelSize(R.dimen.space_16);
            params.rightMargin = params.leftMargin;
            addView(titleView, params);
            titleParams = params;

            divider = new View(getContext());
            divider.setBackgroundColor(ResourceUtil.getColor(R.color.divider_color));
            params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    ResourceUtil.getDimensionPixelSize(R.dimen.divider_height));
            params.gravity = Gravity.BOTTOM;
            addView(divider, params);

            setBackgroundResource(R.drawable.default_listview_seletor);
        }

        public void setGravity(int gravity) {
            titleParams.gravity = gravity;
        }

        public void setText(String text) {
            titleView.setText(text);
        }

        public void setTextColor(int color) {
            titleView.setTextColor(color);
        }

        public void setDividerVisible(boolean isVisible) {
            divider.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }
}
