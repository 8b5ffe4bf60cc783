/*
 * Receives a device registration response that adds a "message" string to what Code holds; the
 * class is also Serializable.
 */
package com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.document;

import com.google.gson.annotations.SerializedName;
import com.elnovik.wisesign.seychelles.health.model.Code;

import java.io.Serializable;

public class DeviceRegisterResponse extends Code implements Serializable {
    @SerializedName("message")
    public String message;
}
