/*
 * Draws one selector image per page in a row and marks the current page by setting only that image
 * as selected. setCount rebuilds the row and selects page 0; updateIndicator then moves the
 * selection and ignores any index at or past the count.
 */
package com.raldetix.mechat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

/*
 * Custom Views. Show the current position of pager.
 */
public class PageIndicatorView extends LinearLayout {

    private int mCount;
    /**
     * Shared by every image after the first, so a left margin separates neighbours without
     * indenting the first one.
     */
    private LayoutParams mLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLayoutParams.leftMargin = getResources().getDimensionPixelSize(com.raldetix.mechat.application.R.dimen.margin_indicator);
    }

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public void setCount(int count) {
        this.mCount = count;
        generateView();
        updateIndicator(0);
    }

    private void generateView() {
        removeAllViews();
        for (int i = 0; i < this.mCount; i++) {
            ImageView mImageView = new ImageView(getContext());

            if (i != 0)
                mImageView.setLayoutParams(mLayoutParams);
            mImageView.setImageResource(com.raldetix.mechat.application.R.drawable.icon_indicator_selector);
            this.addView(mImageView);
        }
    }

    public void updateIndicator(int currentIndex) {
        // The child count equals mCount after generateView, so getChildAt stays in range for the
        // loop.
        if (currentIndex < mCount) {
            for (int i = 0; i < mCount; i++) {
                getChildAt(i).setSelected(i == currentIndex);
            }
        }
    }
}
