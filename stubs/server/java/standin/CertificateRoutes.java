/*
 * Stand-in for the app maker's backend server, which cannot be had here: the certificate
 * endpoints and the certificate authority's OCSP responder, issuer certificate and CRL, written
 * from the app's callers: APIService, CertificateWebService, RequestFactory, the models under
 * provider/webservice/retrofit/model/certificate, app/model CertificateModel, CertificateWK,
 * VallaLia and TemplateAdvancedCer, and utils/certificate (CertificateUtils, OcspClient,
 * CaIssuerFetcher, CertificateRevocationChecker, OcspCertificateTask).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.bouncycastle.asn1.ocsp.OCSPObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x509.AccessDescription;
import org.bouncycastle.asn1.x509.AuthorityInformationAccess;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.CRLReason;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.Extensions;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.X509v2CRLBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509ExtensionUtils;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cert.ocsp.BasicOCSPResp;
import org.bouncycastle.cert.ocsp.BasicOCSPRespBuilder;
import org.bouncycastle.cert.ocsp.CertificateID;
import org.bouncycastle.cert.ocsp.CertificateStatus;
import org.bouncycastle.cert.ocsp.OCSPReq;
import org.bouncycastle.cert.ocsp.OCSPRespBuilder;
import org.bouncycastle.cert.ocsp.RespID;
import org.bouncycastle.cert.ocsp.RevokedStatus;
import org.bouncycastle.cert.ocsp.UnknownStatus;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.DigestCalculatorProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import standin.CertificateAuthorityLookup.Issued;

import static standin.StandInServer.obj;
import static standin.StandInServer.str;

/**
 * Every issuing request gets a fresh RSA key pair and an X.509
 * certificate for the account, signed by the stand-in CA and handed back with its key as a
 * PKCS#12 (Base64) under the pass phrase the app sent; the pass phrase is echoed in that reply
 * only (the app stores it with the certificate) and is not kept. The certificates name this
 * server's OCSP responder and CA issuer (Authority Information Access) and CRL, so the app's
 * revocation check reaches it.
 * <ul>
 * <li>GET v1/certificate/free: the basic certificates, ListBasicCertResponse {data: CertificateModel[]}.</li>
 * <li>GET v1/certificate/advanced: the advanced ones, ListVallaLiaResp {data: VallaLia[], pagination}.</li>
 * <li>GET v1/certificate/advanced/templates: TemplateAdvancedCerResponseList {data}, from the seed's
 * top-level "certificateTemplates" (TemplateAdvancedCer's names plus "validityDays").</li>
 * <li>GET v1/certificate/{certId}: CertificateResponse {cert: CertificateModel} of one's own certificate.</li>
 * <li>POST v1/certificate/pkcs12/v2 and v1/certificate/freeNoSmime: CertificateRequestV2 {os, deviceid,
 * keytype, passphrase} -> a basic certificate (CertificateModel); the first one also serves e-mail
 * protection (S/MIME: the address as subject alternative name), the NoSmime one only signing and
 * client authentication.</li>
 * <li>POST v1/certificate/advanced/pkcs12: CertificateRequestV2 with templateId -> VallaLia; the subject
 * holds what the template asks for.</li>
 * <li>POST v1/certificate/revoke: RevokeRequest {type, certificateId, serialNumber, revocationReasonId,
 * revocationComment} revokes one's own certificate -> {code, message}.</li>
 * <li>GET api/certificate/{owner}: the advanced (signing) certificates of the account the encrypted
 * email names, CertificateResponseList {"Certificates": CertificateWK[]} with the SHA-1 thumbprint.</li>
 * <li>POST ocsp (application/ocsp-request -> application/ocsp-response), GET ca/issuer.cer (the CA
 * certificate, DER) and GET ca/revoked.crl (the CRL): no session.</li>
 * </ul>
 * Issuing needs a verified email. Status strings are "Active" and "Revoked"; dates are ISO UTC.
 */
public class CertificateRoutes implements RouteGroup {
    public static final String BASIC = "basic";
    public static final String BASIC_NO_SMIME = "basicNoSmime";
    public static final String ADVANCED = "advanced";

