/*
 * Carries a document id with its signature and certificate, sent under "signature" and
 * "certificate" even though the fields have a Hex suffix.
 */
package com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.document;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SignCompleteParams implements Serializable {
    @SerializedName("doc_id")
    private String docId;

    @SerializedName("signature")
    private String signatureHex;

    @SerializedName("certificate")
    private String certificateHex;

    /**
     * All parameters are Strings, in the order docId, signature, certificate.
     */
    public SignCompleteParams(String docId, String signatureHex, String certificateHex) {
        this.docId = docId;
        this.signatureHex = signatureHex;
        this.certificateHex = certificateHex;
    }
}
