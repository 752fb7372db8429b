/*
 * Base fragment for the app's screens, built on the Fragmentation library's SupportFragment. It
 * wires up title bars and a debug toolbar menu, runs a one-time lazy init when first shown, and
 * offers loading dialogs, toasts, confirm dialogs and a share sheet. The destroyed flag is false
 * from onCreateView until onDestroy sets it; after that, showToast, showConfirmDialog and the
 * dismiss helpers do nothing. A subclass that wants in-page state views sets container first, then
 * calls setStateLayout and addLoadingView. showLoadingView, showEmptyView, showNetworkError and
 * hideStateViews then switch between those two views, and taps on a non-empty state view reach
 * onRetry.
 */
package com.britetix.news.base;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.britetix.news.R;
import com.britetix.news.analytics.Analytics;
import com.britetix.news.util.Logger;
import com.britetix.news.util.ResourceUtil;
import com.britetix.news.util.ShareUtils;
import com.britetix.news.util.CommonUtils;
import com.britetix.news.help.ClickHelper;
import com.britetix.news.help.EventBusHelper;
import com.britetix.news.help.EventMessage;
import com.britetix.news.help.list.PageListLayout;
import com.britetix.news.ui.account.LoginActivity;
import com.britetix.news.widget.LoadingDialog;
import com.britetix.news.widget.CircleLoadingView;
import com.britetix.news.widget.ShareDialog;
import com.britetix.news.widget.dialog.UpdateDialog;
import com.britetix.news.widget.dialog.UpdateDialogListener;

