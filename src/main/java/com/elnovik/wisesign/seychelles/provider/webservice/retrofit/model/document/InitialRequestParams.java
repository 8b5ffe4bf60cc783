/*
 * Carries a document id, one empty signature field name and an ESign object nested under
 * "e_signature".
 */
package com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.document;

import com.google.gson.annotations.SerializedName;
import com.elnovik.wisesign.seychelles.app.model.ESign;

import java.io.Serializable;

public class InitialRequestParams implements Serializable {
    @SerializedName("e_signature")
    private ESign eSign;

    @SerializedName("doc_id")
    private String docId;

    @SerializedName("empty_signature_field_name")
    private String emptySignatureFieldName;

    /**
     * The parameter order (docId, emptySignatureFieldName, eSign) differs from the field order,
     * which does not affect the keys.
     */
    public InitialRequestParams(String docId, String emptySignatureFieldName, ESign eSign) {
        this.docId = docId;
        this.emptySignatureFieldName = emptySignatureFieldName;
        this.eSign = eSign;
    }
}
