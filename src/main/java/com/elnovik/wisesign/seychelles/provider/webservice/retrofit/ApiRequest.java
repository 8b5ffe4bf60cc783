package com.elnovik.wisesign.seychelles.provider.webservice.retrofit;

import android.text.TextUtils;

import app.config2.WaConfig;

import net.jalvovia.request.Signer;

/**
 * Header values of one signed "v1/..." request, in the header order of APIService:
 * Content-Type, Date (getDate/getTimestamp), X-Wcis-Application-Id (getAppId), X-Wcis-Uid
 * (getUid/getEncodedEmail: the email encrypted with the default key), X-Wcis-Signature
 * (getSignature/buildUrl) and Authorization ("Bearer " + token, or null when there is no token, so
 * Retrofit leaves the header out).
 * <p>
 * The date is taken once, at construction, so every getter call returns the same values for the
 * same state. The signature covers method, content type, date, the resource path (url plus the id
 * set by setPathId/setResourceId) and the encrypted uid, and is keyed with the token, or with the
 * client secret when the request is unauthenticated. Set the method and id before reading it.
 */
public class ApiRequest {
    private static final String CONTENT_TYPE = "application/json";

    private final String token;
    private final String email;
    private final String url;
    private final String timestamp;
    private String httpMethod = "GET";
    private String pathId;

    public ApiRequest(String token, String email, String url) {
        this.token = token;
        this.email = email == null ? "" : email;
        this.url = url;
        this.timestamp = Signer.getGmtDate();
    }

    public void setHttpMethod(String httpMethod) {
        this.httpMethod = httpMethod;
    }

    /**
     * The id that follows the url in the request path, e.g. 42 for "v1/certificate/42".
     */
    public void setPathId(int id) {
        this.pathId = String.valueOf(id);
    }

    public void setResourceId(int id) {
        setPathId(id);
    }

    public String getContentType() {
        return CONTENT_TYPE;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getDate() {
        return getTimestamp();
    }

    public String getAppId() {
        return WaConfig.appSecret;
    }

    public String getEncodedEmail() {
        return Signer.encryptWithDefaultKey(email);
    }

    public String getUid() {
        return getEncodedEmail();
    }

    /**
     * Builds the request signature over the request line (method and resource path) and headers.
     */
    public String buildUrl() {
        String path = pathId == null ? url : url + "/" + pathId;
        String key = TextUtils.isEmpty(token) ? WaConfig.clientSecret : token;
        String signature = Signer.sign(key, email, httpMethod, "", CONTENT_TYPE, timestamp, "", path, null, uidHeader());
        return signature == null ? null : signature.trim();
    }

    public String getSignature() {
        return buildUrl();
    }

    public String getAuthorization() {
        return TextUtils.isEmpty(token) ? null : "Bearer " + token;
    }

    /**
     * Name of the header that carries the encrypted uid; it is part of the signed content.
     */
    protected String uidHeader() {
        return "X-Wcis-Uid";
    }
}
