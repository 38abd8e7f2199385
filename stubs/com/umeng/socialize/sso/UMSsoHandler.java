/* Stand-in for the Umeng social SDK (com.umeng.socialize), written for this project: the handler waiting for one share request's result. */
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler {
    private final int requestCode;

    public UMSsoHandler(int requestCode) {
        this.requestCode = requestCode;
    }

    public int getRequestCode() {
        return requestCode;
    }

    /** Takes the result of the platform screen; the share has then ended, whatever came back. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
