/*
 * Shows a profile's avatar, location, age, last update time, gender icon and two tag groups.
 * initView inflates the layout into this view and keeps its children. setModel fills them from a
 * ProfileModel and builds two tag lists. One list joins up to three attributes and up to three
 * skill tags. The other holds hobbies the profile shares with model.me, up to three per category.
 * An empty list hides its title section, and since ChatHeadTagsView.setTags appends, each setModel
 * call adds the tags again.
 */
package com.raldetix.mechat.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldetix.mechat.application.R;
import com.raldetix.mechat.model.ProfileModel;
import com.raldetix.mechat.util.TimeUtils;
import com.squareup.picasso.Picasso;

import de.greenrobot.model.Tag;

import java.util.ArrayList;
import java.util.List;

public class ChatHeaderView extends RelativeLayout {
    private ImageView iv_gender;
    private ImageView iv_header, iv_stateline;
    private TextView tv_location;
    private TextView tv_age;
    private TextView tv_date;
    private TextView tv_attr_title;
    private ChatHeadTagsView tagsSkillView;
    private ChatHeadTagsView tagsCommenView;

    private ProfileModel model;

    public ChatHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public ChatHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ChatHeaderView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // Inflating with this as root attaches the layout's views as children, which the
        // findViewById calls below need.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_chat_header,
                this);
        iv_header = (ImageView) findViewById(R.id.iv_header);
        tv_location = (TextView) findViewById(R.id.tv_location);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_attr_title = (TextView) findViewById(R.id.tv_attr_title);
        iv_gender = (ImageView) findViewById(R.id.iv_gender);
        tv_date = (TextView) findViewById(R.id.tv_date);
        iv_stateline = (ImageView) findViewById(R.id.iv_stateline);

        tagsCommenView = (ChatHeadTagsView) findViewById(R.id.tags_comin);
        tagsSkillView = (ChatHeadTagsView) findViewById(R.id.tags_skill);
    }

    public void setModel(ProfileModel model) {
        this.model = model;

        tv_location.setText(model.location);
        // Joining with "" makes a string, so setText shows the number instead of treating an int
        // as a string resource id.
        tv_age.setText(model.age + "");
        if (!TextUtils.isEmpty(model.avatar)) {
            // With no avatar, the image set by the layout stays.
            Picasso.with(getContext()).load(model.avatar).into(iv_header);
        }
        if (!TextUtils.isEmpty(model.update_time)) {
            // update_time must hold a number as text, since Long.parseLong throws otherwise.
            tv_date.setText(TimeUtils.getTime(Long.parseLong(model.update_time)));
        } else {
            tv_date.setText("");
        }

        // The null check avoids unboxing a null gender. For any other value, the layout's default
        // icon and title remain.
        if (model.gender != null && model.gender == 1) {
            iv_gender.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.man));
            tv_attr_title.setText(R.string.his_attr_skill);
        }
        setSkillTags(model);
        setCommenTags(model);
    }

    public void setOnheadClick(OnClickListener listener) {
        // Only the avatar image gets the listener.
        iv_header.setOnClickListener(listener);
    }

    void setSkillTags(ProfileModel model) {
        List<Tag> skilltag = new ArrayList<Tag>();
        if (model.attributes != null && model.attributes.size() > 0) {

            // Attributes come first, then skill tags, each capped at three. For example, 5
            // attributes and 2 skill tags give the first 3 attributes and then both skills, 5 tags
            // in all.
            int i = model.attributes.size() > 3 ? 3
                    : model.attributes.size();
            skilltag.addAll(model.attributes.subList(0, i));
        }

        if (model.skill_tags != null && model.skill_tags.size() > 0) {
            int i = model.skill_tags.size() > 3 ? 3
                    : model.skill_tags.size();

            skilltag.addAll(model.skill_tags.subList(0, i));
        }
        // skilltag is never null here, so only an empty list hides the skills section.
        if ((skilltag == null) || (skilltag.size() == 0)) {
            findViewById(R.id.ll_title_sklls).setVisibility(View.GONE);
        } else {
            tagsSkillView.setTags(skilltag);
        }

    }

    // collects the hobbies shared between the profile and the current user
    void setCommenTags(ProfileModel model) {
        List<Tag> tagList = new ArrayList<Tag>();
        // model.me must be non-null whenever the profile has hobbies in a category, since its
        // getters are called.
        if (model.hobbies_watch != null && model.hobbies_watch.size() > 0) {
            if (model.me.getHobbies_watch() != null
                    && model.me.getHobbies_watch().size() > 0) {
                ArrayList<Tag> commenTags = new ArrayList<Tag>();
                // Walks the user's own tags in order and keeps those that match by sibling id, so
                // the user's Tag objects are shown. Each such tag's sibling id must be non-null
                // for equals. For example, mine A,B,C,D,E against the profile's E,B,D,A gives
                // A,B,D.
                for (Tag tag : model.me.getHobbies_watch()) {
                    // At most three shared tags a category, each of the user's tags once.
                    if (commenTags.size() >= 3)
                        break;
                    for (int i = 0; i < model.hobbies_watch.size(); i++) {
                        if (tag.getSibling_id().equals(
                                model.hobbies_watch.get(i).getSibling_id())) {
                            commenTags.add(tag);
                            break;
                        }
                    }
                }
                if (commenTags.size() > 0)
                    tagList.addAll(commenTags);
            }
        }
        // Same matching for the listen category, appended after watch.
        if (model.hobbies_listen != null && model.hobbies_listen.size() > 0) {
            if (model.me.getHobbies_listen() != null
                    && model.me.getHobbies_listen().size() > 0) {
                ArrayList<Tag> commenTags = new ArrayList<Tag>();
                for (Tag tag : model.me.getHobbies_listen()) {
                    if (commenTags.size() >= 3)
                        break;
                    for (int i = 0; i < model.hobbies_listen.size(); i++) {
                        if (tag.getSibling_id().equals(
                                model.hobbies_listen.get(i).getSibling_id())) {
                            commenTags.add(tag);
                            break;
                        }
                    }
                }
                if (commenTags.size() > 0)
                    tagList.addAll(commenTags);
            }
        }

        // Same matching for play, appended last.
        if (model.hobbies_play != null && model.hobbies_play.size() > 0) {
            ArrayList<Tag> commenTags = new ArrayList<Tag>();
            if (model.me.getHobbies_play() != null
                    && model.me.getHobbies_play().size() > 0) {
                for (Tag tag : model.me.getHobbies_play()) {
                    if (commenTags.size() >= 3)
                        break;
                    for (int i = 0; i < model.hobbies_play.size(); i++) {
                        if (tag.getSibling_id().equals(
                                model.hobbies_play.get(i).getSibling_id())) {
                            commenTags.add(tag);
                            break;
                        }
                    }
                }
                if (commenTags.size() > 0)
                    tagList.addAll(commenTags);
            }
        }
        // tagList is never null here, so only an empty result hides the shared section.
        if ((tagList == null) || (tagList.size() == 0)) {
            findViewById(R.id.ll_title_commen).setVisibility(View.GONE);
        } else {

            tagsCommenView.setTags(tagList);
        }

    }

    /**
     * false shows the plain head icon, true the variant with a line.
     */
    public void ShowLine(boolean showline) {
        if (!showline)
            iv_stateline.setImageResource(R.drawable.icon_chat_head);
        else
            iv_stateline.setImageResource(R.drawable.icon_chat_head_line);

    }

}
