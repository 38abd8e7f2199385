/* Stand-in for the Easemob chat demo's contact store (com.easemob.chatuidemo.db), written for this project: the app only creates it. */
package com.easemob.chatuidemo.db;

import android.content.Context;

public class UserDao {
    public UserDao(Context context) {
    }
}
