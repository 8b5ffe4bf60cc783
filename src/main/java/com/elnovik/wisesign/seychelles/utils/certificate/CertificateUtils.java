/*
 * Static helpers for the app's certificates. Most of them load a Base64 PKCS#12 bundle into a
 * KeyStore opened with a pass phrase and take the first alias that holds a private key. From that
 * entry they check that a certificate exists, return it, or sign data with SHA256withRSA. Other
 * helpers parse a PEM or Base64 certificate string into a CertificateDetail built from its
 * subject, judge an expiry date string against the current time, and hand a bundle to the system
 * KeyChain installer. Failures are printed and returned as false or null, except in
 * parseCertificate, which throws.
 */
package com.elnovik.wisesign.seychelles.utils.certificate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.security.KeyChain;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.elnovik.wisesign.seychelles.app.model.CertificateDetail;
import com.elnovik.wisesign.seychelles.app.model.CertificateModel;
import com.elnovik.wisesign.seychelles.health.HexUtils;
import com.elnovik.wisesign.seychelles.utils.DateFormatter;
import com.elnovik.wisesign.seychelles.utils.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Security;
import java.security.Signature;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.TimeZone;

import org.bouncycastle.util.encoders.Base64;
import org.spongycastle.asn1.ASN1ObjectIdentifier;
import org.spongycastle.asn1.x500.AttributeTypeAndValue;
import org.spongycastle.asn1.x500.RDN;
import org.spongycastle.asn1.x500.X500Name;
import org.spongycastle.asn1.x500.style.BCStyle;
import org.spongycastle.jce.provider.BouncyCastleProvider;

public class CertificateUtils {
    /**
     * This keystore type is looked up among the registered providers, which is why each loader
     * registers BouncyCastle before calling KeyStore.getInstance.
     */
    private static String keystoreType= "PKCS12-DEF";

