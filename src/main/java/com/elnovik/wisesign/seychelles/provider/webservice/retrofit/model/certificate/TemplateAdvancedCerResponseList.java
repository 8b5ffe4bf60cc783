/*
 * Receives a response whose "data" array becomes a public list of TemplateAdvancedCer, which is
 * null when the key is missing.
 */
package com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.certificate;

import com.google.gson.annotations.SerializedName;
import com.elnovik.wisesign.seychelles.app.model.TemplateAdvancedCer;
import com.elnovik.wisesign.seychelles.health.model.Code;

import java.util.List;

public class TemplateAdvancedCerResponseList extends Code {
    @SerializedName("data")
    public List<TemplateAdvancedCer> templateAdvancedCerList;
}
