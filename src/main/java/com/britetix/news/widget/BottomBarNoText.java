/*
 * A bottom tab bar with no text, built as a vertical LinearLayout: a shadow image on top of a
 * white horizontal container in which every tab gets an equal share of the width. addTab gives
 * each BottomBarItem its child index as its position and wires a click handler that either reports
 * a reselect or moves the selection, with callbacks, from the old tab to the new one.
 * setCurrentItem goes through that same click path, so a listener must be set before selection can
 * change. hide and show slide the whole bar down by its own height or back to zero, and wait for
 * the first pre-draw if the bar has not been measured yet. selectedPosition survives recreation
 * through SavedState.
 */
package com.britetix.news.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.britetix.news.R;

public class BottomBarNoText extends LinearLayout {
    /**
     * Slide animation length in milliseconds.
     */
    private static final int ANIMATION_DURATION = 200;

    /**
     * For one click, onTabSelected(new, old) is called before onTabUnselected(old), and
     * selectedPosition still holds the old index during both calls.
     */
    public interface OnTabSelectedListener {
        void onTabSelected(int position, int oldPosition);
        void onTabUnselected(int position);

        void onTabReselected(int position);
    }

    private final Interpolator interpolator = new AccelerateDecelerateInterpolator();

    /**
     * Records the state last asked for, not the state already on screen, because a deferred change
     * sets it before the slide runs.
     */
    private boolean visible = true;
    /**
     * Starts at 0, and addTab marks the first tab selected to match. So setCurrentItem(0) on a
     * fresh bar takes the reselect path.
     */
    private int selectedPosition = 0;

    private LinearLayout tabContainer;
    /**
     * Width 0 with weight 1 makes the tabs split the container width evenly. One instance is
     * shared by all tabs.
     */
    private LinearLayout.LayoutParams tabLayoutParams;

    private OnTabSelectedListener onTabSelectedListener;

    public BottomBarNoText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public BottomBarNoText(Context context) {
        this(context, null);
    }

    public BottomBarNoText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);

        //shadow
        ImageView shadow = new ImageView(context);
        shadow.setBackgroundResource(R.drawable.actionbar_shadow_up);
        LayoutParams shadowParam = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);

        addView(shadow, shadowParam);

        //container
        tabContainer = new LinearLayout(context);

        tabContainer.setBackgroundColor(Color.WHITE);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        addView(tabContainer, containerParams);

        // The container fills the remaining height below the shadow, and each tab takes that full
        // height.
        tabLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        tabLayoutParams.weight = 1;
    }

    public BottomBarNoText addTab(final BottomBarItem tab) {
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener a click does nothing at all: no callback, no highlight change
                // and no change to selectedPosition.
                if(null != onTabSelectedListener) {
                    int position = tab.getTabPosition();
                    if(selectedPosition == position) {
                        onTabSelectedListener.onTabReselected(position);
                    } else {
                        // The new tab is highlighted before the old one is cleared, and
                        // selectedPosition is updated last so both callbacks see the old index.
                        onTabSelectedListener.onTabSelected(position, selectedPosition);
                        tab.setSelected(true);

                        onTabSelectedListener.onTabUnselected(selectedPosition);
                        // Only addTab adds children to tabContainer, so the child at an index is
                        // always the tab with that position.
                        tabContainer.getChildAt(selectedPosition).setSelected(false);

                        selectedPosition = position;
                    }
                }
            }
        });

        // The tab's position is the child count before it is added, e.g. the third tab added gets
        // position 2.
        tab.setTabPosition(tabContainer.getChildCount());
        // Only the tab whose index equals selectedPosition starts highlighted, which is the first
        // tab on a fresh bar.
        tab.setSelected(tab.getTabPosition() == selectedPosition);
        tab.setLayoutParams(tabLayoutParams);

        tabContainer.addView(tab);

        return this;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.onTabSelectedListener = listener;
    }

    public void setCurrentItem(final int position) {
        // Posting delays the click until the container's queued work has run, which lets it be
        // called right after the tabs are added. The position must be an existing tab index.
        tabContainer.post(new Runnable() {
            @Override
            public void run() {
                tabContainer.getChildAt(position).performClick();
            }
        });
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        return new SavedState(superState, selectedPosition);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Expects the SavedState made by onSaveInstanceState.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());

        // Moves the highlight only when the restored index differs, and no listener callbacks are
        // fired.
        if(selectedPosition != savedState.selectedPosition) {
            tabContainer.getChildAt(selectedPosition).setSelected(false);
            tabContainer.getChildAt(savedState.selectedPosition).setSelected(true);
        }

        selectedPosition = savedState.selectedPosition;
    }

    // public methods

    public void hide() {
        hide(true);
    }

    public void show() {
        show(true);
    }

    public void hide(boolean anim) {
        applyVisibility(false, anim, false);
    }

    public void show(boolean anim) {
        applyVisibility(true, anim, false);
    }

    public boolean isVisible() {
        return visible;
    }

    // apply visibility

    private void applyVisibility(final boolean show, final boolean anim, boolean force) {
        // force lets the deferred pass run even though visible already equals show, and it also
        // skips the zero-height check below.
        if(visible != show || force) {
            // Updated at once, even if the slide is deferred, so a repeat call with the same value
            // before the next draw is a no-op.
            visible = show;
            int height = getHeight();
            // A height of 0 means the bar has not been laid out, and hiding would translate it by
            // 0. The change waits for the next pre-draw instead.
            if(0 == height && !force) {
                ViewTreeObserver vto = getViewTreeObserver();
                // If the observer is no longer alive, the code falls through and applies the
                // change with the current height.
                if(vto.isAlive()) {
                    vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            ViewTreeObserver currentVto = getViewTreeObserver();
                            if(currentVto.isAlive()) {
                                // Removed on first use so the deferred change runs only once.
                                currentVto.removeOnPreDrawListener(this);
                            }

                            applyVisibility(show, anim, true);
                            // Returning true lets the pending draw go ahead.
                            return true;
                        }
                    });

                    return;
                }
            }

            // Hidden means pushed down by its own height, e.g. a 56 px bar gets translationY 56
            // and moves fully below its bottom edge.
            int translationY = show ? 0 : height;

            if(anim) {
                animate().setInterpolator(interpolator).setDuration(ANIMATION_DURATION).translationY(translationY);
            } else {
                ViewCompat.setTranslationY(this, translationY);
            }
        }
    }

    // saved state

    static class SavedState extends BaseSavedState {
        /**
         * The only extra state kept across recreation. The tabs themselves must be added again.
         */
        private int selectedPosition;

        public SavedState(Parcelable superState, int selectedPosition) {
            super(superState);
            this.selectedPosition = selectedPosition;
        }

        public SavedState(Parcel source) {
            super(source);
            // Reads the int in the same order writeToParcel writes it after the superclass state.
            selectedPosition = source.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(selectedPosition);
        }

        /**
         * Lets the framework rebuild SavedState from a Parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Creator() {
            @Override
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

    }
}
