/*
 * Builds a document rejection body and its digest in the same way as ApproveDocumentParams. toJson
 * lays out description, doc_id, signer and signingCode in that order, and createSha256 hashes its
 * string form.
 */
package com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.document;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.elnovik.wisesign.seychelles.utils.CryptoUtils;

import java.io.Serializable;

public class RejectDocParams implements Serializable {
    @SerializedName("description")
    private String description;

    @SerializedName("doc_id")
    private String docId;

    @SerializedName("signer")
    private String signer;

    @SerializedName("signingCode")
    private String signingCode;

    /**
     * Sets only docId and description. signer and signingCode stay null until their setters run,
     * so set them before createSha256 if they are meant to be part of the digest.
     */
    public RejectDocParams(String docId, String description) {
        this.docId = docId;
        this.description = description;
    }

    /**
     * Returns "" on any failure, including a null from toJson, rather than throwing.
     */
    public String createSha256() {
        try {
            return CryptoUtils.sha256Base64(this.toJson().toString());
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return "";
    }

    public String getSigner() {
        return signer;
    }

    public void setSigner(String signer) {
        this.signer = signer;
    }

    public void setSigningCode(String signingCode) {
        this.signingCode = signingCode;
    }

    /**
     * Reordering these addProperty calls changes the string and therefore the digest, because
     * JsonObject keeps insertion order.
     */
    public JsonObject toJson() {
        try {
            JsonObject object = new JsonObject();
            object.addProperty("description", description);
            object.addProperty("doc_id", docId);
            object.addProperty("signer", signer);
            object.addProperty("signingCode", signingCode);
            return object;
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
