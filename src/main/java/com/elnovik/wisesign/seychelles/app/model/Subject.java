/*
 * Serializable holder of seven public string subject fields, from commonName to country, each null
 * until set.
 */
package com.elnovik.wisesign.seychelles.app.model;

import java.io.Serializable;

public class Subject implements Serializable
{
    public String commonName;

    public String email;

    public String organizationUnit;

    public String organization;

    public String locality;

    public String state;

    public String country;

}