    public static boolean isPkcs12Valid(String certPkcs12Base64, String passPhrase) {
        try {
            String alias = "";
            X509Certificate userCert;

            // Register BC provider
            Security.addProvider(new BouncyCastleProvider());

            // Load the keystore from the PKCS12 string.
            byte[] pkcs12bytes = org.bouncycastle.util.encoders.Base64.decode(certPkcs12Base64);
            InputStream in = new ByteArrayInputStream(pkcs12bytes);
            KeyStore store = KeyStore.getInstance(keystoreType);
            // A wrong pass phrase or corrupt bundle data makes load throw, and the catch turns
            // that into false.
            store.load(in, passPhrase.toCharArray());
            // The first alias holding a key is taken. If no alias does, alias stays empty,
            // getCertificate returns null, and the bundle counts as invalid.
            Enumeration<String> e = store.aliases();
            while (e.hasMoreElements()) {
                String entryAlias = e.nextElement();
                if (store.isKeyEntry(entryAlias)) {
                    alias = entryAlias;
                    break;
                }
            }

            userCert = (X509Certificate) store.getCertificate(alias);
            return userCert != null;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public static X509Certificate parseCertificate(String certString) throws CertificateException {
        Logger.logDebug("bug_certificateString", " = " + certString);
        try {
            // Null or blank input returns null instead of throwing.
            if (certString != null && !certString.trim().isEmpty()) {
                // The header is removed only when it is followed by "\n". The remaining body, line
                // breaks included, goes to the Base64 decoder.
                certString = certString.replace("-----BEGIN CERTIFICATE-----\n", "");
                certString = certString.replace("-----END CERTIFICATE-----", "");
                byte[] certBytes = org.spongycastle.util.encoders.Base64.decode(certString);
                CertificateFactory fact = CertificateFactory.getInstance("X509");
                return (X509Certificate) fact.generateCertificate(new ByteArrayInputStream(certBytes));
            }
        } catch (java.security.cert.CertificateException e) {
            // The parse error is rethrown wrapped as the cause, so callers always see a
            // CertificateException on failure.
            throw new CertificateException(e);
        }
        return null;
    }

    public static boolean isExpired(String certExpirationDate) {
        try {
            // The ISO string is converted to the plain format before parsing. A date that cannot
            // be parsed gives null and counts as not expired.
            final String plainExpirationDate = DateFormatter.convertIsoToPlainDateTime(certExpirationDate);
            final Date expirationDate = DateFormatter.parseDefaultDateTime(plainExpirationDate);
            if (expirationDate == null)
                return false;

            final Calendar expirationCalendar = Calendar.getInstance();
            expirationCalendar.setTimeZone(TimeZone.getDefault());
            expirationCalendar.setTime(expirationDate);

            final Calendar currentCalendar = Calendar.getInstance();
            currentCalendar.setTimeZone(TimeZone.getDefault());

            // compareTo compares the two instants and is positive only when the current time is
            // strictly after the expiry.
            int compare = currentCalendar.compareTo(expirationCalendar);
            return compare > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isExpiringSoon(String certExpirationDate) {
        try {
            final String plainExpirationDate = DateFormatter.convertIsoToPlainDateTime(certExpirationDate);

            final Date expirationDate = DateFormatter.parseDefaultDateTime(plainExpirationDate);
            if (expirationDate == null)
                return false;

            final Calendar expirationCalendar = Calendar.getInstance();
            expirationCalendar.setTimeZone(TimeZone.getDefault());
            expirationCalendar.setTime(expirationDate);

            final Calendar currentCalendar = Calendar.getInstance();
            currentCalendar.setTimeZone(TimeZone.getDefault());

            final long differenceMillisecond = expirationCalendar.getTimeInMillis() - currentCalendar.getTimeInMillis();
            // Milliseconds are turned into fractional days. For example, 36 hours left gives
            // 129600000 / 86400000 = 1.5 days, which is within 10. A date that has already passed
            // gives a negative difference, so expired certificates also count as expiring soon.
            final float differenceDay = (float) differenceMillisecond / (1000 * 60 * 60 * 24);
            return differenceDay <= 10;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public static void installPkcs12(String pkcs12Base64, Activity activity) {
        // Nothing is caught here, so invalid Base64 throws to the caller, unlike in the loading
        // helpers.
        byte[] p12 = Base64.decode(pkcs12Base64);
        Intent installIntent = KeyChain.createInstallIntent();
        // The raw bundle goes under the "PKCS12" extra that the system installer reads. The
        // outcome comes back to the activity's onActivityResult with request code 38.
        installIntent.putExtra("PKCS12", p12);
        activity.startActivityForResult(installIntent, 38);
    }

    @Nullable
    public static X509Certificate loadCertificate(CertificateModel certificateModel, Context context) {
        try {
            String password = certificateModel.getPassPhrase();
            String alias = "";

            // Register BC provider
            Security.addProvider(new BouncyCastleProvider());

            // Load the keystore from the PKCS12 string.
            byte[] pkcs12bytes = org.bouncycastle.util.encoders.Base64.decode(certificateModel.getCertificate_pkcs12());
            InputStream in = new ByteArrayInputStream(pkcs12bytes);
            KeyStore store = KeyStore.getInstance(keystoreType);
            // Uses the same loading rule and the same first-key-alias rule as isPkcs12Valid. Any
            // failure returns null, and a null pass phrase is one such failure.
            store.load(in, password.toCharArray());
            Enumeration<String> e = store.aliases();
            while (e.hasMoreElements()) {
                String entryAlias = e.nextElement();
                if (store.isKeyEntry(entryAlias)) {
                    alias = entryAlias;
                    break;
                }
            }

            return (X509Certificate) store.getCertificate(alias);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static CertificateDetail getCertificateDetail(String certificateString) {
        if (!TextUtils.isEmpty(certificateString)) {
            try {
                X509Certificate certificate = parseCertificate(certificateString);
                if (certificate != null) {
                    CertificateDetail certificateDetail = new CertificateDetail();
                    // The serial is written as uppercase hex without padding; serial 255 becomes
                    // "FF".
                    certificateDetail.serial = certificate.getSerialNumber().toString(16).toUpperCase(Locale.US);

                    // The subject is read again from its encoded form, so that attributes can be
                    // queried by type with the BCStyle constants.
                    final X500Name x500name = X500Name.getInstance(certificate.getSubjectX500Principal().getEncoded());
                    final ASN1ObjectIdentifier[] attributeTypes = x500name.getAttributeTypes();
                    // For each listed attribute type, only the first value of the first matching
                    // RDN is kept. Types not handled below are ignored, and their fields stay
                    // unset.
                    for (ASN1ObjectIdentifier identifier : attributeTypes) {
                        final RDN[] rdNs = x500name.getRDNs(identifier);
                        if (BCStyle.ST.equals(identifier)) {
                            if (rdNs.length > 0) {
                                final AttributeTypeAndValue[] typesAndValues = rdNs[0].getTypesAndValues();
                                if (typesAndValues.length > 0)
                                    certificateDetail.stateProvince = typesAndValues[0].getValue().toString();
                            }
                        } else if (BCStyle.CN.equals(identifier)) {
                            if (rdNs.length > 0) {
                                final AttributeTypeAndValue[] typesAndValues = rdNs[0].getTypesAndValues();
                                if (typesAndValues.length > 0)
                                    certificateDetail.name = typesAndValues[0].getValue().toString();
                            }
                        } else if (BCStyle.C.equals(identifier)) {
                            if (rdNs.length > 0) {
                                final AttributeTypeAndValue[] typesAndValues = rdNs[0].getTypesAndValues();
                                if (typesAndValues.length > 0)
                                    certificateDetail.country = typesAndValues[0].getValue().toString();
                            }
                        } else if (BCStyle.O.equals(identifier)) {
                            if (rdNs.length > 0) {
                                final AttributeTypeAndValue[] typesAndValues = rdNs[0].getTypesAndValues();
                                if (typesAndValues.length > 0)
                                    certificateDetail.organization = typesAndValues[0].getValue().toString();
                            }
                        } else if (BCStyle.OU.equals(identifier)) {
                            if (rdNs.length > 0) {
                                final AttributeTypeAndValue[] typesAndValues = rdNs[0].getTypesAndValues();
                                if (typesAndValues.length > 0)
                                    certificateDetail.organizationUnit = typesAndValues[0].getValue().toString();
                            }
                        } else if (BCStyle.E.equals(identifier)) {
                            if (rdNs.length > 0) {
                                final AttributeTypeAndValue[] typesAndValues = rdNs[0].getTypesAndValues();
                                if (typesAndValues.length > 0)
                                    certificateDetail.email = typesAndValues[0].getValue().toString();
                            }
                        } else if (BCStyle.L.equals(identifier)) {
                            if (rdNs.length > 0) {
                                final AttributeTypeAndValue[] typesAndValues = rdNs[0].getTypesAndValues();
                                if (typesAndValues.length > 0)
                                    certificateDetail.locality = typesAndValues[0].getValue().toString();
                            }
                        }
                    }
                    // An empty input, or a certificate that cannot be parsed, falls through to
                    // null.
                    return certificateDetail;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static String[] signData(String data, CertificateModel certificateModel) {
        try {
            String password = certificateModel.getPassPhrase();
            String alias = "";

            // Register BC provider
            Security.addProvider(new BouncyCastleProvider());

            // Create PrivateKey instance from PKCS12 string.
            byte[] pkcs12bytes = org.bouncycastle.util.encoders.Base64.decode(certificateModel.getCertificate_pkcs12());
            InputStream in = new ByteArrayInputStream(pkcs12bytes);
            KeyStore store = KeyStore.getInstance(keystoreType);
            store.load(in, password.toCharArray());
            Enumeration<String> e = store.aliases();
            while (e.hasMoreElements()) {
                String entryAlias = e.nextElement();
                if (store.isKeyEntry(entryAlias)) {
                    alias = entryAlias;
                    break;
                }
            }

            // The private key is read with the same pass phrase that opened the store.
            PrivateKey privateKey = (PrivateKey) store.getKey(alias, password.toCharArray());
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(privateKey);
            // getBytes uses the platform default charset, so for non-ASCII data the signed bytes
            // depend on that charset.
            signature.update(data.getBytes());
            // For RSA the raw signature is as long as the modulus; a 2048-bit key gives 256 bytes.
            final byte[] encrypted = signature.sign();
            final String signed = HexUtils.toHex(encrypted);
            // Flag 0 is Base64.DEFAULT, which wraps long lines and ends with a newline, so this
            // string can contain line breaks.
            final String signedBase64 = new String(android.util.Base64.encode(encrypted, 0));
            // Index 0 holds the hex form and index 1 the Base64 form. Any failure returns null
            // instead of the array.
            return new String[] { signed, signedBase64 };
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
