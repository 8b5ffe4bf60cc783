package com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model;

import com.google.gson.annotations.SerializedName;

/**
 * Error body of the v1 endpoints. message carries the server error code such as
 * "ERROR_USER_NOT_FOUND", detail the readable text.
 */
public class Error {
    @SerializedName("code")
    private int code;

    @SerializedName("detail")
    private String detail;

    @SerializedName("message")
    private String message;

    @SerializedName("updatedAt")
    private String updatedAt;

    public Error(int code, String detail, String message, String updatedAt) {
        this.code = code;
        this.detail = detail;
        this.message = message;
        this.updatedAt = updatedAt;
    }

    public int getCode() {
        return code;
    }

    public String getDetail() {
        return detail;
    }

    public String getMessage() {
        return message;
    }
}
