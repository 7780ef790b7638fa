/*
 * Keeps its children in step with the adapter lazily: the DataSetObserver only sets dataChanged
 * and requests layout, and onLayout rebinds the cards, then measures, centres and stacks them.
 * Touches pass through three methods. dispatchTouchEvent records the down point and velocity.
 * onInterceptTouchEvent turns a horizontal move past the slop into a drag. onTouchEvent moves the
 * top card and, on release, either springs it back or calls exit. exit animates the card away; at
 * the animation's end it clears state, triggers a rebind and calls the listener. The layout, touch
 * and exit paths share the topCard, dragging and exiting fields.
 */
package com.allatix.app.android.view.swip;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * A stack of swipe cards: shows the first maxVisible items of its adapter, item 0 on top. The top
 * card follows a drag; dragged far enough or flung left or right it leaves, and the fling listener
 * hears removeFirstCard, then onPass (left) or onLike (right) with the item, onLeftCardExit and
 * onAdapterAboutToEmpty. A tap on the stack is an item tap on the top card. On a data change every
 * card is bound again, except a top card that is being dragged or is leaving.
 */
public class SwipeFlingAdapterView extends AdapterView<Adapter> {

    public interface OnFlingListener {
        void removeFirstCard();

        void onPass(Object dataObject);

        void onLike(Object dataObject);

        void onLeftCardExit(View card);

        void onAdapterAboutToEmpty(int itemsInAdapter);

        /** progress: 0 to 1 for a drag of up to half the width; offset: the same, negative to the left and not capped. */
        void onScroll(float progress, float offset);
    }

    public interface OnItemClickListener {
        void onItemTap(MotionEvent event, View card, Object dataObject);
    }

    public int maxVisible = 3;

