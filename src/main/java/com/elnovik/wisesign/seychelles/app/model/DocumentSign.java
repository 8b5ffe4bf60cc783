/*
 * Extends DocumentModel with the doc_name and doc_image keys and builds a multi-line text of the
 * main fields for logging.
 */
package com.elnovik.wisesign.seychelles.app.model;

import com.google.gson.annotations.SerializedName;

public class DocumentSign extends DocumentModel {

  @SerializedName("doc_name")
  private String docName;
  @SerializedName("doc_image")
  private String docImage;

  public String getDocImage() {
    return docImage;
  }

  public String getDocName() {
    return docName;
  }

  public void setDocImage(String docImage) {
    this.docImage = docImage;
  }

  public void setDocName(String docName) {
    this.docName = docName;
  }

  @Override
  public String toString() {
    // Puts recipient, sender, ids, name, hash, image and status one per line. Null values print as
    // "null" through string concatenation, and docName is shown undecoded.
    String log = "Receipt:" + getRecipient()
            + "\nSender:" + getSender()
            + "\ndocId:" + getDocId()
            + "\nappId:" + getAppId()
            + "\ndocName:" + getDocName()
            + "\ndocHash:" + getDocHash()
            + "\ndocImage:" + getDocImage()
            + "\nstatus:" + getStatus();
    return log;
  }
}
