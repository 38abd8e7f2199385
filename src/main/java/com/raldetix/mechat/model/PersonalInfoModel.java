/*
 * Extends the library user type with five private tag lists, read and written through getters and
 * setters, plus public fields for target tags, photos, a like flag and a nested profile. Each
 * setter stores the given list itself, so later changes to that list show through the getter, and
 * each list stays null until it is set.
 */
package com.raldetix.mechat.model;

import de.greenrobot.model.Tag;
import de.greenrobot.model.User;

import java.io.Serializable;
import java.util.ArrayList;

public class PersonalInfoModel extends User implements Serializable {
    /**
     * Serializing an instance works only if every Tag held in these lists is serializable too.
     */
    private ArrayList<Tag> attributes;
    private ArrayList<Tag> skill_tags;
    private ArrayList<Tag> hobbies_watch;
    private ArrayList<Tag> hobbies_listen;
    private ArrayList<Tag> hobbies_play;

    public ArrayList<Tag> target_tags;
    public ArrayList<PhotoInfo> photos;
    public boolean is_like;
    /**
     * Field of this same type, so profiles can nest and serialization follows the chain.
     */
    public PersonalInfoModel me;

    public ArrayList<Tag> getAttributes() {
        return attributes;
    }

    public void setAttributes(ArrayList<Tag> attributes) {
        this.attributes = attributes;
    }

    public ArrayList<Tag> getSkill_tags() {
        return skill_tags;
    }

    public void setSkill_tags(ArrayList<Tag> skill_tags) {
        this.skill_tags = skill_tags;
    }

    public ArrayList<Tag> getHobbies_watch() {
        return hobbies_watch;
    }

    public void setHobbies_watch(ArrayList<Tag> hobbies_watch) {
        this.hobbies_watch = hobbies_watch;
    }

    public ArrayList<Tag> getHobbies_listen() {
        return hobbies_listen;
    }

    public void setHobbies_listen(ArrayList<Tag> hobbies_listen) {
        this.hobbies_listen = hobbies_listen;
    }

    public ArrayList<Tag> getHobbies_play() {
        return hobbies_play;
    }

    public void setHobbies_play(ArrayList<Tag> hobbies_play) {
        this.hobbies_play = hobbies_play;
    }

    /**
     * Serializable wrapper around one photo URL; its only constructor takes the url.
     */
    public static class PhotoInfo implements Serializable {
        public PhotoInfo(String url) {
            this.url = url;
        }

        public String url;
    }
}
