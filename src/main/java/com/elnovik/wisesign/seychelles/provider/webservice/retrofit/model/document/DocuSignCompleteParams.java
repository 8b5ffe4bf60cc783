/*
 * Carries an envelope id under the key "envelop_id" together with one SignCompleteParams for each
 * document.
 */
package com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.document;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DocuSignCompleteParams implements Serializable {
    @SerializedName("envelop_id")
    private String envelopId;

    @SerializedName("documents")
    private List<SignCompleteParams> documents;

    /**
     * Keeps the caller's list reference, so later changes to that list appear when the object is
     * serialized.
     */
    public DocuSignCompleteParams(String envelopId, List<SignCompleteParams> documents) {
        this.envelopId = envelopId;
        this.documents = documents;
    }
}
