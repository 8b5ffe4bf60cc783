/*
 * Serializable Gson record of the organization nested under ProfileResponse's organization key;
 * each public field is bound by its annotation, and dates stay as raw strings.
 */
package com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.profile;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * model class for organization information to use in the profile response
 */
public class Organization implements Serializable {
    @SerializedName("name")
    public String name;

    /**
     * Gson leaves id at 0 if the key is missing, so 0 cannot be told apart from an absent id.
     */
    @SerializedName("id")
    public int id;

    @SerializedName("profile")
    public String profile;

    @SerializedName("address")
    public String address;

    @SerializedName("city")
    public String city;

    @SerializedName("state")
    public String state;

    @SerializedName("country")
    public String country;

    @SerializedName("mobile")
    public String mobile;

    @SerializedName("status")
    public String status;

    @SerializedName("createdAt")
    public String createdAt;

    @SerializedName("updatedAt")
    public String updatedAt;
}
