/* Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), written for this project: the app's key and redirect address. */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
