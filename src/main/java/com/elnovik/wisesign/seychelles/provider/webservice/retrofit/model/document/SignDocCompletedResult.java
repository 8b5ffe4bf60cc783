/*
 * Receives the result of a completed signing: an int code, timestamps, the original and signed
 * document values, and a viewer URL. The class does not extend Code and declares its own code
 * field instead.
 */
package com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.document;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SignDocCompletedResult implements Serializable {
    /**
     * This is an int, so a missing "code" key reads as 0 rather than null.
     */
    @SerializedName("code")
    private int code;

    @SerializedName("createdAt")
    private String createdAt;

    @SerializedName("doc_name")
    private String docName;

    /**
     * Timestamps here are plain strings, with no parsing or time zone handling.
     */
    @SerializedName("expireTime")
    private String expireTime;

    @SerializedName("original_doc")
    private String originalDoc;

    @SerializedName("signed_doc")
    private String signedDoc;

    @SerializedName("signed_doc_viewer_url")
    private String signedDocViewerUrl;

    /**
     * The signing time is a separate key from "createdAt", and both are stored exactly as
     * received.
     */
    @SerializedName("signing_time")
    private String signingTime;

    public int getCode() {
        return code;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getDocName() {
        return docName;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public String getOriginalDoc() {
        return originalDoc;
    }

    public String getSignedDoc() {
        return signedDoc;
    }

    public String getSignedDocViewerUrl() {
        return signedDocViewerUrl;
    }

    public String getSigningTime() {
        return signingTime;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public void setOriginalDoc(String originalDoc) {
        this.originalDoc = originalDoc;
    }

    public void setSignedDoc(String signedDoc) {
        this.signedDoc = signedDoc;
    }

    public void setSignedDocViewerUrl(String signedDocViewerUrl) {
        this.signedDocViewerUrl = signedDocViewerUrl;
    }

    public void setSigningTime(String signingTime) {
        this.signingTime = signingTime;
    }
}
