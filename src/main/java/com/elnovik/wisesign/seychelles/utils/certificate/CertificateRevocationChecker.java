/*
 * Decides whether a certificate appears on its issuer's certificate revocation list. getCrlUrls
 * reads the URIs from the CRL Distribution Points extension. isRevoked downloads one of them,
 * checks that the CRL names the certificate's issuer and is signed by the given issuer
 * certificate, and then looks up the serial number. Any error along the way is printed and read as
 * not revoked.
 */
package com.elnovik.wisesign.seychelles.utils.certificate;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.cert.CRLException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509CRLEntry;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;

import com.elnovik.wisesign.seychelles.utils.log.Logger;

public class CertificateRevocationChecker {
    private List<String> getCrlUrls(X509Certificate cert) {
        List<String> crlUrls = new ArrayList<>();
        ASN1InputStream oAsnInStream;
        ASN1OctetString derOctetString;
        try {
            // The extension value arrives wrapped in an OCTET STRING, hence the two parse passes
            // before CRLDistPoint can read it. Without the extension the array is null, and the
            // catch returns the still empty list.
            byte[] crlDistributionPointDerEncodedArray = cert.getExtensionValue(Extension.cRLDistributionPoints.getId());
            oAsnInStream = new ASN1InputStream(new ByteArrayInputStream(crlDistributionPointDerEncodedArray));
            derOctetString = (DEROctetString) oAsnInStream.readObject();
            oAsnInStream.close();
            byte[] crldpExtOctets = derOctetString.getOctets();
            ASN1InputStream oAsnInStream2 = new ASN1InputStream(new ByteArrayInputStream(crldpExtOctets));
            ASN1Primitive derObj2 = oAsnInStream2.readObject();
            CRLDistPoint distPoint = CRLDistPoint.getInstance(derObj2);
            oAsnInStream2.close();

            for (DistributionPoint dp : distPoint.getDistributionPoints()) {
                DistributionPointName dpn = dp.getDistributionPoint();
                // Look for URIs in fullName
                if (dpn != null
                        && dpn.getType() == DistributionPointName.FULL_NAME) {
                    GeneralName[] genNames = GeneralNames.getInstance(dpn.getName()).getNames();
                    // Look for an URI
                    for (int j = 0; j < genNames.length; j++) {
                        // Other GeneralName kinds, such as directory names, are ignored, so a
                        // single distribution point can add zero, one or several URLs.
                        if (genNames[j].getTagNo() == GeneralName.uniformResourceIdentifier) {
                            DERIA5String derStr = DERIA5String.getInstance(genNames[j].getName());
                            String strCrlURL = derStr.getString();
                            crlUrls.add(strCrlURL);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return crlUrls;
    }

    /**
     * Only a CRL that names the certificate's issuer and carries the issuer's signature is read;
     * any other answer, and no CRL at all, reports not revoked.
     */
    public boolean isRevoked(X509Certificate certificate, X509Certificate issuer) {
        try {
            List<String> crlUrlList = getCrlUrls(certificate);
            String url = null;
            if (crlUrlList != null && crlUrlList.size() > 0) {
                // Each non-empty entry overwrites url, so the last one in the list is used. For
                // the entries "a", "" and "b", the CRL is fetched from "b".
                for (String item : crlUrlList) {
                    if (!TextUtils.isEmpty(item)) {
                        url = item;
                    }
                }
            }
            URL _url = null;
            if (!TextUtils.isEmpty(url)) {
                _url = new URL(url);
            }
            CertificateFactory cf = CertificateFactory.getInstance("X509");
            X509CRL crl = null;
            if (_url != null) {
                URLConnection conn = _url.openConnection();
                conn.setDoInput(true);
                conn.setUseCaches(false);
                DataInputStream inStream = new DataInputStream(conn.getInputStream());
                try {
                    crl = (X509CRL) cf.generateCRL(inStream);
                } finally {
                    inStream.close();
                }
                // The issuer name is compared before the signature. verify then throws if the
                // issuer's key did not sign the CRL, and both failures end in the catch as false.
                if (!crl.getIssuerX500Principal().equals(certificate.getIssuerX500Principal())) {
                    throw new CRLException("The CRL is not of the certificate's issuer");
                }
                crl.verify(issuer.getPublicKey());
            }
            // When no URL was found, crl is still null here, so this call throws and the catch
            // returns false. Entries are looked up by serial number alone, which is why the issuer
            // match above matters.
            X509CRLEntry revokedCert = crl.getRevokedCertificate(certificate.getSerialNumber());
            if (revokedCert != null) {
                Logger.logDebug("Certificate", "Revoked");
                return true;
            } else {
                Logger.logDebug("Certificate", "Valid");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
