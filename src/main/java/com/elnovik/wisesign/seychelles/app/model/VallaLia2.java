package com.elnovik.wisesign.seychelles.app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Same as VallaLia but without passPhrase, revocationReason and revocationDate, so those keys
 * are dropped when a response is parsed into this type.
 */
public class VallaLia2 implements Serializable {

  @SerializedName("certificate_pkcs12")
  public String certificate_pkcs12;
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

}
