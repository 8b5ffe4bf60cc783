package com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.account;

import com.google.gson.annotations.SerializedName;
import com.elnovik.wisesign.seychelles.health.model.Code;

import java.io.Serializable;

/**
 * Reply to a resent verification email.
 */
public class ResendEmailVerifyResult extends Code implements Serializable {
    @SerializedName("message")
    public String message;
}
