package com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.profile;

import com.elnovik.wisesign.seychelles.health.model.Code;

/**
 * model class for user profile account upgrade response
 */
public class UpgradeAccountResponse extends Code {

    /**
     * Has no annotation, so it binds to the JSON key "message" by field name.
     */
    private String message;

    /**
     * @return account upgrade message
     */
    public String getMessage() {
        return message;
    }
}
