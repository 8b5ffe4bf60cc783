/*
 * Holds a certificate record in public fields that Gson fills, most of them without accessors. It
 * works out expiry itself from expiredDate: isExpired parses the date with DateUtils as UTC and
 * compares it with the device clock in milliseconds.
 */
package com.elnovik.wisesign.seychelles.app.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.elnovik.wisesign.seychelles.utils.DateUtils;

import java.io.Serializable;
import java.util.Date;

/**
 * Certificate record whose ids and template ids are strings, unlike the int fields in
 * VallaLia.
 */
public class CertificateWK implements Serializable {
    @SerializedName("certificate")
    public String certificate;
    @SerializedName("expiredDate")
    public String expiredDate;
    /**
     * Filled from the JSON key keyID, whose capitalisation differs from the field name.
     */
    @SerializedName("keyID")
    public String keyId;
    @SerializedName("passPhrase")
    public String passPhrase;
    @SerializedName("status")
    public String status;
    @SerializedName("serialNumber")
    public String serialNumber;
    @SerializedName("issuer")
    public String issuer;
    @SerializedName("certificate_pkcs12")
    public String certificate_pkcs12;
    @SerializedName("uraTemplateId")
    public String uraTemplateId;
    @SerializedName("requestId")
    public String requestId;
    @SerializedName("templateId")
    public String templateId;
    @SerializedName("validFrom")
    public String validFrom;
    @SerializedName("thumbPrint")
    public String thumbPrint;

    public String getCertificate() {
        return certificate;
    }

    public String getExpiredDate() {
        return expiredDate;
    }

    public String getKeyId() {
        return keyId;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getStatus() {
        return status;
    }

    public String getThumbPrint() {
        return thumbPrint;
    }

    /**
     * Returns true only when expiredDate is non-empty, parses, and lies strictly before now. Null,
     * empty or unparseable values count as not expired, because any exception from parsing or
     * comparing is printed and then falls through to false. Example: an expiredDate one second in
     * the past makes the current millis exceed exp.getTime(), giving true.
     */
    public boolean isExpired() {
        if (!TextUtils.isEmpty(expiredDate)) {
            try {
                Date exp = DateUtils.parseUtcDateTime(expiredDate);
                if (System.currentTimeMillis() > exp.getTime()) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    public void setExpiredDate(String expiredDate) {
        this.expiredDate = expiredDate;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setThumbPrint(String thumbPrint) {
        this.thumbPrint = thumbPrint;
    }
}
