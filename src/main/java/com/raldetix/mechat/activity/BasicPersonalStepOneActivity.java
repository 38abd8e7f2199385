/*
 * First step of a two-step profile setup: the user supplies nickname, gender and an avatar, and
 * turnToStepTwo hands them to BasicPersonalStepTwoActivity in the "params" extra. onCreate picks
 * the prefill source from the LoginStatus extra: a QQ or Sina user-info call after a third-party
 * login, a PersonalInfoModel passed in the intent, or otherwise a getProfile request for
 * Application.userId. mParamsMap gathers values from every source (location from QQ or Sina,
 * avatar from the upload callback), and the form fields join it only when moving on. Whether an
 * avatar exists is tracked through the visibility of rl_change_photo, which checkInput reads and
 * onCropFinish and setMineData set.
 */
package com.raldetix.mechat.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.raldetix.mechat.Application;
import com.raldetix.mechat.Constants;
import com.raldetix.mechat.application.R;
import com.raldetix.mechat.dialog.WarningMessageDialog;
import com.raldetix.mechat.model.PersonalInfoModel;
import com.raldetix.mechat.network.NetworkApi;
import com.raldetix.mechat.thirdparty_openapi.UsersAPI;
import com.raldetix.mechat.util.LocalShared;
import com.squareup.picasso.Picasso;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.model.Tag;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class BasicPersonalStepOneActivity extends ChoosePicBaseActivity implements
        View.OnClickListener{

    private EditText mNameEt;
    private RadioGroup mGenderRg;
    private TextView mGenderText;
    private ImageView mAvatarIv;
    /**
     * Shared by prefill, upload and submit; step two receives the whole map, so earlier keys such
     * as location and avatar travel with nickname and gender.
     */
    private HashMap<String, String> mParamsMap = new HashMap<String, String>();
    /**
     * Rebuilt by each checkInput run; empty means the form may proceed.
     */
    private StringBuilder emptyBuilder = new StringBuilder();
    /**
     * Filled only by setMineData, so it stays null after a QQ or Sina prefill and the "metags"
     * extra is then omitted.
     */
    private ArrayList<Tag> meTags;
    /**
     * Assigned in onCreate to this instance and never cleared in this class.
     */
    public static BasicPersonalStepOneActivity mInstance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basic_step_one_layout);
        mInstance = this;
        initView();
        // -1 when the extra is missing, which falls into the final branch and loads the profile
        // from the server.
        int loginStatus = getIntent().getIntExtra(LoginStatus,-1);
        if(loginStatus == LoginStatus_Complete_Basic){
            // Defaults to QQ when the extra is absent.
            boolean isQQLogin = getIntent().getBooleanExtra(IsQQLogin, true);
            if(isQQLogin){
                getQQUserData();
            }else{
                getSinaUserData();
            }
        }else if(loginStatus == LoginStatus_Big_Avatar) {
            PersonalInfoModel mineInfo = (PersonalInfoModel)getIntent().getSerializableExtra(Constants.UserInfo);
            setMineData(mineInfo);
        }else{
            showLoadingDialog();
            NetworkApi.getProfile(Application.userId, false, mLoadInfoListener);
        }
    }

    private void initView(){
        setTopTitle(R.string.title_basic_step_one);
        setLeftView(R.drawable.icon_back_selector);
        setRightView(R.drawable.right_back_selector);
        mGenderRg = (RadioGroup)findViewById(R.id.rg_gender);
        mGenderRg.setOnCheckedChangeListener(mGenderChangeListener);

        mGenderText = (TextView)findViewById(R.id.tv_gender);
        mNameEt = (EditText)findViewById(R.id.et_name);
        mNameEt.addTextChangedListener(mNameWatcher);
        mAvatarIv = (ImageView)findViewById(R.id.iv_avatar);
        findViewById(R.id.btn_next_step).setOnClickListener(this);
        findViewById(R.id.ll_add_photo).setOnClickListener(this);
        findViewById(R.id.btn_change_photo).setOnClickListener(this);
    }
    
    @Override
    public void onRightViewClick() {
        turnToStepTwo();
    }

    private void turnToStepTwo(){
        checkInput();
        // With both nickname and avatar missing the builder holds "X、Y、"; the substring drops the
        // trailing separator, giving "X、Y" for the message format.
        if(emptyBuilder.length() == 0){
            MobclickAgent.onEvent(mContext, "UpdateUserBasicProfileStep1");
            Intent mIntent = new Intent(this, BasicPersonalStepTwoActivity.class);
            mParamsMap.put("nickname", mNameEt.getText().toString());
            // "1" for the boy button, otherwise "0", including when no button is checked.
            mParamsMap.put("gender", mGenderRg.getCheckedRadioButtonId() == R.id.rb_boy ? "1" : "0");
            mIntent.putExtra("params", mParamsMap);
            if(meTags != null){
                mIntent.putExtra("metags", meTags);
            }
            startActivity(mIntent);
        }else{
            (new WarningMessageDialog(this, getString(R.string.save_fail),
                    String.format(getString(R.string.empty_info_format), emptyBuilder.substring(0, emptyBuilder.length() - 1)),
                    getString(com.easemob.chatuidemo.R.string.ok)))
                    .show();
        }
    }

    /**
     * Appends each missing item's label followed by "、", clearing earlier results first so
     * repeated taps don't accumulate. The avatar counts as missing while rl_change_photo is GONE,
     * that is, until a crop finishes or loaded profile data carries an avatar URL.
     */
    private void checkInput(){
        emptyBuilder.delete(0, emptyBuilder.length());
        if(TextUtils.isEmpty(mNameEt.getText())){
            emptyBuilder.append(getString(R.string.empty_nick)).append("、");
        }
        if(findViewById(R.id.rl_change_photo).getVisibility() == View.GONE){
            emptyBuilder.append(getString(R.string.empty_avatar)).append("、");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_add_photo:
            case R.id.btn_change_photo:
                showAddPicPopupView();
                break;
            case R.id.btn_next_step:
                turnToStepTwo();
                break;
        }
    }

    @Override
    protected void onCropFinish(Bitmap cropBitmap) {
        // Swapping the two panels is what marks the avatar as present for checkInput.
        findViewById(R.id.rl_change_photo).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_add_photo).setVisibility(View.GONE);
        mAvatarIv.setImageBitmap(cropBitmap);      
    }

    @Override
    protected void onUploadFinish(String url) {
        // The upload URL reaches step two only through this map; a crop without a finished upload
        // leaves the key absent.
        mParamsMap.put("avatar", url);
    }

    /**
     * Gender 0 selects girl and any other value boy. The tag list is rebuilt for step two from
     * skill tags followed by the listen, play and watch hobby lists.
     */
    private void setMineData(PersonalInfoModel response){
        if(!TextUtils.isEmpty(response.getAvatar())) {
            findViewById(R.id.rl_change_photo).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_add_photo).setVisibility(View.GONE);
            Picasso.with(mContext).load(response.getAvatar()).into(mAvatarIv);
        }
        mNameEt.setText(response.getNickname());
        mGenderRg.check(response.getGender() == 0 ? R.id.rb_girl : R.id.rb_boy);
        mGenderText.setText(response.getGender() == 0 ? R.string.girl : R.string.boy);
        meTags = new ArrayList<Tag>();
        meTags.addAll(response.getSkill_tags());
        meTags.addAll(response.getHobbies_listen());
        meTags.addAll(response.getHobbies_play());
        meTags.addAll(response.getHobbies_watch());
    }

    private Response.Listener<PersonalInfoModel> mLoadInfoListener = new Response.Listener<PersonalInfoModel>() {
        @Override
        public void onResponse(PersonalInfoModel response) {
            hideLoadingDialog();
            setMineData(response);
        }
    };

    private RadioGroup.OnCheckedChangeListener mGenderChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId){
                case R.id.rb_boy:
                    mGenderText.setText(R.string.boy);
                    break;
                case R.id.rb_girl:
                    mGenderText.setText(R.string.girl);
                    break;
            }

        }
    };

    private void getQQUserData(){
        showLoadingDialog();
        Tencent mTencent = Tencent.createInstance(QQ_Sdk_Appid, mContext);
        UserInfo mInfo = new UserInfo(mContext, mTencent.getQQToken());
        mInfo.getUserInfo(mUserInfoListener);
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
     * Copies nickname into the form, location (province then city, no separator) into mParamsMap
     * only, and gender into the radio group, with "男" meaning boy. The gender label shows the raw
     * QQ string rather than a resource. A failure is printed and stops filling at that point.
     */
    private void setQQInfo(Object object){
        try{
            JSONObject mInfoObject = (JSONObject) object;
            if(mInfoObject.has("nickname")){
                mNameEt.setText(mInfoObject.getString("nickname"));
            }
            if(mInfoObject.has("province") && mInfoObject.has("city")){
                    mParamsMap.put("location", mInfoObject.getString("province") + mInfoObject.getString("city"));
            }
            if(mInfoObject.has("gender")){
                mGenderRg.check("男".equals(mInfoObject.getString("gender")) ? R.id.rb_boy : R.id.rb_girl);
                mGenderText.setText(mInfoObject.getString("gender"));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private RequestListener mSinaListener = new RequestListener() {
        @Override
        public void onComplete(String s) {
            hideLoadingDialog();
            if (!TextUtils.isEmpty(s)) {
                try{
                    JSONObject mInfoObject = new JSONObject(s);
                    if(mInfoObject.has("screen_name")){
                        mNameEt.setText(mInfoObject.getString("screen_name"));
                    }
                    if(mInfoObject.has("location")){
                        mParamsMap.put("location", mInfoObject.getString("location"));
                    }
                    if(mInfoObject.has("gender")){
                        if("m".equals(mInfoObject.getString("gender"))){
                            mGenderRg.check(R.id.rb_boy);
                            mGenderText.setText(getString(R.string.boy));
                        }else{
                            mGenderRg.check(R.id.rb_girl);
                            mGenderText.setText(getString(R.string.girl));
                        }
                    }else{
                        mGenderRg.check(R.id.rb_girl);
                        mGenderText.setText(getString(R.string.girl));
                    }
                }catch (Exception e){
                }
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
            finish();
            startActivity(new Intent(mContext, LoginActivity.class));
        }
    };
    private void getSinaUserData(){
        showLoadingDialog();
        Oauth2AccessToken sinaToken = LocalShared.getInstance().getSinaToken();
        UsersAPI sinaUserApi = new UsersAPI(this, Sina_Sdk_Appid, sinaToken);
        // The uid is parsed as a long for the show call; a missing or expired token ends this
        // screen and sends the user back to login.
        if (sinaToken != null && sinaToken.isSessionValid()) {
            sinaUserApi.show(Long.parseLong(sinaToken.getUid()), mSinaListener);
        }else{
            Toast.makeText(this, "sina token unValid", Toast.LENGTH_SHORT).show();
            finish();
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    private TextWatcher mNameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) {
            // Cuts the text back to 15 characters, so a 16th character typed is dropped; the
            // setText call fires this watcher again, but the new length passes the check, so it
            // does not loop.
            if(s.length() > 15){
                Toast.makeText(mContext, R.string.input_too_long, Toast.LENGTH_SHORT).show();
                mNameEt.setText(s.subSequence(0, 15));
            }
        }
    };
}
