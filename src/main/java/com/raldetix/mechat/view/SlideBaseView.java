package com.raldetix.mechat.view;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The root of a slide page: holds the page's layout.
 */
public class SlideBaseView extends FrameLayout {

    public SlideBaseView(Context context) {
        super(context);
    }
}