    /** Validity of a basic certificate, and of an advanced one whose template names none. */
    static final Duration BASIC_VALIDITY = Duration.ofDays(365);
    static final Duration ADVANCED_VALIDITY = Duration.ofDays(730);
    /** The first certificate id handed out. */
    static final int FIRST_ID = 1001;

    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final BouncyCastleProvider BC = new BouncyCastleProvider();

    @Override
    public void register(StandInServer server) {
        server.get("v1/certificate/free", this::basicList);
        server.get("v1/certificate/advanced", this::advancedList);
        server.get("v1/certificate/advanced/templates", this::templates);
        server.get("v1/certificate/{certId}", this::detail);
        server.post("v1/certificate/pkcs12/v2", req -> issueBasic(req, BASIC));
        server.post("v1/certificate/freeNoSmime", req -> issueBasic(req, BASIC_NO_SMIME));
        server.post("v1/certificate/advanced/pkcs12", this::issueAdvanced);
        server.post("v1/certificate/revoke", this::revoke);
        server.get("api/certificate/{owner}", this::signingCertificates);
        server.post("ocsp", this::ocsp);
        server.get("ca/issuer.cer", req -> Reply.bytes(200, "application/pkix-cert", CertificateAuthorityLookup.certificate().getEncoded()));
        server.get("ca/revoked.crl", this::crl);
    }

    // ------------------------------------------------------------------ lists and detail

    Reply basicList(Request req) {
        State.User user = req.user();
        List<JsonObject> data = new ArrayList<>();
        for (Issued i : newestFirst(CertificateAuthorityLookup.certificatesOf(req.state(), user.email))) {
            if (!ADVANCED.equals(i.kind)) data.add(certificateModelJson(i, user));
        }
        return Reply.ok(obj("data", StandInServer.array(data)));
    }

    Reply advancedList(Request req) {
        State.User user = req.user();
        List<JsonObject> data = new ArrayList<>();
        for (Issued i : newestFirst(CertificateAuthorityLookup.certificatesOf(req.state(), user.email))) {
            if (ADVANCED.equals(i.kind)) data.add(vallaLiaJson(i));
        }
        return Reply.ok(obj("data", StandInServer.array(data),
                "pagination", obj("currentPage", "1", "totalItems", String.valueOf(data.size()))));
    }

    Reply templates(Request req) {
        req.user();
        return Reply.ok(obj("data", templateList(req.state())));
    }

    Reply detail(Request req) {
        State.User user = req.user();
        Issued i = CertificateAuthorityLookup.byId(req.state(), req.param("certId"));
        if (i == null || !i.owner.equalsIgnoreCase(user.email)) {
            throw Reply.fail(404, "ERROR_CERTIFICATE_NOT_FOUND", "The certificate was not found.");
        }
        return Reply.ok(obj("cert", certificateModelJson(i, user)));
    }

    /** The advanced certificates of the account the encrypted {owner} names, for signing. */
    Reply signingCertificates(Request req) {
        State.User user = req.user();
        String email = DocumentRoutes.decryptEmail(req.param("owner"));
        if (email == null || !email.trim().equalsIgnoreCase(user.email)) {
            throw Reply.fail(403, "ERROR_OWNER_MISMATCH", "These certificates do not belong to the signed-in account.");
        }
        List<JsonObject> list = new ArrayList<>();
        for (Issued i : newestFirst(CertificateAuthorityLookup.certificatesOf(req.state(), user.email))) {
            if (ADVANCED.equals(i.kind)) list.add(certificateWkJson(i));
        }
        return Reply.ok(obj("Certificates", StandInServer.array(list)));
    }

    // ------------------------------------------------------------------ issuing

    Reply issueBasic(Request req, String kind) {
        State.User user = req.user();
        String passPhrase = checkRequest(user, req.jsonObject());
        Issued i = issue(req.state(), user, kind, null, passPhrase, req.server().url(), Instant.now(), BASIC_VALIDITY);
        JsonObject reply = certificateModelJson(i, user);
        reply.addProperty("passPhrase", passPhrase);
        return Reply.ok(reply);
    }

