/*
 * Declares one callback, create, which receives a SwipeMenu.
 */
package com.raldetix.mechat.view.swipelistview;

public interface SwipeMenuCreator {

    public void create(SwipeMenu menu);
}
