/*
 * Shows a row of share buttons from the share_layout resource and hands each tap to the ShareUtils
 * singleton, passing the stored code string to the platform method that matches the tapped
 * button's id. The base class inflates the layout and then calls initRootView, which attaches one
 * shared click listener to all six buttons. The listener chooses the action by view id alone, so a
 * view given this listener under any other id falls to the default branch and does nothing.
 */
package com.raldetix.mechat.fragment;

import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.raldetix.mechat.application.R;
import com.raldetix.mechat.util.ShareUtils;

public class ShareFragment extends BaseFragment{

	private PopupWindow mSharePopup;

	private LayoutInflater mInflater;

	private LinearLayout mCodeLayout;

	private LinearLayout.LayoutParams mParams;

	private Resources mResources;

	
	private String code = "";
	/**
	 * One listener serves every button, and it fetches ShareUtils from the current activity on
	 * each click instead of keeping it in a field.
	 */
	private View.OnClickListener mShareToPlatformListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			ShareUtils mShare = ShareUtils.getInstance(getActivity());

			switch (v.getId()) {

			case R.id.share_wx_btn:

				mShare.shareCodeToWX(code);

				break;

			case R.id.share_circle_btn:
				
				mShare.shareCodeToCircle(code);

				break;

			case R.id.share_sina_btn:

				mShare.shareCodeToSina(code);

				break;

			case R.id.share_qq_btn:

				
				mShare.shareCodeToQQ(code);
				

				break;

			case R.id.share_qzone_btn:

				mShare.shareCodeToQzone(code);

				break;

			case R.id.share_more_btn:

				mShare.shareToMore(code);

				break;

			default:

				break;

			}

		}
	};
	@Override
	protected int getLayoutId() {
		return R.layout.share_layout;
	}

	@Override
	public void initRootView() {
		Log.d("share", "initRootView");
		findViewById(R.id.share_wx_btn).setOnClickListener(mShareToPlatformListener);
		findViewById(R.id.share_circle_btn).setOnClickListener(mShareToPlatformListener);

		findViewById(R.id.share_sina_btn).setOnClickListener(mShareToPlatformListener);

		findViewById(R.id.share_qq_btn).setOnClickListener(mShareToPlatformListener);

		findViewById(R.id.share_qzone_btn).setOnClickListener(mShareToPlatformListener);

		findViewById(R.id.share_more_btn).setOnClickListener(mShareToPlatformListener);

	}

}
