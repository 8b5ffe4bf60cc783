/*
 * Carries four string values for a certificate request. None carries @SerializedName, so Gson
 * would write the Java field names os, csr, deviceId and templateId as the keys.
 */
package com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.certificate;

public class CertificateRequest {
    private String os;
    private String csr;
    private String deviceId;
    private String templateId;

    /**
     * All four parameters are Strings, so arguments passed in the wrong order still compile; the
     * order is os, csr, deviceId, templateId.
     */
    public CertificateRequest(String os,String csr,String deviceId,String templateId){
        this.os=os;
        this.csr=csr;
        this.deviceId=deviceId;
        this.templateId=templateId;
    }

    public String getCsr() {
        return csr;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getOs() {
        return os;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setCsr(String csr) {
        this.csr = csr;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }
}
