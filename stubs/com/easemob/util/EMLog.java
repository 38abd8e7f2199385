/* Stand-in for the Easemob chat SDK's log (com.easemob.util), written for this project. */
package com.easemob.util;

import android.util.Log;

public class EMLog {
    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
