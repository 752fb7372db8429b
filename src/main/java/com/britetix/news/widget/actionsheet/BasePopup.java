/*
 * Shows a view as its own application window through WindowManager, full-screen and dimmed, with
 * the subclass's content anchored at the bottom of a RootLayout. The constructor builds the window
 * params and, by default, calls createView at once through inflateContent. show adds the root only
 * when it has no parent and dismiss removes it only when it has one, so repeated calls do nothing;
 * the hooks and OnPopupListener fire around each real add or remove. RootLayout turns outside taps
 * and back or menu key releases into dismiss.
 */
package com.britetix.news.widget.actionsheet;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.britetix.news.R;
import com.britetix.news.util.NotchUtil;

public abstract class BasePopup {
    protected Context context;

    protected WindowManager windowManager;
    protected WindowManager.LayoutParams windowParams;
    protected RootLayout rootLayout;
    protected View contentView;

    protected OnPopupListener listener;
    /**
     * Set true only after addView succeeds and cleared at the start of every dismiss; read through
     * isShowing.
     */
    protected boolean showing = false;
    protected boolean cancelOnTouchOutside = true;

    public BasePopup(Context context) {
        this(context, true);
    }

    /**
     * With inflate false, a subclass must call inflateContent itself before show or dismiss, both
     * of which read rootLayout.
     */
    public BasePopup(Context context, boolean inflate) {
        this.context = context;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        windowParams = new WindowManager.LayoutParams();
        windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        windowParams.flags |= WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        windowParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Full-screen size lets the root receive taps outside the content, which RootLayout uses
        // to dismiss.
        windowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.format = PixelFormat.TRANSLUCENT;
        windowParams.windowAnimations = R.style.SlideBottom2TopAnim;
        windowParams.dimAmount = 0.4f;

        if (NotchUtil.isNotchScreen()) {
            NotchUtil.adaptWindow(windowParams);
        }

        if (inflate) {
            inflateContent();
        }
    }

    protected abstract View createView();

    protected void inflateContent() {
        // The root is reused, so a second call adds another content view beside the first and
        // contentView points to the latest.
        if (rootLayout == null) {
            rootLayout = new RootLayout(context);
        }
        contentView = createView();
        FrameLayout.LayoutParams params = createContentParams();
        rootLayout.addView(contentView, params);
    }

    public View getContentView() {
        return contentView;
    }

    protected FrameLayout.LayoutParams createContentParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Content sits at the bottom of the full-screen root; subclasses override this for other
        // placement.
        params.gravity = Gravity.BOTTOM;
        return params;
    }

    /**
     * Window params are passed to the window manager only in show, so this and setDimAmount take
     * effect at the next show, not while attached.
     */
    public void setWindowAnimations(int res) {
        windowParams.windowAnimations = res;
    }

    public void setPopupListener(OnPopupListener listener) {
        this.listener = listener;
    }

    public void setDimAmount(float dimAmount) {
        windowParams.dimAmount = dimAmount;
    }

    public void show() {
        // rootLayout has a parent only while attached to the window manager, which is what
        // prevents adding it twice.
        if (rootLayout.getParent() == null) {
            onBeforeShow();
            try {
                windowManager.addView(rootLayout, windowParams);
            } catch (Exception e) {
                e.printStackTrace();
                // Nothing is shown, so the popup is not marked showing and no callback fires.
                return;
            }
            showing = true;
            onShown();
            if (this.listener != null) {
                this.listener.onShow();
            }
        }
    }

    protected void onBeforeShow() {
    }

    protected void onShown() {
    }

    public void dismiss() {
        // Cleared before the attached check, so isShowing is false even when the root was never
        // added.
        showing = false;
        if (rootLayout.getParent() != null) {
            onBeforeDismiss();
            try {
                windowManager.removeView(rootLayout);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs even if removeView threw, so the hooks and listener always fire once the root
            // was attached.
            onDismissed();
            if (listener != null) {
                listener.onDismiss();
            }
        }
    }

    protected void onBeforeDismiss() {
    }

    protected void onDismissed() {
    }

    // optional override by subclass
    protected boolean interceptBackKey() {
        return false;
    }

    private class RootLayout extends FrameLayout {
        private boolean touchStartedOutside = false;

        public RootLayout(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            // A gesture that starts outside the content dismisses on its up or cancel, even if it
            // ends inside; one starting inside never does. The flag is cleared on release even
            // when cancelOnTouchOutside is false, and every event still goes on to the children.
            Rect hitRect = new Rect();
            BasePopup.this.contentView.getHitRect(hitRect);
            int touchX = (int) event.getX();
            int touchY = (int) event.getY();
            int action = event.getAction();

            if (!hitRect.contains(touchX, touchY) && action == MotionEvent.ACTION_DOWN) {
                touchStartedOutside = true;
            }
            if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                    && touchStartedOutside) {
                touchStartedOutside = false;
                if (cancelOnTouchOutside) {
                    BasePopup.this.dismiss();
                }

            }
            return super.dispatchTouchEvent(event);
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            // Acting only on ACTION_UP means one press dismisses once rather than on both down and
            // up.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_BACK:
                    case KeyEvent.KEYCODE_MENU: {
                        if (!interceptBackKey()) {
                            dismiss();
                        }
                    }
                    break;
                }
            }
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * 弹出视图监听
     */
    public interface OnPopupListener {
        void onShow();

        void onDismiss();
    }

    /**
     * Read at each outside-touch release, so it can be changed while the popup is showing.
     */
    public void setCancelOnTouchOutside(boolean cancelOnTouchOutside) {
        this.cancelOnTouchOutside = cancelOnTouchOutside;
    }

    public boolean isShowing() {
        return showing;
    }

    public void setDimAmountValue(float dimAmount) {
        windowParams.dimAmount = dimAmount;
    }
}
