package com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.account;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Body holding only the email, for the password reset and the verification resend.
 */
public class EmailParams implements Serializable {
    @SerializedName("email")
    private String email;

    public EmailParams(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }
}
