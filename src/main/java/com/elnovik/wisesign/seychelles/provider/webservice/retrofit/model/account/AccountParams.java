package com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.account;

import java.io.Serializable;

/**
 * Identity of the signed-in account that the web clients put into the signed request headers:
 * the email (also the login id) as user id and the token that authorizes the request.
 */
public class AccountParams implements Serializable {
    private String email;
    private String loginId;
    private String cidToken;

    public String getEmail() {
        return email;
    }

    public String getCidToken() {
        return cidToken;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public void setCidToken(String cidToken) {
        this.cidToken = cidToken;
    }
}
