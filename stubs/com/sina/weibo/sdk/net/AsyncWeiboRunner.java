/*
 * Stand-in for the Sina Weibo SDK's open API runner (com.sina.weibo.sdk), written for this
 * project. Only users/show is served: for this device's identity and token it answers the
 * user's screen name, location and gender; any other token or uid is refused.
 */
package com.sina.weibo.sdk.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

import org.json.JSONException;
import org.json.JSONObject;

public class AsyncWeiboRunner {
    private final Context context;

    public AsyncWeiboRunner(Context context) {
        this.context = context;
    }

    public void requestAsync(String url, Bundle params, String method, RequestListener listener) {
        SharedPreferences me = SsoHandler.identity(context);
        if (!url.endsWith("users/show.json")) {
            listener.onWeiboException(new WeiboException("unsupported api: " + url));
        } else if (!me.getString("access_token", "").equals(params.getString("access_token"))
                || !me.getString("uid", "").equals(String.valueOf(params.getLong("uid")))) {
            listener.onWeiboException(new WeiboException("invalid_access_token"));
        } else {
            try {
                listener.onComplete(new JSONObject().put("id", params.getLong("uid"))
                        .put("screen_name", "微博" + me.getString("uid", "").substring(6))
                        .put("location", "北京 海淀区").put("gender", "f").toString());
            } catch (JSONException e) {
                listener.onWeiboException(new WeiboException(e.getMessage()));
            }
        }
    }
}
