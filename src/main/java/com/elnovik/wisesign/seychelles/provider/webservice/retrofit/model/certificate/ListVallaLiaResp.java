/*
 * Receives a paged response. With no @SerializedName, the public fields bind to keys named data
 * and pagination, and each stays null when its key is missing.
 */
package com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.certificate;

import com.elnovik.wisesign.seychelles.app.model.VallaLia;
import com.elnovik.wisesign.seychelles.health.model.Code;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.Pagination;

import java.util.List;

public class ListVallaLiaResp extends Code {

    public List<VallaLia> data;
    public Pagination pagination;
}
