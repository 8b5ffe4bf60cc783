/*
 * Serializable Gson body holding a status string and a referenceID, each bound to the JSON key of
 * the same name.
 */
package com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.kyc;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DalleFenBody implements Serializable {
    @SerializedName("status")
    public String status;
    @SerializedName("referenceID")
    public String referenceID;
}
