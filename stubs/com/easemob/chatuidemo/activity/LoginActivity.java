/* Stand-in for the Easemob chat demo's login screen (com.easemob.chatuidemo.activity), written for this project: it leads to the app's own login. */
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class LoginActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, com.raldetix.mechat.activity.LoginActivity.class));
        finish();
    }
}
