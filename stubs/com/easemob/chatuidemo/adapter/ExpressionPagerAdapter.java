/* Stand-in for the Easemob chat demo's ExpressionPagerAdapter (com.easemob.chatuidemo.adapter), written for this project: one page per view, as the app's PagerViewAdapter does. */
package com.easemob.chatuidemo.adapter;

import android.view.View;

import com.raldetix.mechat.adapter.PagerViewAdapter;

import java.util.List;

public class ExpressionPagerAdapter extends PagerViewAdapter {
    public ExpressionPagerAdapter(List<View> views) {
        super(views);
    }
}
