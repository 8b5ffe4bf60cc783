/*
 * Asks an OCSP responder for the status of one certificate. A request naming the certificate by
 * issuer and serial number, plus a random nonce, is built. It is POSTed to the responder URL given
 * by the caller, or else to the one read from the certificate's Authority Information Access
 * extension, and the reply is parsed. getBasicOcspResponse unwraps the reply only when the
 * responder reports success; missing inputs, HTTP errors and parse failures all end as null.
 */
package com.elnovik.wisesign.seychelles.utils.certificate;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.ocsp.OCSPObjectIdentifiers;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.Extensions;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.cert.ocsp.BasicOCSPResp;
import org.bouncycastle.cert.ocsp.CertificateID;
import org.bouncycastle.cert.ocsp.OCSPException;
import org.bouncycastle.cert.ocsp.OCSPReq;
import org.bouncycastle.cert.ocsp.OCSPReqBuilder;
import org.bouncycastle.cert.ocsp.OCSPResp;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.DigestCalculatorProvider;
import org.bouncycastle.operator.OperatorException;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

import com.elnovik.wisesign.seychelles.utils.log.Logger;

public class OcspClient {
    private static OCSPReq buildOcspRequest(X509Certificate issuerCert, BigInteger serialNumber) throws OCSPException, IOException, OperatorException, CertificateEncodingException {
        Security.addProvider(new BouncyCastleProvider());

        final DigestCalculatorProvider digCalcProv = new JcaDigestCalculatorProviderBuilder().build();

        // The certificate ID holds SHA-1 hashes of the issuer's name and public key together with
        // the serial. That is why the issuer certificate, not the subject certificate, is passed
        // here.
        CertificateID id = new CertificateID(digCalcProv.get(CertificateID.HASH_SHA1),
                new JcaX509CertificateHolder(issuerCert), serialNumber);

        final OCSPReqBuilder gen = new OCSPReqBuilder();
        gen.addRequest(id);

        // Sixteen random bytes form the nonce. They are wrapped twice: the outer OCTET STRING is
        // the extension value, and the inner one is the nonce itself.
        byte[] nonce = new byte[16];
        new SecureRandom().nextBytes(nonce);
        Extension ext = new Extension(OCSPObjectIdentifiers.id_pkix_ocsp_nonce,
                false, new DEROctetString(
                new DEROctetString(nonce)));
        gen.setRequestExtensions(new Extensions(new Extension[]{ext}));

        return gen.build();
    }

    private OCSPResp requestOcspResponse(X509Certificate cert, X509Certificate caCert, String responderUrl) throws Exception {
        if (cert == null || caCert == null) {
            return null;
        }

        if (responderUrl == null) {
            // Without an explicit URL, the certificate's own OCSP entry is used. If none is found,
            // no request is sent.
            responderUrl = getOcspUrl(cert);
            if (responderUrl == null) {
                return null;
            }
        }

        URL url;

        Logger.logDebug("Getting OCSP from ", responderUrl);

        OCSPReq request = buildOcspRequest(caCert, cert.getSerialNumber());
        byte[] array = request.getEncoded();

        url = new URL(responderUrl);

        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        con.setRequestMethod("POST");
        con.setRequestProperty("Content-Type", "application/ocsp-request");
        con.setRequestProperty("Accept", "application/ocsp-response");
        con.setDoOutput(true);
        con.setConnectTimeout(60 * 1000);
        OutputStream out = con.getOutputStream();
        DataOutputStream dataOut = new DataOutputStream(new BufferedOutputStream(out));
        dataOut.write(array);

        dataOut.flush();
        dataOut.close();

        //Check for errors
        int responseCode = con.getResponseCode();

        // Integer division keeps the hundreds digit, so 200 and 204 pass, while 404 gives 4 and
        // throws.
        if (responseCode / 100 != 2) {
            throw new IOException("invalid.http.response.1" + responseCode);
        }

        InputStream in = (InputStream) con.getContent();
        try {
            OCSPResp ocspResponse = new OCSPResp(in);

            return ocspResponse;
        } finally {
            // The nested finally disconnects the connection even if closing the stream throws.
            try {
                in.close();
            } finally {
                con.disconnect();
            }
        }
    }

    private String getOcspUrl(X509Certificate certificate) {
        String ocspUrl = null;
        try {
            final ASN1ObjectIdentifier oid = X509Extensions.AuthorityInfoAccess;
            byte[] bytes = certificate.getExtensionValue(oid.getId());
            // The extension bytes hold an OCTET STRING whose contents are the sequence of access
            // descriptions, hence the two parses. A certificate without the extension fails here
            // and returns null.
            final ASN1OctetString oct = (ASN1OctetString) new ASN1InputStream(new ByteArrayInputStream(bytes)).readObject();
            ASN1Sequence sequence = (ASN1Sequence) new ASN1InputStream(new ByteArrayInputStream(oct.getOctets())).readObject();

            for (int i = 0; i < sequence.size(); i++) {
                ASN1Sequence s = (ASN1Sequence) sequence.getObjectAt(i);
                // OCSP access method
                if (s.getObjectAt(0).toString().equals("1.3.6.1.5.5.7.48.1")) {
                    ASN1TaggedObject taggedObject = (ASN1TaggedObject) s.getObjectAt(1);
                    ASN1OctetString urlOctetString = ASN1OctetString.getInstance(taggedObject, false);
                    // The first OCSP entry wins. Its implicitly tagged URI is read as raw bytes,
                    // one char per byte.
                    String str = new String(urlOctetString.getOctets(), "ISO-8859-1");

                    return str;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ocspUrl;
    }

    public BasicOCSPResp getBasicOcspResponse(X509Certificate cert, X509Certificate caCert, String responderUrl) {

        try {
            OCSPResp ocspResponse = requestOcspResponse(cert, caCert, responderUrl);

            if (ocspResponse == null) {
                return null;
            }

            // Only a successful response carries a basic response
            if (ocspResponse.getStatus() != 0) {
                return null;
            } else {
                return (BasicOCSPResp) ocspResponse.getResponseObject();
            }


        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


}
