/*
 * Stores the app's persistent settings and session data in one private SharedPreferences file
 * named "LocalShared", reached through a process-wide singleton. init must run once with a Context
 * before getInstance, which otherwise throws. Each getter reads one key with a fixed default. Most
 * setters commit through a fresh editor, while loginOut and the notification-setting setters use
 * the single editor created in the constructor. saveUserIdAndToken also copies login data into
 * Application's static fields, and loginOut wipes every key except the app id and app version.
 */
package com.raldetix.mechat.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.raldetix.mechat.Application;

public class LocalShared {

	/**
	 * Singleton instance, null until init runs.
	 */
	private static LocalShared mLocalShare = null;
	/**
	 * Key for the first-login flag; loginOut removes it, so isFirstLogin reads true again after
	 * logging out.
	 */
	private static String IsFirstLogin = "first_login_change_big_avatar";
	/**
	 * Editor created once in the constructor and shared by loginOut and the four
	 * notification-setting setters.
	 */
	private static SharedPreferences.Editor editor;
	private final String SharedName = "LocalShared";
	private final String AppId = "app_id";
	private final String AppSecret = "app_secret";
	private final String UserToken = "user_token";
	private final String HX_PWD = "hx_pwd";
	private final String UserId = "user_id";
	private final String LATITUDE = "latitude";
	private final String LONGITUDE = "Longitude";
	private final String OpenId = "open_id";
	private final String OpenAccessToken = "open_access_token";
	private final String VerificationCode = "Verification_Code";
	private final String UpdateTagTimeStamp = "UpdateTagTimeStamp";
	private final String CompleteInfoStage="CompleteInfoStage";
	private final String Sina_UID = "sina_uid";
	private final String Sina_AccessToken = "sina_access_token";
	private final String Sina_RefreshToken = "sina_refreshToken";
	private final String Sina_Expires_Time = "sina_Expires_Time";
	private final String AppVersion = "app_version";
	private final String TargetTagInfo = "target_tag_info";
	private final String IsOpenVoice = "is_open_voice";
	private SharedPreferences mShared;

	/**
	 * Opens the private preferences file; only reachable through init.
	 */
	private LocalShared(Context mContext) {
		mShared = mContext.getSharedPreferences(SharedName,
				mContext.MODE_PRIVATE);
		editor = mShared.edit();
	}

	/**
	 * Synchronized so that concurrent first calls create one instance; later calls ignore the
	 * Context they pass.
	 */
	public static synchronized void init(Context cxt) {
		if (mLocalShare == null) {
			mLocalShare = new LocalShared(cxt);
		}
	}

	/**
	 * Any access before init fails here with a RuntimeException rather than returning null.
	 */
	public static LocalShared getInstance() {
		if (mLocalShare != null) {
			return mLocalShare;
		} else {
			throw new RuntimeException("please init first!");
		}
	}

	public String getAppId() {
		return mShared.getString(AppId, "");
	}

	public void setAppId(String appId) {
		// commit writes synchronously and its boolean result is ignored, as in the other setters.
		mShared.edit().putString(AppId, appId).commit();
	}

	public String getAppSecret() {
		return mShared.getString(AppSecret, "");
	}

	public void setAppSecret(String appSecret) {
		mShared.edit().putString(AppSecret, appSecret).commit();
	}

	/**
	 * Does nothing for a null token, so this method can replace a stored Sina token but never
	 * clears it.
	 */
	public void saveSinaToken(Oauth2AccessToken mToken) {
		if (mToken != null) {
			mShared.edit().putString(Sina_UID, mToken.getUid())
					.putString(Sina_AccessToken, mToken.getToken())
					.putString(Sina_RefreshToken, mToken.getRefreshToken())
					.putLong(Sina_Expires_Time, mToken.getExpiresTime())
					.commit();
		}
	}

	/**
	 * Always returns a new token object; when nothing was saved, its uid and tokens are empty
	 * strings and its expiry time is 0.
	 */
	public Oauth2AccessToken getSinaToken() {
		Oauth2AccessToken mToken = new Oauth2AccessToken();
		mToken.setUid(mShared.getString(Sina_UID, ""));
		mToken.setToken(mShared.getString(Sina_AccessToken, ""));
		mToken.setRefreshToken(mShared.getString(Sina_RefreshToken, ""));
		mToken.setExpiresTime(mShared.getLong(Sina_Expires_Time, 0L));
		return mToken;
	}

	public String getAppVersion() {
		return mShared.getString(AppVersion, "");
	}

	public void setAppVersion(String version) {
		mShared.edit().putString(AppVersion, version).commit();
	}

	public String getUserToken() {
		return mShared.getString(UserToken, "");
	}

	public void setUserToken(String userToken) {
		mShared.edit().putString(UserToken, userToken).commit();
	}

	/**
	 * Returns 0 when no user id is stored.
	 */
	public long getUserId() {
		return mShared.getLong(UserId, 0);
	}

	public void setUserId(long userId) {
		mShared.edit().putLong(UserId, userId).commit();
	}
	
	/**
	 * Coordinates are kept as strings and parsed back by getLacation.
	 */
	public void setLacation(String latitude,String Longitude){
		mShared.edit().putString(LATITUDE, latitude)
		.putString(LONGITUDE, Longitude).commit();
	}
	
