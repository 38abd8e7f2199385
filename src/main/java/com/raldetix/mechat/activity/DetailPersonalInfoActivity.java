/*
 * Shows a profile card: an avatar pager with page indicator, name, age, location, signature,
 * gender, up to four attribute labels and four tag groups. An intent userId of -1 means the
 * viewer's own profile, which gets an edit button. Any other id loads that user with addMeDate set
 * and, when canOperation allows, like and dislike buttons. One listener stores the reply in
 * mDataMode, and updateData rebuilds every view from it. Like and dislike return a result code and
 * finish. A model returned from the edit screen replaces mDataMode and is redrawn.
 */
package com.raldetix.mechat.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.raldetix.mechat.Application;
import com.raldetix.mechat.adapter.PagerViewAdapter;
import com.raldetix.mechat.application.R;
import com.raldetix.mechat.model.PersonalInfoModel;
import com.raldetix.mechat.network.NetworkApi;
import com.raldetix.mechat.view.CornerImageView;
import com.raldetix.mechat.view.PageIndicatorView;
import com.raldetix.mechat.view.SkewTextView;
import com.raldetix.mechat.view.TagShowView;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.model.Tag;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

public class DetailPersonalInfoActivity extends BaseActivity implements View.OnClickListener {
    private PersonalInfoModel mDataMode;
    private ViewPager mAvatarPager;
    /**
     * The same list object is given to PagerViewAdapter, so updateData changes it in place and
     * then notifies the adapter.
     */
    private ArrayList<View> mAvatarViews = new ArrayList<>();

