package com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Paging info of a list response. Both values arrive as strings and are parsed by the caller.
 */
public class Pagination implements Serializable {
    @SerializedName("currentPage")
    public String currentPage;

    @SerializedName("totalItems")
    public String totalItems;
}
