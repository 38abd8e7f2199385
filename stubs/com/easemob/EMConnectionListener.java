/* Stand-in for the Easemob chat SDK (com.easemob), written for this project: connection events. */
package com.easemob;

public interface EMConnectionListener {
    void onConnected();

    /** -1023: the account was removed; -1014: it signed in on another device. */
    void onDisconnected(int error);
}
