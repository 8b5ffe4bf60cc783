package com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.vcard;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Answer to a request to view the virtual card: the requester's pid and the consent ("Yes").
 */
public class VCardRequestBody implements Serializable {
    @SerializedName("pid")
    public String pid;

    @SerializedName("consent")
    public String consent;
}
