/*
 * Extends Code with one ValidationRequest parsed from the data key, left null if that key is
 * absent.
 */
package com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.kyc;

import com.google.gson.annotations.SerializedName;
import com.elnovik.wisesign.seychelles.health.model.Code;

public class ValidationRequestResult extends Code {
    @SerializedName("data")
    public ValidationRequest data;
}
