/*
 * Measures a HorizontalScrollView against its own width cap instead of the parent's width spec, so
 * it shrinks to fit its content up to the cap but never grows past it; height is measured
 * normally.
 */
package com.raldetix.mechat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/*
 * Custom Views. A HorizontalScrollView whose width is capped at 200dp.
 */
public class MaxWidthHorizontalScrollView extends HorizontalScrollView {

    private int widthMaxLength;

    public MaxWidthHorizontalScrollView(Context context) {
        this(context,null);
    }

    public MaxWidthHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int picSize = 50;
        // 50 × 4 gives 200 dp, converted to pixels, e.g. 400 px at density 2.
        widthMaxLength = (int) (picSize * 4 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(widthMaxLength, View.MeasureSpec.AT_MOST), heightMeasureSpec);
    }
}
