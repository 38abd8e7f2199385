/*
 * Collects a user's basic profile (avatar, nickname, location, gender and birth date) after a QQ
 * login, prefilling the form from the QQ user-info call started in onCreate. The title bar's right
 * view submits: checkInput gates the request, the fields are copied into the shared params map,
 * and NetworkApi.updateProfile answers through mUpdateBaseInfoListener. The avatar goes through
 * the base class's picker, with onCropFinish showing the bitmap and onUploadFinish recording the
 * URL that submit sends. On success the same map feeds the analytics event, the cached user is
 * replaced, the completion stage is set to 1 and MainActivity takes over.
 */
package com.raldetix.mechat.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.raldetix.mechat.Application;
import com.raldetix.mechat.application.R;
import com.raldetix.mechat.model.UpdateProfileMode;
import com.raldetix.mechat.network.NetworkApi;
import com.raldetix.mechat.util.LocalShared;
import com.squareup.picasso.Picasso;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BasicPersonalInfoActivity extends ChoosePicBaseActivity implements View.OnClickListener {
    private ImageView mAvatarView;
    private EditText mNickEt, mPositionEt;
    private TextView mBirthText;
    private RadioGroup mGenderRg;
    /**
     * Holds either the QQ figure URL from setQQInfo or the uploaded URL, whichever arrived last;
     * it is sent as "avatar" only when non-empty.
     */
    private String mAvatarUrl;
    private Calendar mCalendar;
    /**
     * Pattern for the birth-date text, which is also sent unchanged as "dob"; e.g. 1 January 1990
     * becomes "1990/01/01".
     */
    private SimpleDateFormat mFormat = new SimpleDateFormat("yyyy/MM/dd");
    private DatePickerDialog mDateDialog;
    /**
     * Kept as a field so the success listener can read back what was submitted; it is reused
     * across submits, which is why location is removed when that field is empty.
     */
    private Map<String, String> params = new HashMap<String, String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basic_personal_info_layout);
        initView();
        getQQUserData();
    }

    private void initView() {
        setTopTitle(R.string.personal_profile);
        setRightView(R.drawable.icon_ok_selector);

        mAvatarView = (ImageView) findViewById(R.id.avatar_iv);
        mAvatarView.setOnClickListener(this);

        mNickEt = (EditText) findViewById(R.id.nick_et);
        mBirthText = (TextView) findViewById(R.id.birth_tv);
        mBirthText.setOnClickListener(this);
        mGenderRg = (RadioGroup) findViewById(R.id.gender_rg);
        mPositionEt = (EditText) findViewById(R.id.position_et);
    }

    @Override
    protected void onCropFinish(Bitmap cropBitmap) {
        mAvatarView.setImageBitmap(cropBitmap);
    }

    @Override
    protected void onUploadFinish(String url) {
        mAvatarUrl = url;
    }

    @Override
    public void onRightViewClick() {
        if (checkInput()) {
            params.put("nickname", mNickEt.getText().toString());
            if (!TextUtils.isEmpty(mAvatarUrl)) {
                params.put("avatar", mAvatarUrl);
            }
            if (!TextUtils.isEmpty(mPositionEt.getText())) {
                params.put("location", mPositionEt.getText().toString());
            } else {
                params.remove("location");
            }
            // "1" for the boy button and "0" otherwise; checkInput has already ruled out no
            // selection.
            params.put("gender", mGenderRg.getCheckedRadioButtonId() == R.id.boy_rb ? "1" : "0");
            params.put("dob", mBirthText.getText().toString());
            showLoadingDialog();
            NetworkApi.updateProfile(params, mUpdateBaseInfoListener);
        }
    }

    /**
     * Shows the loading dialog, which each of mUserInfoListener's three callbacks hides, then asks
     * the Tencent SDK for the profile tied to its stored QQ token.
     */
    private void getQQUserData() {
        showLoadingDialog();
        Tencent mTencent = Tencent.createInstance(QQ_Sdk_Appid, mContext);
        UserInfo mInfo = new UserInfo(mContext, mTencent.getQQToken());
        mInfo.getUserInfo(mUserInfoListener);
    }

    /**
     * Checks fields in order and stops at the first failure, showing a toast and, for the two text
     * fields, focusing the offending one: nickname empty or over 15 characters, location over 25,
     * birth date not picked, no gender. Returns true only when every check passes.
     */
    private boolean checkInput() {
        boolean valid = false;
        if (TextUtils.isEmpty(mNickEt.getText())) {
            Toast.makeText(mContext, R.string.please_input, Toast.LENGTH_SHORT).show();
            mNickEt.requestFocus();
        } else if (mNickEt.getText().length() > 15) {
            Toast.makeText(mContext, R.string.input_too_long, Toast.LENGTH_SHORT).show();
            mNickEt.requestFocus();
        } else if (mPositionEt.getText().length() > 25) {
            Toast.makeText(mContext, R.string.input_too_long, Toast.LENGTH_SHORT).show();
            mPositionEt.requestFocus();
        } else if (TextUtils.isEmpty(mBirthText.getText())) {
            Toast.makeText(mContext, R.string.please_input, Toast.LENGTH_SHORT).show();
        } else if (mGenderRg.getCheckedRadioButtonId() == -1) {
            Toast.makeText(mContext, R.string.please_input, Toast.LENGTH_SHORT).show();
        } else {
            valid = true;
        }
        return valid;
    }

    private IUiListener mUserInfoListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            hideLoadingDialog();
            setQQInfo(o);
        }

        @Override
        public void onError(UiError uiError) {
            hideLoadingDialog();
            Toast.makeText(mContext, uiError.errorMessage, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {
            hideLoadingDialog();
        }
    };

    /**
     * Copies whichever keys the QQ reply contains into the form, leaving other fields as they are.
     * Location is province and city joined with no separator, and gender "男" picks the boy button
     * while any other value picks girl. A cast or JSON failure is printed and stops filling at
     * that point.
     */
    private void setQQInfo(Object object) {
        try {
            JSONObject mInfoObject = (JSONObject) object;
            if (mInfoObject.has("figureurl")) {
                mAvatarUrl = mInfoObject.getString("figureurl_qq_2");
                Picasso.with(this).load(mAvatarUrl).into(mAvatarView);
            }
            if (mInfoObject.has("nickname")) {
                mNickEt.setText(mInfoObject.getString("nickname"));
            }
            if (mInfoObject.has("province") && mInfoObject.has("city")) {
                mPositionEt.setText(mInfoObject.getString("province") + mInfoObject.getString("city"));
            }
            if (mInfoObject.has("gender")) {
                mGenderRg.check("男".equals(mInfoObject.getString("gender")) ? R.id.boy_rb : R.id.girl_rb);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private DatePickerDialog.OnDateSetListener mDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Created on the first pick and reused afterwards.
            if (mCalendar == null) {
                mCalendar = Calendar.getInstance();
            }
            // monthOfYear is zero-based like Calendar's month, so it is passed straight through.
            mCalendar.set(year, monthOfYear, dayOfMonth);
            mBirthText.setText(mFormat.format(mCalendar.getTime()));
        }
    };

    private Response.Listener mUpdateBaseInfoListener = new Response.Listener<UpdateProfileMode>() {
        @Override
        public void onResponse(UpdateProfileMode response) {
            hideLoadingDialog();
            // Any other msg only hides the dialog and leaves the user on this screen.
            if (Api_Success.equals(response.msg)) {
                Map<String, String> umengMap = new HashMap<String, String>();
                umengMap.put("birthyear", params.get("dob"));
                // Gender code "1" maps to "m" and "0" to "f"; location is included only when it
                // was sent.
                umengMap.put("sex", params.get("gender").equals("1") ? "m" : "f");
                if (params.get("location") != null) {
                    umengMap.put("location", params.get("location"));
                }
                MobclickAgent.onEvent(mContext, "UpdateUserBasicProfile", umengMap);
                Application.getInstance().updateUser(response.me);
                LocalShared.getInstance().setCompleteInfoStage(1);
                startActivity(new Intent(mContext, MainActivity.class));
                finish();
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.avatar_iv:
                showAddPicPopupView();
                break;
            case R.id.birth_tv:
                if (mDateDialog == null) {
                    // Opens on 1 January 1990 (month 0 is January) the first time; later taps
                    // reuse the same dialog.
                    mDateDialog = new DatePickerDialog(mContext, mDateListener, 1990, 0, 1);
                }
                mDateDialog.show();
                break;
            default:
                break;
        }
    }
}
