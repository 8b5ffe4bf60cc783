/*
 * Receives a response whose "data" array is read into a public list of CertificateModel; the list
 * is null when the key is absent.
 */
package com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.certificate;

import com.google.gson.annotations.SerializedName;
import com.elnovik.wisesign.seychelles.app.model.CertificateModel;
import com.elnovik.wisesign.seychelles.health.model.Code;

import java.util.List;

public class ListBasicCertResponse extends Code {
    @SerializedName("data")
    public List<CertificateModel> certs;
}
