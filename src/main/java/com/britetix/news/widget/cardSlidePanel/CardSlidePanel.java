/*
 * Shows a stack of video cards and moves through a list of videos. Three inflated card views are
 * kept, and the cards list is their order from top to bottom. When the top card leaves, it moves
 * to the end of that list and to the bottom of the child order, and it is rebound to the next
 * video not yet in the stack. ViewDragHelper drives both dragging and the fly-off animation.
 * vanishingCard marks a card in flight: it blocks new drags and vanishes, and onCardVanished runs
 * when the helper goes idle. fillData must be called before any cards show.
 */
package com.britetix.news.widget.cardSlidePanel;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.britetix.news.R;
import com.britetix.news.bean.VideoInfo;
import com.britetix.news.event.EventNames;
import com.britetix.news.help.EventBusHelper;
import com.britetix.news.util.CommonUtils;
import com.britetix.news.util.Logger;
import com.britetix.news.video.widget.JCVideoPlayerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A stack of video cards. The top card can be dragged; let go past a quarter of the width (or
 * flung) it flies off that side and the next card comes up, otherwise it springs back. A few card
 * views are kept and rebound as the stack moves through the data.
 */
public class CardSlidePanel extends ViewGroup {
    private static final String TAG = "CardSlidePanel";
    /**
     * Number of card views reused across the data; it also sets which data index a recycled card
     * is bound to.
     */
    private static final int VIEW_COUNT = 3;
    /**
     * Each card below the top is drawn 5 percent smaller than the one above it.
     */
    private static final float STACK_SCALE_STEP = 0.05f;

    public static final int VANISH_TYPE_LEFT = 0;
    public static final int VANISH_TYPE_RIGHT = 1;

    /** Card views from the top of the stack down; the top card is the last child. */
    private final List<View> cards = new ArrayList<>();
    private final ViewDragHelper dragHelper;
    /**
     * Vertical step in pixels between stacked cards (8dp), used both in layout and in the panel's
     * height.
     */
    private final int stackOffset;
    /**
     * A release faster than this (1000dp per second) in the direction of the drag counts as a
     * fling.
     */
    private final int flingVelocity;

    private List<VideoInfo> dataList = new ArrayList<>();
    /** Data index of the top card. */
    private int showIndex = 0;
    /**
     * Non-null only while a card is flying off, from vanishCard until onCardVanished.
     */
    private View vanishingCard;
    /**
     * Side the card in flight is leaving by; it is passed to onCardVanish.
     */
    private int vanishType;
    private CardSwitchListener cardSwitchListener;

    public CardSlidePanel(Context context) {
        this(context, null);
    }

    public CardSlidePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        stackOffset = CommonUtils.dp2px(context, 8);
        flingVelocity = CommonUtils.dp2px(context, 1000);
        // Sensitivity 1 keeps ViewDragHelper's default touch slop.
        dragHelper = ViewDragHelper.create(this, 1f, new DragCallback());

