/*
 * Holds one user's search filter as a plain serializable bean, one row of the SERACH table keyed
 * by user id. SerachDao reads it through the six-argument constructor in column order and writes
 * it through the getters. Every field is boxed or a string, so a SQL NULL can travel both ways as
 * null.
 */
package de.greenrobot.model;

import java.io.Serializable;

/**
 * Entity mapped to table "SERACH". The search filter of one user.
 */
public class Serach implements Serializable {

    /**
     * Primary key of the row; SerachDao writes the SQLite row id back here after an insert.
     */
    private Long user_id;
    private Integer gender;
    /**
     * The age and distance bounds are kept as text to match their TEXT columns, so nothing here
     * checks that they parse as numbers or that a minimum is below its maximum.
     */
    private String min_age;
    private String max_age;
    private String min_distance;
    private String max_distance;

    public Serach() {
    }

    public Serach(Long user_id) {
        this.user_id = user_id;
    }

    public Serach(Long user_id, Integer gender, String min_age, String max_age, String min_distance, String max_distance) {
        this.user_id = user_id;
        this.gender = gender;
        this.min_age = min_age;
        this.max_age = max_age;
        this.min_distance = min_distance;
        this.max_distance = max_distance;
    }

    public Long getUser_id() {
        return user_id;
    }

    public void setUser_id(Long user_id) {
        this.user_id = user_id;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public String getMin_age() {
        return min_age;
    }

    public void setMin_age(String min_age) {
        this.min_age = min_age;
    }

    public String getMax_age() {
        return max_age;
    }

    public void setMax_age(String max_age) {
        this.max_age = max_age;
    }

    public String getMin_distance() {
        return min_distance;
    }

    public void setMin_distance(String min_distance) {
        this.min_distance = min_distance;
    }

    public String getMax_distance() {
        return max_distance;
    }

    public void setMax_distance(String max_distance) {
        this.max_distance = max_distance;
    }
}
