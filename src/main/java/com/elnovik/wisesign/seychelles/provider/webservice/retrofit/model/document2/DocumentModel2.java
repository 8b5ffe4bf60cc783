/*
 * Describes one document in a listing reply, as Gson fills it from JSON. It has flat text fields
 * for ids, title, aliases, timestamps and reasons, plus nested Status, SignType and uploader
 * objects and a list of SignDocs entries. Status and SignType hold the document's state and
 * capability flags, while each SignDocs entry carries one signer's request with its own
 * SignStatus. The accessors only read and write fields, so any rule about which flags go with
 * which state comes from the server's data.
 */
package com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.document2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DocumentModel2 implements Serializable {
    @SerializedName("id")
    private String id;

    @SerializedName("status")
    private Status status;

    @SerializedName("signType")
    private SignType signType;

    @SerializedName("title")
    private String title;

    @SerializedName("signedDocAlias")
    private String signedDocAlias;

    /**
     * Timestamps are kept as the raw strings the server sends. Nothing here parses them, so
     * sorting or formatting needs a parse elsewhere.
     */
    @SerializedName("uploadedAt")
    private String uploadedAt;

    @SerializedName("uploadedByUser")
    private UploadedByUser uploadedByUser;

    @SerializedName("uploadedBy")
    private String uploadedBy;

    @SerializedName("updatedAt")
    private String updatedAt;

    @SerializedName("alias")
    private String alias;

    /**
     * deniedReason and cancelledReason are plain text. Gson sets nothing for a missing key, so
     * either stays null when its key is absent from the reply.
     */
    @SerializedName("deniedReason")
    private String deniedReason;

    @SerializedName("cancelledReason")
    private String cancelledReason;

    /**
     * Stored as text. Gson's string adapter accepts a JSON number, so 3 arrives as "3", and
     * callers must parse it before doing arithmetic.
     */
    @SerializedName("pendingSignatureCount")
    private String pendingSignatureCount;

    /**
     * A primitive, so a missing "canReview" key reads as false.
     */
    @SerializedName("canReview")
    private boolean canReview;

    /**
     * Null when the key is absent. An empty JSON array gives an empty list instead.
     */
    @SerializedName("signDocs")
    private List<SignDocs> signDocs;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public SignType getSignType() {
        return signType;
    }

    public void setSignType(SignType signType) {
        this.signType = signType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSignedDocAlias() {
        return signedDocAlias;
    }

    public void setSignedDocAlias(String signedDocAlias) {
        this.signedDocAlias = signedDocAlias;
    }

    public String getUploadedAt() {
        return uploadedAt;
    }

    public void setUploadedAt(String uploadedAt) {
        this.uploadedAt = uploadedAt;
    }

    public UploadedByUser getUploadedByUser() {
        return uploadedByUser;
    }

    public void setUploadedByUser(UploadedByUser uploadedByUser) {
        this.uploadedByUser = uploadedByUser;
    }

    public String getUploadedBy() {
        return uploadedBy;
    }

    public void setUploadedBy(String uploadedBy) {
        this.uploadedBy = uploadedBy;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getDeniedReason() {
        return deniedReason;
    }

    public void setDeniedReason(String deniedReason) {
        this.deniedReason = deniedReason;
    }

    public String getCancelledReason() {
        return cancelledReason;
    }

    public void setCancelledReason(String cancelledReason) {
        this.cancelledReason = cancelledReason;
    }

    public String getPendingSignatureCount() {
        return pendingSignatureCount;
    }

    public void setPendingSignatureCount(String pendingSignatureCount) {
        this.pendingSignatureCount = pendingSignatureCount;
    }

    public boolean isCanReview() {
        return canReview;
    }

    public void setCanReview(boolean canReview) {
        this.canReview = canReview;
    }

    public List<SignDocs> getSignDocs() {
        return signDocs;
    }

    public void setSignDocs(List<SignDocs> signDocs) {
        this.signDocs = signDocs;
    }
}
