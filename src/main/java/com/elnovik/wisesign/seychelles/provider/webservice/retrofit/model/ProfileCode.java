package com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model;

import com.google.gson.annotations.SerializedName;
import com.elnovik.wisesign.seychelles.health.model.Code;

import java.io.Serializable;

/**
 * Status fields of the profile response plus the account values that come next to them at the top
 * level of the JSON: role, national id and whether KYC validation applies ("true"/"false").
 */
public class ProfileCode extends Code implements Serializable {
    @SerializedName("role")
    private int role;

    @SerializedName("nationalId")
    private String nationalId;

    @SerializedName("kycValidation")
    private String kycValidation;

    public int getRole() {
        return role;
    }

    public String getNationalId() {
        return nationalId;
    }

    public String getKycValidation() {
        return kycValidation;
    }
}
