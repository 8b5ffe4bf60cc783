/*
 * Receives a response whose "data" object is bound to a single public WiseContact field.
 */
package com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.contact;

import com.google.gson.annotations.SerializedName;
import com.elnovik.wisesign.seychelles.app.model.WiseContact;
import com.elnovik.wisesign.seychelles.health.model.Code;

public class ContactResponse extends Code {
    @SerializedName("data")
    public WiseContact contact;
}
