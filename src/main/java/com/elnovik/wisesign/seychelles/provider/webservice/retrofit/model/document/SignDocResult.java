/*
 * Holds the reply to a document-signing call. Gson fills the fields from JSON keys such as doc_id
 * and viewer_url, matching them by the @SerializedName annotations, not by the Java names. Getters
 * and setters only read and write those fields. Nothing here validates them or links one to
 * another.
 */
package com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.document;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SignDocResult implements Serializable {

    /**
     * A primitive int, so a reply with no "code" key leaves it at 0, and callers can't tell an
     * absent code from an explicit 0.
     */
    @SerializedName("code")
    private int code;

    @SerializedName("createdAt")
    private String createdAt;

    @SerializedName("doc_id")
    private String docId;

    @SerializedName("doc_name")
    private String docName;

    @SerializedName("doc_url")
    private String docUrl;

    /**
     * Each entry is a field name as the server sent it. A reply without this key leaves the array
     * null rather than empty, so check for null before iterating.
     */
    @SerializedName("empty_signature_field_names")
    private String[] emptySignatureFieldNames;

    @SerializedName("viewer_url")
    private String viewerUrl;

    public int getCode() {
        return code;
    }

    public String getCreatedAt() {
        return createdAt;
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

    public String[] getEmptySignatureFieldNames() {
        return emptySignatureFieldNames;
    }

    public String getViewerUrl() {
        return viewerUrl;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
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

    public void setEmptySignatureFieldNames(String[] emptySignatureFieldNames) {
        this.emptySignatureFieldNames = emptySignatureFieldNames;
    }

    public void setViewerUrl(String viewerUrl) {
        this.viewerUrl = viewerUrl;
    }

    /**
     * Builds one key:value line per field for five fields, each ending in a newline. code and
     * doc_name are not included, and a null field shows as the text "null".
     */
    @Override
    public String toString() {
        return "doc_id:" + getDocId() + "\n" +
                "empty_signature_field_names:" + getEmptySignatureFieldNames() + "\n" +
                "doc_url:" + getDocUrl() + "\n" +
                "viewer_url:" + getViewerUrl() + "\n" +
                "createdAt:" + getCreatedAt() + "\n";
    }
}
