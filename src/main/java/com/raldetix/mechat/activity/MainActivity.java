/*
 * Runs the app's main screen: a three-page swipe pager with filter settings, card matching and the
 * contact list, which opens on the matching page. On creation it builds the pager, asks the server
 * for the latest app version, registers contact and connection listeners with the chat SDK, and
 * then marks the SDK app as initialized. When the account is logged in elsewhere or removed, it
 * logs out and shows a dialog that cannot be cancelled. That case is signalled either by intent
 * extras or by a disconnect error code, and the dialog's OK button finishes this screen and opens
 * the login screen. The two flags for those cases are saved with the instance state, so a
 * recreated activity goes straight to login instead of rebuilding its pages.
 */
package com.raldetix.mechat.activity;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.android.volley.Response;
import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactListener;
import com.easemob.chat.EMContactManager;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.db.InviteMessgeDao;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.util.EMLog;
import com.raldetix.mechat.Application;
import com.raldetix.mechat.adapter.PageFragmentAdapter;
import com.raldetix.mechat.application.R;
import com.raldetix.mechat.dialog.UpdateVersionDialog;
import com.raldetix.mechat.dialog.WarningDialog;
import com.raldetix.mechat.fragment.CardMatchFragment;
import com.raldetix.mechat.fragment.ContactlistFragment;
import com.raldetix.mechat.fragment.FilteringSettingsFragment;
import com.raldetix.mechat.network.NetworkApi;
import com.raldetix.mechat.util.LocalShared;
import com.raldetix.mechat.util.LogUtils;
import com.raldetix.mechat.util.ShareUtils;
import com.raldetix.mechat.util.VersionUtils;
import com.raldetix.mechat.view.PageView;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {
	protected static final String TAG = "MainActivity";

	private Button[] mTabs;
	/**
	 * Page 1 of the pager, the start page and the target of Back from the other pages.
	 */
	private CardMatchFragment mMatchFragment;
	/**
	 * Page 2 of the pager; refreshUI, refreshUIAfterDelteFriend and the contact listener call it
	 * directly, so they need initView to have run first.
	 */
	private ContactlistFragment contactListFragment;
	/**
	 * Page 0 of the pager; it also supplies the touch region that the pager must not intercept.
	 */
	private FilteringSettingsFragment mFilterFragment;


	private int index;
	// 当前fragment的index
	private int currentTabIndex;
	// 账号在别处登录
	public boolean isConflict = false;
	// 账号被移除
	private boolean isCurrentAccountRemoved = false;
	/**
	 * 检查当前用户是否被删除
	 * 
	 * @return
	 */
	public boolean getCurrentAccountRemoved() {
		return isCurrentAccountRemoved;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// These keys are the ones onSaveInstanceState writes. Only the removed-account branch logs
		// out again before sending the user to login.
		if (savedInstanceState != null && savedInstanceState.getBoolean("account_removed", false)) {
			// 防止被移除后，没点确定按钮然后按了home键，长期在后台又进app导致的crash
			// 三个fragment里加的判断同理
			Application.hxSDKHelper.logout(null);
			finish();
			startActivity(new Intent(this, com.easemob.chatuidemo.activity.LoginActivity.class));
			// Returning here skips initView and listener registration, so this instance never
			// builds its pages or listens to the SDK.
			return;
		} else if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false)) {
			// 防止被T后，没点确定按钮然后按了home键，长期在后台又进app导致的crash
			// 三个fragment里加的判断同理
			finish();
			startActivity(new Intent(this, com.easemob.chatuidemo.activity.LoginActivity.class));
			return;
		}
		initView();
		// 判断用户被T或者被移除的情况
		if (getIntent().getBooleanExtra("conflict", false) && !isConflictDialogShow) {
			// If both extras are true, only the conflict dialog is shown. The flags stop a second
			// dialog for the same instance, and they start false on a fresh instance.
			showConflictDialog();
		} else if (getIntent().getBooleanExtra("account_removed", false) && !isAccountRemovedDialogShow) {
			showAccountRemovedDialog();
		}

		inviteMessgeDao = new InviteMessgeDao(this);
		userDao = new UserDao(this);
		// 设置contact listener
		EMContactManager.getInstance().setContactListener(new MyContactListener());
		// 注册一个监听连接状态的listener
		EMChatManager.getInstance().addConnectionListener(connectionListener);
		// Called only after both listeners are registered.
		EMChat.getInstance().setAppInited();
	}

	/**
	 * Posts to the UI thread, so SDK callback threads can call it. The match page label is updated
	 * only when that fragment exists, but the contact list must already exist.
	 */
	public void refreshUI() {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				// 刷新好友页面ui
				if (mMatchFragment != null) {
					mMatchFragment.updateUnreadLabel();
				}
				contactListFragment.refreshMessage();
			}
		});

	}

	/**
	 * Unlike refreshUI, this runs on the caller's thread.
	 */
	public void refreshUIAfterDelteFriend() {
		contactListFragment.refresh();
	}

	private void initView() {

		setContentView(R.layout.layout_content_frame);
		hideTopTitle();
		mMatchFragment = new CardMatchFragment();
		contactListFragment = new ContactlistFragment();
		mFilterFragment = new FilteringSettingsFragment();
		// 设置联系人列表数据
		mMatchFragment.setContactFragmet(contactListFragment);


		pageView = (PageView) findViewById(R.id.pageview);
		List<Fragment> fragments = new ArrayList<Fragment>();
		// The order of insertion fixes the page indexes: 0 is filter, 1 is matching, 2 is
		// contacts. canIntercept, onPageSelected and onKeyDown all depend on these numbers.
		fragments.add(mFilterFragment);
		fragments.add(mMatchFragment);
		fragments.add(contactListFragment);
		PageFragmentAdapter adapter = new PageFragmentAdapter(
				getSupportFragmentManager(), fragments);
		pageView.setAdapter(adapter);
		// With three pages, a limit of 2 or more keeps every page attached whichever one is shown,
		// so no fragment is torn down while swiping.
		pageView.setOffscreenPageLimit(3);
		pageView.setCurrentItem(1);
		pageView.setmIntercept(new PageView.IcanIntercept() {
			@Override
			public boolean canIntercept(MotionEvent event) {
				// 筛选页的可触摸区域内不拦截事件
				if (mFilterFragment != null
						&& pageView.getCurrentItem() == 0) {
					// A null rect means the pager intercepts everywhere. Touch coordinates are
					// truncated to int before the test, so a touch at (120.7, 40.2) is checked as
					// (120, 40).
					Rect rect = mFilterFragment.getTouchRect();
					if (rect != null
							&& rect.contains((int) event.getX(),
							(int) event.getY())) {
						return false;
					}
				}
				return true;
			}
		});
		pageView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int index) {
				switch (index) {
					case 1:
						if (mFilterFragment != null && mMatchFragment != null) {
							// Only arriving on the match page triggers work: it reloads when the
							// filter reports a change or the match container is empty.
							// isEmptyContainer is called only when updateSerach returns false.
							if (mFilterFragment.updateSerach()
									|| mMatchFragment.isEmptyContainer()) {
								mMatchFragment.loadDate(true);
							}
						}

						break;

					default:
						break;
				}
			}
		});

		// Only a success listener is passed. The update dialog appears only when VersionUtils
		// rates the server's android_version above the stored app version and android_update_url
		// is non-empty. A missing key, including intro, throws JSONException, which is printed,
		// and no dialog is shown.
		NetworkApi.getVersion(
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject json = new JSONObject(response);
							if (VersionUtils.isHighVersion(LocalShared.getInstance().getAppVersion(), json.getString("android_version"))
                                    && !TextUtils.isEmpty(json.getString("android_update_url"))) {

								new UpdateVersionDialog(mContext, json.getString("intro"),
										json.getString("android_update_url")).show();
							} else {

								LogUtils.e("check viersion", getString(R.string.newest_version));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
		);
	}

	private AlertDialog.Builder conflictBuilder;
	private AlertDialog conflictDialog;
	/**
	 * A single final instance, so the listener added in onCreate is the same object removed in
	 * onDestroy.
	 */
	private final MyConnectionListener connectionListener = new MyConnectionListener();
	private AlertDialog.Builder accountRemovedBuilder;
	/**
	 * These two flags are set on entry to the dialog methods. The intent checks use them to avoid
	 * opening the same dialog twice.
	 */
	private boolean isConflictDialogShow;
	private boolean isAccountRemovedDialogShow;
	private UserDao userDao;
	private InviteMessgeDao inviteMessgeDao;
	private static final int notifiId = 11;
	protected NotificationManager notificationManager;

	private PageView pageView;

	/**
	 * 显示帐号在别处登录dialog
	 */
	private void showConflictDialog() {
		// Logs out before checking isFinishing, so the logout happens even when no dialog can be
		// shown. The builder is reused if it still exists, and OK clears it.
		isConflictDialogShow = true;
		Application.hxSDKHelper.logout(null);
		String st = getResources().getString(com.easemob.chatuidemo.R.string.Logoff_notification);
		if (!MainActivity.this.isFinishing()) {
			try {
				if (conflictBuilder == null)
					conflictBuilder = new AlertDialog.Builder(MainActivity.this);
				conflictBuilder.setTitle(st);
				conflictBuilder.setMessage(com.easemob.chatuidemo.R.string.connect_conflict);
				conflictBuilder.setPositiveButton(com.easemob.chatuidemo.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						conflictBuilder = null;
						finish();
						startActivity(new Intent(MainActivity.this, com.easemob.chatuidemo.activity.LoginActivity.class));
					}
				});
				// Because the dialog cannot be cancelled, Back cannot dismiss it; only OK leads on
				// to login.
				conflictBuilder.setCancelable(false);
				conflictDialog = conflictBuilder.create();
				conflictDialog.show();
				// Set only after show succeeds. If show throws, the exception is logged and
				// swallowed and isConflict stays false, so saved state will not redirect to login.
				isConflict = true;
			} catch (Exception e) {
				EMLog.e(TAG, "---------color conflictBuilder error" + e.getMessage());
			}

		}
	}

	/**
	 * 帐号被移除的dialog
	 */
	private void showAccountRemovedDialog() {
		// Follows the same pattern as showConflictDialog, except that the created dialog itself is
		// not stored in a field.
		isAccountRemovedDialogShow = true;
		Application.hxSDKHelper.logout(null);
		String st5 = getResources().getString(com.easemob.chatuidemo.R.string.Remove_the_notification);
		if (!MainActivity.this.isFinishing()) {
			try {
				if (accountRemovedBuilder == null)
					accountRemovedBuilder = new AlertDialog.Builder(MainActivity.this);
				accountRemovedBuilder.setTitle(st5);
				accountRemovedBuilder.setMessage(com.easemob.chatuidemo.R.string.em_user_remove);
				accountRemovedBuilder.setPositiveButton(com.easemob.chatuidemo.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						accountRemovedBuilder = null;
						finish();
						startActivity(new Intent(MainActivity.this, com.easemob.chatuidemo.activity.LoginActivity.class));
					}
				});
				accountRemovedBuilder.setCancelable(false);
				accountRemovedBuilder.create().show();
				// Read by getCurrentAccountRemoved and persisted by onSaveInstanceState.
				isCurrentAccountRemoved = true;
			} catch (Exception e) {
				EMLog.e(TAG, "---------color userRemovedBuilder error" + e.getMessage());
			}

		}
	}

	/**
	 * 连接监听listener
	 *
	 */
	private class MyConnectionListener implements EMConnectionListener {

		@Override
		public void onConnected() {
			LogUtils.e("main activity hx", "onConnected");
			runOnUiThread(new Runnable() {
				@Override
				public void run() {

				}
			});
		}

		@Override
		public void onDisconnected(final int error) {
			LogUtils.e("main activity hx", "onDisconnected");
			getResources().getString(com.easemob.chatuidemo.R.string.Less_than_chat_server_connection);
			getResources().getString(com.easemob.chatuidemo.R.string.the_current_network);
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (error == -1023) {
						// 显示帐号已经被移除
						showAccountRemovedDialog();
					} else if (error == -1014) {
						// 显示帐号在其他设备登陆dialog
						showConflictDialog();
					}
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// pushActivity here is paired with popActivity in onDestroy, not with a pause callback.
		EMChatManager.getInstance().activityResumed();

		DemoHXSDKHelper sdkHelper = (DemoHXSDKHelper) DemoHXSDKHelper.getInstance();
		sdkHelper.pushActivity(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Written before super so the values are in the bundle that onCreate later reads.
		outState.putBoolean("isConflict", isConflict);
		outState.putBoolean("account_removed", isCurrentAccountRemoved);
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// From page 0 or 2, Back returns to page 1. On page 1 it plays the close sound and asks
		// for confirmation, and the button wired through setCancelClickListener finishes the
		// activity. Returning true stops the default Back handling from finishing the activity
		// directly.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (pageView.getCurrentItem() != 1) {
				pageView.setCurrentItem(1);
			} else {
				Application.getInstance().getSoundManager().playCloseVoice();
				new WarningDialog(this, getString(R.string.exit_app), getString(R.string.btn_exit_right), getString(R.string.btn_exit_left))
						.setCancelClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								finish();
							}
						}).show();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * MyContactListener 联系人listener
	 *
	 */
	private class MyContactListener implements EMContactListener {
		@Override
		public void onContactAdded(List<String> usernameList) {
			LogUtils.e("hx ------->", "onContactAdded : "+ usernameList.toString());
			contactListFragment.refresh();

		}

		@Override
		public void onContactDeleted(List<String> usernameList) {
			contactListFragment.refresh();
			LogUtils.e("hx ------->", "onContactDeleted : "+ usernameList.toString());

		}

		@Override
		public void onContactInvited(String username, String reason) {
            LogUtils.e("hx ------->", "onContactInvited : "+ username.toString());


		}

		@Override
		public void onContactAgreed(String username) {
            LogUtils.e("hx ------->", "onContactAgreed : "+ username.toString());

		}

		@Override
		public void onContactRefused(String username) {
            LogUtils.e("hx ------->", "onContactRefused : "+ username.toString());

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result to the share SSO handler that matches the request code; codes without
		// a handler are ignored.
		UMSsoHandler ssoHandler = ShareUtils.getInstance(this).
				getSsoHandler(requestCode);
		if (ssoHandler != null){
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Repeats the onCreate checks for an intent delivered to this running instance. The shown
		// flags stop duplicate dialogs.
		if (intent.getBooleanExtra("conflict", false) && !isConflictDialogShow) {
			showConflictDialog();
		} else if (intent.getBooleanExtra("account_removed", false) && !isAccountRemovedDialogShow) {
			showAccountRemovedDialog();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The builder is non-null only until OK is pressed, so this dismisses a conflict dialog
		// that is still open when the activity is destroyed.
		if (conflictBuilder != null) {
			conflictDialog.dismiss();
			conflictBuilder = null;
		}
		// Undoes the registrations made in onCreate and onResume.
		EMChatManager.getInstance().removeConnectionListener(connectionListener);
		DemoHXSDKHelper sdkHelper = (DemoHXSDKHelper) DemoHXSDKHelper.getInstance();
		sdkHelper.popActivity(this);
	}

	public PageView getPageView() {
		return pageView;
	}
}
