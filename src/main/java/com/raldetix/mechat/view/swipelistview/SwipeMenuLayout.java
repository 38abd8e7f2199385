/*
 * Stacks a content view and a SwipeMenuView in one row and places them from a single open flag.
 * Opening and closing only flip the flag and request a new layout, so the move is immediate. The
 * menu always sits right after the content, so shifting the content left by the menu's width
 * reveals it. The row also carries the Friend it shows, which SwipeMenuView passes to its listener
 * on a tap.
 */
package com.raldetix.mechat.view.swipelistview;

import android.view.View;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import de.greenrobot.model.Friend;

/**
 * A list row with its menu to the right of the content. Opening slides the content left by the
 * menu's width, so the menu shows; a row that can't open stays closed.
 */
public class SwipeMenuLayout extends FrameLayout {

    private final View mContentView;
    private final SwipeMenuView mMenuView;
    /**
     * The row's Friend, set by whoever binds the row; SwipeMenuView reads it through getFriend().
     */
    private Friend mFriend;
    private boolean mCanOpen = true;
    private boolean mOpen;

    public SwipeMenuLayout(View contentView, SwipeMenuView menuView, Interpolator closeInterpolator,
                           Interpolator openInterpolator) {
        super(contentView.getContext());
        mContentView = contentView;
        mMenuView = menuView;
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setFriend(Friend friend) {
        mFriend = friend;
    }

    public Friend getFriend() {
        return mFriend;
    }

    public void setCanOpen(boolean canOpen) {
        // Turning opening off also closes a row that is open now.
        mCanOpen = canOpen;
        if (!canOpen) {
            closeMenu();
        }
    }

    public boolean isOpen() {
        return mOpen;
    }

    public void openMenu() {
        // Guarded so a row that may not open, or is already open, triggers no layout.
        if (mCanOpen && !mOpen) {
            mOpen = true;
            requestLayout();
        }
    }

    public void closeMenu() {
        if (mOpen) {
            mOpen = false;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChild(mContentView, widthMeasureSpec, heightMeasureSpec);
        int height = mContentView.getMeasuredHeight();
        // The menu gets the content's height exactly and picks its own width from its items.
        mMenuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // With width 1080 and a 300px menu, an open row puts the content at -300..780 and the menu
        // at 780..1080. Closed, the menu lies at 1080..1380, outside the row.
        int offset = mOpen ? mMenuView.getMeasuredWidth() : 0;
        int width = getMeasuredWidth();
        mContentView.layout(-offset, 0, width - offset, mContentView.getMeasuredHeight());
        mMenuView.layout(width - offset, 0, width - offset + mMenuView.getMeasuredWidth(), getMeasuredHeight());
    }
}