    private PagerViewAdapter mAdapter;
    private long userId;
    private LinearLayout.LayoutParams mAttrParams;
    private PageIndicatorView mIndicatorView;
    private TagShowView mSkillTv, mWatchTv, mListenTv, mPlayTv;
    /**
     * Defaults to true when the intent carries no value.
     */
    private boolean canOperation = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_personal_info_layout);
        initView();
        userId = getIntent().getLongExtra("userId",-1);
        canOperation = getIntent().getBooleanExtra("canOperation", true);
        // Set only when viewing another user; it is passed to getProfile.
        boolean addMeDate = false;
        if(userId == -1) {
            setRightView(R.drawable.icon_edit_selector);
        } else {
            addMeDate = true;
            if (canOperation) {
                findViewById(R.id.ll_operation).setVisibility(View.VISIBLE);
            }
        }
        showLoadingDialog();
        // The own profile is requested by Application.userId, because -1 is only a marker.
        NetworkApi.getProfile(userId == -1 ? Application.userId : userId, addMeDate, listener);
    }

    private Response.Listener<PersonalInfoModel> listener = new Response.Listener<PersonalInfoModel>() {
        @Override
        public void onResponse(PersonalInfoModel response) {
            hideLoadingDialog();
            mDataMode = response;
            updateData();
            if(userId == -1) {
                // Only the own profile is written back to the application user.
                Application.getInstance().updateUser(response);
            }
        }
    };

    private void updateData() {
        // Removing the list from itself empties it before the pages are rebuilt.
        mAvatarViews.removeAll(mAvatarViews);
        // Photos are shown only when the avatar is non-empty. The indicator count is set only for
        // more than one photo, so a single photo leaves the indicator unchanged. Each photo
        // becomes a CornerImageView that Picasso loads, showing a launcher placeholder until then.
        if(!TextUtils.isEmpty(mDataMode.getAvatar())) {
            if (mDataMode.photos.size() > 1) {
                mIndicatorView.setCount(mDataMode.photos.size());
            }
            for(PersonalInfoModel.PhotoInfo itemPhoto : mDataMode.photos) {
                CornerImageView itemAvatar = new CornerImageView(this);
                Picasso.with(this).load(itemPhoto.url)
                        .placeholder(com.easemob.chatuidemo.R.drawable.ic_launcher)
                        .into(itemAvatar);
                mAvatarViews.add(itemAvatar);
            }
        }
        // Must follow the list rebuild so the pager picks up the new pages.
        mAdapter.notifyDataSetChanged();
        ((TextView) findViewById(R.id.tv_card_name)).setText(mDataMode.getNickname());
        ((TextView) findViewById(R.id.tv_card_age)).setText(mDataMode.getAge());
        ((TextView) findViewById(R.id.tv_position)).setText(mDataMode.getLocation());
        ((TextView) findViewById(R.id.tv_sign)).setText(mDataMode.getSignature());
        ((ImageView) findViewById(R.id.iv_card_gender)).setImageResource(
                mDataMode.getGender() == 0 ? R.drawable.icon_card_girl : R.drawable.icon_card_boy);
        // initAttrView clears isSimilarType on the viewer's target tags before the tag groups
        // below receive the same tags.
        initAttrView();
        // With viewer data, each group also receives the viewer's own tags of that kind and the
        // target tags for comparison; without it, only the profile's tags are passed. The group
        // numbers here run 1 to 4.
        if(mDataMode.me != null) {
            //Me attribute
            mSkillTv.initTag(mDataMode.getSkill_tags(), 1, mDataMode.me.getSkill_tags(), mDataMode.me.target_tags);
            mWatchTv.initTag(mDataMode.getHobbies_watch(), 2, mDataMode.me.getHobbies_watch(), mDataMode.me.target_tags);
            mListenTv.initTag(mDataMode.getHobbies_listen(), 3, mDataMode.me.getHobbies_listen(), mDataMode.me.target_tags);
            mPlayTv.initTag(mDataMode.getHobbies_play(), 4, mDataMode.me.getHobbies_play(), mDataMode.me.target_tags);
        } else {
            mSkillTv.initTag(mDataMode.getSkill_tags(), 1);
            mWatchTv.initTag(mDataMode.getHobbies_watch(), 2);
            mListenTv.initTag(mDataMode.getHobbies_listen(), 3);
            mPlayTv.initTag(mDataMode.getHobbies_play(), 4);
        }

        //Hide hint view when tags contain data.
        findViewById(R.id.tv_hint_skill).setVisibility(mDataMode.getSkill_tags().size() > 0 ? View.GONE : View.VISIBLE);
        findViewById(R.id.tv_hint_watch).setVisibility(mDataMode.getHobbies_watch().size() > 0 ? View.GONE : View.VISIBLE);
        findViewById(R.id.tv_hint_listen).setVisibility(mDataMode.getHobbies_listen().size() > 0 ? View.GONE : View.VISIBLE);
        findViewById(R.id.tv_hint_play).setVisibility(mDataMode.getHobbies_play().size() > 0 ? View.GONE : View.VISIBLE);
    }

    private ViewPager.OnPageChangeListener mAvatarChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the indicator in step with the selected avatar page.
            mIndicatorView.updateIndicator(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private void initView() {
        setTopTitle(R.string.personal_profile);
        setBackResource(R.drawable.bg_repeat_bitmap);
        mAvatarPager = (ViewPager) findViewById(R.id.vp_avatar);
        mAdapter = new PagerViewAdapter(mAvatarViews);
        mAvatarPager.setAdapter(mAdapter);
        mAvatarPager.setOnPageChangeListener(mAvatarChangeListener);
        mIndicatorView = (PageIndicatorView)findViewById(R.id.view_indicator);
        //初始化 Attribute参数
        mAttrParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A negative top margin of 10dp makes the attribute labels overlap slightly; at density
        // 2.0 it is -20 pixels. Every label shares this one params object.
        mAttrParams.topMargin = -(int)(10 * mContext.getResources().getDisplayMetrics().density);
        //初始化Tag(4 TagShowView)
        mSkillTv = (TagShowView)findViewById(R.id.skill_tag_tv);
        mWatchTv = (TagShowView)findViewById(R.id.watch_tv);
        mListenTv = (TagShowView)findViewById(R.id.listen_tv);
        mPlayTv = (TagShowView)findViewById(R.id.play_tv);

        findViewById(R.id.btn_dislike).setOnClickListener(this);
        findViewById(R.id.btn_like).setOnClickListener(this);
    }

    private void initAttrView() {
        LinearLayout mAttrLayout = (LinearLayout) findViewById(R.id.ll_card_attr);
        mAttrLayout.removeAllViews();
        int orangeColor = mContext.getResources().getColor(R.color.text_orange);
        SkewTextView itemView;

        // Resets the flag on each target tag before any attribute or tag view is built.
        if(mDataMode.me != null && mDataMode.me.target_tags != null && mDataMode.me.target_tags.size() > 0) {
            for(Tag itemTarget : mDataMode.me.target_tags) {
                itemTarget.setIsSimilarType(false);
            }
        }

        if(mDataMode.getAttributes() != null && mDataMode.getAttributes().size() > 0) {
            // At most four attributes are shown, for i from 0 to 3. An attribute that the viewer's
            // target tags contain, compared by equals, is orange and gets "√"; others use #4EA0C6.
            // Values longer than three characters are cut to three, so a matched "abcde" shows
            // "abc√" and an unmatched one shows "abc".
            for (int i = 0; i < mDataMode.getAttributes().size() && i <= 3; i ++) {
                itemView = new SkewTextView(mContext);
                if (mDataMode.me != null && mDataMode.me.target_tags != null && mDataMode.me.target_tags.size() > 0
                        && mDataMode.me.target_tags.contains(mDataMode.getAttributes().get(i))) {
                    itemView.setTextColor(orangeColor);
                    if(mDataMode.getAttributes().get(i).getValue().length() > 3) {
                        itemView.setText(mDataMode.getAttributes().get(i).getValue().substring(0, 3) + "√");
                    } else {
                        itemView.setText(mDataMode.getAttributes().get(i).getValue() + "√");
                    }
                } else {
                    itemView.setTextColor(Color.parseColor("#4EA0C6"));
                    if(mDataMode.getAttributes().get(i).getValue().length() > 3) {
                        itemView.setText(mDataMode.getAttributes().get(i).getValue().substring(0, 3));
                    } else {
                        itemView.setText(mDataMode.getAttributes().get(i).getValue());
                    }
                }
                itemView.setLayoutParams(mAttrParams);
                itemView.setBackgroundResource(R.drawable.bg_card_light_tip);
                itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                mAttrLayout.addView(itemView);
            }
        }
    }

    @Override
    public void onRightViewClick() {
        // Passes the current model to the editor. The returned model is handled in
        // onActivityResult.
        Intent mIntent = new Intent(this, EditPersonalInfoActivity.class);
        mIntent.putExtra(INFO_MODEL, mDataMode);
        startActivityForResult(mIntent, 0);
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until a profile has loaded. Gender 1 gives the "m_" event value, and
        // any other gender gives "f_".
        if(mDataMode != null) {
            Map<String, String> umengMap = new Hashtable<>();
            switch (v.getId()) {
                case R.id.btn_dislike:
                    umengMap.put("op", mDataMode.getGender() == 1 ? "m_dislike" : "f_dislike");
                    // DISLIKE or LIKE goes back to the caller. finish() does not stop this method,
                    // so the event below is still logged.
                    setResult(DISLIKE);
                    this.finish();
                    break;
                case R.id.btn_like:
                    umengMap.put("op", mDataMode.getGender() == 1 ? "m_like" : "f_like");
                    setResult(LIKE);
                    this.finish();
                    break;
            }
            MobclickAgent.onEvent(mContext, "LikeOrDislikeOnProfilePage", umengMap);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(data != null) {
            // Any returned model replaces the shown one. INFO_IS_UPDATE is set only when a model
            // actually came back.
            mDataMode = (PersonalInfoModel)data.getSerializableExtra("personal_info");
            if (mDataMode != null) {
                setResult(INFO_IS_UPDATE, null);
                updateData();
            }
        }
    }
}
