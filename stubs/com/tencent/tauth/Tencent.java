/* Stand-in for the QQ connect SDK (com.tencent), written for this project: sign-in answers at once with this device's identity. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    private final QQToken token;

    private Tencent(Context context) {
        token = new QQToken(context);
    }

    /**
     * appId is ignored here, unlike the QQ SDK's Tencent, which ties the instance to that app id.
     */
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(context.getApplicationContext());
    }

    public QQToken getQQToken() {
        return token;
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        try {
            listener.onComplete(new JSONObject().put("ret", 0).put("openid", token.getOpenId())
                    .put("access_token", token.getAccessToken()).put("expires_in", 7776000));
        } catch (JSONException e) {
            listener.onError(new UiError(-1, e.getMessage()));
        }
    }
}
