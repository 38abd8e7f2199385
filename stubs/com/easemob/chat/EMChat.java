/* Stand-in for the Easemob chat SDK (com.easemob.chat), written for this project. */
package com.easemob.chat;

public class EMChat {
    private static final EMChat INSTANCE = new EMChat();
    private boolean appInited;

    public static EMChat getInstance() {
        return INSTANCE;
    }

    /** Marks that the app has registered its listeners. */
    public void setAppInited() {
        appInited = true;
    }
}
