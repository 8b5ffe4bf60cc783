package app.pin;

import com.elnovik.wisesign.seychelles.health.HexUtils;

import java.security.MessageDigest;
import java.security.cert.X509Certificate;

/**
 * The pin of a server certificate: the SHA-256 of its public key (SubjectPublicKeyInfo), in hex,
 * as WaConfig.certPin holds it.
 */
public class CertPinner {

    public static String getPublicKeyPin(X509Certificate certificate) throws Exception {
        return HexUtils.toHex(MessageDigest.getInstance("SHA-256").digest(certificate.getPublicKey().getEncoded()));
    }
}
