/* Stand-in for the Umeng social SDK's WeChat callback screen (com.umeng.socialize), written for this project: WeChat answers nothing here, so it closes. */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
