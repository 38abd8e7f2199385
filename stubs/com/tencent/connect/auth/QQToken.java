/*
 * Stand-in for the QQ connect SDK (com.tencent), written for this project. There is no QQ here:
 * sign-in answers with an identity made once for this device and kept in its preferences.
 */
package com.tencent.connect.auth;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class QQToken {
    private final String openId;
    private final String accessToken;

    public QQToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("qq_sso", Context.MODE_PRIVATE);
        if (!prefs.contains("openid")) {
            prefs.edit().putString("openid", UUID.randomUUID().toString().replace("-", "").toUpperCase())
                    .putString("access_token", UUID.randomUUID().toString().replace("-", "")).commit();
        }
        openId = prefs.getString("openid", "");
        accessToken = prefs.getString("access_token", "");
    }

    public String getOpenId() {
        return openId;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