    Reply issueAdvanced(Request req) {
        State.User user = req.user();
        JsonObject in = req.jsonObject();
        String passPhrase = checkRequest(user, in);
        String templateId = str(in, "templateId");
        JsonObject template = null;
        for (JsonElement t : templateList(req.state())) {
            if (t.isJsonObject() && templateId != null && templateId.equals(str(t.getAsJsonObject(), "id"))) {
                template = t.getAsJsonObject();
            }
        }
        if (template == null) {
            throw Reply.fail(404, "ERROR_TEMPLATE_NOT_FOUND", "The certificate template " + templateId + " does not exist.");
        }
        Duration validity = template.has("validityDays")
                ? Duration.ofDays(template.get("validityDays").getAsLong()) : ADVANCED_VALIDITY;
        Issued i = issue(req.state(), user, ADVANCED, template, passPhrase, req.server().url(), Instant.now(), validity);
        JsonObject reply = vallaLiaJson(i);
        reply.addProperty("code", 200);
        reply.addProperty("passPhrase", passPhrase);
        return Reply.ok(reply);
    }

    /** The pass phrase of a CertificateRequestV2 once the account and the request pass. */
    private static String checkRequest(State.User user, JsonObject in) {
        if (!user.emailVerified) {
            throw Reply.fail(403, "ERROR_EMAIL_NOT_VERIFIED", "Please verify your email " + user.email + " before requesting a certificate.");
        }
        String keyType = str(in, "keytype");
        if (keyType != null && !"RSA".equalsIgnoreCase(keyType.trim())) {
            throw Reply.fail(400, "ERROR_UNSUPPORTED_KEY_TYPE", "The key type " + keyType + " is not supported.");
        }
        String passPhrase = str(in, "passphrase");
        if (passPhrase == null || passPhrase.length() < 8 || passPhrase.length() > 64 || !passPhrase.equals(passPhrase.replaceAll("\\s", ""))) {
            throw Reply.fail(400, "ERROR_INVALID_PASSPHRASE", "The pass phrase needs 8 to 64 characters without spaces.");
        }
        return passPhrase;
    }

    /**
     * Issues a certificate to the account and records it: a new RSA key (the template's first
     * key length, else 2048 bits), the subject from the account (for an advanced one, the parts
     * the template asks for), valid from notBefore for the given time, with this server's OCSP,
     * CA issuer and CRL addresses under baseUrl ("http://127.0.0.1:PORT/"), packed with its key
     * and the CA certificate into a PKCS#12 under passPhrase.
     */
    public static Issued issue(State st, State.User user, String kind, JsonObject template, String passPhrase,
                               String baseUrl, Instant notBefore, Duration validity) {
        try {
            int bits = 2048;
            if (template != null && template.has("keyLength") && template.get("keyLength").isJsonArray()
                    && template.getAsJsonArray("keyLength").size() > 0) {
                bits = Integer.parseInt(template.getAsJsonArray("keyLength").get(0).getAsString());
            }
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(bits, RANDOM);
            KeyPair keys = generator.generateKeyPair();

            X509Certificate ca = CertificateAuthorityLookup.certificate();
            BigInteger serial = new BigInteger(63, RANDOM).add(BigInteger.ONE);
            Subject subject = subject(user, template);
            JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(ca, serial,
                    Date.from(notBefore.minusSeconds(60)), Date.from(notBefore.plus(validity)), subject.name, keys.getPublic());
            JcaX509ExtensionUtils utils = new JcaX509ExtensionUtils();
            builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(false));
            builder.addExtension(Extension.keyUsage, true,
                    new KeyUsage(KeyUsage.digitalSignature | KeyUsage.nonRepudiation | KeyUsage.keyEncipherment));
            boolean smime = BASIC.equals(kind) || (template != null && bool(template, "subjectAltNameRfc822"));
            builder.addExtension(Extension.extendedKeyUsage, false, smime
                    ? new ExtendedKeyUsage(new KeyPurposeId[]{KeyPurposeId.id_kp_clientAuth, KeyPurposeId.id_kp_emailProtection})
                    : new ExtendedKeyUsage(KeyPurposeId.id_kp_clientAuth));
            if (smime) {
                builder.addExtension(Extension.subjectAlternativeName, false,
                        new GeneralNames(new GeneralName(GeneralName.rfc822Name, user.email)));
            }
            builder.addExtension(Extension.subjectKeyIdentifier, false, utils.createSubjectKeyIdentifier(keys.getPublic()));
            builder.addExtension(Extension.authorityKeyIdentifier, false, utils.createAuthorityKeyIdentifier(ca));
            builder.addExtension(Extension.authorityInfoAccess, false, new AuthorityInformationAccess(new AccessDescription[]{
                    new AccessDescription(AccessDescription.id_ad_ocsp, uri(baseUrl + "ocsp")),
                    new AccessDescription(AccessDescription.id_ad_caIssuers, uri(baseUrl + "ca/issuer.cer"))}));
            builder.addExtension(Extension.cRLDistributionPoints, false, new CRLDistPoint(new DistributionPoint[]{
                    new DistributionPoint(new DistributionPointName(new GeneralNames(uri(baseUrl + "ca/revoked.crl"))), null, null)}));
            X509Certificate certificate = new JcaX509CertificateConverter()
                    .getCertificate(builder.build(signer()));

            KeyStore p12 = KeyStore.getInstance("PKCS12", BC);
            p12.load(null, null);
            p12.setKeyEntry(user.email, keys.getPrivate(), passPhrase.toCharArray(), new X509Certificate[]{certificate, ca});
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            p12.store(out, passPhrase.toCharArray());

            synchronized (st) {
                int id = FIRST_ID;
                for (String key : CertificateAuthorityLookup.register(st).keySet()) id = Math.max(id, Integer.parseInt(key) + 1);
                Issued issued = new Issued(id, user.email, kind, template == null ? 0 : Integer.parseInt(str(template, "id")),
                        Math.max(1, user.role), certificate, out.toByteArray(), subject.lines);
                CertificateAuthorityLookup.register(st).put(String.valueOf(id), issued);
                return issued;
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot issue a certificate to " + user.email, e);
        }
    }

