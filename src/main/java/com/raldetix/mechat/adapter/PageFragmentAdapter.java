/*
 * Serves the fragments of a list to a ViewPager by position; the constructor keeps the caller's
 * list, so its order is the page order.
 */
package com.raldetix.mechat.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * One page for each fragment, in list order.
 */
public class PageFragmentAdapter extends FragmentPagerAdapter {

    private final List<Fragment> mFragments;

    public PageFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // position must lie within 0..size-1, or List.get throws.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
