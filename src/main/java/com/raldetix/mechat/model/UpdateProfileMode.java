/*
 * Holds an update reply: a message, a stage number and a profile.
 */
package com.raldetix.mechat.model;

public class UpdateProfileMode {
    public String msg;
    public int stage;
    public PersonalInfoModel me;
}
