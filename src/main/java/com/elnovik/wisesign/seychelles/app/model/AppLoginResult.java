/*
 * Plain holder pairing an ApiRequest header with an approval code and a ccCode string.
 */
package com.elnovik.wisesign.seychelles.app.model;

import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.ApiRequest;

public class AppLoginResult {
    public ApiRequest header;
    public String approvalCode;
    public String ccCode;
}
