/* Stand-in for the Umeng social SDK (com.umeng.socialize), written for this project: the handler waiting for one share request's result. */
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler {
    private final int requestCode;
    private boolean done;

    public UMSsoHandler(int requestCode) {
        this.requestCode = requestCode;
    }

    public int getRequestCode() {
        return requestCode;
    }

    /** Takes the result of the platform screen; the request is then no longer pending. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        done = true;
    }

    public boolean isDone() {
        return done;
    }
}
