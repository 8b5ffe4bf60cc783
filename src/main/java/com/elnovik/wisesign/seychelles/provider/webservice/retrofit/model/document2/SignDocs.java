/*
 * Models one signature entry inside a document, as Gson fills it from JSON. It points back to the
 * document through uploadedDocId and keeps its state in a SignStatus object. It names the
 * requester and the signer twice: as plain id strings and as nested RequestedByUser and
 * SignedByUser objects. The accessors hold no logic, and nothing here checks that the plain ids
 * match the nested user objects.
 */
package com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.document2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SignDocs implements Serializable {
    /**
     * Same JSON key as DocumentModel2.signedDocAlias, but read from the entry object. The two
     * values are filled independently, so one may be null while the other is set.
     */
    @SerializedName("signedDocAlias")
    private String signedDocAlias;

    @SerializedName("uploadedDocId")
    private String uploadedDocId;

    @SerializedName("id")
    private String id;

    /**
     * Per-entry state, separate from the document-level Status type. The two classes share several
     * JSON keys, but SignStatus reads its flags as booleans while Status reads several of them as
     * strings.
     */
    @SerializedName("signStatus")
    private SignStatus signStatus;

    @SerializedName("requestedBy")
    private String requestedBy;

    @SerializedName("requestedByUser")
    private RequestedByUser requestedByUser;

    /**
     * signedBy, signedByName and signedByEmail are separate strings. Each is set only if its key
     * is in the reply and otherwise stays null.
     */
    @SerializedName("signedBy")
    private String signedBy;

    @SerializedName("signedByName")
    private String signedByName;

    @SerializedName("signedByEmail")
    private String signedByEmail;

    @SerializedName("signedByUser")
    private SignedByUser signedByUser;

    /**
     * requestedAt, validAt and signedAt are kept as raw server strings, with no parsing or
     * time-zone handling here.
     */
    @SerializedName("requestedAt")
    private String requestedAt;

    /**
     * description and reason are free text passed through unchanged. Neither is trimmed or
     * length-checked here.
     */
    @SerializedName("description")
    private String description;

    @SerializedName("validAt")
    private String validAt;

    @SerializedName("reason")
    private String reason;

    @SerializedName("signedAt")
    private String signedAt;

    public String getSignedDocAlias() {
        return signedDocAlias;
    }

    public void setSignedDocAlias(String signedDocAlias) {
        this.signedDocAlias = signedDocAlias;
    }

    public String getUploadedDocId() {
        return uploadedDocId;
    }

    public void setUploadedDocId(String uploadedDocId) {
        this.uploadedDocId = uploadedDocId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public SignStatus getSignStatus() {
        return signStatus;
    }

    public void setSignStatus(SignStatus signStatus) {
        this.signStatus = signStatus;
    }

    public String getRequestedBy() {
        return requestedBy;
    }

    public void setRequestedBy(String requestedBy) {
        this.requestedBy = requestedBy;
    }

    public RequestedByUser getRequestedByUser() {
        return requestedByUser;
    }

    public void setRequestedByUser(RequestedByUser requestedByUser) {
        this.requestedByUser = requestedByUser;
    }

    public String getSignedBy() {
        return signedBy;
    }

    public void setSignedBy(String signedBy) {
        this.signedBy = signedBy;
    }

    public String getSignedByName() {
        return signedByName;
    }

    public void setSignedByName(String signedByName) {
        this.signedByName = signedByName;
    }

    public String getSignedByEmail() {
        return signedByEmail;
    }

    public void setSignedByEmail(String signedByEmail) {
        this.signedByEmail = signedByEmail;
    }

    public SignedByUser getSignedByUser() {
        return signedByUser;
    }

    public void setSignedByUser(SignedByUser signedByUser) {
        this.signedByUser = signedByUser;
    }

    public String getRequestedAt() {
        return requestedAt;
    }

    public void setRequestedAt(String requestedAt) {
        this.requestedAt = requestedAt;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getValidAt() {
        return validAt;
    }

    public void setValidAt(String validAt) {
        this.validAt = validAt;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getSignedAt() {
        return signedAt;
    }

    public void setSignedAt(String signedAt) {
        this.signedAt = signedAt;
    }
}
