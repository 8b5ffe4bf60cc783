package com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.profile;

import java.io.Serializable;

/**
 * model class for profile account upgrade parameters to request
 */
public class AccountUpgradeParams implements Serializable {

    /**
     * Gson serializes private fields directly, so this name becomes the JSON key unless annotated.
     */
    private String officeId;
    private String type;

    /**
     * constructor
     */
    public AccountUpgradeParams() {
        //default constructor
    }

    /**
     * constructor with parameters
     *
     * @param type     account type of the user
     * @param officeId id of the office
     */
    public AccountUpgradeParams(String type, String officeId) {

        // Argument order is type before officeId, the reverse of the field declarations; swapping
        // them at a call site compiles silently.
        this.type = type;
        this.officeId = officeId;
    }


    /**
     * @return office id
     */
    public String getOfficeId() {
        return officeId;
    }

    /**
     * @return user account type
     */
    public String getType() {
        return type;
    }

    /**
     * set office id
     *
     * @param officeId id of the office
     */
    public void setOfficeId(String officeId) {
        this.officeId = officeId;
    }

    /**
     * @param type user account type
     */
    public void setType(String type) {
        this.type = type;
    }
}
