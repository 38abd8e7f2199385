/*
 * Holds five tag lists and a flag saying whether they are the latest, each read and written
 * through getters and setters. Unlike the profile types it is not serializable, and its setters
 * keep the caller's list itself rather than a copy.
 */
package com.raldetix.mechat.model;

import de.greenrobot.model.Tag;

import java.util.List;

public class TagListModel {
    /**
     * Starts false, so a new instance reports not latest until setIsLatest(true) is called.
     */
    private boolean is_latest = false;

    public boolean getIsLatest() {
        return is_latest;
    }

    public void setIsLatest(boolean isLatest) {
        is_latest = isLatest;
    }

    /**
     * A getter called before its setter returns null.
     */
    private List<Tag> attributes;
    private List<Tag> skill_tags;
    private List<Tag> hobbies_watch;
    private List<Tag> hobbies_listen;
    private List<Tag> hobbies_play;

    public List<Tag> getAttributes() {
        return attributes;
    }

    public void setAttributes(List<Tag> attributes) {
        this.attributes = attributes;
    }

    public List<Tag> getSkill_tags() {
        return skill_tags;
    }

    public void setSkill_tags(List<Tag> skill_tags) {
        this.skill_tags = skill_tags;
    }

    public List<Tag> getHobbies_watch() {
        return hobbies_watch;
    }

    public void setHobbies_watch(List<Tag> hobbies_watch) {
        this.hobbies_watch = hobbies_watch;
    }

    public List<Tag> getHobbies_listen() {
        return hobbies_listen;
    }

    public void setHobbies_listen(List<Tag> hobbies_listen) {
        this.hobbies_listen = hobbies_listen;
    }

    public List<Tag> getHobbies_play() {
        return hobbies_play;
    }

    public void setHobbies_play(List<Tag> hobbies_play) {
        this.hobbies_play = hobbies_play;
    }
}
