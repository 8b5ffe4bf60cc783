/*
 * Receives a rejection result made of a creation time, document id, source and status, all kept as
 * strings without parsing.
 */
package com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.document;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RejectedDocResult implements Serializable {
    /**
     * This key is camelCase while the id key is snake_case; a payload key in a different form
     * leaves the field null.
     */
    @SerializedName("createdAt")
    private String createdAt;

    @SerializedName("doc_id")
    private String docId;

    @SerializedName("source")
    private String source;

    @SerializedName("status")
    private String status;

    public String getCreatedAt() {
        return createdAt;
    }

    public String getDocId() {
        return docId;
    }

    public String getSource() {
        return source;
    }

    public String getStatus() {
        return status;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
