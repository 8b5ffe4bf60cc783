/*
 * Receives the result of starting a forward: a document id and an array of empty signature field
 * names.
 */
package com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.document;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ForwardInitResult implements Serializable {
    @SerializedName("doc_id")
    private String docId;

    /**
     * The key is plural and the value is an array, which is null when the key is absent. The
     * getter returns the stored array itself, so changing its elements changes this object.
     */
    @SerializedName("empty_signature_field_names")
    private String[] emptySignatureFieldName;

    public String getDocId() {
        return docId;
    }

    public String[] getEmptySignatureFieldName() {
        return emptySignatureFieldName;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public void setEmptySignatureFieldName(String[] emptySignatureFieldName) {
        this.emptySignatureFieldName = emptySignatureFieldName;
    }
}
