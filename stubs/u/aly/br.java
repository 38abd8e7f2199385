/* Stand-in for the Umeng analytics internals that u.aly.k names, written for this project: plain, in memory, no network. */
package u.aly;

import android.util.Log;

/** The analytics log; a turns on the debug lines. */
public class br {
    public static boolean a = false;

    public static void a(String tag, String message) {
        Log.i(tag, message);
    }

    public static void b(String tag, String message) {
        Log.e(tag, message);
    }

    public static void b(String tag, String message, Throwable e) {
        Log.e(tag, message, e);
    }

    public static void c(String tag, String message) {
        Log.d(tag, message);
    }

    public static void e(String tag, String message) {
        Log.w(tag, message);
    }
}
