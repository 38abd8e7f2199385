/* Stand-in for ViewPagerIndicator's CirclePageIndicator (com.viewpagerindicator), written for this project: one dot a page, the current one filled. */
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CirclePageIndicator extends View implements android.support.v4.view.ViewPager.OnPageChangeListener {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private android.support.v4.view.ViewPager pager;
    private int current;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes a pager without an adapter; the library's version throws IllegalStateException then.
     */
    public void setViewPager(android.support.v4.view.ViewPager pager) {
        this.pager = pager;
        pager.setOnPageChangeListener(this);
        current = pager.getCurrentItem();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (12 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = pager == null || pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        float radius = getHeight() / 3f;
        float left = (getWidth() - count * radius * 3) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setStyle(i == current ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(i == current ? Color.DKGRAY : Color.GRAY);
            canvas.drawCircle(left + radius * 1.5f + i * radius * 3, getHeight() / 2f, radius, paint);
        }
    }

    /**
     * Empty here, so the filled dot jumps on selection; the library's indicator slides it with the
     * scroll offset.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        current = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