        LayoutInflater inflater = LayoutInflater.from(context);
        for (int i = 0; i < VIEW_COUNT; i++) {
            final View card = inflater.inflate(R.layout.item_discovery_card, this, false);
            // Cards stay hidden until bindCard gives them data.
            card.setVisibility(INVISIBLE);
            card.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the top card reports clicks; a lower card's click is ignored.
                    if (cardSwitchListener != null && v == getCurView()) {
                        cardSwitchListener.onCardClick(v, showIndex);
                    }
                }
            });
            card.findViewById(R.id.card_share).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The card's tag holds the data index set in bindCard, so share posts the
                    // video currently bound to this card.
                    EventBusHelper.post(dataList.get((Integer) card.getTag()), EventNames.discoveryShare);
                }
            });
            // Each new card is inserted at child index 0, so the first one inflated ends up as the
            // last child, which is drawn on top and matches cards.get(0).
            addView(card, 0);
            cards.add(card);
        }
    }

    public void setCardSwitchListener(CardSwitchListener listener) {
        this.cardSwitchListener = listener;
    }

    /**
     * Replaces the stack with these videos, the first on top, and reports it shown.
     */
    public void fillData(List<VideoInfo> list) {
        // Copies the list, so later changes to the caller's list do not affect the stack.
        dataList = new ArrayList<>(list);
        showIndex = 0;
        // vanishingCard is cleared before abort because abort can report STATE_IDLE, and with a
        // card still marked that report would count a vanish against the new data.
        vanishingCard = null;
        dragHelper.abort();
        for (int i = 0; i < VIEW_COUNT; i++) {
            // The cards are bound to indexes 0, 1 and 2 in list order; any index past the end of
            // the data leaves that card hidden.
            bindCard(cards.get(i), i);
        }
        requestLayout();
        // Nothing is reported for an empty list.
        if (!dataList.isEmpty() && cardSwitchListener != null) {
            cardSwitchListener.onCardShow(showIndex);
        }
    }

    private void bindCard(View card, int index) {
        if (index >= dataList.size()) {
            card.setVisibility(INVISIBLE);
            return;
        }
        VideoInfo info = dataList.get(index);
        // The tag is the data index, read later by the share button.
        card.setTag(index);
        card.setVisibility(VISIBLE);
        JCVideoPlayerView player = (JCVideoPlayerView) card.findViewById(R.id.card_player);
        player.setUp(info.getPlayUrl(), JCVideoPlayerView.SCREEN_LAYOUT_NORMAL, info.getTitle(), info.getId());
        player.setThumbUrl(info.getThumbUrl());
    }

    /** The top card, or null once every card is gone. */
    public View getCurView() {
        // Returns null once showIndex has passed the last video; this null then blocks drags,
        // clicks, vanishes and auto-play.
        return showIndex < dataList.size() ? cards.get(0) : null;
    }

    /** The bottom edge of the stack, measured from the panel's top. */
    public int getCardBottom() {
        // Adds the two offsets of the lower cards below the top card's height. Scaling the lower
        // cards about their bottom edge keeps them inside this edge.
        return getPaddingTop() + cards.get(0).getMeasuredHeight() + (VIEW_COUNT - 1) * stackOffset;
    }

    /** Starts the top card's video; reason is only logged. */
    public void startAutoPlay(String reason) {
        Logger.d(TAG, "startAutoPlay " + reason + " index=" + showIndex);
        View card = getCurView();
        if (card != null) {
            ((JCVideoPlayerView) card.findViewById(R.id.card_player)).startPlayLogic();
        }
    }

    /**
     * Sends the top card off to the left or right (type VANISH_TYPE_LEFT or VANISH_TYPE_RIGHT).
     * xvel and yvel, a release velocity, tilt its path; 0, 0 sends it straight out. Any other view
     * is ignored.
     */
    public void vanishCard(View card, int type, int xvel, int yvel) {
        // Ignores any card that is not the current top card, and ignores calls while another card
        // is already in flight.
        if (card == null || card != getCurView() || vanishingCard != null) {
            return;
        }
        vanishingCard = card;
        vanishType = type;
        // The final position is fully outside the panel: the left edge at the panel's width, or
        // the card's right edge at 0.
        int finalLeft = type == VANISH_TYPE_RIGHT ? getWidth() : -card.getWidth();
        int finalTop = card.getTop();
        if (xvel != 0) {
            // Keeps the release direction. For example, a card at left 100 heading to -500 travels
            // 600 pixels; with xvel -2000 and yvel 1000 it ends 1000 * 600 / 2000 = 300 pixels
            // lower. The long cast keeps the product from overflowing.
            finalTop += (int) ((long) yvel * Math.abs(finalLeft - card.getLeft()) / Math.abs(xvel));
        }
        // smoothSlideViewTo returns false when the card is already at the target, so there is no
        // animation and the card is finished at once.
        if (dragHelper.smoothSlideViewTo(card, finalLeft, finalTop)) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            // With no slide to wait for, there will be no idle callback, so the vanish completes
            // here.
            onCardVanished();
        }
    }

    /** The vanished card goes to the bottom of the stack with the next unseen video. */
    private void onCardVanished() {
        View card = vanishingCard;
        vanishingCard = null;
        // The old top index is reported as vanished, then showIndex moves to the next video.
        int index = showIndex++;
        if (cardSwitchListener != null) {
            cardSwitchListener.onCardVanish(index, vanishType);
        }
        cards.remove(card);
        // The card moves from the top to the end of the list so the list order matches the child
        // order set by the addView below.
        cards.add(card);
        removeView(card);
        // Re-adding the card at child index 0 draws it beneath the others and triggers a new
        // layout, which gives it its lower-card scale and offset.
        addView(card, 0);
        // For example, after the first vanish showIndex is 1, so this card takes index 3 and the
        // stack shows 1, 2 and 3. Past the end of the data it stays hidden.
        bindCard(card, showIndex + VIEW_COUNT - 1);
        if (showIndex < dataList.size() && cardSwitchListener != null) {
            cardSwitchListener.onCardShow(showIndex);
        }
    }

    @Override
    public void computeScroll() {
        // Advances the drag helper's settle or fly-off animation by one frame and keeps scheduling
        // frames until it ends.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returns true so the panel keeps receiving the rest of the gesture it is dragging.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Cards fill the panel's width inside its padding and choose their own height.
        int cardWidthSpec = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        for (View card : cards) {
            card.measure(cardWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        // The panel wraps the stack, resolved against the height its parent allows.
        int height = getCardBottom() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < cards.size(); i++) {
            View card = cards.get(i);
            int w = card.getMeasuredWidth();
            int h = card.getMeasuredHeight();
            // A card being dragged or flying off keeps where it is.
            if (i == 0 && dragHelper.getViewDragState() != ViewDragHelper.STATE_IDLE) {
                card.layout(card.getLeft(), card.getTop(), card.getLeft() + w, card.getTop() + h);
                continue;
            }
            // Every card is placed at the same spot; the stack effect comes from the scale and
            // translation below.
            card.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + w, getPaddingTop() + h);
            // Lower cards are a little smaller and peek out below the one above.
            float scale = 1 - i * STACK_SCALE_STEP;
            card.setPivotX(w / 2f);
            card.setPivotY(h);
            card.setScaleX(scale);
            card.setScaleY(scale);
            // Cards 0, 1 and 2 get scales 1, 0.95 and 0.90. The pivot is each card's bottom
            // centre, so each card shrinks toward its own bottom edge, and translations of 0, 8
            // and 16dp push the lower cards below the card above.
            card.setTranslationY(i * stackOffset);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the top card can be picked up, and only while no card is flying off.
            return child == getCurView() && vanishingCard == null;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // The card may move anywhere, with no clamping on either axis.
            return left;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return top;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A non-zero range lets the helper take over a move that started on a clickable card.
            return getWidth();
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return getHeight();
        }

        @Override
        public void onViewReleased(View child, float xvel, float yvel) {
            // How far the card is from its resting left edge; the sign gives the side it was
            // dragged toward.
            int dx = child.getLeft() - getPaddingLeft();
            // A fast release in the opposite direction to the offset does not count as a fling, so
            // the card springs back unless the distance alone qualifies.
            boolean flung = Math.abs(xvel) > flingVelocity && Math.signum(xvel) == Math.signum(dx);
            // Uses integer division, so on a 1080-pixel panel an offset beyond 270 pixels sends
            // the card off.
            if (Math.abs(dx) > getWidth() / 4 || flung) {
                vanishCard(child, dx > 0 ? VANISH_TYPE_RIGHT : VANISH_TYPE_LEFT, (int) xvel, (int) yvel);
            } else {
                // Springs the card back to its rest spot; that settle ends with vanishingCard
                // still null, so the idle callback does nothing.
                dragHelper.settleCapturedViewAt(getPaddingLeft(), getPaddingTop());
                ViewCompat.postInvalidateOnAnimation(CardSlidePanel.this);
            }
        }

        @Override
        public void onViewDragStateChanged(int state) {
            // Completes a fly-off once its slide has settled.
            if (state == ViewDragHelper.STATE_IDLE && vanishingCard != null) {
                onCardVanished();
            }
        }
    }

    public interface CardSwitchListener {
        /** The card for this data index is now on top. */
        void onCardShow(int index);

        void onCardClick(View view, int index);

        /** The card for this data index has left the stack; type is a VANISH_TYPE_*. */
        void onCardVanish(int index, int type);
    }
}