	/**
	 * Index 0 is latitude and index 1 longitude; a missing key yields 0.0, and a stored string
	 * that is not a number makes Double.parseDouble throw NumberFormatException.
	 */
	public double[] getLacation() {
		double[] location = new double[]{
				Double.parseDouble(mShared.getString(LATITUDE, "0")),
				Double.parseDouble(mShared.getString(LONGITUDE, "0"))};
		return location;
	}

	/**
	 * Unlike setUserToken and setUserId, this also updates Application.userToken and
	 * Application.userId, and it writes both keys in one commit.
	 */
	public void saveUserIdAndToken(String userToken, long userId) {
		Application.userToken = userToken;
		Application.userId = userId;
		mShared.edit().putString(UserToken, userToken)
				.putLong(UserId, userId).commit();
	}
	
	public void setUserHxPwd(String pwd) {
		mShared.edit().putString(HX_PWD, pwd).commit();
	}
	
	public String getUserHxPwd() {
		return mShared.getString(HX_PWD, "");
	}


	public void saveOpenIdAndToken(String openToken, String openId) {
		mShared.edit().putString(OpenAccessToken, openToken)
				.putString(OpenId, openId).commit();
	}

	public String getVerificationCode() {
		return mShared.getString(VerificationCode, "");
	}

	public void saveTargetTagInfo(String targetTagInfo) {
		mShared.edit().putString(TargetTagInfo, targetTagInfo).commit();
	}

	public String getTargetTagInfo() {
		return mShared.getString(TargetTagInfo, "");
	}

	/**
	 * Defaults to true, so a fresh install, or a store cleared by loginOut, reports a first login.
	 */
	public boolean isFirstLogin() {
		return mShared.getBoolean(IsFirstLogin, true);
	}

	public void setIsFirstLogin(boolean isFirstLogin) {
		mShared.edit().putBoolean(IsFirstLogin, isFirstLogin).commit();
	}

	public boolean isOpenVoice() {
		return mShared.getBoolean(IsOpenVoice, false);
	}

	public void setIsOpenVoice(boolean isOpenVoice) {
		mShared.edit().putBoolean(IsOpenVoice, isOpenVoice).commit();
	}

	public long getUpdateTagTime() {
		return mShared.getLong(UpdateTagTimeStamp, 0L);
	}

	public void setUpdateTagTime(long timeStamp) {
		mShared.edit().putLong(UpdateTagTimeStamp, timeStamp).commit();
	}
	
	/**
	 * Returns -1 when no stage has been stored.
	 */
	public int getCompleteInfoStage() {
		return mShared.getInt(CompleteInfoStage, -1);
	}

	public void setCompleteInfoStage(int step) {
		mShared.edit().putInt(CompleteInfoStage, step).commit();
	}

	/**
	 * Reads the app id and version before clearing. On commit the editor applies clear first and
	 * then the puts, so these two keys survive while all others are removed, including the Sina
	 * token, location and notification settings.
	 */
	public void loginOut() {
		String appId = getAppId();
		String version = getAppVersion();
		editor.clear();
		editor.putString(AppId, appId).putString(AppVersion, version).commit();
	}
	
	/**
	 * Keys for the message notification settings; each getter below defaults to true when its key
	 * is absent.
	 */
	private String SHARED_KEY_SETTING_NOTIFICATION = "shared_key_setting_notification";
	private String SHARED_KEY_SETTING_SOUND = "shared_key_setting_sound";
	private String SHARED_KEY_SETTING_VIBRATE = "shared_key_setting_vibrate";
	private String SHARED_KEY_SETTING_SPEAKER = "shared_key_setting_speaker";
	
	/**
	 * Writes through the shared editor rather than a fresh one and commits immediately.
	 */
	public void setSettingMsgNotification(boolean paramBoolean) {
		editor.putBoolean(SHARED_KEY_SETTING_NOTIFICATION, paramBoolean);
		editor.commit();
	}

	public boolean getSettingMsgNotification() {
		return mShared.getBoolean(SHARED_KEY_SETTING_NOTIFICATION, true);
	}

	public void setSettingMsgSound(boolean paramBoolean) {
		editor.putBoolean(SHARED_KEY_SETTING_SOUND, paramBoolean);
		editor.commit();
	}

	public boolean getSettingMsgSound() {
		return mShared.getBoolean(SHARED_KEY_SETTING_SOUND, true);
	}

	public void setSettingMsgVibrate(boolean paramBoolean) {
		editor.putBoolean(SHARED_KEY_SETTING_VIBRATE, paramBoolean);
		editor.commit();
	}

	public boolean getSettingMsgVibrate() {
		return mShared.getBoolean(SHARED_KEY_SETTING_VIBRATE, true);
	}
	
	public void setSettingMsgSpeaker(boolean paramBoolean) {
		editor.putBoolean(SHARED_KEY_SETTING_SPEAKER, paramBoolean);
		editor.commit();
	}

	public boolean getSettingMsgSpeaker() {
		return mShared.getBoolean(SHARED_KEY_SETTING_SPEAKER, true);
	}
}
