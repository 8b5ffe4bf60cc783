/*
 * Gson-mapped label and value pair, used by WiseContact for its emails, phones, addresses and
 * URLs.
 */
package com.elnovik.wisesign.seychelles.app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NameValue implements Serializable {
    @SerializedName("name")
    public String name;

    @SerializedName("value")
    public String value;
}
