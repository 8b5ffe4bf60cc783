/*
 * Holder without annotations, so Gson matches JSON keys to the field names as written; price keeps
 * 12.99 when its key is absent.
 */
package com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.kyc;

import com.elnovik.wisesign.seychelles.app.model.Group;

public class KycParam {
    public Group group;
    public float price = 12.99f;
    public int retryTimes = 0;
    public String paymentType;
}
