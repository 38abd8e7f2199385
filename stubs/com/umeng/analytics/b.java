/* Stand-in for the Umeng analytics internals that u.aly.k names, written for this project: plain, in memory, no network. */
package com.umeng.analytics;

/** Spreads devices over the latent window by their address. */
public class b {
    public static int a(int window, String mac) {
        return window <= 0 ? 0 : Math.abs((mac == null ? 0 : mac.hashCode()) % window);
    }
}
