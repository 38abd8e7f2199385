/*
 * Holds the Context and the ordered SwipeMenuItem list that SwipeMenuView turns into icons.
 * getMenuItems hands out the list itself, and SwipeMenuView reads it only when constructed, so
 * items must be added before that.
 */
package com.raldetix.mechat.view.swipelistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The items shown behind a row when it is swiped open.
 */
public class SwipeMenu {

    private final Context mContext;
    private final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

    public SwipeMenu(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }
}
