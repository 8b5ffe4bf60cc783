package com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.account;

import com.google.gson.annotations.SerializedName;
import com.elnovik.wisesign.seychelles.health.model.Code;

import java.io.Serializable;

/**
 * Reply to a password reset request.
 */
public class ForgotResult extends Code implements Serializable {
    @SerializedName("message")
    public String message;
}
