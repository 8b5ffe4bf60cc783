/*
 * Represents one certificate record parsed by Gson: the certificate and PKCS#12 strings, pass
 * phrase, validity dates, status and issuer data. Two id fields receive the JSON keys
 * certificateId and certificateid, and getCertId returns whichever one is filled. Expiry is worked
 * out from validUntil by CertificateUtils. last_modified and isCheck have no annotation and
 * otherwise change only through their setters.
 */
package com.elnovik.wisesign.seychelles.app.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.elnovik.wisesign.seychelles.utils.certificate.CertificateUtils;

import java.io.Serializable;

public class CertificateModel implements Serializable {
  @SerializedName("name")
  private String name;
  @SerializedName("updatedAt")
  private String updatedAt;
  @SerializedName("serialNumber")
  private String serialNumber;
  @SerializedName("issuedDN")
  private String issuedDN;
  @SerializedName("validUntil")
  private String validUntil;
  @SerializedName("validFrom")
  private String validFrom;
  /**
   * Gson treats the camel-case key and the all-lowercase key "certificateid" as distinct names, so
   * each spelling lands in its own field.
   */
  @SerializedName("certificateId")
  private String certificateId;
  @SerializedName("certificateid")
  private String certificateId2;
  @SerializedName("passPhrase")
  private String passPhrase;
  @SerializedName("userId")
  private String userId;
  @SerializedName("status")
  private String status;
  @SerializedName("issuer")
  private String issuer;
  /**
   * Filled from the JSON key "level", although the field and its accessors call it type; as a
   * primitive it reads 0 when the key is absent.
   */
  @SerializedName("level")
  private int type;
  @SerializedName("certificate")
  private String certificate;
  @SerializedName("certificate_pkcs12")
  private String certificate_pkcs12;

  /**
   * Without an annotation Gson matches this field by its own name, so only a key spelled
   * last_modified would fill it during parsing.
   */
  private String last_modified;

  /**
   * Selection flag that starts false and is flipped through setCheck; Gson would only fill it from
   * a key named isCheck.
   */
  private boolean isCheck;

  /**
   * Prefers certificateId and falls back to certificateId2 when the first is null or empty.
   * Example: certificateId "" with certificateId2 "42" yields "42", and both null yields null.
   */
  public String getCertId() {
    if (!TextUtils.isEmpty(certificateId)) {
      return certificateId;
    }
    return certificateId2;
  }

  public String getCertificate() {
    return certificate;
  }

  public String getCertificateId() {
    return certificateId;
  }

  public String getCertificateId2() {
    return certificateId2;
  }

  public String getCertificate_pkcs12() {
    return certificate_pkcs12;
  }

  public String getIssuedDN() {
    return issuedDN;
  }

  public String getIssuer() {
    return issuer;
  }

  public String getLast_modified() {
    return last_modified;
  }

  public String getName() {
    return name;
  }

  public String getPassPhrase() {
    return passPhrase;
  }

  public String getSerialNumber() {
    return serialNumber;
  }

  public String getStatus() {
    return status;
  }

  public int getType() {
    return type;
  }

  public String getUpdatedAt() {
    return updatedAt;
  }

  public String getUserId() {
    return userId;
  }

  public String getValidFrom() {
    return validFrom;
  }

  public String getValidUntil() {
    return validUntil;
  }

  public boolean isCheck() {
    return isCheck;
  }

  /**
   * Expiry is decided by CertificateUtils from the validUntil string.
   */
  public boolean isExpired() {
    return CertificateUtils.isExpired(validUntil);
  }

  public void setCertificate(String certificate) {
    this.certificate = certificate;
  }

  public void setCertificateId(String certificateId) {
    this.certificateId = certificateId;
  }

  public void setCertificateId2(String certificateId2) {
    this.certificateId2 = certificateId2;
  }

  public void setCertificate_pkcs12(String certificate_pkcs12) {
    this.certificate_pkcs12 = certificate_pkcs12;
  }

  public void setCheck(boolean check) {
    isCheck = check;
  }

  public void setIssuedDN(String issuedDN) {
    this.issuedDN = issuedDN;
  }

  public void setIssuer(String issuer) {
    this.issuer = issuer;
  }

  public void setLast_modified(String last_modified) {
    this.last_modified = last_modified;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setPassPhrase(String passPhrase) {
    this.passPhrase = passPhrase;
  }

  public void setSerialNumber(String serialNumber) {
    this.serialNumber = serialNumber;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public void setType(int type) {
    this.type = type;
  }

  public void setUpdatedAt(String updatedAt) {
    this.updatedAt = updatedAt;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  public void setValidFrom(String validFrom) {
    this.validFrom = validFrom;
  }

  public void setValidUntil(String validUntil) {
    this.validUntil = validUntil;
  }
}
