/*
 * Holds a login result's user id, stage, two strings and a profile.
 */
package com.raldetix.mechat.model;

public class LoginResultModel {
    public long user_id;
    public int stage;
    public String user_token;
    public String hx_pwd;
    public PersonalInfoModel me;
}
