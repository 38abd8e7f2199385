/*
 * Serializable flat record of one user's profile: image URLs, five tag lists, id and token,
 * personal details, flags, timestamps and an embedded profile. Boolean and Integer fields are
 * boxed and start as null, while user_id starts at zero.
 */
package com.raldetix.mechat.model;

import de.greenrobot.model.Tag;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class ProfileModel implements Serializable {
    public String round_avatar;
    public String round_cover_url;
    public Boolean banned;
    public ArrayList<Tag> attributes;
    public ArrayList<Tag> skill_tags;
    public ArrayList<Tag> hobbies_watch;
    public ArrayList<Tag> hobbies_listen;
    public ArrayList<Tag> hobbies_play;
    public long user_id;
    public String user_token;
    public String nickname;
    public String avatar;
    public String signature;
    public String cover_url;
    public String location;
    public String dob;
    public String age;
    public Date lastupdatetime;
    public Integer gender;
    public Integer state;
    public Boolean deleteable;
    public String update_time;
    public PersonalInfoModel me;
}
