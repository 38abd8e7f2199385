/*
 * Pager adapter that shows one full-screen image per page. The constructor builds every ImageView
 * up front from either resId or innerResId, chosen by the isInnerIntro flag. instantiateItem adds
 * the prebuilt view and returns it as the page key, destroyItem removes it, and isViewFromObject
 * matches them by identity.
 */
package com.raldetix.mechat.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class IntroducePageAdapter extends PagerAdapter {

    private ArrayList<View> mIntroduceView;

    /**
     * Drawable ids for the normal intro; the array length sets the page count.
     */
    private int[] resId = new int[0];

    /**
     * Drawable ids used when isInnerIntro is true.
     */
    private int[] innerResId = new int[0];

    private boolean isInnerIntro = false;


    public IntroducePageAdapter(Context mContext) {
        this(mContext, false);

    }

    public IntroducePageAdapter(Context mContext, boolean isInnerIntro) {
        this.isInnerIntro = isInnerIntro;
        mIntroduceView = new ArrayList<View>();
        LinearLayout.LayoutParams mMatchParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // getCount reads isInnerIntro, so the flag must be assigned before this loop runs.
        for (int i = 0; i < getCount(); i++) {
            ImageView mImageView = new ImageView(mContext);
            mImageView.setLayoutParams(mMatchParams);
            mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            mImageView.setImageResource(isInnerIntro?innerResId[i]:resId[i]);
            mIntroduceView.add(mImageView);
        }

    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity works because instantiateItem returns the page view itself as the key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(mIntroduceView.get(position));
        return mIntroduceView.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(mIntroduceView.get(position));
    }

    @Override
    public int getCount() {
        return isInnerIntro ? innerResId.length : resId.length;
    }
}