    /** The X.500 subject and the same parts as the app's issuedDN lines ("Email=...\nCommonName=..."). */
    private static final class Subject {
        final X500Name name;
        final String lines;

        Subject(X500Name name, String lines) {
            this.name = name;
            this.lines = lines;
        }
    }

    private static Subject subject(State.User user, JsonObject template) {
        JsonObject basic = user.basicInfo();
        String fullName = (nonNull(user.firstName()) + " " + nonNull(user.lastName())).trim();
        String organization = user.organization != null ? str(user.organization, "name") : str(basic, "organization");
        X500NameBuilder name = new X500NameBuilder(BCStyle.INSTANCE);
        StringBuilder lines = new StringBuilder();
        boolean all = template == null;
        if (all || bool(template, "subjectEmail")) add(name, lines, BCStyle.E, "Email", user.email);
        if (all || bool(template, "subjectCommonName")) add(name, lines, BCStyle.CN, "CommonName", fullName.isEmpty() ? user.email : fullName);
        if (!all && bool(template, "subjectSerialNumber")) add(name, lines, BCStyle.SERIALNUMBER, "SerialNumber", user.nationalId);
        if (!all && bool(template, "subjectOrganization")) add(name, lines, BCStyle.O, "Organization", organization);
        if (!all && bool(template, "subjectLocality")) add(name, lines, BCStyle.L, "Locality", str(basic, "city"));
        if (!all && bool(template, "subjectState")) add(name, lines, BCStyle.ST, "State", str(basic, "state"));
        if (all || bool(template, "subjectCountry")) add(name, lines, BCStyle.C, "Country", user.country());
        return new Subject(name.build(), lines.toString());
    }

    private static void add(X500NameBuilder name, StringBuilder lines, org.bouncycastle.asn1.ASN1ObjectIdentifier type,
                            String label, String value) {
        if (value == null || value.trim().isEmpty()) return;
        name.addRDN(type, value.trim());
        if (lines.length() > 0) lines.append('\n');
        lines.append(label).append('=').append(value.trim());
    }

    // ------------------------------------------------------------------ revocation

