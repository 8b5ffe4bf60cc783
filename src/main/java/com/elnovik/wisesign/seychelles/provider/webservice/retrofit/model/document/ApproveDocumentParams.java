/*
 * Builds the approval body for a document along with its SHA-256 digest. toJson lays the fields
 * out as a JsonObject in a fixed key order. createSha256 hashes that object's string form with
 * CryptoUtils.sha256Base64, so the digest reflects every field value at the moment it is called.
 */
package com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.document;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.elnovik.wisesign.seychelles.utils.CryptoUtils;

import java.io.Serializable;

public class ApproveDocumentParams implements Serializable {
    @SerializedName("signingCode")
    private String signingCode;

    @SerializedName("signingCertThumbprint")
    private String signingCertThumbprint;

    @SerializedName("sigType")
    private int sigType;

    @SerializedName("writtenSigWidth")
    private int with;

    @SerializedName("writtenSigHeight")
    private int height;

    @SerializedName("writtenSig")
    private String eSignData;

    /**
     * Leaves the written-signature fields at their defaults: width and height are 0 and the image
     * is null.
     */
    public ApproveDocumentParams(String signingCode, String signingCertThumbprint, int sigType) {
        this.signingCode = signingCode;
        this.signingCertThumbprint = signingCertThumbprint;
        this.sigType = sigType;
    }

    public ApproveDocumentParams(String signingCode, String signingCertThumbprint, int sigType, int with, int height, String eSignData) {
        this.signingCode = signingCode;
        this.signingCertThumbprint = signingCertThumbprint;
        this.sigType = sigType;
        this.with = with;
        this.height = height;
        this.eSignData = eSignData;
    }

    /**
     * Returns "" instead of throwing on any failure, including a null from toJson, so a blank
     * digest means hashing failed. Changing a field after this call leaves an earlier digest out
     * of date.
     */
    public String createSha256() {
        try {
            return CryptoUtils.sha256Base64(this.toJson().toString());
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return "";
    }

    public String getSigningCertThumbprint() {
        return signingCertThumbprint;
    }

    public String getSigningCode() {
        return signingCode;
    }

    public void setSigningCertThumbprint(String signingCertThumbprint) {
        this.signingCertThumbprint = signingCertThumbprint;
    }

    public void setSigningCode(String signingCode) {
        this.signingCode = signingCode;
    }

    /**
     * Keys are added in this order and JsonObject keeps insertion order, so reordering these lines
     * changes the string and therefore the digest. A null eSignData is added as a JSON null.
     */
    public JsonObject toJson() {
        try {
            JsonObject object = new JsonObject();
            object.addProperty("signingCode", signingCode);
            object.addProperty("signingCertThumbprint", signingCertThumbprint);
            object.addProperty("sigType", sigType);
            object.addProperty("writtenSigWidth", with);
            object.addProperty("writtenSigHeight", height);
            object.addProperty("writtenSig", eSignData);
            return object;
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
