/*
 * Stand-in for the app maker's backend server, which cannot be had here: its certificate
 * authority (the CA key and root certificate kept in stubs/server/ca; the root's DER is the app's
 * res/raw/msca01, the issuer root OcspCertificateTask opens) and the register of the certificates
 * it issued, which the certificate endpoints fill and other endpoint groups read.
 */
package standin;

import org.bouncycastle.openssl.PEMKeyPair;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The certificate authority and what it issued. Use from another group (documents signing,
 * secure login), inside a request or with the State locked:
 * <pre>
 * for (X509Certificate c : CertificateAuthorityLookup.issuedTo(state, user)) ...  // the account's certificates
 * Issued i = CertificateAuthorityLookup.byId(state, certId);                    // by certificateId / keyID
 * boolean ok = i != null &amp;&amp; i.isGood() &amp;&amp; CertificateAuthorityLookup.isIssuedByAuthority(i.certificate);
 * </pre>
 * The certificates live in state.map("certificates"), keyed by certificate id (a decimal
 * number, the certificateId / keyID / id the app receives); CertificateRoutes.issue adds them.
 * The CA files are found as stubs/server/ca/ca-key.pem (PKCS#1 RSA key) and ca-cert.pem in the
 * working directory or its nearest parent that has them, or in the directory named by the
 * system property "standin.ca".
 */
public final class CertificateAuthorityLookup {
    /** The State map of the issued certificates. */
    public static final String MAP = "certificates";

    public static final String ACTIVE = "Active";
    public static final String REVOKED = "Revoked";

    /** One certificate the authority issued, with the PKCS#12 it was handed out in. */
    public static final class Issued {
        /** certificateId of CertificateModel, id / certificateId of VallaLia, keyID of CertificateWK. */
        public final int id;
        /** The account's email. */
        public final String owner;
        /** CertificateRoutes.BASIC, BASIC_NO_SMIME or ADVANCED. */
        public final String kind;
        /** The template of an advanced certificate; 0 for a basic one. */
        public final int templateId;
        /** ERole value of the account when it was issued ("level" of CertificateModel). */
        public final int level;
        public final X509Certificate certificate;
        /** The PKCS#12 (key and chain) under the pass phrase the app sent; the pass phrase is not kept. */
        public final byte[] pkcs12;
        /** The subject in the app's "Name=value" lines (issuedDN). */
        public final String issuedDN;
        public final Instant issuedAt;
        public String status = ACTIVE;
        public Instant revokedAt;
        /** The app's revocationReasonId (RevokeRequest), 0 when not revoked. */
        public int revocationReasonId;
        public String revocationComment;
        public Instant updatedAt;

        public Issued(int id, String owner, String kind, int templateId, int level, X509Certificate certificate,
                      byte[] pkcs12, String issuedDN) {
            this.id = id;
            this.owner = owner;
            this.kind = kind;
            this.templateId = templateId;
            this.level = level;
            this.certificate = certificate;
            this.pkcs12 = pkcs12;
            this.issuedDN = issuedDN;
            this.issuedAt = Instant.now();
            this.updatedAt = issuedAt;
        }

        /** The serial number in upper-case hex, as the app shows it. */
        public String serial() {
            return certificate.getSerialNumber().toString(16).toUpperCase(java.util.Locale.ROOT);
        }

        /** SHA-1 of the DER certificate in upper-case hex. */
        public String thumbprint() {
            try {
                StringBuilder hex = new StringBuilder();
                for (byte b : MessageDigest.getInstance("SHA-1").digest(certificate.getEncoded())) {
                    hex.append(String.format("%02X", b));
                }
                return hex.toString();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        public boolean isRevoked() {
            return revokedAt != null;
        }

        /** Not revoked and within its validity now. */
        public boolean isGood() {
            Date now = new Date();
            return !isRevoked() && !now.before(certificate.getNotBefore()) && !now.after(certificate.getNotAfter());
        }
    }

    private static PrivateKey caKey;
    private static X509Certificate caCertificate;

    private CertificateAuthorityLookup() {
    }

    // ------------------------------------------------------------------ lookups

    /** The certificates issued to the account, oldest first (revoked and expired ones too). */
    public static List<X509Certificate> issuedTo(State st, State.User user) {
        List<X509Certificate> out = new ArrayList<>();
        for (Issued i : certificatesOf(st, user.email)) out.add(i.certificate);
        return out;
    }

    /** The issued certificates of the account with this email, oldest first. */
    public static List<Issued> certificatesOf(State st, String email) {
        List<Issued> out = new ArrayList<>();
        for (Issued i : register(st).values()) {
            if (i.owner.equalsIgnoreCase(email.trim())) out.add(i);
        }
        out.sort(Comparator.comparingInt(i -> i.id));
        return out;
    }

    /** The certificate with this id ("1001"), or null. */
    public static Issued byId(State st, String id) {
        return id == null ? null : register(st).get(id.trim());
    }

    /** The certificate with this serial number, or null. */
    public static Issued bySerial(State st, BigInteger serial) {
        for (Issued i : register(st).values()) {
            if (i.certificate.getSerialNumber().equals(serial)) return i;
        }
        return null;
    }

    /** True when the certificate carries a valid signature of this authority. */
    public static boolean isIssuedByAuthority(X509Certificate certificate) {
        try {
            certificate.verify(certificate().getPublicKey());
            return certificate.getIssuerX500Principal().equals(certificate().getSubjectX500Principal());
        } catch (Exception e) {
            return false;
        }
    }

    static Map<String, Issued> register(State st) {
        return st.map(MAP);
    }

    // ------------------------------------------------------------------ the authority

    public static synchronized X509Certificate certificate() {
        load();
        return caCertificate;
    }

    static synchronized PrivateKey privateKey() {
        load();
        return caKey;
    }

    private static void load() {
        if (caCertificate != null) return;
        Path dir = caDirectory();
        try (InputStream in = Files.newInputStream(dir.resolve("ca-cert.pem"));
             Reader reader = Files.newBufferedReader(dir.resolve("ca-key.pem"), StandardCharsets.US_ASCII);
             PEMParser parser = new PEMParser(reader)) {
            X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
            caKey = new JcaPEMKeyConverter().getKeyPair((PEMKeyPair) parser.readObject()).getPrivate();
            caCertificate = cert;
        } catch (Exception e) {
            throw new IllegalStateException("cannot read the stand-in CA in " + dir, e);
        }
    }

    private static Path caDirectory() {
        String property = System.getProperty("standin.ca");
        if (property != null && !property.isEmpty()) return Paths.get(property);
        for (Path dir = Paths.get("").toAbsolutePath(); dir != null; dir = dir.getParent()) {
            Path ca = dir.resolve("stubs/server/ca");
            if (Files.isRegularFile(ca.resolve("ca-key.pem"))) return ca;
        }
        throw new IllegalStateException("stubs/server/ca not found from " + Paths.get("").toAbsolutePath()
                + " (set -Dstandin.ca=DIR)");
    }
}
