/*
 * Carries a revocation request as five string values with keys set by @SerializedName. There are
 * no getters, so only serialization reads the fields.
 */
package com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.certificate;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RevokeRequest implements Serializable {
    @SerializedName("type")
    private String type;

    @SerializedName("certificateId")
    private String certificateId;

    @SerializedName("serialNumber")
    private String serialNumber;

    /**
     * This is held as a String, so a numeric reason must be turned into text before it is passed
     * in.
     */
    @SerializedName("revocationReasonId")
    private String revocationReasonId;

    @SerializedName("revocationComment")
    private String revocationComment;

    /**
     * All parameters are Strings, in the order type, certificateId, serialNumber,
     * revocationReasonId, revocationComment.
     */
    public RevokeRequest(String type, String certificateId, String serialNumber, String revocationReasonId, String revocationComment) {
        this.type = type;
        this.certificateId = certificateId;
        this.serialNumber = serialNumber;
        this.revocationReasonId = revocationReasonId;
        this.revocationComment = revocationComment;
    }
}