    /** RevokeRequest -> {code, message}; the certificate must be the account's own and not revoked yet. */
    Reply revoke(Request req) {
        State.User user = req.user();
        JsonObject in = req.jsonObject();
        Issued i = CertificateAuthorityLookup.byId(req.state(), str(in, "certificateId"));
        String serial = str(in, "serialNumber");
        if (i == null || !i.owner.equalsIgnoreCase(user.email)
                || (serial != null && !serial.trim().isEmpty() && !serial.trim().equalsIgnoreCase(i.serial()))) {
            throw Reply.fail(404, "ERROR_CERTIFICATE_NOT_FOUND", "The certificate was not found.");
        }
        if (i.isRevoked()) {
            throw Reply.fail(409, "ERROR_CERTIFICATE_ALREADY_REVOKED", "The certificate is already revoked.");
        }
        int reasonId;
        try {
            reasonId = Integer.parseInt(nonNull(str(in, "revocationReasonId")).trim());
        } catch (NumberFormatException e) {
            throw Reply.fail(400, "ERROR_INVALID_REVOCATION_REASON", "The revocation reason is not valid.");
        }
        revoke(i, reasonId, str(in, "revocationComment"));
        return Reply.ok(obj("message", "The certificate was revoked."));
    }

    /** Records the revocation; OCSP and the CRL report it from now on. */
    public static void revoke(Issued i, int reasonId, String comment) {
        i.status = CertificateAuthorityLookup.REVOKED;
        i.revokedAt = Instant.now();
        i.revocationReasonId = reasonId;
        i.revocationComment = comment;
        i.updatedAt = i.revokedAt;
    }

    /**
     * The RFC 5280 reason of the app's revocationReasonId, which counts the RFC's reasons from 1
     * (so 5, which the app sends with the comment "Superseded", is superseded); others are
     * unspecified.
     */
    static int crlReason(int reasonId) {
        int code = reasonId - 1;
        return code >= 0 && code <= 10 && code != 7 ? code : CRLReason.unspecified;
    }

    /** OCSPReq (DER) -> OCSPResp: good, revoked (time and reason) or unknown per requested certificate. */
    Reply ocsp(Request req) throws Exception {
        OCSPReq request;
        try {
            request = new OCSPReq(req.bytes());
        } catch (Exception e) {
            return Reply.bytes(200, "application/ocsp-response",
                    new OCSPRespBuilder().build(OCSPRespBuilder.MALFORMED_REQUEST, null).getEncoded());
        }
        X509CertificateHolder ca = new JcaX509CertificateHolder(CertificateAuthorityLookup.certificate());
        DigestCalculatorProvider digests = new JcaDigestCalculatorProviderBuilder().build();
        BasicOCSPRespBuilder builder = new BasicOCSPRespBuilder(new RespID(ca.getSubject()));
        Date now = new Date();
        Date next = Date.from(Instant.now().plus(Duration.ofDays(1)));
        for (org.bouncycastle.cert.ocsp.Req one : request.getRequestList()) {
            CertificateID id = one.getCertID();
            Issued i = id.matchesIssuer(ca, digests) ? CertificateAuthorityLookup.bySerial(req.state(), id.getSerialNumber()) : null;
            CertificateStatus status;
            if (i == null) status = new UnknownStatus();
            else if (i.isRevoked()) status = new RevokedStatus(Date.from(i.revokedAt), crlReason(i.revocationReasonId));
            else status = CertificateStatus.GOOD;
            builder.addResponse(id, status, now, next, null);
        }
        Extension nonce = request.getExtension(OCSPObjectIdentifiers.id_pkix_ocsp_nonce);
        if (nonce != null) builder.setResponseExtensions(new Extensions(nonce));
        BasicOCSPResp basic = builder.build(signer(), new X509CertificateHolder[]{ca}, now);
        return Reply.bytes(200, "application/ocsp-response",
                new OCSPRespBuilder().build(OCSPRespBuilder.SUCCESSFUL, basic).getEncoded());
    }

