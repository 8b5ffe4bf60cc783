/*
 * Gson-mapped template record with id, name and keyType as strings, keyLength as a string array,
 * and boolean flags whose names match Subject and SubjectAltName fields. Every field is public and
 * is set straight from JSON, with no logic here.
 */
package com.elnovik.wisesign.seychelles.app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TemplateAdvancedCer implements Serializable {

    @SerializedName("id")
    public String id;

    /**
     * Like the other boolean flags, this stays false when its JSON key is missing.
     */
    @SerializedName("autoCalculateValidityPeriod")
    public boolean autoCalculateValidityPeriod;

    @SerializedName("keyType")
    public String keyType;

    @SerializedName("subjectSerialNumber")
    public boolean subjectSerialNumber;

    @SerializedName("subjectEmail")
    public boolean subjectEmail;

    @SerializedName("subjectLocality")
    public boolean subjectLocality;

    @SerializedName("subjectCountry")
    public boolean subjectCountry;

    @SerializedName("subjectOrganization")
    public boolean subjectOrganization;

    @SerializedName("subjectOrganizationUnit")
    public boolean subjectOrganizationUnit;

    @SerializedName("subjectCommonName")
    public boolean subjectCommonName;

    @SerializedName("subjectState")
    public boolean subjectState;

    @SerializedName("subjectAltNameRfc822")
    public boolean subjectAltNameRfc822;

    @SerializedName("subjectAltNameUpn")
    public boolean subjectAltNameUpn;

    @SerializedName("secondSubjectAltNameRfc822")
    public boolean secondSubjectAltNameRfc822;

    @SerializedName("name")
    public String name;

    /**
     * An array of strings, which is null when the JSON has no keyLength key.
     */
    @SerializedName("keyLength")
    public String[] keyLength;
}
