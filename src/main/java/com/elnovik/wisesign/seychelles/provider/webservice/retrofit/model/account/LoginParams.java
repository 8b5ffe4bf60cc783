package com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.account;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Login body: the email as login id, the password and the device that signs in.
 */
public class LoginParams implements Serializable {
    @SerializedName("loginId")
    private String loginId;

    @SerializedName("password")
    private String password;

    @SerializedName("deviceId")
    private String deviceId;

    @SerializedName("deviceName")
    private String deviceName;

    public LoginParams(String loginId, String password, String deviceId, String deviceName) {
        this.loginId = loginId;
        this.password = password;
        this.deviceId = deviceId;
        this.deviceName = deviceName;
    }

    public String getLoginId() {
        return loginId;
    }

    public String getPassword() {
        return password;
    }
}
