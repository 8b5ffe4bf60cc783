package com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model;

import com.google.gson.annotations.SerializedName;
import com.elnovik.wisesign.seychelles.health.model.Code;

/**
 * Plain acknowledgement of a request: the status fields from Code and the server's "message".
 */
public class CodeRes extends Code {
    @SerializedName("message")
    public String message;
}
