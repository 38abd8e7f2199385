/* Stand-in for the Easemob chat SDK (com.easemob.chat), written for this project: holds the contact listener. */
package com.easemob.chat;

public class EMContactManager {
    private static final EMContactManager INSTANCE = new EMContactManager();
    private EMContactListener listener;

    public static EMContactManager getInstance() {
        return INSTANCE;
    }

    public void setContactListener(EMContactListener listener) {
        this.listener = listener;
    }
}
