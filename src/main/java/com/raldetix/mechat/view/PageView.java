/*
 * Lets an owner decide for each event whether the pager may intercept or handle touches; when
 * canIntercept returns false, both methods return false without reaching ViewPager, so paging is
 * blocked. setmIntercept must be called before any touch arrives, because both methods call the
 * callback unchecked.
 */
package com.raldetix.mechat.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/*
 * Custom Views. A pager whose touch handling is gated by an IcanIntercept.
 */
public class PageView extends ViewPager {

    public PageView(Context context) {
        super(context);
    }

    public PageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private IcanIntercept mIntercept;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mIntercept.canIntercept(ev) && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mIntercept.canIntercept(ev) && super.onTouchEvent(ev);
    }

    public void setmIntercept(IcanIntercept mIntercept) {
        this.mIntercept = mIntercept;
    }

    public interface IcanIntercept {
        boolean canIntercept(MotionEvent event);
    }
}
