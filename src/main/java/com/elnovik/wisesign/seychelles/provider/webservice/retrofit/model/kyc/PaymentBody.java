/*
 * Serializable Gson body for one payment; platform and amount start at Android and 12.99, so they
 * are serialized with those values unless the caller reassigns them.
 */
package com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.kyc;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PaymentBody implements Serializable {
    @SerializedName("platform")
    public String platform = "Android";

    @SerializedName("transactionID")
    public String transactionID;
    @SerializedName("amount")
    public float amount = 12.99f;
    @SerializedName("paymentDate")
    public String paymentDate;
    @SerializedName("status")
    public String status;
}
