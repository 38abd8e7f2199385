/* Stand-in for the Umeng analytics internals that u.aly.k names, written for this project: plain, in memory, no network. */
package com.umeng.analytics;

/** A task run later by f. */
public abstract class g {
    public abstract void a();
}
