package com.raldetix.mechat.view.swipelistview;

import android.content.Context;

/**
 * One menu item: an icon in a slot of the given width.
 */
public class SwipeMenuItem {

    private int width;
    private int icon;

    public SwipeMenuItem(Context context) {
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
