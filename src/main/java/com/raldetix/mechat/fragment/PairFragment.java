/*
 * Shows the match dialog for two profiles passed in as serialized arguments. The current user
 * appears on the left and the matched user on the right, each with an avatar and a gender-and-age
 * badge. onCreateView fills the views, picks a line of text from the two genders, and calls
 * initTags to list the hobby tags both share. The chat button opens ChatActivity for the matched
 * user and the cancel button only closes the dialog; each logs an analytics event keyed by the
 * current user's gender.
 */
package com.raldetix.mechat.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldetix.mechat.Application;
import com.raldetix.mechat.Constants;
import com.raldetix.mechat.activity.ChatActivity;
import com.raldetix.mechat.application.R;
import com.raldetix.mechat.model.PersonalInfoModel;
import com.raldetix.mechat.util.LogUtils;
import com.raldetix.mechat.view.TagShowView;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.model.Friend;
import de.greenrobot.model.Tag;

import java.util.ArrayList;
import java.util.HashMap;

public class PairFragment extends DialogFragment implements View.OnClickListener {

    private PersonalInfoModel infoModel;
    private PersonalInfoModel selfModel;
    private ImageView iv_left;
    private ImageView iv_right;
    private TagShowView tagsView;
    private View rootView;


    /**
     * Packs both profiles into the argument bundle so they survive re-creation of the dialog;
     * onCreateView reads them back under the same keys.
     */
    public static PairFragment getInstance(PersonalInfoModel selfModel , PersonalInfoModel personalInfoModel) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("personalInfoModel", personalInfoModel);
        bundle.putSerializable("selfModel", selfModel);
        PairFragment pairFragment = new PairFragment();
        pairFragment.setArguments(bundle);
        return pairFragment;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The pair sound plays each time the fragment is created, before any view exists.
        Application.getInstance().getSoundManager().playPairVoice();
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Dialog_Fragment_Style);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        infoModel = (PersonalInfoModel) getArguments().getSerializable("personalInfoModel");
        selfModel = (PersonalInfoModel) getArguments().getSerializable("selfModel");
        rootView = inflater.inflate(R.layout.fragment_pair,null);
        rootView.findViewById(R.id.ll_cancale).setOnClickListener(this);
        rootView.findViewById(R.id.ll_chat).setOnClickListener(this);

        iv_left = (ImageView) rootView.findViewById(R.id.iv_left);
        iv_right = (ImageView) rootView.findViewById(R.id.iv_right);

        TextView tv_nickname = (TextView) rootView.findViewById(R.id.tv_pair_nickname);
        tv_nickname.setText(String.format(getString(R.string.pair_nickname),infoModel.getNickname()));

        Picasso.with(getActivity()).load(selfModel.getAvatar()).into(iv_left);
        Picasso.with(getActivity()).load(infoModel.getAvatar()).into(iv_right);


        String selfAge = getSexAndAgeText(selfModel);
        String infoAge = getSexAndAgeText(infoModel);

        int selfBg = getSexAndAgeBgDrawable(selfModel);
        int infoBg = getSexAndAgeBgDrawable(infoModel);

        TextView tv_self_age = (TextView) rootView.findViewById(R.id.tv_left_age);
        tv_self_age.setText(selfAge);
        tv_self_age.setBackgroundResource(selfBg);

        TextView tv_info_age = (TextView) rootView.findViewById(R.id.tv_right_age);
        tv_info_age.setText(infoAge);
        tv_info_age.setBackgroundResource(infoBg);


        tagsView = (TagShowView) rootView.findViewById(R.id.tagviews);
        TextView mInfoText = (TextView) rootView.findViewById(R.id.tv_pair_info);
        // The text is set only when both genders are known. Equal genders give female_female for 0
        // and male_male otherwise, and different genders give female_male. If either gender is
        // null, the layout's own text stays.
        if(infoModel.getGender()!= null && selfModel.getGender() !=null ){
            if(infoModel.getGender().equals(selfModel.getGender())){
                if(infoModel.getGender().equals(0)){
                    mInfoText.setText(R.string.pair_female_female);
                }else {
                    mInfoText.setText(R.string.pair_male_male);
                }
            }else {
                mInfoText.setText(R.string.pair_female_male);
            }
        }

        initTags();
        return rootView;
    }

    @Override
    public void onClick(View v) {


        HashMap<String, String> map = new HashMap<>();

        switch (v.getId()) {
            case R.id.ll_cancale:


                // The op value is f_later for gender 0 and m_later otherwise; with no current user
                // or gender, the event is still logged, with an empty map.
                if (Application.getInstance().getCurrentUser() != null && Application.getInstance().getCurrentUser().getGender() != null) {


                    if (Application.getInstance().getCurrentUser().getGender() == 0) {
                        map.put("op", "f_later");
                    }else {
                        map.put("op", "m_later");
                    }
                }

                MobclickAgent.onEvent(getActivity(), "ChatNowOrLater", map);


                // dismissAllowingStateLoss lets the dialog close even after the activity has saved
                // its state.
                dismissAllowingStateLoss();

                break;
            case R.id.ll_chat:


                if (Application.getInstance().getCurrentUser() != null && Application.getInstance().getCurrentUser().getGender() != null) {

                    if (Application.getInstance().getCurrentUser().getGender() == 0) {
                        map.put("op", "f_now");
                    } else {
                        map.put("op", "m_now");
                    }

                }


                MobclickAgent.onEvent(getActivity(), "ChatNowOrLater", map);

                MobclickAgent.onEvent(getActivity(), "ChatNow");
                dismissAllowingStateLoss();
                // The banned flag goes into the Friend only when the matched user has one;
                // ChatActivity receives the Friend under Constants.FRIEND.
                Friend friend = null;
                if (infoModel.getBanned() != null) {
                    friend = new Friend(infoModel.getAvatar(), infoModel.getNickname(), infoModel.getAvatar(), infoModel.getBanned(), infoModel.getUser_id());
                } else {
                    friend = new Friend(infoModel.getAvatar(), infoModel.getNickname(), infoModel.getAvatar(), infoModel.getUser_id());
                }
                getActivity().startActivity(new Intent(getActivity(), ChatActivity.class).putExtra(Constants.FRIEND, friend));
                break;
        }

    }


    /**
     * For each category in the order watch, listen, play, collects each of the current user's tags
     * whose sibling_id matches one of the matched user's tags in that category. Example: own watch
     * tags with ids 1 and 2 against theirs with 2 and 3 add only the own tag with id 2. An own tag
     * is added once per matching tag on the other side, so duplicates there repeat it.
     */
    void initTags() {
        ArrayList<Tag> commenTags = new ArrayList<>();

        if (infoModel.getHobbies_watch() != null && infoModel.getHobbies_watch().size() > 0 && selfModel.getHobbies_watch() != null
                && selfModel.getHobbies_watch().size() > 0) {
            for (Tag tag : selfModel.getHobbies_watch()) {
                for (int i = 0; i < infoModel.getHobbies_watch().size(); i++) {
                    if (tag.getSibling_id().equals(infoModel.getHobbies_watch().get(i).getSibling_id())) {
                        commenTags.add(tag);
                    }
                }
            }
        }

        if (infoModel.getHobbies_listen() != null && infoModel.getHobbies_listen().size() > 0 && selfModel.getHobbies_listen() != null
                && selfModel.getHobbies_listen().size() > 0) {
            for (Tag tag : selfModel.getHobbies_listen()) {
                for (int i = 0; i < infoModel.getHobbies_listen().size(); i++) {
                    if (tag.getSibling_id().equals(infoModel.getHobbies_listen().get(i).getSibling_id())) {
                        commenTags.add(tag);
                    }
                }
            }
        }

        if (infoModel.getHobbies_play() != null && infoModel.getHobbies_play().size() > 0 && selfModel.getHobbies_play() != null
                && selfModel.getHobbies_play().size() > 0) {
            for (Tag tag : selfModel.getHobbies_play()) {
                for (int i = 0; i < infoModel.getHobbies_play().size(); i++) {
                    if (tag.getSibling_id().equals(infoModel.getHobbies_play().get(i).getSibling_id())) {
                        commenTags.add(tag);
                    }
                }
            }
        }


        // With no shared tags the tag title is hidden and the tag view is never filled.
        if(commenTags.size()> 0 ){
            LogUtils.e("---------", "commenTags size ：" + commenTags.size());

            tagsView.initTag(commenTags);
        }else {
            rootView.findViewById(R.id.tv_tag_title).setVisibility(View.GONE);
        }
    }

    /**
     * Builds the badge text, for example "♀ 23" for gender 0 and age "23". Any other gender, a
     * missing one too, shows "♂", and a null age shows as "null".
     */
    private String getSexAndAgeText(PersonalInfoModel model){
        String s;
        if(model.getGender() != null && model.getGender() == 0){
            s =  "♀";
        }else {
            s =  "♂";
        }

        String age = model.getAge();

        return s + " " + age;

    }

    /**
     * Follows the same rule as getSexAndAgeText: the female background only for gender 0, and the
     * male one for any other or missing gender.
     */
    private int getSexAndAgeBgDrawable(PersonalInfoModel model){
        if(model.getGender() != null && model.getGender() == 0){
            return R.drawable.bg_age_female;
        }else {
            return R.drawable.bg_age_male ;
        }

    }


}
