/*
 * Receives one page of contacts. The "data" array becomes a list of WiseContact and "pagination"
 * becomes a Pagination object; both fields are public and null when absent.
 */
package com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.contact;

import com.google.gson.annotations.SerializedName;
import com.elnovik.wisesign.seychelles.app.model.WiseContact;
import com.elnovik.wisesign.seychelles.health.model.Code;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.Pagination;

import java.util.List;

public class ListContactResponse extends Code {
    @SerializedName("data")
    public List<WiseContact> contacts;
    @SerializedName("pagination")
    public Pagination pagination;
}
