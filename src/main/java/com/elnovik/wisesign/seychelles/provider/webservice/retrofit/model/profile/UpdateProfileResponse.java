/*
 * Gson-parsed reply that adds a server timestamp and a message to Code; both are private strings
 * reached through getters, and the setters let code fill an instance without Gson.
 */
package com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.profile;

import com.google.gson.annotations.SerializedName;
import com.elnovik.wisesign.seychelles.health.model.Code;

import java.io.Serializable;

public class UpdateProfileResponse extends Code implements Serializable {

    /**
     * Kept as the raw string from the JSON; nothing here parses it.
     */
    @SerializedName("lastUpdatedTime")
    private String lastUpdatedTime;

    @SerializedName("message")
    private String message;

    /**
     * @return last updated time
     */
    public String getLastUpdatedTime() {
        return lastUpdatedTime;
    }

    /**
     * @return message response
     */
    public String getMessage() {
        return message;
    }

    /**
     * @param lastUpdatedTime last updated time
     */
    public void setLastUpdatedTime(String lastUpdatedTime) {
        this.lastUpdatedTime = lastUpdatedTime;
    }

    /**
     * @param message message
     */
    public void setMessage(String message) {
        this.message = message;
    }
}