import java.util.Date;
import java.util.HashMap;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseFragment extends SupportFragment {
    /**
     * Tag for the lifecycle and dialog logs, and the label passed to logFragmentStackHierarchy in
     * setupToolbar.
     */
    private static final String LOG_TAG = "Fragmentation";
    /**
     * Once true, showToast, showConfirmDialog and both dismiss helpers return without touching
     * their toast or dialog.
     */
    private boolean destroyed = false;
    /**
     * Static, so every instance of every subclass shares this one Handler; postIfAdded and
     * postDelayedIfAdded queue their work on it.
     */
    private static final Handler handler = new Handler();
    protected View rootView;

    /**
     * Stores the view that findRootViewById searches; until this is called, that method returns
     * null for every id.
     */
    protected void setRootView(View rootView) {
        this.rootView = rootView;
    }

    protected View findRootViewById(int id) {
        if (rootView != null)
            return rootView.findViewById(id);
        else
            return null;
    }

    public static final int MODE_DEFAULT = 0, MODE_SECOND = 1, MODE_THIRD = 2;

    protected View backView;

    protected TextView tipView;
    protected TextView titleView;
    protected ImageView rightImageView;

    /**
     * Expects view to hold children with ids back, iv_right, tv_tip and tv_title, since each is
     * used without a null check. Here back runs goBack, which leaves the outcome to the activity's
     * onBackPressed. The right icon is always hidden, and the tip shows the string resource tipId
     * with tipClickListener.
     */
    protected void setupTitleBar(View view, boolean hasBackImageView, String title, int tipId, View.OnClickListener tipClickListener) {
        backView = (View) view.findViewById(R.id.back);
        if (hasBackImageView) {
            backView.setVisibility(View.VISIBLE);
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
        } else {
            backView.setVisibility(View.GONE);
        }
        rightImageView = view.findViewById(R.id.iv_right);
        rightImageView.setVisibility(View.GONE);
        tipView = (TextView) view.findViewById(R.id.tv_tip);
        tipView.setText(tipId);
        tipView.setVisibility(View.VISIBLE);
        tipView.setOnClickListener(tipClickListener);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        titleView.setText(title);
    }

    protected void setupTitleBarSimple(View view, boolean hasBackImageView, String title) {
        setupTitleBarWithIcon(view, hasBackImageView, title, false, 0, null);
    }

    /**
     * Uses the same ids as setupTitleBar, but back calls pop() on the fragment stack and the tip
     * is hidden. The right icon shows iconId and its listener only when hasRightCornorIcon is
     * true, so the 0 passed by setupTitleBarSimple is never set as an image.
     */
    protected void setupTitleBarWithIcon(View view, boolean hasBackImageView, String title, boolean hasRightCornorIcon, int iconId, View.OnClickListener rightCornorIconClickListener) {
        backView = (View) view.findViewById(R.id.back);
        if (hasBackImageView) {
            backView.setVisibility(View.VISIBLE);
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop();
                }
            });
        } else {
            backView.setVisibility(View.GONE);
        }
        rightImageView = view.findViewById(R.id.iv_right);
        tipView = (TextView) view.findViewById(R.id.tv_tip);
        tipView.setVisibility(View.GONE);
        if (hasRightCornorIcon) {
            rightImageView.setVisibility(View.VISIBLE);
            rightImageView.setImageResource(iconId);
            rightImageView.setOnClickListener(rightCornorIconClickListener);
        } else {
            rightImageView.setVisibility(View.GONE);
        }
        titleView = (TextView) view.findViewById(R.id.tv_title);
        titleView.setText(title);
    }

    protected void setupToolbar(Toolbar toolbar) {
        // The listener returns true for every item, so each menu click counts as handled, even one
        // that is not action_hierarchy.
        toolbar.inflateMenu(R.menu.hierarchy);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_hierarchy:
                        _mActivity.showFragmentStackHierarchyView();
                        _mActivity.logFragmentStackHierarchy(LOG_TAG);
                        break;
                }
                return true;
            }
        });
    }

    protected void goBack() {
        _mActivity.onBackPressed();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Paired with unregister in onDestroy, so a view created again after onDestroyView finds
        // the fragment still registered. register needs at least one @Subscribe method on the
        // subscriber, and onEvent provides it.
        EventBusHelper.register(this);
        // Clearing the flag here turns the destroyed-gated helpers back on for the view being
        // created.
        destroyed = false;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * The one lazy point: runs once, the first time the fragment is visible to the user.
     */
    @Override
    protected void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        onLazyCreate(savedInstanceState);
        onLazyLoad(savedInstanceState);
    }

    /**
     * Runs once on first show, before onLazyLoad.
     */
    protected void onLazyCreate(Bundle savedInstanceState) {
    }

    /**
     * Runs once on first show; the place to load the first data.
     */
    protected void onLazyLoad(Bundle savedInstanceState) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.d(LOG_TAG, " onDestroyView");
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d(LOG_TAG, " onDestroy");
        // Must run before destroyed is set, because dismissLoadingDialog does nothing once
        // destroyed is true.
        dismissLoadingDialog();
        destroyed = true;
        EventBus.getDefault().unregister(this);
    }

    /**
     * Holds the newest loading dialog; each showLoadingDialog call replaces it.
     */
    LoadingDialog loadingDialog;

    public void showLoading() {
        showLoadingDialog(true);
    }

    /**
     * Every showLoading overload makes the dialog cancelable by the back key and by a touch
     * outside; only the first string is shown.
     */
    public void showLoading(String... text) {
        showLoadingDialog(true, text);
    }

    public void showLoading(int strId) {
        showLoadingDialog(true, getString(strId));
    }

    /**
     * Always builds and shows a new LoadingDialog, even after onDestroy. The previous dialog is
     * dismissed first only while the fragment is not destroyed and that dialog is still showing.
     */
    public void showLoadingDialog(boolean cancelable, String... content) {
        if (!destroyed && loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        // With no content, or an empty varargs array, the dialog gets an empty text; strings after
        // the first are ignored.
        String text = "";
        if (content != null && content.length > 0)
            text = content[0];
        loadingDialog = new LoadingDialog(getActivity(), R.style.loading_dialog, text);
        // One flag drives both the back key and touch-outside cancelling, so callers cannot set
        // them apart through this method.
        loadingDialog.setCancelable(cancelable);
        loadingDialog.setCanceledOnTouchOutside(cancelable);
        loadingDialog.show();
    }

    public void dismissLoadingDialog() {
        Logger.d(LOG_TAG, "dismissLoadingDialog");
        if (!destroyed)
            if (loadingDialog != null && loadingDialog.isShowing())
                loadingDialog.dismiss();
    }

    private Toast toast;

    /**
     * Cancelling the last toast first makes rapid calls replace the message at once instead of
     * queueing. After onDestroy, nothing is shown.
     */
    public void showToast(CharSequence text) {
        if (!destroyed) {
            if (toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        // Searches getView(), so this works only while the fragment has a view. The cast is
        // unchecked, so asking for the wrong type fails with ClassCastException where the result
        // is assigned.
        return (T) getView().findViewById(id);
    }

    protected final Handler getHandler() {
        return handler;
    }

    /**
     * isAdded is checked when the runnable runs, not when it is posted, so work queued before the
     * fragment was removed is skipped rather than run on a detached fragment.
     */
    protected final void postIfAdded(final Runnable runnable) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isAdded())
                    runnable.run();
            }
        });
    }

    /**
     * Same check after delayMillis: for example, a 500 ms delay on a fragment removed at 300 ms
     * skips the runnable.
     */
    protected final void postDelayedIfAdded(final Runnable runnable, long delayMillis) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded())
                    runnable.run();
            }
        }, delayMillis);
    }

    /**
     * Empty default; subclasses override it to receive EventMessage posts, which ThreadMode.MAIN
     * delivers on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage msg) {

    }

    /**
     * Reloaded on each showEmptyView or showNetworkError call and set as the tip view's top
     * drawable.
     */
    private Drawable emptyDrawable, errorDrawable;
    /**
     * Points at the most recent share dialog; an earlier one is not dismissed when this field is
     * replaced.
     */
    ShareDialog shareDialog;

    /**
     * 弹出分享对话框
     *
     * @param statisticsMode 统计模式，为 0 或 2 时上报分享事件
     */
    public void showShareDialog(final String title, final String content, String shareUrl, final String imageUrl, int videoId, final int statisticsMode) {
        String url = "";
        // A positive video id is appended to shareUrl, followed by "&" and the current date
        // formatted with CommonUtils.DATE_FORMAT. For example, "base?c=" with video id 42 gives
        // "base?c=42&" plus the date. A video id of 0 or less keeps shareUrl unchanged.
        if (videoId > 0) {
            url = shareUrl + videoId + "&" + CommonUtils.DATE_FORMAT.format(new Date(System.currentTimeMillis()));
        } else {
            url = shareUrl;
        }
        final String finalUrl = url;
        final String shareText;
        // An empty content falls back to the title, so a title "Hi" with content "" shares "Hi" as
        // both title and text.
        if (CommonUtils.isEmpty(content))
            shareText = title;
        else
            shareText = content;
        Logger.d(LOG_TAG, " showShareDialog title=" + title
                + " content=" + shareText + " shareUrl=" + finalUrl + " imageUrl=" + imageUrl + " videoId=" + videoId);

        View shareView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_share, null);
        TextView tv_cancle = (TextView) shareView.findViewById(R.id.tv_cancle);
        LinearLayout ll_wechat = (LinearLayout) shareView.findViewById(R.id.ll_wechat);
        LinearLayout ll_moment = (LinearLayout) shareView.findViewById(R.id.ll_monent);
        LinearLayout ll_qq = (LinearLayout) shareView.findViewById(R.id.ll_qq);
        LinearLayout ll_weibo = (LinearLayout) shareView.findViewById(R.id.ll_weibo);
        LinearLayout ll_qzone = (LinearLayout) shareView.findViewById(R.id.ll_qzone);

        // Each platform tile follows the same path. ClickHelper.isValidClick(1) gates the tap, and
        // reportShare sends the platform code: WeChat 1, Moments 2, Weibo 3, QQ 4, QZone 5.
        // ShareUtils.share then gets the same title, text, URL, image and video id.
        ll_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickHelper.isValidClick(1)) {
                    reportShare(1, statisticsMode);
                    ShareUtils.share(getContext(), Wechat.NAME, true, title, shareText, finalUrl, imageUrl, videoId);
                }
            }
        });

        ll_moment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickHelper.isValidClick(1)) {
                    reportShare(2, statisticsMode);
                    ShareUtils.share(getContext(), WechatMoments.NAME, true, title, shareText, finalUrl, imageUrl, videoId);
                }
            }
        });
        ll_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickHelper.isValidClick(1)) {
                    reportShare(4, statisticsMode);
                    ShareUtils.share(getContext(), QQ.NAME, true, title, shareText, finalUrl, imageUrl, videoId);
                }
            }
        });
        ll_qzone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickHelper.isValidClick(1)) {
                    reportShare(5, statisticsMode);
                    ShareUtils.share(getContext(), QZone.NAME, true, title, shareText, finalUrl, imageUrl, videoId);
                }
            }
        });

        ll_weibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickHelper.isValidClick(1)) {
                    reportShare(3, statisticsMode);
                    ShareUtils.share(getContext(), SinaWeibo.NAME, true, title, shareText, finalUrl, imageUrl, videoId);
                }
            }
        });
        // Held in a final local so the cancel listener captures this dialog rather than reading
        // the shareDialog field.
        final ShareDialog dialog = ShareDialog.create(getActivity(), shareView);
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the dialog it belongs to, not the newest one.
                dialog.dismiss();
            }
        });
        shareDialog = dialog;
        shareDialog.show();
    }

    /**
     * Only statisticsMode 0 and 2 send an event, each under its own key. Any other value sends
     * nothing.
     */
    private void reportShare(int shareType, int statisticsMode) {
        HashMap<String, String> map = new HashMap<String, String>();
        // Share_type carries the platform code chosen in showShareDialog, for example "3" for
        // Weibo.
        map.put("Share_type", String.valueOf(shareType));
        if (statisticsMode == 0)
            Analytics.onEventWithParams(getContext(), Analytics.KEY_11000_11010_403, map);
        else if (statisticsMode == 2)
            Analytics.onEventWithParams(getContext(), Analytics.KEY_11015_11018_403, map);
    }

    public void openLogin() {
        LoginActivity.start(getActivity());
    }

    /**
     * Created by addLoadingView; while it is null, the visibility helpers skip it.
     */
    private CircleLoadingView loadingView;

    /**
     * Sets the network-error state, so taps on the state view call onRetry. It then fills the tip
     * with the network message and puts the failure icon above the text. Nothing changes on screen
     * unless setStateLayout ran first.
     */
    public void showNetworkError() {
        errorState = PageListLayout.ErrorState.ERROR_STATE_NETWORK_ERROR;
        showStateView();
        if (stateView != null) {
            stateTipView.setText(ResourceUtil.getString(R.string.network_error_tip));
            errorDrawable = ContextCompat.getDrawable(getContext(), R.drawable.default_icon_networkfailed);
            TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(stateTipView, null, errorDrawable, null, null);
        }
    }

    /**
     * Shows the state view and hides the spinner without changing errorState or the tip, so the
     * caller sets those.
     */
    public void showStateView() {
        if (stateView != null)
            stateView.setVisibility(View.VISIBLE);
        if (loadingView != null)
            loadingView.setVisibility(View.GONE);

    }

    /**
     * Clears errorState, so if the state view is later shown without a new state, a tap on it
     * still calls onRetry.
     */
    public void showLoadingView() {
        errorState = null;
        if (stateView != null)
            stateView.setVisibility(View.GONE);
        if (loadingView != null)
            loadingView.setVisibility(View.VISIBLE);

    }

    /**
     * Hides both views but keeps errorState as it was.
     */
    public void hideStateViews() {
        if (stateView != null)
            stateView.setVisibility(View.GONE);
        if (loadingView != null)
            loadingView.setVisibility(View.GONE);
    }

    /**
     * Read by the state view's click listener: null or network error calls onRetry, and the empty
     * state does not.
     */
    private PageListLayout.ErrorState errorState;

    /**
     * The empty state shows the no-video icon and the empty message; taps on it do not retry.
     */
    public void showEmptyView() {
        errorState = PageListLayout.ErrorState.ERROR_STATE_EMPTY;
        showStateView();
        if (stateView != null) {
            emptyDrawable = ContextCompat.getDrawable(getContext(), R.drawable.default_icon_novideo);
            stateTipView.setText(ResourceUtil.getString(R.string.empty_tip));
            TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(stateTipView, null, emptyDrawable, null, null);
        }

    }

    /**
     * Replaced by setStateLayout. stateTipView is its child with id tip, and that child must exist
     * for the text setters.
     */
    private View stateView;
    private TextView stateTipView;
    /**
     * The subclass must set this before setStateLayout or addLoadingView, which add their views to
     * it.
     */
    public RelativeLayout container;

    /**
     * Removes any earlier state view from container before inflating resId, so repeated calls keep
     * only one. The view is inflated without a parent and added with explicit MATCH_PARENT params.
     * It stays hidden until a show method runs.
     */
    public void setStateLayout(int resId) {
        if (stateView != null) {
            container.removeView(stateView);
            stateView = null;
        }
        stateView = LayoutInflater.from(getContext()).inflate(resId, null);
        if (stateView != null) {
            stateTipView = stateView.findViewById(R.id.tip);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            container.addView(stateView, params);
            stateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // After showNetworkError or showLoadingView this calls onRetry; after
                    // showEmptyView the tap does nothing.
                    if (errorState != PageListLayout.ErrorState.ERROR_STATE_EMPTY)
                        onRetry();
                }
            });
        }
        stateView.setVisibility(View.GONE);

    }

    /**
     * Empty default; subclasses override it to reload after a tap on a non-empty state view.
     */
    public void onRetry() {

    }

    /**
     * Requires container. Replaces any previous CircleLoadingView with a visible one that fills
     * container and is drawn above views added earlier.
     */
    public void addLoadingView() {
        if (loadingView != null) {
            container.removeView(loadingView);
            loadingView = null;
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        loadingView = new CircleLoadingView(getContext());
        container.addView(loadingView, params);
    }


    /**
     * The newest confirm dialog; dismissConfirmDialog reaches only this one.
     */
    private UpdateDialog confirmDialog;

    /**
     * Does nothing once destroyed. With inline true, a showing earlier dialog is dismissed before
     * the new one replaces it. With inline false the field is just replaced, and the earlier
     * dialog stays open, out of reach of dismissConfirmDialog.
     */
    public void showConfirmDialog(String title, String content, int leftTextId, int rightTextId, boolean cancelable, boolean canceledOnTouchOutside, boolean inline, boolean blueBtnOnLeft, UpdateDialogListener listener) {
        if (!destroyed) {
            if (inline) {
                if (confirmDialog != null && confirmDialog.isShowing())
                    confirmDialog.dismiss();
                confirmDialog = new UpdateDialog(getActivity());
            } else {
                confirmDialog = new UpdateDialog(getActivity());
            }
            confirmDialog.setTitleText(title);
            confirmDialog.setContentText(content);
            // A rightTextId of 0 means a single highlighted left button labelled with the yes
            // string; leftTextId and blueBtnOnLeft are then ignored.
            if (rightTextId == 0) {
                confirmDialog.setButton(UpdateDialog.BUTTON_LEFT, ResourceUtil.getString(R.string.yes));
                confirmDialog.setHighlightedButton(UpdateDialog.BUTTON_LEFT);
            } else {
                confirmDialog.setButtonTexts(ResourceUtil.getString(leftTextId), ResourceUtil.getString(rightTextId));
                // blueBtnOnLeft picks the highlighted button; false, for example, highlights the
                // right one.
                confirmDialog.setHighlightedButton(blueBtnOnLeft ? UpdateDialog.BUTTON_LEFT : UpdateDialog.BUTTON_RIGHT);
            }
            confirmDialog.setCancelable(cancelable);
            confirmDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            confirmDialog.setOnButtonClickListener(listener);
            confirmDialog.show();
        }
    }

    /**
     * Resolves the title and content resources, then follows the String overload.
     */
    public void showConfirmDialog(int titleId, int contentId, int leftTextId, int rightTextId, boolean cancelable, boolean canceledOnTouchOutside, boolean inline, boolean blueBtnOnLeft, UpdateDialogListener listener) {
        showConfirmDialog(ResourceUtil.getString(titleId), ResourceUtil.getString(contentId), leftTextId, rightTextId, cancelable, canceledOnTouchOutside, inline, blueBtnOnLeft, listener);
    }

    /**
     * Defaults inline to false and blueBtnOnLeft to true, so earlier dialogs stay open and the
     * left button is highlighted when two buttons are shown.
     */
    public void showConfirmDialog(int titleId, int contentId, int leftTextId, int rightTextId, boolean cancelable, boolean canceledOnTouchOutside, UpdateDialogListener listener) {
        showConfirmDialog(titleId, contentId, leftTextId, rightTextId, cancelable, canceledOnTouchOutside, false, true, listener);
    }


    public void dismissConfirmDialog() {
        if (!destroyed && confirmDialog != null && confirmDialog.isShowing())
            confirmDialog.dismiss();
    }

}
