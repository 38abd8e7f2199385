/*
 * Process-wide Android application object: at start-up it loads saved credentials from
 * LocalShared, then opens the database, logging, network and sound managers, prepares a Baidu
 * location client and initialises the chat SDK helper. Credentials, the cached user and the
 * instance itself live in static fields that other classes read. A location fix is written into
 * mLocation, persisted and passed to an optional listener. BaseActivity adds and removes each
 * activity in mRunningActivity so exit() can finish them together.
 */
package com.raldetix.mechat;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.raldetix.mechat.db.DataBaseUtils;
import com.raldetix.mechat.manager.SoundManager;
import com.raldetix.mechat.network.NetworkManager;
import com.raldetix.mechat.util.LocalShared;
import com.raldetix.mechat.util.LogUtils;

import de.greenrobot.model.User;

import java.util.ArrayList;
import java.util.List;

public class Application extends android.app.Application {

	public final String PREF_USERNAME = "username";
	public static String currentUserNick = "";

	public static Context applicationContext;
	public static DemoHXSDKHelper hxSDKHelper = new DemoHXSDKHelper();
	private static Application minstance;
	private static User user;
	private static NetworkManager mNetworkManager;
	private List<Activity> mRunningActivity = new ArrayList<Activity>();
	private SoundManager mSoundManager;
	// 定位相关
	public LocationClient mLocationClient;
	public OnLocationFinishListener mLocationListener;

	/**
	 * Handles one fix at a time. A null location is ignored and the client keeps running.
	 * Otherwise the listener is told first, and the client is stopped so a later start() asks for
	 * a fresh fix. Latitude and longitude then go to slots 0 and 1 of mLocation and to LocalShared
	 * as strings.
	 */
	private BDLocationListener mBdLocationListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				if (mLocationListener != null) {
					mLocationListener.onLocationFinish(location);
				}
				if (mLocationClient.isStarted()) {
					mLocationClient.stop();
				}
				mLocation[0] = location.getLatitude();
				mLocation[1] = location.getLongitude();
				LocalShared.getInstance().setLacation(String.valueOf(mLocation[0]),
						String.valueOf(mLocation[1]));

			}
		}

	};

	public static String appId;
	public static long userId;
	public static String userToken;
	public static String verificationCode;
	private static String hx_pwd;
	/**
	 * Slot 0 holds latitude, slot 1 longitude.
	 */
	private double[] mLocation = new double[2];

	/**
	 * Keeps the static cache and the database row in step.
	 */
	public void updateUser(User u) {
		user = u;
		DataBaseUtils.getInstance().updateUser(u);
	}

	public User getCurrentUser() {
		// Loaded lazily by the userId read from LocalShared in onCreate; the result stays cached
		// until updateUser replaces it.
		if (user == null) {
			user = DataBaseUtils.getInstance().getUser(userId);
		}
		return user;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// LocalShared is initialised first because the static credentials are read from it right
		// here, before any other manager starts.
		initLocalShared();
		DataBaseUtils.init(this);
		LogUtils.initialize(this);
		mNetworkManager = NetworkManager.getInstance(this);
		mSoundManager = SoundManager.getInstance(this);
		initLocationClient();

		applicationContext = this;
		minstance = this;
		// A failed chat SDK init is only logged; start-up carries on.
		if (!hxSDKHelper.onInit(applicationContext)) {
			LogUtils.e("application", "hx init faild");
		}
	}

	public static NetworkManager getNetworkManager() {
		if (mNetworkManager == null) {
			mNetworkManager = NetworkManager.getInstance(getInstance());
		}
		return mNetworkManager;
	}

	public SoundManager getSoundManager() {
		if (mSoundManager == null) {
			mSoundManager = SoundManager.getInstance(this);
		}
		return mSoundManager;
	}

	public String getHx_pwd() {
		// Null and empty both fall back to the stored value.
		if (TextUtils.isEmpty(hx_pwd)) {
			hx_pwd = LocalShared.getInstance().getUserHxPwd();
		}
		return hx_pwd;
	}

	public void setHx_pwd(String hx_pwd) {
		Application.hx_pwd = hx_pwd;
		LocalShared.getInstance().setUserHxPwd(hx_pwd);
	}

	/**
	 * 全局Application
	 */
	public static Application getInstance() {
		return minstance;
	}

	/**
	 * 初始化本地数据
	 */
	private void initLocalShared() {
		LocalShared.init(this);
		LocalShared mShared = LocalShared.getInstance();
		appId = mShared.getAppId();
		userId = mShared.getUserId();
		userToken = mShared.getUserToken();
		verificationCode = mShared.getVerificationCode();
	}
	
	private void initLocationClient() {
		mLocationClient = new LocationClient(getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(mBdLocationListener);
	}

	public double[] getLocation() {
		if (mLocation == null) {
			mLocation = LocalShared.getInstance().getLacation();
		}
		return mLocation;
	}

	public void addRunningActivity(Activity activity) {
		mRunningActivity.add(activity);
	}

	public void removeRunningActivity(Activity activity) {
		mRunningActivity.remove(activity);
	}

	public interface OnLocationFinishListener {
		void onLocationFinish(BDLocation location);
	}

	/**
	 * Finishes every registered activity; any exception while doing so stops the loop and is only
	 * printed.
	 */
	public void exit() {
		try {
			for (Activity activity : mRunningActivity) {
				if (activity != null) {
					activity.finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
