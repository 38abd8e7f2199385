/* Stand-in for the Qiniu upload SDK (com.qiniu.android), written for this project: an upload's outcome. */
package com.qiniu.android.http;

public class ResponseInfo {
    private final int statusCode;

    public ResponseInfo(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean isOK() {
        return statusCode == 200;
    }
}
