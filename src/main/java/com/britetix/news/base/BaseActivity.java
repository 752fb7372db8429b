/*
 * Shared behaviour for the app's screens. Each instance adds itself to the application's activity
 * list and registers with the default EventBus in onCreate, and undoes both in onDestroy. Resumed
 * and destroyed flags track the lifecycle, and the helper methods check them. Subclasses pass
 * their inflated root view to the title-bar methods, and call findStateViews so that showContent,
 * showLoadingState and the error-state methods can switch visibility among the content, loading
 * and error views. contentLayout is never assigned here, and each state method skips whichever of
 * the three views is null. Only the last toast, common dialog and loading dialog are kept by
 * reference.
 */
package com.britetix.news.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.TextViewCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.britetix.news.R;
import com.britetix.news.analytics.Analytics;
import com.britetix.news.event.EventNames;
import com.britetix.news.help.EventMessage;
import com.britetix.news.help.list.PageListLayout;
import com.britetix.news.util.Logger;
import com.britetix.news.widget.CommonDialog;
import com.britetix.news.widget.LoadingDialog;

import me.yokeyword.fragmentation.SupportActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Activity基类
 */
public class BaseActivity extends SupportActivity {
    private static final String TAG = "BaseActivity";
    /**
     * Records which error page was last requested. The three error-state methods set it, and
     * showContent and showLoadingState clear it to null.
     */
    protected PageListLayout.ErrorState errorState;

    protected View contentLayout;
    protected View loadingLayout;
    protected View errorLayout;
    protected TextView tipText;

    /**
     * True from onResume until onPause. isActivityResumed returns it, and onEvent checks it.
     */
    private boolean resumed = false;
    /**
     * Set once onDestroy has run. The isDestroyed override returns it, and the dialog-dismiss
     * helpers skip their work when it is set.
     */
    private boolean destroyed = false;

    protected ImageView backButton;
    protected ImageView rightButton;
    protected TextView titleView;
    protected TextView tipView;

    /**
     * Read only once, in onCreate, before registering. A subclass must set it to false in its
     * constructor or field initializer, which run before onCreate, for that to have any effect.
     */
    protected boolean eventBusEnabled = true;

    /**
     * Holds the last toast shown, so the next call can cancel it before showing a new one.
     */
    private Toast toast;

    /**
     * Each call to showCommonDialogWithOptions overwrites this, so dismissCommonDialog only
     * reaches the newest dialog.
     */
    protected CommonDialog commonDialog;
    LoadingDialog loadingDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getTopActivity in the application returns the last entry added, so the order of these
        // additions matters.
        MyApplication.getInstance().addActivity(this);
        if (eventBusEnabled) {
            // Registering is what lets the @Subscribe method onEvent receive EventMessage posts on
            // the main thread.
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Each lookup runs only while its field is still null, so views set earlier are kept and
     * repeated calls do nothing. The tip text is searched inside the error layout only, and only
     * on the call that first finds that layout.
     */
    protected void findStateViews() {
        if (errorLayout == null) {
            errorLayout = findViewById(R.id.error_layout);
            if (errorLayout != null && tipText == null) {
                tipText = (TextView) errorLayout.findViewById(R.id.tip);
            }
        }

        if (loadingLayout == null) {
            loadingLayout = findViewById(R.id.loading);
        }
    }

    /**
     * 标题栏右边带文字
     *
     * @param rootView
     * @param isShowBack  是否现实返回键
     * @param title       标题
     * @param tip         右边的文字
     * @param rightOnClick
     */
    protected void setupTitleBarWithTip(View rootView, boolean isShowBack,
                                        String title, int tip, View.OnClickListener rightOnClick) {
        // Used each result without a null check, so rootView must contain iv_back, iv_right,
        // tv_tip and tv_title. tip is a string resource id. The right icon is hidden and the tip
        // text gets the right-side listener instead.
        backButton = (ImageView) rootView.findViewById(R.id.iv_back);
        if (isShowBack) {
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            backButton.setVisibility(View.GONE);
        }

        rightButton = (ImageView) rootView.findViewById(R.id.iv_right);
        rightButton.setVisibility(View.GONE);

        tipView = (TextView) rootView.findViewById(R.id.tv_tip);
        tipView.setText(tip);
        tipView.setVisibility(View.VISIBLE);
        tipView.setOnClickListener(rightOnClick);

        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        titleView.setText(title);

    }

    protected void setupTitleBar(View rootView, boolean isShowBack,
                                 String title) {
        // Passes isShowRight as false, so both the right icon and the tip text are hidden, and the
        // 0 icon and null listener are never applied.
        setupTitleBarWithIcon(rootView, isShowBack, title, false, 0, null);
    }

    /**
     * 标题栏右边是上一张图片
     *
     * @param rootView     布局
     * @param isShowBack   是否现实返回键
     * @param title        标题
     * @param isShowRight  是否显示右上角
     * @param rightIcon    右上角的icon
     * @param rightOnClick 右上角点击事件
     */
    protected void setupTitleBarWithIcon(View rootView, boolean isShowBack,
                                         String title, boolean isShowRight, int rightIcon,
                                         View.OnClickListener rightOnClick) {
        // Unlike the tip variant, the tip text is always hidden here. The icon resource and its
        // listener are applied only when isShowRight is true.
        backButton = (ImageView) rootView.findViewById(R.id.iv_back);
        if (isShowBack) {
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            backButton.setVisibility(View.GONE);
        }

        rightButton = (ImageView) rootView.findViewById(R.id.iv_right);
        tipView = (TextView) rootView.findViewById(R.id.tv_tip);
        tipView.setVisibility(View.GONE);
        if (isShowRight) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setImageResource(rightIcon);
            rightButton.setOnClickListener(rightOnClick);
        } else {
            rightButton.setVisibility(View.GONE);
        }

        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        titleView.setText(title);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each onResume report here is paired with the onPause report below.
        Analytics.onResume(this);
        resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPause(this);
        resumed = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Together with the list removal below, this undoes the two registrations made in
        // onCreate.
        EventBus.getDefault().unregister(this);
        destroyed = true;
        MyApplication.getInstance().removeActivity(this);
    }

