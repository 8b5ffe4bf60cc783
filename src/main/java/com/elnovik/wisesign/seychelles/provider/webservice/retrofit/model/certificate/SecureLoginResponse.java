package com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.certificate;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Reply to a secure login by approval code. approvalCode may be missing, in which case the caller
 * fills in one derived from the signature it sent.
 */
public class SecureLoginResponse implements Serializable {
    @SerializedName("code")
    private int code;

    @SerializedName("message")
    private String message;

    @SerializedName("approvalCode")
    private String approvalCode;

    public String getApprovalCode() {
        return approvalCode;
    }

    public void setApprovalCode(String approvalCode) {
        this.approvalCode = approvalCode;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
