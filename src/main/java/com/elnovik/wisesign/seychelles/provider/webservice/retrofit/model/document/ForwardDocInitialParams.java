/*
 * Carries only a document id, sent under the key "doc_id"; there is no getter.
 */
package com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.document;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ForwardDocInitialParams implements Serializable{

    @SerializedName("doc_id")
    private String docId;

    public ForwardDocInitialParams(String docId){
        this.docId=docId;
    }

}
