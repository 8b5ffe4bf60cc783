package com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.profile;

import com.google.gson.annotations.SerializedName;
import com.elnovik.wisesign.seychelles.app.model.TermLevel;
import com.elnovik.wisesign.seychelles.health.model.Code;

import java.util.List;

/**
 * model class for parsing term level response from the api response
 */
public class TermLevelResponse extends Code {

    /**
     * Null when "data" is absent; callers should check before use.
     */
    @SerializedName("data")
    private List<TermLevel> termLevels;

    /**
     * @return list of term levels
     */
    public List<TermLevel> getTermLevels(){
        return termLevels;
    }
}
