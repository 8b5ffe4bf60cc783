package com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.profile;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The group the account belongs to; it counts as activated when its status is "Activated". A
 * private group takes no KYC validation.
 */
public class Group implements Serializable {
    @SerializedName("name")
    public String name;

    @SerializedName("status")
    public String status;

    @SerializedName("isPrivate")
    public boolean isPrivate;
}
