/*
 * Panel that hosts the emoticon pager and a tab strip, and hands page building to
 * EmoticonPagerHelper. init inflates the layout, and onFinishInflate looks up the child views. The
 * helper is created lazily when the first page is shown, using the listener set at that moment.
 * show sets the listener and builds the default page only on its first call, and later listener
 * changes are forwarded to the helper once it exists. Tab clicks use the clicked view's id as a
 * tab index: they check the matching button and show the page with that number.
 */
package com.britetix.news.widget.emoji;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.britetix.news.R;
import com.britetix.news.util.CommonUtils;
import com.britetix.news.util.Logger;

public class EmoticonPickerView extends LinearLayout {

    private OnEmoticonSelectedListener listener;
    private Context context;
    /**
     * UI控件
     */
    private ViewPager viewPager;
    private LinearLayout bottomLayout;
    private LinearLayout tabView;

    private HorizontalScrollView tabContainer;
    private Handler handler;


    // 表情分页管理
    private EmoticonPagerHelper pagerHelper;


    private boolean initialized = false;

    public EmoticonPickerView(Context context) {
        super(context);
        init(context);
    }

    public EmoticonPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public EmoticonPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 初始化context和handler，加载布局
     *
     * @param context
     */
    private void init(Context context) {
        this.context = context;

        // Bound to the main looper, so setSelectedVisible can retry scrolling on the UI thread
        // after layout.
        handler = new Handler(context.getMainLooper());
        inflate(context, R.layout.view_emoji_picker, this); // 加载布局

    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views of the inflated layout are looked up here, and the pager, bottom bar and tab
        // views must exist before any page or tab method runs.
        initViews();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void show(OnEmoticonSelectedListener listener) {
        setEmoticonSelectedListener(listener);
        // Only the first call builds the pager. Later calls just replace the listener, the pager's
        // too.
        if (!initialized) { // 如果已经初始化了，则该接口方法不再起作用
            initialized = true;
            showPickerView();
        }
    }

    public void setEmoticonSelectedListener(OnEmoticonSelectedListener listener) {
        // A null listener is ignored and logged, and the previous listener is kept.
        if (listener != null) {
            this.listener = listener;
            // Before the helper exists the listener is only stored, and showPage or initPager
            // later hand it to the new helper.
            if (pagerHelper != null) {
                pagerHelper.setListener(listener);
            }
        } else {
            Logger.d("sticker", "mListener is null");
        }
    }

    /**
     * ************************************* 各种UI初始化操作 *************************************
     */

    /**
     * 初始化控件
     */
    protected void initViews() {
        viewPager = (ViewPager) findViewById(R.id.screen_plugin);
        bottomLayout = (LinearLayout) findViewById(R.id.screen_bottom);
        tabView = (LinearLayout) findViewById(R.id.emoji_tab_view);
        tabContainer = (HorizontalScrollView) findViewById(R.id.emoji_tab_container);
    }



    /**
     * Shared by tab buttons, and a button's view id must equal its position in tabView for the
     * matching page to show.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            selectTab(v.getId());
        }
    };

    private CheckedImageButton createTabButton(int id, View.OnClickListener onClick) {
        // Builds a checkable tab button with normal and pressed backgrounds, 7 dp padding and a
        // size of 50 by 44 dp. The layout params are read only after addView, because a view has
        // none before it is attached to a parent.
        CheckedImageButton tabButton = new CheckedImageButton(context);
        tabButton.setNormalBkResId(R.drawable.nim_sticker_button_background_normal_layer_list);
        tabButton.setCheckedBkResId(R.drawable.nim_sticker_button_background_pressed_layer_list);
        tabButton.setId(id);
        tabButton.setOnClickListener(onClick);

        tabButton.setScaleType(ImageView.ScaleType.FIT_CENTER); // 配置图像显示样式
        tabButton.setPaddingValue(CommonUtils.dp2px(context, 7)); // 配置图像边距

        int width = CommonUtils.dp2px(context, 50); // 默认50 ，宽度

        int height = CommonUtils.dp2px(context, 44); // 默认44 ， 高度
        tabView.addView(tabButton); // 添加标签按钮

        ViewGroup.LayoutParams params = tabButton.getLayoutParams();
        params.width = width;
        params.height = height;
        tabButton.setLayoutParams(params);

        return tabButton;
    }

    /**
     * ************************************* 贴图和表情显示选择 *************************************
     */

    /**
     * 选择标签页
     *
     * @param id
     */
    private void selectTab(int id) {
        updateTabStates(id);
        showPage(id);
    }

    /**
     * 更新标签页
     *
     * @param id
     */
    private void updateTabStates(int id) {
        // Child i counts as tab i. The button whose index equals id is checked and all others are
        // unchecked, and a button wrapped in a FrameLayout is unwrapped first. For example, id 2
        // with three buttons checks the third button and unchecks the first two.
        for (int i = 0; i < tabView.getChildCount(); i++) {
            View child = tabView.getChildAt(i);
            if (child instanceof FrameLayout) {
                child = ((FrameLayout) child).getChildAt(0); // 取出包裹的按钮
            }
            if (child != null && child instanceof CheckedImageButton) {
                CheckedImageButton button = (CheckedImageButton) child;
                if (button.isChecked() && i != id) {
                    button.setChecked(false);
                } else if (!button.isChecked() && i == id) {
                    button.setChecked(true);
                }
            }
        }
    }

    /**
     * 显示页面
     *
     * @param page 页号
     */
    private void showPage(int page) {
        // Creates the helper lazily, the same way initPager does, so whichever runs first builds
        // it.
        if (pagerHelper == null) {
            pagerHelper = new EmoticonPagerHelper(context, listener, viewPager, bottomLayout);
        }

        pagerHelper.showPage(page);
    }

    private void initPager() {
        if (pagerHelper == null) {
            pagerHelper = new EmoticonPagerHelper(context, listener, viewPager, bottomLayout);
        }
        // Used on the first show, which displays the helper's default page rather than a chosen
        // tab.
        pagerHelper.showDefaultPage();
    }

    /**
     * ************************************* 主页面显示处理 *************************************
     */

    /**
     * 显示整体选择窗口
     */
    private void showPickerView() {
        // A missing listener is only logged, and the pager is still built.
        if (listener == null) {
            Logger.d("sticker", "show picker view when mListener is null");
        }
        initPager();
    }

    /**
     * ************************************* tab *************************************
     */

    private void setSelectedVisible(final int index) {

        Runnable scrollTask = new Runnable() {

            @Override
            public void run() {
                // While the scroll container's first child still has zero width, another run is
                // posted 100 ms later.
                if(tabContainer.getChildAt(0).getWidth() == 0){ // 为初始状态
                    handler.postDelayed(this, 100);// 0.1秒后再执行
                }

                int scrollX = -1;
                View child = tabView.getChildAt(index);

                if (child != null) {
                    // Scrolls just far enough to bring the tab's right edge into view. A tab
                    // ending at 620 px in a 480 px container gives scrollX 140. A tab that already
                    // fits leaves scrollX at -1, and no scroll happens.
                    if (child.getRight() > tabContainer.getWidth()) { // 超出
                        scrollX = child.getRight() - tabContainer.getWidth();
                    }
                }
                if (scrollX != -1) {
                    tabContainer.smoothScrollTo(scrollX, 0);
                }

            }
        };
        handler.postDelayed(scrollTask, 100);//延时100毫秒
    };
}