    /** The CA's CRL of every revoked certificate. */
    Reply crl(Request req) throws Exception {
        X509CertificateHolder ca = new JcaX509CertificateHolder(CertificateAuthorityLookup.certificate());
        Date now = new Date();
        X509v2CRLBuilder builder = new X509v2CRLBuilder(ca.getSubject(), now);
        builder.setNextUpdate(Date.from(Instant.now().plus(Duration.ofDays(1))));
        for (Issued i : CertificateAuthorityLookup.register(req.state()).values()) {
            if (i.isRevoked()) {
                builder.addCRLEntry(i.certificate.getSerialNumber(), Date.from(i.revokedAt), crlReason(i.revocationReasonId));
            }
        }
        return Reply.bytes(200, "application/pkix-crl", builder.build(signer()).getEncoded());
    }

    // ------------------------------------------------------------------ JSON

    /** CertificateModel's JSON (without the pass phrase). */
    static JsonObject certificateModelJson(Issued i, State.User user) {
        return obj("certificateId", String.valueOf(i.id),
                "userId", user.userId,
                "serialNumber", i.serial(),
                "issuedDN", i.issuedDN,
                "validFrom", time(i.certificate.getNotBefore().toInstant()),
                "validUntil", time(i.certificate.getNotAfter().toInstant()),
                "status", i.status,
                "issuer", issuerName(),
                "level", i.level,
                "certificate", pem(i.certificate),
                "certificate_pkcs12", Base64.getEncoder().encodeToString(i.pkcs12),
                "updatedAt", time(i.updatedAt));
    }

    /** VallaLia's JSON (without the pass phrase). */
    static JsonObject vallaLiaJson(Issued i) {
        return obj("id", i.id,
                "certificateId", i.id,
                "requestId", i.id,
                "templateId", i.templateId,
                "uraTemplateId", i.templateId,
                "status", i.status,
                "issuer", issuerName(),
                "certificate", pem(i.certificate),
                "certificate_pkcs12", Base64.getEncoder().encodeToString(i.pkcs12),
                "serialNumber", i.serial(),
                "issuedDN", i.issuedDN,
                "validFrom", time(i.certificate.getNotBefore().toInstant()),
                "validUntil", time(i.certificate.getNotAfter().toInstant()),
                "updatedAt", time(i.updatedAt),
                "revocationReason", i.isRevoked() ? i.revocationReasonId : null,
                "revocationDate", time(i.revokedAt));
    }

    /** CertificateWK's JSON, for the signing certificate list. */
    static JsonObject certificateWkJson(Issued i) {
        return obj("keyID", String.valueOf(i.id),
                "requestId", String.valueOf(i.id),
                "templateId", String.valueOf(i.templateId),
                "uraTemplateId", String.valueOf(i.templateId),
                "status", i.status,
                "issuer", issuerName(),
                "certificate", pem(i.certificate),
                "certificate_pkcs12", Base64.getEncoder().encodeToString(i.pkcs12),
                "serialNumber", i.serial(),
                "validFrom", time(i.certificate.getNotBefore().toInstant()),
                "expiredDate", time(i.certificate.getNotAfter().toInstant()),
                "thumbPrint", i.thumbprint());
    }

    private static JsonArray templateList(State st) {
        JsonElement t = st.seed().get("certificateTemplates");
        return t != null && t.isJsonArray() ? t.getAsJsonArray().deepCopy() : new JsonArray();
    }

    private static List<Issued> newestFirst(List<Issued> list) {
        Collections.reverse(list);
        return list;
    }

    private static String issuerName() {
        X500Name ca = X500Name.getInstance(CertificateAuthorityLookup.certificate().getSubjectX500Principal().getEncoded());
        return ca.getRDNs(BCStyle.CN)[0].getFirst().getValue().toString();
    }

    static String pem(X509Certificate certificate) {
        try {
            return "-----BEGIN CERTIFICATE-----\n"
                    + Base64.getMimeEncoder(64, new byte[]{'\n'}).encodeToString(certificate.getEncoded())
                    + "\n-----END CERTIFICATE-----";
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static ContentSigner signer() throws Exception {
        return new JcaContentSignerBuilder("SHA256withRSA").build(CertificateAuthorityLookup.privateKey());
    }

    private static GeneralName uri(String url) {
        return new GeneralName(GeneralName.uniformResourceIdentifier, url);
    }

    private static boolean bool(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e != null && e.isJsonPrimitive() && e.getAsBoolean();
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    static String time(Instant t) {
        return t == null ? null : ISO.format(t);
    }
}
