package com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.document2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The user who requested a signature.
 */
public class RequestedByUser implements Serializable {
    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;

    @SerializedName("email")
    public String email;
}
