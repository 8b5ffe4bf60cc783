/*
 * Extends Code with a data array of PaymentInfo; Gson leaves the array null when the key is
 * absent.
 */
package com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.kyc;

import com.google.gson.annotations.SerializedName;
import com.elnovik.wisesign.seychelles.health.model.Code;

public class PaymentResp extends Code {
    @SerializedName("data")
    public PaymentInfo[] data;
}
