/* Stand-in for the Umeng analytics internals that u.aly.k names, written for this project: plain, in memory, no network. */
package com.umeng.analytics;

import android.os.Handler;
import android.os.Looper;

/** Runs a task after a delay on the main thread. */
public class f {
    public static void a(final g task, long delay) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                task.a();
            }
        }, delay);
    }
}
