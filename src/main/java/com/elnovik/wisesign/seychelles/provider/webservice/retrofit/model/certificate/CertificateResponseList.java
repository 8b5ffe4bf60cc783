/*
 * Receives a response that adds a list of CertificateWK entries to what Code already holds.
 */
package com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.certificate;

import com.google.gson.annotations.SerializedName;
import com.elnovik.wisesign.seychelles.app.model.CertificateWK;
import com.elnovik.wisesign.seychelles.health.model.Code;

import java.util.List;

public class CertificateResponseList extends Code {
    /**
     * The key starts with a capital C and Gson matches keys case-sensitively, so a payload using
     * "certificates" would leave the list null.
     */
    @SerializedName("Certificates")
    private List<CertificateWK> listCert;

    public List<CertificateWK> getListCert() {
        return listCert;
    }

    public void setListCert(List<CertificateWK> listCert) {
        this.listCert = listCert;
    }
}
