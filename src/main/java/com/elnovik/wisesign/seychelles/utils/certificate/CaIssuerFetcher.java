/*
 * Downloads the certificate of the authority that issued a given certificate. The address comes
 * from the certificate's Authority Information Access extension, where the CA-issuers entry is
 * taken. fetchIssuerCertificate opens that URL and parses the response body as one X.509
 * certificate with the "BC" provider. Every failure is printed and becomes a null result rather
 * than being thrown, from a missing extension to a network error.
 */
package com.elnovik.wisesign.seychelles.utils.certificate;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.NoSuchProviderException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.x509.Extension;

public class CaIssuerFetcher {
    private String getCaIssuersUrl(X509Certificate certificate) {
        String caIssuersUrl = null;
        try {
            final ASN1ObjectIdentifier oid = Extension.authorityInfoAccess;
            // getExtensionValue returns the DER OCTET STRING that wraps the extension, so the
            // bytes are parsed twice: once to unwrap the octet string, and once to read the
            // sequence of access descriptions inside. A certificate without the extension gives
            // null bytes, the stream constructor fails, and the catch returns null.
            byte[] bytes = certificate.getExtensionValue(oid.getId());

            final ASN1OctetString oct = (ASN1OctetString) new ASN1InputStream(new ByteArrayInputStream(bytes)).readObject();
            ASN1Sequence sequence = (ASN1Sequence) new ASN1InputStream(new ByteArrayInputStream(oct.getOctets())).readObject();

            for (int i = 0; i < sequence.size(); i++) {
                final ASN1Sequence s = (ASN1Sequence) sequence.getObjectAt(i);
                // CA issuers access method
                if (s.getObjectAt(0).toString().equals("1.3.6.1.5.5.7.48.2")) {
                    // The access location is an implicitly tagged GeneralName, so reading it with
                    // explicit set to false yields the raw URI bytes. ISO-8859-1 then maps each
                    // byte to exactly one char.
                    final ASN1TaggedObject taggedObject = (ASN1TaggedObject) s.getObjectAt(1);
                    final ASN1OctetString urlOctetString = ASN1OctetString.getInstance(taggedObject, false);
                    caIssuersUrl = new String(urlOctetString.getOctets(), "ISO-8859-1");
                    // Only the first CA-issuers entry is used; later ones are never read.
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return caIssuersUrl;
    }

    private CertificateFactory getCertificateFactory(InputStream inStream) {
        CertificateFactory cf = null;
        try {
            // The factory needs a provider registered under the name "BC". If it is absent, the
            // factory stays null, the generateCertificate call in fetchIssuerCertificate fails
            // into its catch, and the result is null.
            cf = CertificateFactory.getInstance("X.509", "BC");
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
        }
        return cf;
    }

    public X509Certificate fetchIssuerCertificate(X509Certificate rootCert) {
        if (rootCert == null)
            return null;
        try {
            X509Certificate issuingCert = null;
            final String caIssuersUrl = getCaIssuersUrl(rootCert);
            // Null or empty means no CA-issuers entry was found or parsing failed, so there is
            // nothing to download.
            if (TextUtils.isEmpty(caIssuersUrl))
                return null;
            URL caIssuersURL = new URL(caIssuersUrl);
            URLConnection conn = caIssuersURL.openConnection();
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setConnectTimeout(60 * 1000);
            InputStream inStream = conn.getInputStream();
            try {
                CertificateFactory cf = getCertificateFactory(inStream);
                Certificate certificate = cf.generateCertificate(inStream);
                issuingCert = (X509Certificate) certificate;
            } finally {
                // Closing in finally releases the connection stream even when parsing the body
                // throws.
                inStream.close();
            }
            return issuingCert;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
