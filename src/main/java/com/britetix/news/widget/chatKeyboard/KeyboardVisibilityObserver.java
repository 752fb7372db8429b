/*
 * Detects soft-keyboard visibility from layout passes of a root view and notifies registered
 * listeners. Each global layout compares the window root's height with the visible display frame.
 * A gap above 100 px counts as shown and a gap below 100 px as hidden, and listeners hear only
 * about transitions. keyboardVisible is written both by that check and by setKeyboardVisible, so
 * both decide which transition comes next.
 */
package com.britetix.news.widget.chatKeyboard;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

public class KeyboardVisibilityObserver implements ViewTreeObserver.OnGlobalLayoutListener {
    private final List<KeyboardVisibilityObserver.KeyboardListener> listeners = new LinkedList<KeyboardListener>();
    private final View rootView;
    private boolean keyboardVisible;
    private int keyboardHeight;


    public KeyboardVisibilityObserver(View rootView) {
        this(rootView, false);
    }

    public KeyboardVisibilityObserver(View rootView, boolean defaultState) {
        this.rootView = rootView;
        this.keyboardVisible = defaultState;
        // Registration happens in the constructor, so observing starts as soon as the object
        // exists.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        View windowRootView = rootView.getRootView();
        int screenHeight = windowRootView.getHeight();
        // Example: a window root 1920 px high with a visible frame from 0 to 1100 gives 820, so
        // the keyboard counts as shown with height 820. A gap of exactly 100 changes neither
        // state.
        int heightDiff = screenHeight - (r.bottom - r.top);
        if (!keyboardVisible && heightDiff > 100) {
            keyboardVisible = true;
            notifyKeyboardShown(heightDiff);
        } else if (keyboardVisible && heightDiff < 100) {
            keyboardVisible = false;
            notifyKeyboardHidden();
        }

    }

    /**
     * 手动设置键盘可见状态
     * @param keyboardVisibleState
     */
    public void setKeyboardVisible(boolean keyboardVisibleState) {
        // Only the flag changes and no listener is called. The next layout pass compares against
        // this value.
        keyboardVisible = keyboardVisibleState;
    }

    public boolean isKeyboardVisible() {
        return keyboardVisible;
    }

    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    public void addListener(KeyboardVisibilityObserver.KeyboardListener listener) {
        listeners.add(listener);
    }

    public void removeListener(KeyboardVisibilityObserver.KeyboardListener listener) {
        listeners.remove(listener);
    }
    private void notifyKeyboardShown(int keyboardHeightInPx) {
        // Updated only on show, so after hiding it still holds the last shown height.
        keyboardHeight = keyboardHeightInPx;
        for (KeyboardListener listener : listeners) {
            // Null entries in the list are skipped rather than called.
            if (listener != null)
                listener.onKeyboardShown(keyboardHeightInPx);
        }
    }
    private void notifyKeyboardHidden() {
        for (KeyboardListener listener : listeners) {
            if (listener != null)
                listener.onKeyboardHidden();
        }
    }

    public interface KeyboardListener {
        void onKeyboardShown(int keyboardHeightInPx);

        void onKeyboardHidden();
    }
}
