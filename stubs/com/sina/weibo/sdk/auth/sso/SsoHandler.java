/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), written for this project. There is no
 * Weibo here: authorization answers at once with an identity made once for this device (a
 * numeric uid and a token for 30 days), which the users/show stand-in recognises.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.UUID;

public class SsoHandler {
    private final Activity activity;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.activity = activity;
    }

    /** This device's Weibo identity: "uid" and "access_token". */
    public static SharedPreferences identity(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("weibo_sso", Context.MODE_PRIVATE);
        if (!prefs.contains("uid")) {
            UUID id = UUID.randomUUID();
            prefs.edit().putString("uid", String.valueOf(1000000000L + Math.abs(id.getMostSignificantBits() % 8999999999L)))
                    .putString("access_token", id.toString().replace("-", "")).commit();
        }
        return prefs;
    }

    public void authorize(WeiboAuthListener listener) {
        SharedPreferences prefs = identity(activity);
        Bundle bundle = new Bundle();
        bundle.putString("uid", prefs.getString("uid", ""));
        bundle.putString("access_token", prefs.getString("access_token", ""));
        bundle.putString("refresh_token", "");
        bundle.putString("expires_in", String.valueOf(30L * 24 * 3600));
        listener.onComplete(bundle);
    }

    /** Authorization already answered in authorize(), so a later activity result changes nothing. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
