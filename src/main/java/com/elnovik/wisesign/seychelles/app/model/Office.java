package com.elnovik.wisesign.seychelles.app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An office the user may pick when upgrading the account; its id goes into
 * AccountUpgradeParams.officeId.
 */
public class Office implements Serializable {
    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
