/*
 * Carries the fields for forwarding a document, each a String bound to a snake_case or lower-case
 * key. There is no constructor, so every field starts null and is filled through the setters.
 */
package com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.document;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ForwardDocParams implements Serializable {
    /**
     * The key is "callbackuri" in lower case, so the field name alone would not match it.
     */
    @SerializedName("callbackuri")
    private String callbackUri;

    @SerializedName("description")
    private String description;

    @SerializedName("doc_id")
    private String docId;

    /**
     * Holds a single field name, while ForwardInitResult carries names as an array under the
     * plural key "empty_signature_field_names".
     */
    @SerializedName("empty_signature_field_name")
    private String emptySignatureFieldName;

    /**
     * Kept as a plain string; no date format is checked here.
     */
    @SerializedName("expiry_date")
    private String expiryDate;

    @SerializedName("recipient")
    private String recipient;

    @SerializedName("sender")
    private String sender;

    public String getCallbackUri() {
        return callbackUri;
    }

    public String getDescription() {
        return description;
    }

    public String getDocId() {
        return docId;
    }

    public String getEmptySignatureFieldName() {
        return emptySignatureFieldName;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public String getRecipient() {
        return recipient;
    }

    public String getSender() {
        return sender;
    }

    public void setCallbackUri(String callbackUri) {
        this.callbackUri = callbackUri;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public void setEmptySignatureFieldName(String emptySignatureFieldName) {
        this.emptySignatureFieldName = emptySignatureFieldName;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }
}
