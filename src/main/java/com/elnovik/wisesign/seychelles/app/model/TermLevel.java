package com.elnovik.wisesign.seychelles.app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An account level offered for an upgrade; its type goes into AccountUpgradeParams.type.
 */
public class TermLevel implements Serializable {
    @SerializedName("type")
    private String type;

    @SerializedName("name")
    private String name;

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