    /**
     * activity处于活动状态返回true，否则返回false。
     */
    public boolean isActivityResumed() {
        return resumed;
    }

    @Override
    public boolean isDestroyed() {
        return destroyed;
    }

    /**
     * String文本的Toast
     *
     * @param msg 需要显示的内容
     */
    public void showToast(CharSequence msg) {
        // Cancelling the previous toast means a quick series of calls shows only the latest
        // message instead of queuing them all.
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * 传入Strings.xml里定义字符串的id
     *
     * @param id Strings.xml文件里对应的id存
     */
    public void showToastRes(int id) {
        showToast(getString(id));
    }


    /**
     * 收起键盘
     *
     * @param context
     */
    public void hideKeyboard(Context context) {
        // The context is used only to get the input service. The window token always comes from
        // this activity's decor view.
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * 展开键盘
     */
    protected void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's state, so calling this while the keyboard is
        // already showing hides it.
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }


    /**
     * 显示公用提示框
     *
     * @param title
     * @param message
     * @param leftText
     * @param leftListener
     * @param rightListener
     */
    public void showCommonDialog(String title, String message, String leftText, View.OnClickListener leftListener, View.OnClickListener rightListener) {
        // Passes false for both back-key cancellation and outside-touch cancellation.
        showCommonDialogWithOptions(title, message, leftText, leftListener, rightListener, false, false);
    }

    /**
     * 显示公用提示框
     *
     * @param title
     * @param message
     * @param leftText
     * @param leftListener
     * @param rightListener
     * @param cancelable            是否可以手机返回键取消提示框
     * @param canceledOnTouchOutside 是否点击外部取消提示框
     */
    public void showCommonDialogWithOptions(String title, String message, String leftText,
                                            View.OnClickListener leftListener, View.OnClickListener rightListener,
                                            boolean cancelable, boolean canceledOnTouchOutside) {
        // Builds a new dialog on every call. An earlier dialog that is still showing is not
        // dismissed here; only the newest one is tracked.
        final CommonDialog dialog = new CommonDialog(this);
        commonDialog = dialog;
        commonDialog.setTitleText(title);
        commonDialog.setMessage(message);
        commonDialog.setLeftText(leftText);
        // Without a left listener, the left button just dismisses this dialog. The final local
        // lets the anonymous listener capture it.
        if (leftListener != null) {
            commonDialog.setLeftClickListener(leftListener);
        } else {
            commonDialog.setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        commonDialog.setTouchOutsideCancelable(canceledOnTouchOutside);
        commonDialog.setCancelable(cancelable);

        // The right listener is passed on exactly as given, null included.
        commonDialog.setRightClickListener(rightListener);
        if (!commonDialog.isShowing()) {
            commonDialog.show();
        }
    }

    /**
     * 隐藏提示框
     */
    public void dismissCommonDialog() {
        // Acts only on the most recently created dialog, and never after onDestroy.
        if (!destroyed && commonDialog != null && commonDialog.isShowing()) {
            commonDialog.dismiss();
        }
    }

    public void showLoading(){
        // Cancelable by the back key and by touching outside, with no message text.
        showLoadingDialog(true);
    }

    public void showLoadingWithMessage(String... message){
        showLoadingDialog(true, message);
    }

    public void showLoadingWithRes(int resId){
        showLoadingDialog(true, getString(resId));
    }


    /**
     * Dismisses any loading dialog already showing, then always creates a new one. Only the first
     * message is used, so showLoadingWithMessage("a", "b") shows "a". cancelable controls both
     * back-key and outside-touch cancellation.
     */
    public void showLoadingDialog(boolean cancelable, String... message) {
        if (!destroyed && loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        String text = "";
        if (message != null && message.length > 0) {
            text = message[0];
        }
        loadingDialog = new LoadingDialog(this, R.style.loading_dialog, text);
        loadingDialog.setCancelable(cancelable);
        loadingDialog.setCanceledOnTouchOutside(cancelable);
        loadingDialog.show();
    }

    public void dismissLoadingDialog() {
        Logger.d(TAG, "dismissLoadingDialog");
        // Returns at once after onDestroy. Otherwise it dismisses the tracked dialog but keeps the
        // reference; showLoadingDialog replaces it on the next call.
        if (destroyed) {
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


    /**
     * 显示内容状态
     */
    protected void showContent() {
        // No error page is shown in this state, so errorState is cleared.
        errorState = null;
        if (contentLayout != null) {
            contentLayout.setVisibility(View.VISIBLE);
        }

        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }

        if (errorLayout != null) {
            errorLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 显示Loading状态
     */
    protected void showLoadingState() {
        errorState = null;
        if (contentLayout != null) {
            contentLayout.setVisibility(View.GONE);
        }

        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
        }

        if (errorLayout != null) {
            errorLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 显示错误页面状态
     */
    private void showErrorLayout() {
        // Common visibility switch for the three error states. It leaves errorState and the tip
        // text to its callers.
        if (contentLayout != null) {
            contentLayout.setVisibility(View.GONE);
        }

        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }

        if (errorLayout != null) {
            errorLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示空数据页面
     */
    protected void showEmptyState() {
        // The state is recorded before the views are touched, so errorState stays correct even if
        // the error layout or tip text was not found. The icon goes in the top drawable slot,
        // above the text.
        errorState = PageListLayout.ErrorState.ERROR_STATE_EMPTY;
        showErrorLayout();
        if (tipText != null) {
            tipText.setText(R.string.empty_tip);
            TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(tipText, null, ContextCompat.getDrawable(
                    this, R.drawable.default_icon_novideo), null, null);

        }
    }

    /**
     * 数据异常
     */
    protected void showDataExceptionState() {
        // Uses the same icon as the empty state; only the tip text differs.
        errorState = PageListLayout.ErrorState.ERROR_STATE_DATA_EXCEPTION;
        showErrorLayout();
        if (tipText != null) {
            tipText.setText(R.string.data_excption_tip);
            TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(tipText, null, ContextCompat.getDrawable(
                    this, R.drawable.default_icon_novideo), null, null);

        }
    }

    /**
     * 显示网络错误页面
     */
    protected void showNetworkErrorState() {
        // Only this error state uses the network-failure icon.
        errorState = PageListLayout.ErrorState.ERROR_STATE_NETWORK_ERROR;
        showErrorLayout();
        if (tipText != null) {
            tipText.setText(R.string.network_error_tip);
            TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(tipText, null, ContextCompat.getDrawable(
                    this, R.drawable.default_icon_networkfailed), null, null);

        }
    }



    // 在需要处理事件的处理方法上加该注解
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage msg) {
        // Matches only the unlogin tag, and only while this activity is resumed and loginPending
        // is false.
        if (EventNames.unlogin.equals(msg.tag) && resumed && !loginPending) {

        }
    }

    /**
     * Starts false. Here only onEvent's condition reads it.
     */
    boolean loginPending=false;

}
