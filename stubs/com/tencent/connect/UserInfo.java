/* Stand-in for the QQ connect SDK (com.tencent), written for this project: the QQ profile of this device's identity. */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        try {
            listener.onComplete(new JSONObject().put("ret", 0)
                    .put("nickname", "QQ" + token.getOpenId().substring(0, 6)).put("gender", "男")
                    .put("province", "广东").put("city", "深圳"));
        } catch (JSONException e) {
            listener.onError(new UiError(-1, e.getMessage()));
        }
    }
}
