/*
 * Drives a settings page for match filtering. The stored Serach model seeds the gender checkboxes,
 * the distance radio buttons and the age range slider, and edits are kept in the gender, min_age,
 * max_age and max_distance fields. updateSerach later compares those fields with the model and, if
 * they differ, writes them back to the database and sends analytics events. The page also shows
 * the user's nickname and avatar and the chosen target tags. It offers profile and tag screens,
 * invite, logout with confirmation and a version check, and results from the child screens refresh
 * the header or the tags.
 */
package com.raldetix.mechat.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.raldetix.mechat.Application;
import com.raldetix.mechat.Constants;
import com.raldetix.mechat.activity.BaseActivity;
import com.raldetix.mechat.activity.DetailPersonalInfoActivity;
import com.raldetix.mechat.activity.LoginActivity;
import com.raldetix.mechat.activity.MainActivity;
import com.raldetix.mechat.activity.SearchByTagActivity;
import com.raldetix.mechat.application.R;
import com.raldetix.mechat.db.DataBaseUtils;
import com.raldetix.mechat.dialog.LoadingDialog;
import com.raldetix.mechat.dialog.UpdateVersionDialog;
import com.raldetix.mechat.dialog.WarningDialog;
import com.raldetix.mechat.network.NetworkApi;
import com.raldetix.mechat.util.LocalShared;
import com.raldetix.mechat.util.LogUtils;
import com.raldetix.mechat.util.MobclickUtils;
import com.raldetix.mechat.util.SearchUtils;
import com.raldetix.mechat.util.UserUtils;
import com.raldetix.mechat.util.VersionUtils;
import com.raldetix.mechat.view.FlowLayout;
import com.raldetix.mechat.view.RangeView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.model.Serach;
import de.greenrobot.model.Tag;
import de.greenrobot.model.User;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FilteringSettingsFragment extends SlideBaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private ImageView iv_header;
    private TextView tv_nick;
    private User user;
    private CheckBox ck_woman;
    private CheckBox ck_man;
    private RadioGroup rg_distance;
    private RadioButton rb_distance_same_city;
    private RadioButton rb_distance_unlimited;
    /**
     * Encoded as 1 for men, 0 for women and 2 for both; it is kept in step with the checkboxes by
     * onCheckedChanged.
     */
    private Integer gender;
    private Serach mSerach;
 /**
  * The age and distance fields hold strings, with "-1" meaning no upper limit or no distance
  * limit.
  */
 private String min_age;
 private String max_age;
 private String max_distance;
    private RangeView mAgeView;
    private LoadingDialog mLoadingDialog;
    //  最大年龄
    private  final  int MaxAge =Integer.parseInt(Constants.MAX_AGE);
    /**
     * Slider positions as fractions of MaxAge; the defaults 0 and 1 select the full range when the
     * model has no ages.
     */
    float leftRatio = 0, rightRatio = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_filtering_settings;
    }

    @Override
    public void initRootView() {
        mSerach= new SearchUtils().getSerachModel();
        gender  = mSerach.getGender();
         min_age = mSerach.getMin_age();
 max_age= mSerach.getMax_age();
max_distance = mSerach.getMax_distance();
        rg_distance = (RadioGroup) findViewById(R.id.distance_rg);
        rb_distance_same_city = (RadioButton) findViewById(R.id.radio_same_city);
        rb_distance_unlimited = (RadioButton) findViewById(R.id.radio_unlimited_city);
        findViewById(R.id.ll_invite).setOnClickListener(this);
        findViewById(R.id.ll_feedback).setOnClickListener(this);
        findViewById(R.id.ll_quit).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.rel_usr_info).setOnClickListener(this);
        findViewById(R.id.ll_search_tag).setOnClickListener(this);
        tv_nick = (TextView) findViewById(R.id.tv_nick);
        iv_header = (ImageView) findViewById(R.id.iv_header);
        // Runs before the checkboxes are wired, because onCheckedChanged reads user to pick a
        // fallback gender.
        updateUserinfo();
        ck_man = (CheckBox) findViewById(R.id.ck_man);
        ck_woman = (CheckBox) findViewById(R.id.ck_woman);

        ck_man.setOnCheckedChangeListener(this);
        ck_woman.setOnCheckedChangeListener(this);

        // The distance radio buttons also report to onCheckedChanged, which simply rederives
        // gender from the two boxes and so leaves it unchanged.
        rb_distance_same_city.setOnCheckedChangeListener(this);
        rb_distance_unlimited.setOnCheckedChangeListener(this);
        mAgeView = ((RangeView) mRootView.findViewById(R.id.age_limit_view));
        final TextView tv_age = ((TextView) mRootView.findViewById(R.id.tv_age));
        findViewById(R.id.ll_check_version).setOnClickListener(this);
        TextView tv_version = (TextView) mRootView.findViewById(R.id.tv_version);
        tv_version.setText(String.format(getString(R.string.version), LocalShared.getInstance().getAppVersion()));
        String targetTagInfo = LocalShared.getInstance().getTargetTagInfo();
        // The tag list is kept as a JSON array of Tag, and Gson rebuilds it here; with no saved
        // tags the layout keeps whatever state it was inflated with.
        if (!TextUtils.isEmpty(targetTagInfo)) {
            initFlowLayout(new Gson().fromJson(targetTagInfo,
                    new TypeToken<ArrayList<Tag>>() {}.getType())
            );
        }

        if (mSerach != null) {
            if (mSerach.getGender() != null && mSerach.getGender() == 1)
                ck_man.setChecked(true);
                // 女
            else if (mSerach.getGender() != null && mSerach.getGender() == 0)
                ck_woman.setChecked(true);
            else if (mSerach.getGender() != null && mSerach.getGender() == 2) {
                ck_man.setChecked(true);
                ck_woman.setChecked(true);
            }
            if (mSerach.getMax_distance() != null && !TextUtils.isEmpty(mSerach.getMax_distance()) ) {
                // A stored distance of -1 selects unlimited; any other number selects same-city
                // and replaces max_distance with Constants.MAX_DISTANCE.
                if (Integer.parseInt(mSerach.getMax_distance()) == -1)
                    rb_distance_unlimited.setChecked(true);
                else {
                    max_distance =Constants.MAX_DISTANCE;
                    rb_distance_same_city.setChecked(true);
                }
            }
            if(mSerach.getMin_age() !=null && !TextUtils.isEmpty(mSerach.getMin_age()))
            {
                 // Ages become slider ratios by dividing by MaxAge; for example, if MaxAge were
                 // 50, a min age of 20 would give 0.4.
                 leftRatio = (float) (Double.parseDouble(mSerach.getMin_age())/ MaxAge);
            }
            if(mSerach.getMax_age() !=null && !TextUtils.isEmpty(mSerach.getMax_age()))
            {
                // "-1" means no upper age limit, so the right thumb goes to the end of the slider.
                if(max_age.equals("-1"))
                {
                    rightRatio =1.0f;
                }else
                {
                     rightRatio = (float) (Double.parseDouble(mSerach.getMax_age())/MaxAge);
                }
            }
            mAgeView.initRatio(leftRatio, rightRatio);
        } else {
            // With no search model, the default shown is the gender opposite to the user's own: a
            // user gender of 1 checks the women box and 0 checks the men box.
            User mUser = DataBaseUtils.getInstance()
                    .getUser(Application.userId);
            if ( mUser.getGender() ==1) {
                ck_woman.setChecked(true);
            } else
            {
                if(mUser.getGender() ==0)
                ck_man.setChecked(true);
            }
        }

        rg_distance.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the same-city button maps to a real distance; every other checked id is
                // stored as "-1".
                if (checkedId == rb_distance_same_city.getId()) {
                    max_distance= Constants.MAX_DISTANCE;
                } else {
                    max_distance = "-1";
                }
            }
        });
        mAgeView.setOnRatioChangeListener(new RangeView.OnRatioChangeListener() {
            @Override
            public void onRatioChange(float leftRatio,float rightRatio) {
                // Pushing the right thumb fully right means no upper limit, so the label reads
                // like "20-50+" when MaxAge is 50.
                if (rightRatio == 1f)
                {
                    max_age = "-1";
                   tv_age.setText((int)(leftRatio * MaxAge+0.5)+"-"+  MaxAge +"+");
                }
                else{
                    // Adding 0.5 before truncating rounds to the nearest year; with MaxAge 50 a
                    // ratio of 0.71 gives 35.5 and is stored as "35".
                    max_age =""+ (int)Math.floor(rightRatio* MaxAge+0.5);
                    tv_age.setText((int)( leftRatio* MaxAge+0.5) +"-"+ String.valueOf((int) (rightRatio * MaxAge+0.5)));
                }
               min_age = "" + ((int)Math.floor(leftRatio * MaxAge+0.5));
            }
        });

    }
    /**
     * Rebuilds the tag strip from scratch: a null or empty list hides it and shows the hint view
     * instead, and otherwise each tag becomes an orange 16sp TextView with a check mark appended.
     */
    private void initFlowLayout(ArrayList<Tag> tagsList) {
        FlowLayout targetTagLayout = (FlowLayout) findViewById(R.id.view_target_tag);
        targetTagLayout.removeAllViews();
        if (tagsList == null || tagsList.size() == 0) {
            targetTagLayout.setVisibility(View.GONE);
            findViewById(R.id.view_hint_tag).setVisibility(View.VISIBLE);
        }else {
            // One params object is shared by every tag view, since they all use the same
            // wrap-content size.
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
                    ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
            int color = getResources().getColor(R.color.text_orange);
            for (int i = 0; i < tagsList.size(); i++){
                TextView itemTag = new TextView(mContext);
                itemTag.setText(tagsList.get(i).getValue() +"√");
                itemTag.setTextColor(color);
                itemTag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                itemTag.setLayoutParams(layoutParams);
                targetTagLayout.addView(itemTag);
            }
            targetTagLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.view_hint_tag).setVisibility(View.GONE);
        }
    }
    void updateUserinfo(){
        // Reloads the current user from the database, so it also reflects edits returned from the
        // profile screen; a missing user leaves the header as it is.
        user = DataBaseUtils.getInstance().getUserModel();
        if(user!=null){
            LogUtils.e("=== user id", ""+user.getUser_id());
            tv_nick.setText(user.getNickname());
            UserUtils.setAvatar( mContext,user,iv_header);

        }
    }
    /**
     * Returns true only when at least one field differs from the stored model and gender is
     * non-null. The whole model is written back and the age, distance and gender analytics events
     * are sent even if only one value changed.
     */
    public boolean updateSerach() {
        boolean flag = false;
        if (mSerach != null
                && (gender != mSerach.getGender()
                || !max_age.equals(mSerach.getMax_age())
                || !min_age.equals(mSerach.getMin_age())
                || !max_distance.equals(mSerach.getMax_distance()))) {
            LogUtils.e("fitt---", "need load date");
            mSerach.setMax_age(max_age);
            mSerach.setMin_age(min_age);
            mSerach.setGender(gender);
            mSerach.setMax_distance(max_distance);
            DataBaseUtils.getInstance().updateSerach(mSerach);
            MobclickUtils.Age(max_age, min_age, getActivity());
            // 区域
            MobclickUtils.Distance(max_distance, getActivity());
            if (gender != null) {
                // 性别
                MobclickUtils.Sex(gender, getActivity());
                flag = true;
            }

        }
        return flag;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                ((MainActivity) getActivity()).getPageView().setCurrentItem(1);
                MobclickUtils.swipeContent(1, mContext);
                break;
            case R.id.rel_usr_info:
                // onActivityResult matches Request_Search_Tag for the tag picker.
                startActivityForResult(new Intent(mContext, DetailPersonalInfoActivity.class), Constants.INFO_LOOK);
                break;
            case R.id.ll_search_tag:
                startActivityForResult(new Intent(mContext, SearchByTagActivity.class), Constants.Request_Search_Tag);
                break;
            case R.id.ll_invite:
                ((BaseActivity) getActivity()).showSharePopup();
                break;
            case R.id.ll_quit:
                // 用户行为:登出
                MobclickAgent.onEvent(mContext, "Logout");
                // Logout runs only after confirmation. It clears the local login, signs out of the
                // chat SDK, empties the friend list and then opens the login screen before
                // finishing the host activity.
                new WarningDialog(mContext).setSureClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LocalShared.getInstance().loginOut();
                        DemoHXSDKHelper.getInstance().logout(null);
                        DataBaseUtils.getInstance().clearFriendList();
                        startActivity(new Intent(mContext, LoginActivity.class));
                        getActivity().finish();
                    }
                }).show();
                break;
            case R.id.ll_check_version:
                // A single loading dialog is created lazily and reused on later checks.
                if(mLoadingDialog == null) {
                    mLoadingDialog = new LoadingDialog(mContext);
                }
                mLoadingDialog.show();
                NetworkApi.getVersion(new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The dialog is dismissed before parsing, so a malformed reply still
                        // closes it and only prints the stack trace.
                        mLoadingDialog.dismiss();
                        try {
                            JSONObject versionInfo = new JSONObject(response);
                            // The update dialog appears only when the server's version is higher
                            // than the installed one and an update URL is present; otherwise the
                            // user is told they have the newest version.
                            if(VersionUtils.isHighVersion(LocalShared.getInstance().getAppVersion(), versionInfo.getString("android_version")) && !TextUtils.isEmpty(versionInfo.optString("android_update_url"))) {
                                new UpdateVersionDialog(mContext, versionInfo.getString("intro"), versionInfo.getString("android_update_url")).show();
                            }else{
                                Toast.makeText(mContext, R.string.newest_version, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // INFO_IS_UPDATE is checked as a result code for any request, not tied to INFO_LOOK.
        if(resultCode == Constants.INFO_IS_UPDATE){
            LogUtils.e("-----", "user info is update ");
            updateUserinfo();
        }else if(requestCode == Constants.Request_Search_Tag && data != null && data.getSerializableExtra(Constants.TargetTag) != null){
           initFlowLayout((ArrayList<Tag>) data.getSerializableExtra(Constants.TargetTag));
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // 1 = men, 0 = women, 2 = both
        if (ck_man.isChecked() && ck_woman.isChecked())
        {
            gender = 2;
        } else if (ck_man.isChecked() && !ck_woman.isChecked())
        {
            gender = 1;
        } else if (!ck_man.isChecked() && ck_woman.isChecked()) {
            gender = 0;
        } else {
            // nothing checked: fall back to the gender opposite to the user's own
            if (user != null && user.getGender() != null) {
                if (user.getGender() == 0)
                {
                    gender = 1;
                    ck_man.setChecked(true);
                } else if (user.getGender() == 1) {
                    gender = 0;
                    ck_woman.setChecked(true);
                }
            }
        }

    }

    /**
     * Returns the on-screen bounds of the ll_seting view, or null while that view is missing or
     * not yet laid out (width 0).
     */
    public Rect getTouchRect() {
        Rect mRect = null;
        if (findViewById(R.id.ll_seting) != null
                && findViewById(R.id.ll_seting).getWidth() > 0) {
            int[] location = new int[2];
            findViewById(R.id.ll_seting).getLocationOnScreen(location);
            mRect = new Rect(location[0], location[1], location[0]
                    + findViewById(R.id.ll_seting).getWidth(), location[1]
                    + findViewById(R.id.ll_seting).getHeight());

        }
        return mRect;
    }

}
