/*
 * Public-field Gson holder for a certificate entry: the ids, code, template ids and revocation
 * reason are ints, alongside the certificate, PKCS#12 and pass-phrase strings, validity dates and
 * revocation date.
 */
package com.elnovik.wisesign.seychelles.app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VallaLia implements Serializable {

  @SerializedName("certificate_pkcs12")
  public String certificate_pkcs12;
  /**
   * The numeric keys map to primitive ints, so a missing or null key leaves 0, and a non-numeric
   * string makes Gson throw while parsing.
   */
  @SerializedName("id")
  public int id;
  @SerializedName("status")
  public String status;
  @SerializedName("issuer")
  public String issuer;
  @SerializedName("certificate")
  public String certificate;
  @SerializedName("serialNumber")
  public String serialNumber;
  @SerializedName("code")
  public int code;
  @SerializedName("issuedDN")
  public String issuedDN;
  @SerializedName("updatedAt")
  public String updatedAt;
  @SerializedName("templateId")
  public int templateId;
  @SerializedName("uraTemplateId")
  public int uraTemplateId;
  @SerializedName("validUntil")
  public String validUntil;
  @SerializedName("validFrom")
  public String validFrom;
  @SerializedName("requestId")
  public int requestId;
  @SerializedName("certificateId")
  public int certificateId;
  @SerializedName("passPhrase")
  public String passPhrase;
  @SerializedName("revocationReason")
  public int revocationReason;
  @SerializedName("revocationDate")
  public String revocationDate;

}
