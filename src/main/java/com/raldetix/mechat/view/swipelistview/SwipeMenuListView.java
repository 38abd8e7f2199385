/*
 * Watches every gesture from its first touch. Once a finger moves sideways past the touch slop and
 * further than it moved vertically, the list intercepts the gesture and consumes the rest of it
 * without ListView's own handling. On lift it opens the row under the first touch if the finger
 * ended left of where it started, and otherwise closes it. Only rows that are SwipeMenuLayout
 * react.
 */
package com.raldetix.mechat.view.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ListView;

/**
 * A list whose rows open their menu on a swipe to the left and close it on a swipe to the right.
 * A swipe does not count as a tap on the row.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(SwipeMenu menu, Object tag);
    }

    /**
     * One shared instance serves as both the open and the close interpolator.
     */
    private final Interpolator mInterpolator = new DecelerateInterpolator();
    private final int mTouchSlop;
    private float mDownX, mDownY;
    /**
     * Adapter position under the first touch; INVALID_POSITION when the touch missed every row.
     */
    private int mDownPosition;
    /**
     * Latched true for the rest of a gesture once it qualifies as a swipe. It is reset on the next
     * down, on lift and on any other action such as cancel.
     */
    private boolean mSwiping;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public Interpolator getCloseInterpolator() {
        return mInterpolator;
    }

    public Interpolator getOpenInterpolator() {
        return mInterpolator;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // isSwipe may run here and again in onTouchEvent for the same event; each run reaches the
        // same state.
        return isSwipe(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isSwipe(ev)) {
            if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                // Turns the adapter position into a child index; a row scrolled out of view yields
                // null, which the instanceof check turns away.
                View row = getChildAt(mDownPosition - getFirstVisiblePosition());
                if (row instanceof SwipeMenuLayout) {
                    if (ev.getX() < mDownX) {
                        ((SwipeMenuLayout) row).openMenu();
                    } else {
                        ((SwipeMenuLayout) row).closeMenu();
                    }
                }
                mSwiping = false;
            }
            // Consuming the event keeps a swipe from being taken as a tap on the row.
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /** Follows the gesture; true once it has moved further sideways than up or down. */
    private boolean isSwipe(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDownPosition = pointToPosition((int) mDownX, (int) mDownY);
                mSwiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float dx = Math.abs(ev.getX() - mDownX);
                if (!mSwiping && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
                    // A gesture that began off any row never becomes a swipe.
                    mSwiping = mDownPosition != INVALID_POSITION;
                }
                break;
            default:
                mSwiping = false;
        }
        return mSwiping;
    }
}
