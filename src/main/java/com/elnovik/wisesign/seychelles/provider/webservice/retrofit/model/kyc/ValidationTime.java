/*
 * Pair of from and to strings kept unparsed; ValidationRequest uses it for its document and KYC
 * periods.
 */
package com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.kyc;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ValidationTime implements Serializable {
    @SerializedName("from")
    public String from;
    @SerializedName("to")
    public String to;
}
