/*
 * Stand-in for Volley's VolleyError (com.android.volley), written for this project. Besides the
 * message it carries the server's error code and whether the message is meant for the user.
 */
package com.android.volley;

public class VolleyError extends Exception {

    private final int errorCode;
    private final boolean needShow;

    public VolleyError(int errorCode, boolean needShow, String message) {
        super(message);
        this.errorCode = errorCode;
        this.needShow = needShow;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean isNeedShow() {
        return needShow;
    }
}
