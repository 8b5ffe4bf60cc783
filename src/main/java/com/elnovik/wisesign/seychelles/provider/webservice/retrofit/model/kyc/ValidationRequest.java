/*
 * Gson record of one validation request for a group, with its status, validity window, activity
 * log, and separate document and KYC periods held as ValidationTime pairs.
 */
package com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.kyc;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ValidationRequest implements Serializable {
    @SerializedName("id")
    public int id = 0;
    @SerializedName("groupId")
    public int groupId = 0;
    @SerializedName("type")
    public String type;
    @SerializedName("status")
    public String status;
    @SerializedName("validatedFrom")
    public String validatedFrom;
    @SerializedName("validatedTo")
    public String validatedTo;
    /**
     * Gson leaves this at 0 when the key is missing.
     */
    @SerializedName("dallefenFailTimes")
    public int dallefenFailTimes = 0;
    /**
     * Null, not empty, when the JSON omits the key.
     */
    @SerializedName("activityHistories")
    public ActivityHistory[] activityHistories;
    @SerializedName("documentValidation")
    public ValidationTime documentValidation;
    @SerializedName("kycValidation")
    public ValidationTime kycValidation;
    @SerializedName("updatedAt")
    public String updatedAt;
    @SerializedName("createdAt")
    public String createdAt;
}
