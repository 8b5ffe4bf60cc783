/*
 * Extends Code with a data field, which Gson parses as a KycParam.
 */
package com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.kyc;

import com.elnovik.wisesign.seychelles.health.model.Code;

public class KycParamResp extends Code {
    public KycParam data;
}
