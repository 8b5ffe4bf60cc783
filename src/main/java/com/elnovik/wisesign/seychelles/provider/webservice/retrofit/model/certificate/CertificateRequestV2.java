/*
 * Carries a certificate request whose JSON keys are fixed by @SerializedName, so renaming a field
 * does not change the wire format.
 */
package com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.certificate;

import com.google.gson.annotations.SerializedName;

public class CertificateRequestV2 {
    @SerializedName("os")
    private String os;

    /**
     * The key is all lower case, unlike the field name, and Gson matches keys case-sensitively.
     */
    @SerializedName("deviceid")
    private String deviceId;

    /**
     * This is an int that the constructor never sets, so it is 0 until setTemplateId is called;
     * Gson writes primitives even when their value is 0.
     */
    @SerializedName("templateId")
    private int templateId;

    @SerializedName("keytype")
    private String keyType;

    @SerializedName("passphrase")
    private String passPhrase;

    /**
     * The arguments are all Strings, in the order os, deviceId, keyType, passPhrase; templateId
     * keeps its default.
     */
    public CertificateRequestV2(String os,String deviceId,String keyType,String passPhrase){
        this.os=os;
        this.deviceId=deviceId;
        this.keyType=keyType;
        this.passPhrase=passPhrase;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getKeyType() {
        return keyType;
    }

    public String getOs() {
        return os;
    }

    public String getPassPhrase() {
        return passPhrase;
    }

    public int getTemplateId() {
        return templateId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setKeyType(String keyType) {
        this.keyType = keyType;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setPassPhrase(String passPhrase) {
        this.passPhrase = passPhrase;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }
}
