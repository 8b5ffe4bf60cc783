package com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.profile;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One entry of the profile's e-sign token and handwritten signature lists. For a handwritten
 * signature the value is the encrypted image data.
 */
public class Esign implements Serializable {
    @SerializedName("fieldName")
    private String fieldName;

    @SerializedName("fieldValue")
    private String fieldValue;

    public Esign(String fieldName, String fieldValue) {
        this.fieldName = fieldName;
        this.fieldValue = fieldValue;
    }

    public String getFieldValue() {
        return fieldValue;
    }
}
