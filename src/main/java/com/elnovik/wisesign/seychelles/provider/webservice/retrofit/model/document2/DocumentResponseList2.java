/*
 * Wraps one page of the document list: the "data" array becomes DocumentModel2 items and
 * "totalCount" is kept as text, alongside the fields inherited from Code.
 */
package com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.document2;

import com.google.gson.annotations.SerializedName;
import com.elnovik.wisesign.seychelles.health.model.Code;

import java.util.List;

public class DocumentResponseList2 extends Code {

    @SerializedName("data")
    private List<DocumentModel2> document;

    /**
     * A JSON number here arrives as its digits in a string, e.g. 120 becomes "120", so callers
     * must parse it before counting or paging.
     */
    @SerializedName("totalCount")
    private String totalCount;

    public List<DocumentModel2> getDocument() {
        return document;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setDocument(List<DocumentModel2> document) {
        this.document = document;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }
}
