/*
 * Builds one ImageView per SwipeMenuItem, in list order, each as wide as the item's width and as
 * tall as the row, with its icon centred. Every icon shares this view as its click listener, so a
 * tap reports the menu and the parent row's Friend but not which icon was hit.
 */
package com.raldetix.mechat.view.swipelistview;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * The row's menu: one icon a menu item, side by side. A tap hands the row's friend to the
 * listener.
 */
public class SwipeMenuView extends LinearLayout implements View.OnClickListener {

    public interface OnSwipeItemClickListener {
        void onItemClick(SwipeMenuView view, SwipeMenu menu, Object t);
    }

    private final SwipeMenu mMenu;
    private OnSwipeItemClickListener mListener;

    public SwipeMenuView(SwipeMenu menu, SwipeMenuListView listView) {
        super(menu.getContext());
        mMenu = menu;
        setOrientation(HORIZONTAL);
        for (SwipeMenuItem item : menu.getMenuItems()) {
            ImageView itemView = new ImageView(getContext());
            itemView.setImageResource(item.getIcon());
            itemView.setScaleType(ImageView.ScaleType.CENTER);
            itemView.setOnClickListener(this);
            LayoutParams params = new LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            addView(itemView, params);
        }
    }

    public void setOnSwipeItemClickListener(OnSwipeItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Assumes the direct parent is a SwipeMenuLayout; taps are passed on only while that row
        // is open.
        SwipeMenuLayout layout = (SwipeMenuLayout) getParent();
        if (mListener != null && layout.isOpen()) {
            mListener.onItemClick(this, mMenu, layout.getFriend());
        }
    }
}
