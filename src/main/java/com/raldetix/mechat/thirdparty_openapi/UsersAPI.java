/*
 * Wraps one Weibo users call: show puts the user id, the app key as source and the stored access
 * token into the query and sends it as an asynchronous GET through the SDK runner, which hands the
 * answer to the listener.
 */
package com.raldetix.mechat.thirdparty_openapi;

import android.content.Context;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;

/**
 * Weibo's users open API: reads a user's public profile with the signed-in token.
 */
public class UsersAPI {
    /**
     * Base path of the users API; each call appends its endpoint.
     */
    private static final String API_SERVER = "https://api.weibo.com/2/users";

    private final Context mContext;
    private final String mAppKey;
    private final Oauth2AccessToken mAccessToken;

    public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
        mContext = context;
        mAppKey = appKey;
        mAccessToken = accessToken;
    }

    /**
     * 根据用户ID获取用户信息
     */
    public void show(long uid, RequestListener listener) {
        Bundle params = new Bundle();
        params.putLong("uid", uid);
        params.putString("source", mAppKey);
        // The token is read from the stored token object when show is called.
        params.putString("access_token", mAccessToken.getToken());
        new AsyncWeiboRunner(mContext).requestAsync(API_SERVER + "/show.json", params, "GET", listener);
    }
}
