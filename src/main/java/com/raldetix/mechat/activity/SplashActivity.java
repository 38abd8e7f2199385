/*
 * Splash screen that decides where the app goes at launch. Without a network it shows a dialog
 * that opens the system network settings. With a network it first registers for an app id and
 * secret if none is stored, then checks any saved user token with the server. Every path that
 * succeeds posts intentRunnable on mHandler after SplashTime. That runnable records the installed
 * version, starts the login, main or profile-setup screen, and finishes. onDestroy removes any
 * pending post so the runnable never fires after the activity is gone.
 */
package com.raldetix.mechat.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.raldetix.mechat.Application;
import com.raldetix.mechat.Constants;
import com.raldetix.mechat.application.R;
import com.raldetix.mechat.dialog.WarningDialog;
import com.raldetix.mechat.dialog.WarningMessageDialog;
import com.raldetix.mechat.network.NetworkApi;
import com.raldetix.mechat.util.LocalShared;
import com.raldetix.mechat.util.NetWorkUtils;

import org.json.JSONObject;

public class SplashActivity extends Activity {

    /**
     * Delay in milliseconds before intentRunnable runs; 1000 gives a one-second splash.
     */
    private final int SplashTime = 1000;

    /**
     * Shared by every delayed post and by onDestroy. All of them must go through this one handler
     * for removeCallbacks to cancel the pending navigation.
     */
    private final Handler mHandler = new Handler();

    private LocalShared mShared;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_layout);
        Application.getInstance().getSoundManager().playWelcomeVoice();

        mShared = LocalShared.getInstance();
        // Any network type other than -1 counts as connected.
        if (NetWorkUtils.getNetworkType(this) != -1) {
            // An empty appId means the device has no stored registration, so the register response
            // handler calls checkUser once the id arrives.
            if (TextUtils.isEmpty(Application.appId)) {
                NetworkApi.register(mRegisterListener);
            } else {
                checkUser();
            }
        } else {
            WarningDialog mWarningDialog = new WarningDialog(this, getString(R.string.network_disconnect), getString(R.string.open_now));
            mWarningDialog.setSureClickListener(mDialogSureClickListener);
            mWarningDialog.show();
        }

        Application.getInstance().mLocationClient.start();
    }

    /**
     * Expects JSON carrying app_id and app_secret. The id goes into the static Application.appId
     * and LocalShared, and the secret into LocalShared only. On an empty response or a JSON error
     * nothing after the failing step runs, so no navigation is posted.
     */
    private Response.Listener<String> mRegisterListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            if (!TextUtils.isEmpty(response)) {
                try {
                    JSONObject responseObject = new JSONObject(response);
                    String appId = responseObject.getString("app_id");
                    Application.appId = appId;
                    mShared.setAppId(appId);

                    String appSecret = responseObject.getString("app_secret");
                    mShared.setAppSecret(appSecret);
                    checkUser();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private void checkUser() {
        // With no saved token there is nothing to verify, so the screen change is posted at once.
        if (TextUtils.isEmpty(Application.userToken)) {
            mHandler.postDelayed(intentRunnable, SplashTime);
        } else {
            NetworkApi.checkUser(new Response.Listener() {
                                     @Override
                                     public void onResponse(Object response) {
                                         // The content of the response is not read; any success
                                         // moves on after the splash delay.
                                         mHandler.postDelayed(intentRunnable, SplashTime);
                                     }
                                 },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // No navigation is posted on this error path, whether or not the error
                            // is shown.
                            if (error.isNeedShow()) {
                                // 用户被封禁
                                if (error.getErrorCode() == Constants.ErrorCode_User_Banned) {
                                    WarningMessageDialog dialog = new WarningMessageDialog(SplashActivity.this,
                                            getString(R.string.warning),
                                            getString(R.string.message_user_banned), getString(com.easemob.chatuidemo.R.string.ok));
                                    dialog.show();
                                } else {
                                    Toast.makeText(SplashActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
            );
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the splash drops the pending move to the next screen.
        mHandler.removeCallbacks(intentRunnable);
    }

    private View.OnClickListener mDialogSureClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The screen change is posted before the settings screen opens. So the next screen
            // starts after the delay whether or not the user turns the network on.
            mHandler.postDelayed(intentRunnable, SplashTime);
            //打开网络设置
            Intent mIntent = new Intent();
            try {
                mIntent.setAction(Settings.ACTION_WIRELESS_SETTINGS);
            } catch (Exception e) {
                mIntent.setAction(Settings.ACTION_SETTINGS);
            }
            startActivity(mIntent);
        }
    };


    private Runnable intentRunnable = new Runnable() {
        @Override
        public void run() {
            Intent mIntent = null;
            try {
                // A missing package entry is only logged; screen selection still goes ahead.
                checkVersion();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // Routing: a first login or a missing id or token goes to login. Stage Complete_Basic
            // also goes to login, stage Normal goes to the main screen, and any other stage goes
            // to the first profile step.
            if (mShared.isFirstLogin() || TextUtils.isEmpty(String.valueOf(Application.userId)) || TextUtils.isEmpty(Application.userToken))
                mIntent = new Intent(SplashActivity.this, LoginActivity.class);
            else {
                if (mShared.getCompleteInfoStage() == Constants.LoginStatus_Complete_Basic)
                    mIntent = new Intent(SplashActivity.this, LoginActivity.class);
                else if (mShared.getCompleteInfoStage() == Constants.LoginStatus_Normal)
                    mIntent = new Intent(SplashActivity.this, MainActivity.class);
                else
                    mIntent = new Intent(SplashActivity.this, BasicPersonalStepOneActivity.class);
            }
            startActivity(mIntent);
            // Finishing removes the splash from the back stack, so Back from the next screen does
            // not return here.
            finish();
        }
    };

    /**
     * 检测客户端版本
     *
     * @throws PackageManager.NameNotFoundException
     */
    private void checkVersion() throws PackageManager.NameNotFoundException {
        // Writes the installed versionName into LocalShared whenever the stored value is empty or
        // differs. Nothing else in this class reads it.
        LocalShared mShared = LocalShared.getInstance();
        String version = mShared.getAppVersion();
        PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
        if (TextUtils.isEmpty(version) || !version.equals(info.versionName)) {
            mShared.setAppVersion(info.versionName);
        }
    }

}
