/* Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), written for this project: authorization callback. */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {
    void onComplete(Bundle bundle);

    void onWeiboException(WeiboException e);

    void onCancel();
}
