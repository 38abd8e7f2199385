/*
 * Second step of the basic-profile flow: takes a preselected tag list and a parameter map from the
 * launching intent, shows those tags, and lets the user add more from a chooser view. On
 * completion it folds the shown tags into comma-joined strings inside the same parameter map, then
 * sends the map as a profile update. sortTags must run before updateProfile so the tag fields are
 * part of the request. A reply whose msg equals Api_Success updates the application user and
 * stored stage, then opens MainActivity and closes both this and the step-one activity.
 */
package com.raldetix.mechat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.Toast;

import com.android.volley.Response;
import com.raldetix.mechat.Application;
import com.raldetix.mechat.application.R;
import com.raldetix.mechat.model.UpdateProfileMode;
import com.raldetix.mechat.network.NetworkApi;
import com.raldetix.mechat.util.LocalShared;
import com.raldetix.mechat.view.TagChooseView;
import com.raldetix.mechat.view.TagShowView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.model.Tag;

import java.util.ArrayList;
import java.util.HashMap;

public class BasicPersonalStepTwoActivity extends BaseActivity implements View.OnClickListener {
    private ArrayList<Tag>          mPreTagList;
    private HashMap<String, String> mParamMap;

    private TagShowView  mTagShowView;
    private TagChooseView mTagChooseView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basic_step_two_layout);
        // Both extras are read with unchecked casts. If the params extra is missing, mParamMap is
        // null and sortTags writes no tag fields.
        mPreTagList = (ArrayList<Tag>) getIntent().getSerializableExtra("metags");
        mParamMap   = (HashMap<String, String>) getIntent().getSerializableExtra("params");
        initView();
    }

    private void initView() {
        setTopTitle(R.string.title_basic_step_two);
        mTagChooseView = (TagChooseView) findViewById(R.id.view_tagchoose);
        mTagChooseView.setTagClickListener(mTagClickListener);
        mTagShowView = (TagShowView) findViewById(R.id.view_tagShow);
        mTagShowView.initTag(mPreTagList, true);
        findViewById(R.id.btn_change_tag).setOnClickListener(this);
        findViewById(R.id.btn_complete).setOnClickListener(this);
    }

    @Override
    public void onLeftViewClick() {
        // The left view starts step one again instead of just finishing this screen.
        startActivity(new Intent(this, BasicPersonalStepOneActivity.class));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_change_tag:
                mTagChooseView.changeNextPage();
                break;
            case R.id.btn_complete:
                // Completing with no shown tags only shows a toast and returns before any request,
                // so at least one tag is required.
                if(mTagShowView.getTags().size() == 0) {
                    Toast.makeText(this, R.string.empty_hobby, Toast.LENGTH_SHORT).show();
                    return;
                }
                // sortTags writes into mParamMap, which the next call sends.
                sortTags(mTagShowView.getTags());
                showLoadingDialog();
                NetworkApi.updateProfile(mParamMap, mProfileListener);
                break;
        }
    }

    /**
     * Buckets tags by tag_type: 2 is skill, 3 watch, 4 listen and 5 play, and any other type is
     * dropped. Every value is followed by a comma, so type-3 values "a" and "b" give hobbies_watch
     * "a,b,". All four keys are always written, with an empty string for a type that has no tags.
     */
    private void sortTags(ArrayList<Tag> tags) {
        if (mParamMap == null) return ;
        StringBuilder skillBuilder = new StringBuilder();
        StringBuilder watchBuilder = new StringBuilder();
        StringBuilder listenerBuilder = new StringBuilder();
        StringBuilder playBuilder = new StringBuilder();
        for(Tag item : tags) {
            switch (item.getTag_type()) {
                case 2:
                    skillBuilder.append(item.getValue()).append(",");
                    break;
                case 3:
                    watchBuilder.append(item.getValue()).append(",");
                    break;
                case 4:
                    listenerBuilder.append(item.getValue()).append(",");
                    break;
                case 5:
                    playBuilder.append(item.getValue()).append(",");
                    break;
            }
        }
        mParamMap.put("skill_tags", skillBuilder.toString());
        mParamMap.put("hobbies_watch", watchBuilder.toString());
        mParamMap.put("hobbies_listen", listenerBuilder.toString());
        mParamMap.put("hobbies_play", playBuilder.toString());
    }

    private View.OnClickListener mTagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
			// Each chooser click scrolls the page to the bottom so the shown tags are in view. The
			// clicked tag is added only if the shown list does not already contain it, so
			// duplicates are skipped.
			ScrollView mScrollView = (ScrollView) findViewById(R.id.view_scroll);
			mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
            if(!mTagShowView.getTags().contains(v.getTag()))
                mTagShowView.addTag((Tag) v.getTag());
        }
    };

    private Response.Listener<UpdateProfileMode> mProfileListener = new Response.Listener<UpdateProfileMode>() {

        @Override
        public void onResponse(UpdateProfileMode response) {
            hideLoadingDialog();
            // Any other msg only hides the dialog and leaves the user on this screen.
            if(Api_Success.equals(response.msg)) {
                MobclickAgent.onEvent(mContext, "UpdateUserBasicProfile");
                Application.getInstance().updateUser(response.me);
                LocalShared.getInstance().setCompleteInfoStage(response.stage);
                startActivity(new Intent(mContext, MainActivity.class));
                // Closes the step-one screen through its static mInstance, so leaving MainActivity
                // does not return into the flow.
                BasicPersonalStepOneActivity.mInstance.finish();
                finish();
            }
        }
    };
}
