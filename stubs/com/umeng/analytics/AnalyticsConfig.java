/* Stand-in for the Umeng analytics internals that u.aly.k names, written for this project: plain, in memory, no network. */
package com.umeng.analytics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/** Analytics settings: the app key from the manifest's UMENG_APPKEY meta-data. */
public class AnalyticsConfig {
    public static boolean sEncrypt = false;
    public static int sLatentWindow = 0;

    public static String getAppkey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            return info.metaData == null ? "" : info.metaData.getString("UMENG_APPKEY", "");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
