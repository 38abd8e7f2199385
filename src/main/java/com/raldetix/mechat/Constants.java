/*
 * Shared keys, status codes, URLs and request codes; BaseActivity implements this interface, so
 * its subclasses use these names without qualifying them.
 */
package com.raldetix.mechat;

public interface Constants {

	public static final String IsQQLogin = "is_qq_login";

	public static final String LoginStatus = "login_status";
	/**
	 * Login status values; 2 is not defined here.
	 */
	public static final int LoginStatus_Complete_Basic = 0;
	public static final int LoginStatus_Normal = 1;
	public static final int LoginStatus_Big_Avatar = 3;

	public static final String Api_Success = "ok";
	public static final int Code_Success = 200;
	public static final int ErrorCode_User_Banned = 1194;

	// 此跳转目标需要完善基本信息
	public static final int ErrorCode_Complete_Info = 1106;

	public static final String QQ_Sdk_Appid = "YOUR_QQ_APP_ID";

	public static final String Sina_Sdk_Appid = "YOUR_SINA_APP_KEY";
	public static final String Sina_Sdk_RedirectUri = "https://api.weibo.com/oauth2/default.html";

	public static final String FRIEND_ID = "friend_id";

	public static final String FRIEND = "friend";

	public static final String PROD_SERVER = "http://api.app.example";

	public static final String GUIDE_MATCH = "guide_match";

	/**
	 * Default filter bounds, kept as strings rather than numbers.
	 */
	public static final String MIN_AGE = "0";
	public static final String MAX_AGE = "30";
	public static final String MIN_DISTANCE = "0";
	public static final String MAX_DISTANCE = "100";

	/**
	 * LIKE through INFO_LOOK take 103 to 108, and Request_Search_Tag continues at 109.
	 */
	public final static int LIKE = 103;
	public final static int DISLIKE = 104;
	public final static int UPDATE_INFO = 105;
	public final static int INFO_IS_UPDATE = 106;
	public final static int INFO_NEVER_UPDATE = 107;
	public final static int INFO_LOOK = 108;
	public final static String UserInfo = "user_info";

	public final static int Request_Search_Tag = 109;
	public final static String PAIR = "PAIR";
	/**
	 * BaseActivity shares this link from the share popup's more button.
	 */
	public static final String NiuDanUrl = "http://www.app.example";
	public final static String TargetTag = "target_tag";

	public final static String INFO_MODEL = "info_model";
	public static final String Broadcast_Refresh_card = "refresh_card";
}
