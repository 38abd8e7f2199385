/* Stand-in for the Umeng analytics internals that u.aly.k names, written for this project: plain, in memory, no network. */
package com.umeng.analytics.onlineconfig;

/** Online configuration changes: policy, interval and encryption. */
public interface c {
    void a(int evtType, long duration);

    void a(int value);

    void b(int value);

    void c(int type);
}
