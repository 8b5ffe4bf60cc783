package com.elnovik.wisesign.seychelles.utils.date;

import com.elnovik.wisesign.seychelles.utils.certificate.CertificateUtils;

/**
 * Validity checks on the date strings the server sends.
 */
public class DateChecker {

    /**
     * True when the ISO date-time lies in the past; an empty or unreadable value counts as not
     * expired (see CertificateUtils.isExpired).
     */
    public static boolean isExpired(String validUntil) {
        return CertificateUtils.isExpired(validUntil);
    }
}
