/*
 * Receives a response whose "data" value is kept as a raw string, without parsing.
 */
package com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.contact;

import com.google.gson.annotations.SerializedName;
import com.elnovik.wisesign.seychelles.health.model.Code;

public class ContactUpdatedTime extends Code {
    @SerializedName("data")
    public String data;
}
