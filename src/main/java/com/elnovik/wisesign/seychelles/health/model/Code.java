/*
 * Same two fields as BasicResult, but Serializable, with the Gson keys pinned by annotation.
 */
package com.elnovik.wisesign.seychelles.health.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Code implements Serializable {
    @SerializedName("code")
    public int code;

    @SerializedName("updatedAt")
    public String updatedAt;
}
