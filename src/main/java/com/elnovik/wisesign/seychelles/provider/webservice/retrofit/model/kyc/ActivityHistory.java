/*
 * Gson-mapped record of one entry in a ValidationRequest's activityHistories array; each field
 * takes the JSON key named in its annotation.
 */
package com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.kyc;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ActivityHistory implements Serializable {
    @SerializedName("id")
    public int id = 0;

    @SerializedName("action")
    public String action;
    @SerializedName("description")
    public String description;
    @SerializedName("createdAt")
    public String createdAt;
}
