/*
 * Holds one user's profile and login token as a serializable bean mapped to the USER table, with
 * user_id as its key. UserDao builds it through the ten-argument constructor in column order and
 * writes it through the getters. Every field is boxed or a string, so each one can be null.
 */
package de.greenrobot.model;

import java.io.Serializable;

/**
 * Entity mapped to table "USER".
 */
public class User implements Serializable {

    private Long user_id;
    private String user_token;
    private String nickname;
    private String avatar;
    private String signature;
    private String location;
    /**
     * dob and age are kept as two separate strings; nothing here derives one from the other, so
     * they can disagree.
     */
    private String dob;
    private String age;
    private Integer gender;
    /**
     * Nullable Boolean; UserDao stores it as 1 or 0 and reads any nonzero value back as true, so
     * null means the value was never set.
     */
    private Boolean banned;

    public User() {
    }

    public User(Long user_id) {
        this.user_id = user_id;
    }

    public User(Long user_id, String user_token, String nickname, String avatar, String signature, String location, String dob, String age, Integer gender, Boolean banned) {
        this.user_id = user_id;
        this.user_token = user_token;
        this.nickname = nickname;
        this.avatar = avatar;
        this.signature = signature;
        this.location = location;
        this.dob = dob;
        this.age = age;
        this.gender = gender;
        this.banned = banned;
    }

    public Long getUser_id() {
        return user_id;
    }

    public void setUser_id(Long user_id) {
        this.user_id = user_id;
    }

    public String getUser_token() {
        return user_token;
    }

    public void setUser_token(String user_token) {
        this.user_token = user_token;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public Boolean getBanned() {
        return banned;
    }

    public void setBanned(Boolean banned) {
        this.banned = banned;
    }
}
