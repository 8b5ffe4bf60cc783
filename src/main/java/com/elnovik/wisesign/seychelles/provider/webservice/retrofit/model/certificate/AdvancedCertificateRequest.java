/*
 * Holds the body of an advanced certificate request in plain public fields. None of them carries
 * @SerializedName, so Gson would use the field names as the JSON keys.
 */
package com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.certificate;

import com.elnovik.wisesign.seychelles.app.model.Subject;
import com.elnovik.wisesign.seychelles.app.model.SubjectAltName;

public class AdvancedCertificateRequest {
    public Subject subject;
    public SubjectAltName subjectAltName;
    public String templateId;
    public String validity;
    /**
     * The constructor does not set this field, so it stays null until it is assigned directly.
     */
    public String passphrase;

    public AdvancedCertificateRequest(String templateId, String validity, Subject subject, SubjectAltName subjectAltName) {
        this.subject = subject;
        this.subjectAltName = subjectAltName;
        this.templateId = templateId;
        this.validity = validity;
    }
}
