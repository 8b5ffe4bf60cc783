package com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.account;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Body that confirms an email with the activation code sent to it. The "code" key tells the server
 * this apart from the resend request, which posts only the email to the same path.
 */
public class ActiveCodeParams implements Serializable {
    @SerializedName("email")
    private String email;

    @SerializedName("code")
    private String code;

    public ActiveCodeParams(String email, String code) {
        this.email = email;
        this.code = code;
    }
}
