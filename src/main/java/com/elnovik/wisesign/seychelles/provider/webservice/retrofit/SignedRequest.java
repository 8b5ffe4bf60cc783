package com.elnovik.wisesign.seychelles.provider.webservice.retrofit;

/**
 * Header values of one signed "api/..." request: X-Date, X-APP-ID, X-UID, X-Signature and
 * Authorization. They are made as in ApiRequest, except that the encrypted uid is signed under
 * the "X-UID" header name this family sends it in.
 */
public class SignedRequest extends ApiRequest {

    public SignedRequest(String token, String email, String url) {
        super(token, email, url);
    }

    @Override
    protected String uidHeader() {
        return "X-UID";
    }
}
