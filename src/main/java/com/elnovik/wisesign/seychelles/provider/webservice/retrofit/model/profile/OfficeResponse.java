package com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.profile;

import com.google.gson.annotations.SerializedName;
import com.elnovik.wisesign.seychelles.app.model.Office;
import com.elnovik.wisesign.seychelles.health.model.Code;

import java.util.List;

/**
 * model class for office response of the api
 */
public class OfficeResponse extends Code {

    /**
     * Private field bound to "data" through the annotation; null when the key is absent.
     */
    @SerializedName("data")
    private List<Office> offices;

    /**
     * @return list of offices
     */
    public List<Office> getOffices() {
        return offices;
    }
}
