/*
 * Serializable holder for a message, a batch id string, one profile and a list of further
 * profiles.
 */
package com.raldetix.mechat.model;

import java.io.Serializable;
import java.util.List;

public class MatchModel implements Serializable {
    public String msg;
    public String result_batch_id;
    public PersonalInfoModel me;
    public List<PersonalInfoModel> data;
}
