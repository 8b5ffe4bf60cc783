/*
 * Receives a response whose "data" array is bound to a private list of DocumentWK, reached through
 * the getter and setter.
 */
package com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.document;

import com.google.gson.annotations.SerializedName;
import com.elnovik.wisesign.seychelles.app.model.DocumentWK;
import com.elnovik.wisesign.seychelles.health.model.Code;

import java.util.List;

public class DocumentWKResponseList extends Code {

    @SerializedName("data")
    private List<DocumentWK> documentList;

    /**
     * Returns null when the response has no "data" key.
     */
    public List<DocumentWK> getDocumentList() {
        return documentList;
    }

    public void setDocumentList(List<DocumentWK> documentList) {
        this.documentList = documentList;
    }
}
