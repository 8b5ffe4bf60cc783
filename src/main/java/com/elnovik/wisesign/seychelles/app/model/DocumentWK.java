/*
 * Describes a signing document in a second JSON layout whose keys, such as docID, desc, uriView
 * and uriDownload, differ from DocumentModel's and are mapped onto similarly named fields.
 * Ownership is decided on each call by comparing the requester with a login id passed in.
 * isExpired always answers false without reading expireTime, and every getter returns its value as
 * stored, with no URL decoding.
 */
package com.elnovik.wisesign.seychelles.app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DocumentWK implements Serializable {
    @SerializedName("docID")
    private String docId;

    @SerializedName("status")
    private String status;

    @SerializedName("requester")
    private String requester;

    @SerializedName("signer")
    private String signer;

    @SerializedName("app_id")
    private String appId;

    @SerializedName("requestTime")
    private String requestTime;

    @SerializedName("signed_time")
    private String signedTime;

    @SerializedName("rejectedTime")
    private String rejectedTime;

    /**
     * Filled from the short key desc; unlike DocumentModel's getter, getDescription returns it
     * undecoded.
     */
    @SerializedName("desc")
    private String description;

    @SerializedName("docName")
    private String docName;

    /**
     * uriView and uriDownload are stored as viewerUrl and docUrl, the names DocumentModel uses for
     * the same links.
     */
    @SerializedName("uriView")
    private String viewerUrl;

    @SerializedName("uriDownload")
    private String docUrl;

    @SerializedName("signingCode")
    private String signingCode;

    @SerializedName("expireTime")
    private String expireTime;

    /**
     * Primitive int, so an absent sigType key leaves 0.
     */
    @SerializedName("sigType")
    private int sigType;

    public String getAppId() {
        return appId;
    }

    public String getDescription() {
        return description;
    }

    public String getDocId() {
        return docId;
    }

    public String getDocName() {
        return docName;
    }

    public String getDocUrl() {
        return docUrl;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public String getRejectedTime() {
        return rejectedTime;
    }

    public String getRequestTime() {
        return requestTime;
    }

    public String getRequester() {
        return requester;
    }

    public int getSigType() {
        return sigType;
    }

    public String getSignedTime() {
        return signedTime;
    }

    public String getSigner() {
        return signer;
    }

    public String getSigningCode() {
        return signingCode;
    }

    public String getStatus() {
        return status;
    }

    public String getViewerUrl() {
        return viewerUrl;
    }

    /**
     * Case-insensitive match of requester against loginID. A null requester gives false, and so
     * does a null loginID, because equalsIgnoreCase returns false for null. Example: requester
     * "ABC" with loginID "abc" gives true.
     */
    public boolean isDocOwner(String loginID) {
        if (requester != null && requester.equalsIgnoreCase(loginID)) {
            return true;
        }
        return false;
    }

    /**
     * Constant false; none of the stored time fields are read.
     */
    public boolean isExpired() {
        return false;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public void setDocUrl(String docUrl) {
        this.docUrl = docUrl;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public void setRejectedTime(String rejectedTime) {
        this.rejectedTime = rejectedTime;
    }

    public void setRequestTime(String requestTime) {
        this.requestTime = requestTime;
    }

    public void setRequester(String requester) {
        this.requester = requester;
    }

    public void setSigType(int sigType) {
        this.sigType = sigType;
    }

    public void setSignedTime(String signedTime) {
        this.signedTime = signedTime;
    }

    public void setSigner(String signer) {
        this.signer = signer;
    }

    public void setSigningCode(String signingCode) {
        this.signingCode = signingCode;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setViewerUrl(String viewerUrl) {
        this.viewerUrl = viewerUrl;
    }
}
