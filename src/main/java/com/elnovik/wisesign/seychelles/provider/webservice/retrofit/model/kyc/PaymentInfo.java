/*
 * Gson record of one payment, parsed from each element of PaymentResp's data array.
 */
package com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.kyc;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PaymentInfo implements Serializable {
    @SerializedName("id")
    public int id = 0;

    @SerializedName("transactionID")
    public String transactionID;
    @SerializedName("platform")
    public String platform;
    /**
     * Held as a string here, unlike the float amount in PaymentBody, so callers must convert it
     * before doing arithmetic.
     */
    @SerializedName("amount")
    public String amount;
    @SerializedName("paymentAt")
    public String paymentAt;
    @SerializedName("refunded")
    public boolean refunded;
    @SerializedName("refundedAt")
    public String refundedAt;
}
