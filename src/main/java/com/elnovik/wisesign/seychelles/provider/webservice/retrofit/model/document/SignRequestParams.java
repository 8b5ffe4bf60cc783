/*
 * Carries the two values of a signing request, source and doc_name, which Gson writes under those
 * JSON keys when the object is serialized. The constructor sets both, and the setters can replace
 * either one later.
 */
package com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.document;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SignRequestParams implements Serializable {

    @SerializedName("source")
    private String source;

    @SerializedName("doc_name")
    private String docName;

    public SignRequestParams(String source, String docName) {
        this.source = source;
        this.docName = docName;
    }

    public String getDocName() {
        return docName;
    }

    public String getSource() {
        return source;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
