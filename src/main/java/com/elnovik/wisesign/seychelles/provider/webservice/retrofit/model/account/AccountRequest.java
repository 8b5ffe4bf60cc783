package com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.account;

import com.google.gson.annotations.SerializedName;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.profile.Profile;

import java.io.Serializable;

/**
 * Body of the account creation request. gdprConsent is 1 when the user agreed, otherwise 0.
 */
public class AccountRequest implements Serializable {
    @SerializedName("email")
    private String email;

    @SerializedName("password")
    private String password;

    @SerializedName("gdprConsent")
    private int gdprConsent;

    @SerializedName("firstName")
    private String firstName;

    @SerializedName("lastName")
    private String lastName;

    @SerializedName("country")
    private String country;

    @SerializedName("nationalId")
    private String nationalId;

    @SerializedName("profile")
    private Profile profile;

    public AccountRequest(String email, String password, int gdprConsent) {
        this.email = email;
        this.password = password;
        this.gdprConsent = gdprConsent;
    }

    public String getEmail() {
        return email;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setNationalId(String nationalId) {
        this.nationalId = nationalId;
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
    }
}
