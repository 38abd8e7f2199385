/* Stand-in for the Umeng analytics internals that u.aly.k names, written for this project: plain, in memory, no network. */
package com.umeng.analytics;

import android.content.Context;

/** Stored analytics settings and the one message kept for a later send. */
public class h {
    private static h instance;
    private byte[] cached;
    private byte[] lastResult;

    public static synchronized h a(Context context) {
        if (instance == null) {
            instance = new h();
        }
        return instance;
    }

    /** The report policy: 1, send at launch. */
    public int d() {
        return 1;
    }

    /** The encryption setting; none is stored, so the default comes back. */
    public int d(int defaultValue) {
        return defaultValue;
    }

    /** The stored latent window; none. */
    public int e() {
        return 0;
    }

    /** The policy mode and its parameter. */
    public int[] c() {
        return new int[]{1, 0};
    }

    public synchronized void a(byte[] data) {
        cached = data;
    }

    public synchronized void b(byte[] result) {
        lastResult = result;
    }

    public synchronized byte[] f() {
        return cached;
    }

    public synchronized void g() {
        cached = null;
    }

    /** Whether a message is waiting to be sent. */
    public synchronized boolean h() {
        return cached != null;
    }
}
