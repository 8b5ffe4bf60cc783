package com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.account;

import com.google.gson.annotations.SerializedName;
import com.elnovik.wisesign.seychelles.health.model.Code;

import java.io.Serializable;

/**
 * Verification state of the account email, "Verified" or "Unverified" (see EEmailStatus).
 */
public class VerifyEmailResult extends Code implements Serializable {
    @SerializedName("isVerified")
    private String isVerified;

    public String getIsVerified() {
        return isVerified;
    }
}
