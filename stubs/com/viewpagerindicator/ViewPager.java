/* Stand-in for ViewPagerIndicator's pager (com.viewpagerindicator), written for this project: the support library's pager. */
package com.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;

public class ViewPager extends android.support.v4.view.ViewPager {
    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
