/*
 * Carries a secure login request made of a code, a certificate id and a signature, with the code
 * sent under two keys.
 */
package com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.certificate;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SecureLoginRequest implements Serializable {
    @SerializedName("ccCode")
    private String ccCode;

    @SerializedName("certId")
    private String certId;

    @SerializedName("signature")
    private String signature;

    @SerializedName("qrCode")
    private String qrCode;

    @Expose(serialize = false, deserialize = false)
    private String signatureHex;

    public SecureLoginRequest(String ccCode, String certId, String signature, String signatureHex) {
        this.ccCode = ccCode;
        // The same value is written under both "ccCode" and "qrCode".
        this.qrCode = ccCode;
        this.certId = certId;
        this.signature = signature;
        this.signatureHex = signatureHex;
    }

    public String getCcCode() {
        return ccCode;
    }

    public String getSignatureHex() {
        return signatureHex;
    }
}
