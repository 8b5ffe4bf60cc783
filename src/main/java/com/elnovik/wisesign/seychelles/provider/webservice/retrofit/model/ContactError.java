package com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model;

import com.google.gson.annotations.SerializedName;

/**
 * Error body of the contact endpoints. The message is shown when present, otherwise the code.
 */
public class ContactError {
    @SerializedName("errorCode")
    public String errorCode;

    @SerializedName("errorMessage")
    public String errorMessage;
}
