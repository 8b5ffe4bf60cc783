/*
 * Receives the result of starting a signing: an int code, a creation time, a document id and a
 * document hash, with the hash under "doc_hash".
 */
package com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.document;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SignDocInitialResult implements Serializable {
    /**
     * Defaults to 0 when the key is missing, because it is a primitive int.
     */
    @SerializedName("code")
    private int code;

    @SerializedName("createdAt")
    private String createdAt;

    @SerializedName("doc_id")
    private String docId;

    /**
     * Kept as a string exactly as received; no decoding happens here.
     */
    @SerializedName("doc_hash")
    private String docHash;

    public int getCode() {
        return code;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getDocHash() {
        return docHash;
    }

    public String getDocId() {
        return docId;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setDocHash(String docHash) {
        this.docHash = docHash;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }
}
