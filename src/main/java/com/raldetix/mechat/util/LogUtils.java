/*
 * Writes error logs through android.util.Log when the flag allows; initialize sets the flag from
 * the app's debuggable flag.
 */
package com.raldetix.mechat.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * Logs only in debuggable builds.
 */
public class LogUtils {

    /**
     * Stays true until initialize runs, so logs written before that are printed.
     */
    private static boolean isDebug = true;

    public static void initialize(Context context) {
        isDebug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void e(String tag, String msg) {
        if (isDebug) {
            // String.valueOf turns a null msg into "null" before it reaches Log.
            Log.e(tag, String.valueOf(msg));
        }
    }
}
