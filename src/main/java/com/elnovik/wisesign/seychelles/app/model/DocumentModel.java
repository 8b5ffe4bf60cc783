/*
 * Describes a signing document received as JSON, with snake_case keys mapped onto camel-case
 * fields by SerializedName. The description and document-name getters URL-decode on each read; the
 * other getters return their field as stored. isExpired reports the server's is_expired flag and
 * does not compare expiryDate with the clock. DocumentSign extends this type with its own name and
 * image fields.
 */
package com.elnovik.wisesign.seychelles.app.model;

import com.google.gson.annotations.SerializedName;
import com.elnovik.wisesign.seychelles.utils.CommonUtils;

import java.io.Serializable;

public class DocumentModel implements Serializable {

  @SerializedName("source")
  private String source;
  @SerializedName("doc_id")
  private String docId;
  @SerializedName("updated_time")
  private String updatedTime;
  @SerializedName("app_id")
  private String appId;
  @SerializedName("sender")
  private String sender;
  @SerializedName("doc_hash")
  private String docHash;
  @SerializedName("status")
  private String status;
  /**
   * Boolean keys default to false when missing, so a response without is_doc_owner reads as not
   * owned and one without is_expired as not expired.
   */
  @SerializedName("is_doc_owner")
  private boolean isDocOwner;
  @SerializedName("doc_url")
  private String docUrl;
  @SerializedName("viewer_url")
  private String viewerUrl;
  @SerializedName("recipient")
  private String recipient;
  @SerializedName("is_expired")
  private boolean isExpired;
  @SerializedName("request_time")
  private String requestTime;
  @SerializedName("description")
  private String description;
  @SerializedName("document_name")
  private String documentName;
  @SerializedName("expiry_date")
  private String expiryDate;
  /**
   * Maps the key callbackuri, which, unlike the other keys here, has no underscore.
   */
  @SerializedName("callbackuri")
  private String callbackUri;
  @SerializedName("empty_signature_field_name")
  private String emptySignatureFieldName;

  public String getAppId() {
    return appId;
  }

  public String getCallbackUri() {
    return callbackUri;
  }

  /**
   * Decodes on every read via CommonUtils.urlDecode; setDescription stores its argument unchanged,
   * so a value set there is also decoded when read back.
   */
  public String getDescription() {
    return CommonUtils.urlDecode(description);
  }

  public String getDocHash() {
    return docHash;
  }

  public String getDocId() {
    return docId;
  }

  public String getDocUrl() {
    return docUrl;
  }

  /**
   * Same read-time decoding as getDescription; DocumentSign's separate docName field is returned
   * without decoding.
   */
  public String getDocumentName() {
    return CommonUtils.urlDecode(documentName);
  }

  public String getEmptySignatureFieldName() {
    return emptySignatureFieldName;
  }

  public String getExpiryDate() {
    return expiryDate;
  }

  public String getRecipient() {
    return recipient;
  }

  public String getRequestTime() {
    return requestTime;
  }

  public String getSender() {
    return sender;
  }

  public String getSource() {
    return source;
  }

  public String getStatus() {
    return status;
  }

  public String getUpdatedTime() {
    return updatedTime;
  }

  public String getViewerUrl() {
    return viewerUrl;
  }

  public boolean isDocOwner() {
    return isDocOwner;
  }

  /**
   * Returns the deserialized is_expired flag as is; expiryDate plays no part.
   */
  public boolean isExpired() {
    return isExpired;
  }

  public void setAppId(String appId) {
    this.appId = appId;
  }

  public void setCallbackUri(String callbackUri) {
    this.callbackUri = callbackUri;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void setDocHash(String docHash) {
    this.docHash = docHash;
  }

  public void setDocId(String docId) {
    this.docId = docId;
  }

  /**
   * The setters drop the "is" prefix: setDocOwner writes isDocOwner and setExpired writes
   * isExpired.
   */
  public void setDocOwner(boolean docOwner) {
    isDocOwner = docOwner;
  }

  public void setDocUrl(String docUrl) {
    this.docUrl = docUrl;
  }

  public void setDocumentName(String documentName) {
    this.documentName = documentName;
  }

  public void setEmptySignatureFieldName(String emptySignatureFieldName) {
    this.emptySignatureFieldName = emptySignatureFieldName;
  }

  public void setExpired(boolean expired) {
    isExpired = expired;
  }

  public void setExpiryDate(String expiryDate) {
    this.expiryDate = expiryDate;
  }

  public void setRecipient(String recipient) {
    this.recipient = recipient;
  }

  public void setRequestTime(String requestTime) {
    this.requestTime = requestTime;
  }

  public void setSender(String sender) {
    this.sender = sender;
  }

  public void setSource(String source) {
    this.source = source;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public void setUpdatedTime(String updatedTime) {
    this.updatedTime = updatedTime;
  }

  public void setViewerUrl(String viewerUrl) {
    this.viewerUrl = viewerUrl;
  }
}
