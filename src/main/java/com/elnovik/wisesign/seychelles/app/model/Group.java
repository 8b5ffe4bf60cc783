package com.elnovik.wisesign.seychelles.app.model;

import java.io.Serializable;

/**
 * The group part of the KYC validation parameters. No SerializedName annotations, so the JSON
 * keys are the field names.
 */
public class Group implements Serializable {
    public String name;
    public String status;
}
