/*
 * Plain public-field holder for a certificate subject's name, location, email, organization
 * details and serial number.
 */
package com.elnovik.wisesign.seychelles.app.model;

public class CertificateDetail {
    public String name;
    public String country;
    public String stateProvince;
    public String locality;
    public String email;
    public String organization;
    public String organizationUnit;
    public String serial;
}
