package com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.profile;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One typed entry of the profile's email, address and phone lists, e.g. ("mobile", "+248...").
 */
public class Email implements Serializable {
    @SerializedName("fieldName")
    private String fieldName;

    @SerializedName("fieldValue")
    private String fieldValue;

    public Email(String fieldName, String fieldValue) {
        this.fieldName = fieldName;
        this.fieldValue = fieldValue;
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getFieldValue() {
        return fieldValue;
    }
}
