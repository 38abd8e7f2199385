/*
 * Base for the app's screens: every layout is placed in a vertical LinearLayout below a shared
 * title bar, so subclasses call setContentView as usual and get the bar. It registers the activity
 * with Application for exit(), reports resume and pause to Umeng analytics, and offers a reusable
 * loading dialog and a share popup. Subclasses react to the title buttons by overriding
 * onLeftViewClick, onRightTextClick and onRightViewClick; the left one finishes the screen by
 * default.
 */
package com.raldetix.mechat.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.raldetix.mechat.Application;
import com.raldetix.mechat.Constants;
import com.raldetix.mechat.application.R;
import com.raldetix.mechat.dialog.LoadingDialog;
import com.raldetix.mechat.util.ShareUtils;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends FragmentActivity implements Constants {

	protected Context mContext;
	protected LayoutInflater mInflater;
	protected Resources mResources;
	private LinearLayout rootView;
	private TextView mTitleText;
	private ImageView mLeftView;
	private TextView mTopRightText;
	private ImageView mRightView;
	protected LoadingDialog mLoadingDialog;
	private PopupWindow mSharePopup;
	private static final int notifiId = 11;
	private NotificationManager notificationManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with removeRunningActivity in onDestroy; Application.exit() finishes whatever
		// this list holds.
		Application.getInstance().addRunningActivity(this);
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		mContext = this;
		mInflater = LayoutInflater.from(this);
		mResources = getResources();

		// rootView and the title bar are built before the subclass calls setContentView, so the
		// content is inflated below the bar.
		rootView = new LinearLayout(this);
		rootView.setOrientation(LinearLayout.VERTICAL);
		rootView.setBackgroundResource(R.drawable.bg_match);
		mInflater.inflate(R.layout.custom_title_layout, rootView);
		initTitleView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Application.getInstance().removeRunningActivity(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		// Inflating with rootView as parent attaches the layout; each further call appends more
		// content beneath what is already there.
		mInflater.inflate(layoutResID, rootView);
		super.setContentView(rootView);
	}

	@Override
	public void setContentView(View view) {
		rootView.addView(view);
		super.setContentView(rootView);
	}

	private void initTitleView() {
		// Looked up through rootView because the window has no content view yet.
		mTitleText = (TextView) rootView.findViewById(R.id.top_title_tv);
		mTopRightText = (TextView) rootView.findViewById(R.id.top_right_tv);
		mTopRightText.setOnClickListener(mClickListener);

		mLeftView = (ImageView) rootView.findViewById(R.id.top_left_iv);
		mLeftView.setOnClickListener(mClickListener);
		mRightView = (ImageView) rootView.findViewById(R.id.top_right_iv);
		mRightView.setOnClickListener(mClickListener);
	}

	public void setBackResource(int resId) {
		rootView.setBackgroundResource(resId);
	}

	public void setTopTitle(int resId) {
		mTitleText.setText(getString(resId));
	}

	public void setTopTitle(String res) {
		mTitleText.setText(res);
	}

	public void setLeftView(int resId) {
		mLeftView.setImageResource(resId);
	}

	public void setRightText(int resId) {
		mTopRightText.setText(getString(resId));
	}

	public void setRightText(String res) {
		mTopRightText.setText(res);
	}

	public void setRightView(int resId) {
		// Also makes the icon visible, so calling this is enough to show the right button.
		mRightView.setVisibility(View.VISIBLE);
		mRightView.setImageResource(resId);
	}

	public void onRightTextClick() {

	}

	public void onLeftViewClick() {
		finish();
	}

	public void onRightViewClick() {

	}

	/**
	 * Hides the whole title bar, buttons included.
	 */
	public void hideTopTitle() {
		rootView.findViewById(R.id.title_rl).setVisibility(View.GONE);
	}

	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Routes title bar taps to the overridable hooks; other ids are ignored.
			switch (v.getId()) {
			case R.id.top_left_iv:
				onLeftViewClick();
				break;
			case R.id.top_right_tv:
				onRightTextClick();
				break;
			case R.id.top_right_iv:
				onRightViewClick();
				break;
			}
		}
	};

	protected void showLoadingDialog() {
		// One dialog is created lazily and reused on every later call.
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(mContext);
		}
		mLoadingDialog.show();
	}

	protected void hideLoadingDialog() {
		// Does nothing when the dialog was never created or is already hidden.
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	/**
	 * 显示分享弹窗
	 */
	public void showSharePopup() {
		// The popup and its button listeners are built on the first call only and reused
		// afterwards.
		if (mSharePopup == null) {
			View mShareView = mInflater.inflate(R.layout.share_layout, null);
			mSharePopup = new PopupWindow(mShareView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			mSharePopup.setAnimationStyle(R.style.animation_share);
			mSharePopup
					.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffffff")));
			mSharePopup.setOutsideTouchable(true);

			mShareView.findViewById(R.id.share_wx_btn).setOnClickListener(
					mShareToPlatformListener);
			mShareView.findViewById(R.id.share_circle_btn).setOnClickListener(
					mShareToPlatformListener);
			mShareView.findViewById(R.id.share_sina_btn).setOnClickListener(
					mShareToPlatformListener);
			mShareView.findViewById(R.id.share_qq_btn).setOnClickListener(
					mShareToPlatformListener);
			mShareView.findViewById(R.id.share_qzone_btn).setOnClickListener(
					mShareToPlatformListener);
			mShareView.findViewById(R.id.share_more_btn).setOnClickListener(
					mShareToPlatformListener);
		}
		// Anchored full width at the bottom of the screen's root view.
		mSharePopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
	}

	private View.OnClickListener mShareToPlatformListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The popup closes before the share starts, whichever button was pressed.
			mSharePopup.dismiss();
			ShareUtils mShare = ShareUtils.getInstance(BaseActivity.this);
			switch (v.getId()) {
			case R.id.share_qq_btn:
				mShare.shareCodeToQQ("");
				break;
			case R.id.share_qzone_btn:
				mShare.shareCodeToQzone("");
				break;
			case R.id.share_sina_btn:
				mShare.shareCodeToSina("");
				break;
			case R.id.share_wx_btn:
				mShare.shareCodeToWX("");
				break;
			case R.id.share_circle_btn:
				mShare.shareCodeToCircle("");
				break;
			case R.id.share_more_btn:
				// Only the more button passes a link, NiuDanUrl; the platform buttons pass an
				// empty string.
				mShare.shareToMore(NiuDanUrl);
				break;
			default:
				break;
			}
		}
	};

}
