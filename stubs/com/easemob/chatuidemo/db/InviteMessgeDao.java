/* Stand-in for the Easemob chat demo's invitation store (com.easemob.chatuidemo.db), written for this project: the app only creates it. */
package com.easemob.chatuidemo.db;

import android.content.Context;

public class InviteMessgeDao {
    public InviteMessgeDao(Context context) {
    }
}
