/*
 * onAttach keeps the activity as mContext. onCreateView inflates getLayoutId() without attaching
 * it to the container, then calls initRootView, so subclasses override both. findViewById searches
 * that root view.
 */
package com.raldetix.mechat.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Inflates the subclass layout and lets it find its views in initRootView.
 */
public class BaseFragment extends Fragment {

    protected Context mContext;
    protected View mRootView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(getLayoutId(), container, false);
        initRootView();
        return mRootView;
    }

    protected int getLayoutId() {
        // Subclasses must override this, because inflating id 0 throws
        // Resources.NotFoundException.
        return 0;
    }

    public void initRootView() {
    }

    protected View findViewById(int id) {
        // Returns null before onCreateView has run.
        return mRootView != null ? mRootView.findViewById(id) : null;
    }
}
