/*
 * Receives a response that adds one certificate object, read from the "cert" key, to the fields
 * inherited from Code.
 */
package com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.certificate;

import com.google.gson.annotations.SerializedName;
import com.elnovik.wisesign.seychelles.app.model.CertificateModel;
import com.elnovik.wisesign.seychelles.health.model.Code;

public class CertificateResponse extends Code {
    @SerializedName("cert")
    private CertificateModel cert;

    /**
     * Returns null when the payload has no "cert" key.
     */
    public CertificateModel getCert() {
        return cert;
    }

    public void setCert(CertificateModel cert) {
        this.cert = cert;
    }
}
