/*
 * Signs the user in through QQ or Weibo, then trades that identity for an app session with
 * NetworkApi.login. Each SDK callback saves its third-party tokens in LocalShared and sets
 * isQQLogin before calling login, and both paths share mLoginListener and mErrorListener. On
 * success the listener stores the session and sign-up stage, logs an analytics event, opens the
 * screen that fits the stage and closes this one. The Weibo SSO result comes back through
 * onActivityResult, which must pass it to the SsoHandler built on the first Weibo tap, or
 * mSinaListener is never called.
 */
package com.raldetix.mechat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.raldetix.mechat.Application;
import com.raldetix.mechat.application.R;
import com.raldetix.mechat.model.LoginResultModel;
import com.raldetix.mechat.network.NetworkApi;
import com.raldetix.mechat.util.LocalShared;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created together with mSinaAuthInfo on the first Weibo tap, then reused by later taps and by
     * onActivityResult.
     */
    private SsoHandler mSinaSsoHandler;
    private LocalShared mShared;
    private AuthInfo mSinaAuthInfo;

    /**
     * A valid Weibo session sets it false, a QQ sign-in sets it back to true. It picks the
     * analytics vendor and the is_qq_login extra.
     */
    private boolean isQQLogin = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login_layout);
        hideTopTitle();
        mShared = LocalShared.getInstance();
        Button loginView = (Button)findViewById(R.id.login_qq_iv);
        loginView.setOnClickListener(this);
        findViewById(R.id.login_sina_iv).setOnClickListener(this);
        findViewById(R.id.tv_protocol).setOnClickListener(this);
    }

    private WeiboAuthListener mSinaListener = new WeiboAuthListener() {
        @Override
        public void onComplete(Bundle bundle) {
            // Built from the bundle the Weibo SDK returns; only a valid session leads to a login
            // request.
            Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(bundle);
            if (mAccessToken.isSessionValid()) {
                isQQLogin = false;
                mShared.saveSinaToken(mAccessToken);
                // The Weibo uid gets a "weibo_" prefix to form the account id, so uid 12345 is
                // sent as "weibo_12345". The QQ path sends its openid without a prefix.
                NetworkApi.login("WEIBO","weibo_" + mAccessToken.getUid(), mAccessToken.getToken(),
                        mLoginListener, mErrorListener);
            } else {
                // When the session is invalid, the bundle's "code" value is shown in a toast and
                // no server login is attempted.
                String code = bundle.getString("code");
                Toast.makeText(mContext,"error code : " + code,
                        Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {

        }

        @Override
        public void onCancel() {

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_qq_iv:
                // A new Tencent instance is created on each tap and asked for the "all" scope,
                // with mTencentListener receiving the result.
                Tencent mTencent = Tencent.createInstance(QQ_Sdk_Appid, mContext);
                mTencent.login(this,"all", mTencentListener);
                break;
            case R.id.login_sina_iv:
                // The Weibo auth objects are built only on the first tap, so later taps and the
                // result forwarding use the same handler.
                if( mSinaAuthInfo == null){
                    mSinaAuthInfo = new AuthInfo(this,"YOUR_WEIBO_APP_KEY",
                            Sina_Sdk_RedirectUri, null);
                    mSinaSsoHandler = new SsoHandler(this, mSinaAuthInfo);
                }
                mSinaSsoHandler.authorize(mSinaListener);
                break;
            case R.id.tv_protocol:
                startActivity(new Intent(this,ShowProtocolActivity.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The handler exists only after a Weibo tap; the check covers results that arrive before
        // then.
        if(mSinaSsoHandler != null){
            mSinaSsoHandler.authorizeCallBack(requestCode,resultCode,data);
        }

    }

    private IUiListener mTencentListener = new IUiListener() {
        @Override
        public void onComplete(Object object) {
            try{
                // The result is cast to JSONObject and read for openid and access_token. A failed
                // cast or a missing key is caught and printed, and no login request is sent.
                JSONObject resultObject = (JSONObject) object;
                String openId = resultObject.getString("openid");
                String accessToken = resultObject.getString("access_token");
                // Arguments are passed token first, then openId.
                mShared.saveOpenIdAndToken(accessToken,openId);
                isQQLogin = true;
                // The dialog is shown on this path only, and both login listeners hide it.
                showLoadingDialog();
                NetworkApi.login("QQ", openId,accessToken, mLoginListener,mErrorListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(UiError uiError) {

        }

        @Override
        public void onCancel() {

        }
    };

    private Response.Listener<LoginResultModel> mLoginListener = new Response.Listener<LoginResultModel>() {
        @Override
        public void onResponse(LoginResultModel response) {
            hideLoadingDialog();
            // A null response skips all steps, and the login screen stays open.
            if (response != null){
                try{
                    mShared.setIsFirstLogin(false);
                    // The session, the hx_pwd value and the stage are stored before
                    // handleIntentByStatus starts the next screen.
                    mShared.saveUserIdAndToken(response.user_token,response.user_id);
                    Application.getInstance().setHx_pwd(response.hx_pwd);

                    mShared.setCompleteInfoStage(response.stage);
                    Map<String, String> umengMap = new HashMap<String, String>();
                    // The vendor comes from isQQLogin, while the event name is AuthByQQ for both
                    // vendors.
                    umengMap.put("sso_vendor", isQQLogin ? "QQ" : "Sina");
                    MobclickAgent.onEvent(mContext, "AuthByQQ", umengMap);
                    handleIntentByStatus(response);
                    // This runs after the next screen has been started. An exception here, or in
                    // the tag serialization below, skips finish(), so the login screen stays
                    // behind it.
                    Application.getInstance().updateUser(response.me);

                    // Target tags are saved as Gson-serialized JSON only when the server sent
                    // some.
                    if(response.me.target_tags != null){
                        mShared.saveTargetTagInfo(new Gson().toJson(response.me.target_tags));
                    }
                    // Closing here keeps the login screen out of the back stack.
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Routes by stage: LoginStatus_Normal opens MainActivity, and LoginStatus_Complete_Basic
        // or LoginStatus_Big_Avatar opens BasicPersonalStepOneActivity with the stage, user and
        // isQQLogin as extras. Any other stage starts nothing, yet the caller still finishes this
        // screen.
        private void handleIntentByStatus(LoginResultModel response) {
            if (response.stage == LoginStatus_Normal) {
                startActivity(new Intent(mContext,MainActivity.class));
            }else if(response.stage == LoginStatus_Complete_Basic || response.stage == LoginStatus_Big_Avatar ) {
                Intent mIntent = new Intent(mContext, BasicPersonalStepOneActivity.class);
                mIntent.putExtra(LoginStatus, response.stage);
                mIntent.putExtra(UserInfo,response.me);
                mIntent.putExtra(IsQQLogin,isQQLogin);
                startActivity(mIntent);
            }
        }
    };

    private Response.ErrorListener mErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Shared by both login paths; it hides the dialog and shows the Volley error message
            // in a toast.
            hideLoadingDialog();
            Toast.makeText(mContext,error.getMessage(),Toast.LENGTH_SHORT).show();
        }
    };

}
