/*
 * Describes the kind of a document as a name, a numeric value and four booleans, which Gson reads
 * from the JSON keys in the annotations. Nothing here ties the booleans to the value or to each
 * other.
 */
package com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.document2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SignType implements Serializable {
    @SerializedName("name")
    private String name;

    @SerializedName("isAvailableForReview")
    private boolean isAvailableForReview;

    /**
     * Unlike the int value in Status and SignStatus, this one is a long, so a JSON number above
     * 2147483647 still parses. A missing key leaves it at 0.
     */
    @SerializedName("value")
    private long value;

    /**
     * isOwnerDocument and isOtherDocument are separate fields, so both or neither may be true,
     * depending on the reply.
     */
    @SerializedName("isOwnerDocument")
    private boolean isOwnerDocument;

    @SerializedName("isOtherDocument")
    private boolean isOtherDocument;

    @SerializedName("isDocumentToSign")
    private boolean isDocumentToSign ;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isAvailableForReview() {
        return isAvailableForReview;
    }

    public void setAvailableForReview(boolean availableForReview) {
        isAvailableForReview = availableForReview;
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }

    public boolean isOwnerDocument() {
        return isOwnerDocument;
    }

    public void setOwnerDocument(boolean ownerDocument) {
        isOwnerDocument = ownerDocument;
    }

    public boolean isOtherDocument() {
        return isOtherDocument;
    }

    public void setOtherDocument(boolean otherDocument) {
        isOtherDocument = otherDocument;
    }

    public boolean isDocumentToSign() {
        return isDocumentToSign;
    }

    public void setDocumentToSign(boolean documentToSign) {
        isDocumentToSign = documentToSign;
    }
}