    private Adapter adapter;
    private OnFlingListener flingListener;
    private OnItemClickListener itemClickListener;
    /**
     * Gates only drags; swipeLeft and swipeRight still work when it is false.
     */
    private boolean needSwipe = true;
    private boolean dataChanged;
    /**
     * The child bound to item 0, null from the end of an exit until the next rebind; it is the
     * last child, so it draws on top.
     */
    private View topCard;
    private boolean dragging;
    /**
     * True from the start of exit until its animation ends; meanwhile it blocks new drags and
     * programmatic swipes.
     */
    private boolean exiting;
    private float downX;
    private float downY;
    private final VelocityTracker velocity = VelocityTracker.obtain();
    private final int touchSlop;
    /**
     * Eight times the system's minimum fling speed, in pixels per second, so only a firm flick
     * counts.
     */
    private final int minFling;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Rebinding is deferred to onLayout, so several changes before one layout pass merge
            // into a single rebind.
            dataChanged = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    /** Takes every touch that the top card's own views leave, so the cards under it get none. */
    private final OnTouchListener tapListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View card, MotionEvent ev) {
            // Fires on the card's ACTION_UP. Once a drag starts, the parent intercepts and the
            // card gets ACTION_CANCEL instead, so a swipe never counts as a tap.
            if (ev.getActionMasked() == MotionEvent.ACTION_UP && itemClickListener != null) {
                itemClickListener.onItemTap(ev, card, adapter.getItem(0));
            }
            return true;
        }
    };

    public SwipeFlingAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFling = config.getScaledMinimumFlingVelocity() * 8;
    }

    public void setIsNeedSwipe(boolean needSwipe) {
        this.needSwipe = needSwipe;
    }

    public void setFlingListener(OnFlingListener listener) {
        flingListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        observer.onChanged();
    }

    @Override
    public View getSelectedView() {
        return topCard;
    }

    @Override
    public void setSelection(int position) {
        throw new UnsupportedOperationException("The top card is always item 0");
    }

    public void swipeLeft(int durationMs) {
        // Ignored when there is no top card or while a card is still leaving, so one card cannot
        // exit twice.
        if (topCard != null && !exiting) exit(false, durationMs);
    }

    public void swipeRight(int durationMs) {
        if (topCard != null && !exiting) exit(true, durationMs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (dataChanged && adapter != null) {
            dataChanged = false;
            // A top card that is being dragged or is leaving survives the rebind with its
            // transforms. For example, if the data changes mid-drag, items 1 and up are bound
            // again under the card that is still under the finger.
            boolean keep = topCard != null && (dragging || exiting);
            for (int i = getChildCount() - 1; i >= 0; i--) {
                if (!keep || getChildAt(i) != topCard) removeViewInLayout(getChildAt(i));
            }
            if (!keep) topCard = null;
            int count = Math.min(adapter.getCount(), maxVisible);
            // Item 0 is skipped when the top card was kept, since it is already a child.
            for (int i = keep ? 1 : 0; i < count; i++) {
                View card = adapter.getView(i, null, this);
                LayoutParams lp = card.getLayoutParams();
                // Index 0 draws first, so later items go under the ones already added.
                addViewInLayout(card, 0, lp != null ? lp : generateDefaultLayoutParams(), true);
                if (i == 0) {
                    topCard = card;
                    topCard.setOnTouchListener(tapListener);
                }
            }
        }
        int w = r - l - getPaddingLeft() - getPaddingRight(), h = b - t - getPaddingTop() - getPaddingBottom();
        int n = getChildCount();
        for (int i = 0; i < n; i++) {
            View card = getChildAt(i);
            LayoutParams lp = card.getLayoutParams();
            card.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), 0, lp.width),
                    getChildMeasureSpec(MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY), 0, lp.height));
            int left = getPaddingLeft() + (w - card.getMeasuredWidth()) / 2;
            card.layout(left, getPaddingTop(), left + card.getMeasuredWidth(), getPaddingTop() + card.getMeasuredHeight());
            if (card != topCard) {
                // Cards under the top one peek out smaller and lower.
                int depth = n - 1 - i;
                // The top card is the last child, so depth counts back from it. With three cards,
                // the bottom one has depth 2 and is drawn at 90% size and 20dp lower; the middle
                // one is drawn at 95% size and 10dp lower.
                card.setScaleX(1 - 0.05f * depth);
                card.setScaleY(1 - 0.05f * depth);
                card.setTranslationY(depth * 10 * getResources().getDisplayMetrics().density);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            dragging = false;
            velocity.clear();
        }
        // Every event is recorded, including those before the drag starts, so the release velocity
        // reflects the whole gesture.
        velocity.addMovement(ev);
        return super.dispatchTouchEvent(ev);
    }

    /** A move past the touch slop takes the gesture from the card's views: the drag starts. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only horizontal distance counts; vertical moves never start a drag, and no drag starts
        // while swiping is disabled, there is no top card or a card is exiting.
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && needSwipe && topCard != null && !exiting
                && Math.abs(ev.getX() - downX) > touchSlop) {
            dragging = true;
        }
        // Once true, this keeps returning true, so the rest of the gesture goes to onTouchEvent
        // and the card's views get ACTION_CANCEL.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) return false;
        float dx = ev.getX() - downX, dy = ev.getY() - downY;
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            topCard.setTranslationX(dx);
            topCard.setTranslationY(dy);
            // Rotation grows with distance; a dx of half the width tilts the card 7.5 degrees.
            topCard.setRotation(15 * dx / getWidth());
            scroll(dx);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            dragging = false;
            velocity.computeCurrentVelocity(1000);
            float vx = velocity.getXVelocity();
            // The card leaves if it was dragged more than a third of the width, or flung faster
            // than minFling in the direction it was dragged. With a width of 900, dx 320 exits
            // right, while dx 100 with vx -2000 springs back because the signs differ.
            if (Math.abs(dx) > getWidth() / 3f || (Math.abs(vx) > minFling && vx * dx > 0)) {
                exit(dx > 0, 200);
            } else {
                topCard.animate().translationX(0).translationY(0).rotation(0).setDuration(200).start();
                scroll(0);
            }
        }
        return true;
    }

    private void scroll(float dx) {
        // With a width of 1000, dx -250 gives offset -0.5 and progress 0.5, and dx 800 gives
        // offset 1.6 and progress 1.
        float offset = dx / (getWidth() / 2f);
        if (flingListener != null) flingListener.onScroll(Math.min(1f, Math.abs(offset)), offset);
    }

    private void exit(final boolean right, int durationMs) {
        final View card = topCard;
        // Captured now, because item 0 may be a different item once the listener changes the
        // adapter.
        final Object item = adapter.getItem(0);
        exiting = true;
        float out = 1.5f * getWidth() + card.getWidth();
        card.animate().translationX(right ? out : -out).rotation(right ? 20 : -20).setDuration(durationMs).withEndAction(new Runnable() {
            @Override
            public void run() {
                exiting = false;
                topCard = null;
                removeViewInLayout(card);
                // Clears the state and removes the card before the listener runs, then queues a
                // rebind so the next card becomes the top.
                observer.onChanged();
                flingListener.removeFirstCard();
                if (right) {
                    flingListener.onLike(item);
                } else {
                    flingListener.onPass(item);
                }
                flingListener.onLeftCardExit(card);
                // The count is read after the callbacks above, so it reflects any removal made in
                // removeFirstCard.
                flingListener.onAdapterAboutToEmpty(adapter.getCount());
            }
        }).start();
    }
}
