/*
 * Stand-in for the app maker's backend server, which cannot be had here: the signing requests and
 * their documents, written from the app's callers: APIService, DocumentService,
 * AccountWebClient.postGetDocumentGridData, ReadDocumentActivity, the document and document2 list
 * screens, WebDocumentFragment, MainActivity.openSignDocument and the models
 * provider/webservice/retrofit/model/document, model/document2, app/model/DocumentWK.
 */
package standin;

import app.config2.WaConfig;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static standin.StandInServer.obj;
import static standin.StandInServer.str;

/**
 * A signing request is sent by a requester to one signer, carries a PDF, and
 * is Pending until the signer signs it (Signed) or rejects it, or the requester withdraws it
 * (both Rejected). A request expires ten minutes after its expireTime, the rule
 * ReadDocumentActivity applies; an expired request can be neither signed nor rejected.
 * <ul>
 * <li>GET api/signingrequest/{owner}: the Pending requests addressed to the owner.</li>
 * <li>GET api/signingrequest/{requester}/sender: the requests the account sent, any status, and
 * the ones it signed or rejected itself (the app drops its local copy of a request once it has
 * processed it and stores what this list returns, which is how its signed and rejected tabs fill).
 * {owner} and {requester} are Signer.encryptWithDefaultKey(email): AES-256-CBC with a zero IV,
 * keyed with WaConfig.appChannel zero-padded to 32 bytes, Base64. They must name the account
 * of the session (Authorization: Bearer token).</li>
 * <li>GET api/document/{docId}[?version=original|signed]: the request's PDF (uriView/uriDownload),
 * for its requester and signer; without a version the signed PDF once signed, else the original.</li>
 * <li>POST api/signingrequest/approve: ApproveDocumentParams {signingCode, signingCertThumbprint,
 * sigType, writtenSigWidth, writtenSigHeight, writtenSig} signs the request. The thumbprint must
 * name a certificate that the certificate authority of this server (CertificateAuthorityLookup)
 * issued to the signer, signed, has not revoked and that is valid now ("certificate is not good"
 * otherwise, the phrase the app looks for); a request of sigType 2 needs the written signature.
 * -> SignDocCompletedResult. The app sends no signature value of its own, so the certificate is
 * what is checked; api/sign/initialize|complete/sha256 are declared in APIService but nothing
 * calls them, so they are not served.</li>
 * <li>POST api/signingrequest/reject: RejectDocParams {description, doc_id, signer, signingCode}
 * rejects (the signer) or withdraws (the requester) a request, with a reason. -> RejectedDocResult.</li>
 * <li>POST PdfSign/GetDocumentGridDataMAAPI?skip&amp;take&amp;sort (Authorization: Basic
 * base64(email:token)): a page of the account's requests as DocumentModel2, with totalCount;
 * sort is a list of {selector, desc} (modifiedAt, uploadedAt, title), default modifiedAt
 * descending. The web documents need a validated account (role 2 or more). Errors are
 * ContactError bodies, as the app parses them.</li>
 * <li>GET PdfSign/PlaceSignatureMA?docAlias= (Basic authorization): the web signer page of one
 * request, which the app's WebView loads. It shows the request and its PDF, offers the PDF as a
 * blob download (handed to the app's "Android" bridge) and goes back to the list through the
 * "appAndroid" bridge.</li>
 * </ul>
 * Errors of the api/ endpoints are v1 Error bodies whose detail is the text the screens show.
 * <p>
 * Seed: an account entry may carry "documents", a list of requests: an entry with "requester" was
 * sent to this account, one with "signer" was sent by it. Members: docID, docName, desc,
 * requester | signer, status (Pending, Signed, Rejected; default Pending), sigType (1 normal, 2
 * with written signature; default 1), app_id, requestedDaysAgo (default 0), validDays (days from
 * now to expireTime, negative for an expired request; default 14), reason (of a rejected one).
 */
public class DocumentRoutes implements RouteGroup {
    public static final String PENDING = "Pending";
    public static final String SIGNED = "Signed";
    public static final String REJECTED = "Rejected";

    /** ReadDocumentActivity.bindDocument: a request counts as expired ten minutes after its expireTime. */
    static final Duration EXPIRY_GRACE = Duration.ofMinutes(10);
    /** EDocumentType.SignWithESign. */
    static final int SIG_TYPE_WRITTEN = 2;
    /** ERole: the web documents are for validated accounts. */
    static final int WEB_DOCUMENTS_ROLE = 2;

    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    /** The grid's time form, which DateFormatter.convertIsoToDateTime reads. */
    private static final DateTimeFormatter GRID_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSSXXX").withZone(ZoneOffset.UTC);

    /** One signing request. */
    public static final class SigningRequest {
        public final String docId;
        public final String alias = State.newToken();
        public final String signingCode = State.newToken();
        public String docName;
        public String description;
        public String requester;
        public String signer;
        public String appId;
        public int sigType = 1;
        public String status = PENDING;
        public Instant requestTime = Instant.now();
        public Instant expireTime;
        public Instant signedTime;
        public Instant rejectedTime;
        public Instant modifiedAt;
        public String reason;
        /** Thumbprint of the certificate it was signed with. */
        public String signingCertThumbprint;
        public boolean writtenSignature;

        SigningRequest(String docId) {
            this.docId = docId;
        }

        public boolean isExpired() {
            return expireTime != null && Instant.now().isAfter(expireTime.plus(EXPIRY_GRACE));
        }
    }

    /** All requests of the server, by docId in the order they came. */
    static final class Store {
        final Map<String, SigningRequest> requests = new LinkedHashMap<>();

        Store(State st) {
            for (State.User user : st.users()) {
                JsonElement seeded = user.seed.get("documents");
                if (seeded == null || !seeded.isJsonArray()) continue;
                for (JsonElement e : seeded.getAsJsonArray()) {
                    JsonObject d = e.getAsJsonObject();
                    boolean received = d.has("requester");
                    SigningRequest r = new SigningRequest(d.has("docID") ? str(d, "docID") : State.newId());
                    r.requester = received ? str(d, "requester") : user.email;
                    r.signer = received ? user.email : str(d, "signer");
                    r.docName = str(d, "docName");
                    r.description = str(d, "desc");
                    r.appId = str(d, "app_id");
                    r.sigType = d.has("sigType") ? d.get("sigType").getAsInt() : 1;
                    r.requestTime = Instant.now().minus(days(d, "requestedDaysAgo", 0));
                    r.expireTime = Instant.now().plus(days(d, "validDays", 14));
                    r.modifiedAt = r.requestTime;
                    r.status = d.has("status") ? str(d, "status") : PENDING;
                    if (SIGNED.equals(r.status)) {
                        r.signedTime = r.requestTime.plus(Duration.ofHours(1));
                        r.modifiedAt = r.signedTime;
                    } else if (REJECTED.equals(r.status)) {
                        r.rejectedTime = r.requestTime.plus(Duration.ofHours(1));
                        r.modifiedAt = r.rejectedTime;
                        r.reason = str(d, "reason");
                    }
                    requests.put(r.docId, r);
                }
            }
        }

        private static Duration days(JsonObject d, String name, double defaultValue) {
            double v = d.has(name) ? d.get(name).getAsDouble() : defaultValue;
            return Duration.ofSeconds(Math.round(v * 86400));
        }
    }

    @Override
    public void register(StandInServer server) {
        server.get("api/signingrequest/{owner}", this::pending);
        server.get("api/signingrequest/{requester}/sender", this::sent);
        server.get("api/document/{docId}", this::pdf);
        server.post("api/signingrequest/approve", this::approve);
        server.post("api/signingrequest/reject", this::reject);
        server.post("PdfSign/GetDocumentGridDataMAAPI", this::grid);
        server.get("PdfSign/PlaceSignatureMA", this::signerPage);
    }

    /** The server's requests, seeded from the accounts' "documents" on first use. */
    public static Map<String, SigningRequest> requests(State st) {
        Map<String, Store> stores = st.map("documents");
        synchronized (st) {
            return stores.computeIfAbsent("store", k -> new Store(st)).requests;
        }
    }

    /**
     * A new Pending request from requester to signer, as another user sends one from outside the
     * app; it expires validDays from now.
     */
    public static SigningRequest send(State st, String requester, String signer, String docName, String description,
                                      int sigType, double validDays) {
        synchronized (st) {
            SigningRequest r = new SigningRequest(State.newId());
            r.requester = requester;
            r.signer = signer;
            r.docName = docName;
            r.description = description;
            r.sigType = sigType;
            r.expireTime = r.requestTime.plusSeconds(Math.round(validDays * 86400));
            r.modifiedAt = r.requestTime;
            requests(st).put(r.docId, r);
            return r;
        }
    }

    // ------------------------------------------------------------------ lists

    /** -> DocumentWKResponseList {data: the Pending requests addressed to the owner}. */
    Reply pending(Request req) {
        State.User user = owner(req, req.param("owner"));
        JsonArray data = new JsonArray();
        for (SigningRequest r : requests(req.state()).values()) {
            if (r.signer.equalsIgnoreCase(user.email) && PENDING.equals(r.status)) data.add(documentJson(req, r));
        }
        return Reply.ok(obj("data", data));
    }

    /** -> DocumentWKResponseList {data: the requests sent by the account, and those it processed}. */
    Reply sent(Request req) {
        State.User user = owner(req, req.param("requester"));
        JsonArray data = new JsonArray();
        for (SigningRequest r : requests(req.state()).values()) {
            boolean sentByUser = r.requester.equalsIgnoreCase(user.email);
            boolean processedByUser = r.signer.equalsIgnoreCase(user.email) && !PENDING.equals(r.status);
            if (sentByUser || processedByUser) data.add(documentJson(req, r));
        }
        return Reply.ok(obj("data", data));
    }

    /** The account of the session, which must be the one the encrypted path segment names. */
    private static State.User owner(Request req, String encryptedEmail) {
        State.User user = req.user();
        String email = decryptEmail(encryptedEmail);
        if (email == null || !email.trim().equalsIgnoreCase(user.email)) {
            throw Reply.fail(403, "ERROR_OWNER_MISMATCH", "These signing requests do not belong to the signed-in account.");
        }
        return user;
    }

    /** Signer.encryptWithDefaultKey reversed; null when the value is not such a cipher text. */
    static String decryptEmail(String encrypted) {
        if (encrypted == null) return null;
        String key = WaConfig.appChannel == null || WaConfig.appChannel.isEmpty() ? WaConfig.clientSecret : WaConfig.appChannel;
        try {
            byte[] keyBytes = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 32);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(new byte[16]));
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(encrypted)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** DocumentWK's JSON of a request. */
    static JsonObject documentJson(Request req, SigningRequest r) {
        String url = baseUrl(req) + "api/document/" + r.docId;
        return obj("docID", r.docId,
                "status", r.status,
                "requester", r.requester,
                "signer", r.signer,
                "app_id", r.appId,
                "requestTime", time(r.requestTime),
                "signed_time", time(r.signedTime),
                "rejectedTime", time(r.rejectedTime),
                "desc", r.description,
                "docName", r.docName,
                "uriView", url,
                "uriDownload", url,
                "signingCode", r.signingCode,
                "expireTime", time(r.expireTime),
                "sigType", r.sigType);
    }

    /** "http://host:port/" as the client addressed this server. */
    static String baseUrl(Request req) {
        String host = req.header("Host");
        return host == null ? "/" : "http://" + host + "/";
    }

    static String time(Instant t) {
        return t == null ? null : ISO.format(t);
    }

    // ------------------------------------------------------------------ document

    /** The request's PDF, for its requester and signer. */
    Reply pdf(Request req) {
        State.User user = req.user();
        SigningRequest r = requests(req.state()).get(req.param("docId"));
        if (r == null || !(r.requester.equalsIgnoreCase(user.email) || r.signer.equalsIgnoreCase(user.email))) {
            throw Reply.fail(404, "ERROR_DOCUMENT_NOT_FOUND", "The document was not found.");
        }
        String version = req.query("version");
        boolean signed = version == null ? SIGNED.equals(r.status) : "signed".equals(version);
        if (signed && !SIGNED.equals(r.status)) {
            throw Reply.fail(404, "ERROR_DOCUMENT_NOT_SIGNED", "The document has not been signed yet.");
        }
        return Reply.bytes(200, "application/pdf", pdfBytes(r, signed))
                .header("Content-Disposition", "inline; filename=\"" + fileName(r) + "\"");
    }

    static byte[] pdfBytes(SigningRequest r, boolean signed) {
        List<String> lines = new ArrayList<>();
        lines.add("Requested by: " + r.requester);
        lines.add("To be signed by: " + r.signer);
        lines.add("Requested on: " + time(r.requestTime));
        if (r.description != null) lines.add(r.description);
        if (signed) {
            lines.add("Signed by " + r.signer + " on " + time(r.signedTime));
            lines.add("Signing certificate (SHA-1): " + r.signingCertThumbprint);
            if (r.writtenSignature) lines.add("With the signer's written signature.");
        }
        return OnePagePdf.make(r.docName == null ? "Document" : r.docName, lines);
    }

    private static String fileName(SigningRequest r) {
        String name = r.docName == null ? r.docId : r.docName.replaceAll("[^A-Za-z0-9._-]+", "_");
        return name + ".pdf";
    }

    // ------------------------------------------------------------------ approve and reject

    /** ApproveDocumentParams -> SignDocCompletedResult; the request becomes Signed. */
    Reply approve(Request req) {
        State.User user = req.user();
        JsonObject in = req.jsonObject();
        String code = str(in, "signingCode");
        SigningRequest r = null;
        for (SigningRequest candidate : requests(req.state()).values()) {
            if (candidate.signingCode.equals(code)) r = candidate;
        }
        if (r == null || !r.signer.equalsIgnoreCase(user.email)) {
            throw Reply.fail(404, "ERROR_SIGNING_REQUEST_NOT_FOUND", "The signing request was not found.");
        }
        requirePending(r);
        String thumbprint = str(in, "signingCertThumbprint");
        if (!isGoodCertificate(req.state(), user, thumbprint)) {
            throw Reply.fail(400, "ERROR_CERTIFICATE_NOT_GOOD",
                    "The signing certificate is not good: it must be a valid certificate issued to " + user.email + ".");
        }
        String writtenSig = str(in, "writtenSig");
        boolean hasWrittenSig = writtenSig != null && !writtenSig.trim().isEmpty();
        if (r.sigType == SIG_TYPE_WRITTEN && !hasWrittenSig) {
            throw Reply.fail(400, "ERROR_WRITTEN_SIGNATURE_REQUIRED", "This document must be signed with your written signature.");
        }
        r.status = SIGNED;
        r.signedTime = Instant.now();
        r.modifiedAt = r.signedTime;
        r.signingCertThumbprint = thumbprint.trim().toUpperCase(Locale.ROOT);
        r.writtenSignature = hasWrittenSig;
        String url = baseUrl(req) + "api/document/" + r.docId;
        return Reply.ok(obj("code", 200,
                "createdAt", time(r.requestTime),
                "doc_name", r.docName,
                "expireTime", time(r.expireTime),
                "original_doc", url + "?version=original",
                "signed_doc", url + "?version=signed",
                "signed_doc_viewer_url", url,
                "signing_time", time(r.signedTime)));
    }

    /** RejectDocParams -> RejectedDocResult; the signer rejects or the requester withdraws. */
    Reply reject(Request req) {
        State.User user = req.user();
        JsonObject in = req.jsonObject();
        SigningRequest r = requests(req.state()).get(str(in, "doc_id"));
        String signer = str(in, "signer");
        boolean party = r != null && (r.signer.equalsIgnoreCase(user.email) || r.requester.equalsIgnoreCase(user.email));
        if (!party || !r.signingCode.equals(str(in, "signingCode")) || signer == null || !signer.trim().equalsIgnoreCase(user.email)) {
            throw Reply.fail(404, "ERROR_SIGNING_REQUEST_NOT_FOUND", "The signing request was not found.");
        }
        requirePending(r);
        String reason = str(in, "description");
        if (reason == null || reason.trim().isEmpty()) {
            throw Reply.fail(400, "ERROR_REASON_REQUIRED", "Please give a reason.");
        }
        r.status = REJECTED;
        r.reason = reason.trim();
        r.rejectedTime = Instant.now();
        r.modifiedAt = r.rejectedTime;
        return Reply.ok(obj("doc_id", r.docId, "status", r.status, "createdAt", time(r.rejectedTime)));
    }

    private static void requirePending(SigningRequest r) {
        if (!PENDING.equals(r.status)) {
            throw Reply.fail(409, "ERROR_SIGNING_REQUEST_PROCESSED", "This document has already been " + r.status.toLowerCase(Locale.ROOT) + ".");
        }
        if (r.isExpired()) {
            throw Reply.fail(410, "ERROR_SIGNING_REQUEST_EXPIRED", "This signing request has expired.");
        }
    }

    /**
     * True when the thumbprint (SHA-1 of the DER certificate, hex, any case) names a certificate
     * the certificate authority issued to the user, signed by that authority, not revoked and
     * valid now.
     */
    static boolean isGoodCertificate(State st, State.User user, String thumbprint) {
        if (thumbprint == null || thumbprint.trim().isEmpty()) return false;
        for (CertificateAuthorityLookup.Issued i : CertificateAuthorityLookup.certificatesOf(st, user.email)) {
            if (i.thumbprint().equalsIgnoreCase(thumbprint.trim())) {
                return i.isGood() && CertificateAuthorityLookup.isIssuedByAuthority(i.certificate);
            }
        }
        return false;
    }

    // ------------------------------------------------------------------ web documents

    /** skip, take, sort -> DocumentResponseList2 {data: DocumentModel2[], totalCount}. */
    Reply grid(Request req) {
        State.User user = req.user();
        if (user.role < WEB_DOCUMENTS_ROLE) {
            throw Reply.failContact(403, "ERROR_ROLE_NOT_ALLOWED", "Documents are available to validated accounts only.");
        }
        int skip = req.queryInt("skip", 0);
        int take = req.queryInt("take", 20);
        if (skip < 0 || take < 1) throw Reply.failContact(400, "ERROR_INVALID_PARAMETER", "skip must be 0 or more and take 1 or more.");
        List<SigningRequest> rows = new ArrayList<>();
        for (SigningRequest r : requests(req.state()).values()) {
            if (r.requester.equalsIgnoreCase(user.email) || r.signer.equalsIgnoreCase(user.email)) rows.add(r);
        }
        rows.sort(order(req.query("sort")));
        JsonArray data = new JsonArray();
        for (int i = skip; i < Math.min(rows.size(), skip + take); i++) data.add(gridJson(req.state(), rows.get(i), user));
        return Reply.ok(obj("data", data, "totalCount", String.valueOf(rows.size())));
    }

    /** The order a sort parameter [{selector, desc}, ...] asks for; modifiedAt descending without one. */
    static Comparator<SigningRequest> order(String sort) {
        JsonArray keys;
        try {
            keys = sort == null || sort.trim().isEmpty()
                    ? JsonParser.parseString("[{\"selector\":\"modifiedAt\",\"desc\":true}]").getAsJsonArray()
                    : JsonParser.parseString(sort).getAsJsonArray();
        } catch (RuntimeException e) {
            throw Reply.failContact(400, "ERROR_INVALID_SORT", "sort must be a list of {selector, desc}.");
        }
        Comparator<SigningRequest> order = null;
        for (JsonElement k : keys) {
            if (!k.isJsonObject()) throw Reply.failContact(400, "ERROR_INVALID_SORT", "sort must be a list of {selector, desc}.");
            String selector = str(k.getAsJsonObject(), "selector");
            Comparator<SigningRequest> c;
            if ("modifiedAt".equals(selector) || "updatedAt".equals(selector)) {
                c = Comparator.comparing(r -> r.modifiedAt);
            } else if ("uploadedAt".equals(selector)) {
                c = Comparator.comparing(r -> r.requestTime);
            } else if ("title".equals(selector)) {
                c = Comparator.comparing(r -> r.docName == null ? "" : r.docName.toLowerCase(Locale.ROOT));
            } else {
                throw Reply.failContact(400, "ERROR_INVALID_SORT", "Documents cannot be sorted by " + selector + ".");
            }
            JsonElement desc = k.getAsJsonObject().get("desc");
            if (desc != null && desc.isJsonPrimitive() && desc.getAsBoolean()) c = c.reversed();
            order = order == null ? c : order.thenComparing(c);
        }
        return order == null ? Comparator.comparing(r -> r.modifiedAt) : order;
    }

    /** DocumentModel2's JSON of a request, as the user sees it. */
    static JsonObject gridJson(State st, SigningRequest r, State.User user) {
        boolean expired = PENDING.equals(r.status) && r.isExpired();
        String name = expired ? "Expired" : PENDING.equals(r.status) ? "PendingSignature" : SIGNED.equals(r.status) ? "Signed" : "Denied";
        String nameFilter = expired ? "Expired" : PENDING.equals(r.status) ? "Pending signature" : SIGNED.equals(r.status) ? "Signed" : "Denied";
        int value = expired ? 4 : PENDING.equals(r.status) ? 1 : SIGNED.equals(r.status) ? 2 : 3;
        boolean owner = r.requester.equalsIgnoreCase(user.email);
        boolean canSign = !owner && PENDING.equals(r.status) && !expired;
        JsonObject requesterJson = personJson(st, r.requester);
        JsonObject signerJson = personJson(st, r.signer);
        JsonObject signDoc = obj("id", r.signingCode,
                "uploadedDocId", r.docId,
                "signStatus", obj("name", name, "value", value, "isPendingSignature", PENDING.equals(r.status) && !expired,
                        "isSigned", SIGNED.equals(r.status), "isDenied", REJECTED.equals(r.status), "canSign", canSign,
                        "canDeny", canSign, "isWaiting", PENDING.equals(r.status) && !expired),
                "requestedBy", str(requesterJson, "id"),
                "requestedByUser", requesterJson,
                "signedBy", str(signerJson, "id"),
                "signedByName", str(signerJson, "name"),
                "signedByEmail", r.signer,
                "signedByUser", signerJson,
                "requestedAt", gridTime(r.requestTime),
                "description", r.description,
                "validAt", gridTime(r.expireTime),
                "reason", r.reason,
                "signedAt", gridTime(r.signedTime),
                "signedDocAlias", SIGNED.equals(r.status) ? r.alias : null);
        return obj("id", r.docId,
                "alias", r.alias,
                "title", r.docName,
                "status", obj("name", name, "nameFilter", nameFilter, "value", value,
                        "isPendingSignature", String.valueOf(PENDING.equals(r.status) && !expired),
                        "isSigned", String.valueOf(SIGNED.equals(r.status)),
                        "isDenied", String.valueOf(REJECTED.equals(r.status)),
                        "isDeniedOrCancelled", String.valueOf(REJECTED.equals(r.status)),
                        "canSign", canSign, "canDeny", canSign, "forFilter", true),
                "signType", obj("name", owner ? "OwnerDocument" : "DocumentToSign", "value", owner ? 1 : 2,
                        "isOwnerDocument", owner, "isDocumentToSign", !owner, "isOtherDocument", false),
                "signedDocAlias", SIGNED.equals(r.status) ? r.alias : null,
                "uploadedAt", gridTime(r.requestTime),
                "uploadedBy", str(requesterJson, "id"),
                "uploadedByUser", requesterJson,
                "updatedAt", gridTime(r.modifiedAt),
                "deniedReason", REJECTED.equals(r.status) ? r.reason : null,
                "pendingSignatureCount", String.valueOf(PENDING.equals(r.status) && !expired ? 1 : 0),
                "canReview", false,
                "signDocs", StandInServer.array(Arrays.asList(signDoc)));
    }

    /** {id, name, email} of an address; people without an account here have no id. */
    private static JsonObject personJson(State st, String email) {
        State.User u = st.user(email);
        String name = u == null ? email : ((u.firstName() == null ? "" : u.firstName() + " ") + (u.lastName() == null ? "" : u.lastName())).trim();
        return obj("id", u == null ? null : u.userId, "name", name, "email", email);
    }

    private static String gridTime(Instant t) {
        return t == null ? null : GRID_TIME.format(t);
    }

    /** The web signer page of the request with this alias. */
    Reply signerPage(Request req) {
        State.User user;
        try {
            user = req.user();
        } catch (Reply.Failure f) {
            return page(401, "Sign in required", "<p>Please sign in to the app again.</p>");
        }
        String alias = req.query("docAlias");
        SigningRequest r = null;
        for (SigningRequest candidate : requests(req.state()).values()) {
            boolean party = candidate.requester.equalsIgnoreCase(user.email) || candidate.signer.equalsIgnoreCase(user.email);
            if (candidate.alias.equals(alias) && party) r = candidate;
        }
        if (r == null) return page(404, "Document not found", "<p>This document does not exist or is not shared with you.</p>");
        JsonObject grid = gridJson(req.state(), r, user);
        boolean signed = SIGNED.equals(r.status);
        String pdf = Base64.getEncoder().encodeToString(pdfBytes(r, signed));
        String body = "<dl>"
                + "<dt>Status</dt><dd id=\"status\">" + html(str(grid.getAsJsonObject("status"), "nameFilter")) + "</dd>"
                + "<dt>Requested by</dt><dd>" + html(r.requester) + "</dd>"
                + "<dt>Signer</dt><dd>" + html(r.signer) + "</dd>"
                + "<dt>Requested on</dt><dd>" + html(time(r.requestTime)) + "</dd>"
                + "<dt>Valid until</dt><dd>" + html(time(r.expireTime)) + "</dd>"
                + (r.description == null ? "" : "<dt>Description</dt><dd>" + html(r.description) + "</dd>")
                + (r.reason == null ? "" : "<dt>Reason</dt><dd>" + html(r.reason) + "</dd>")
                + "</dl>"
                + "<p><a id=\"download\" href=\"#\" download=\"" + html(fileName(r)) + "\">Download PDF</a></p>"
                + "<p><button id=\"back\" type=\"button\">Back to documents</button></p>"
                + "<script>"
                + "var bytes = atob('" + pdf + "'); var data = new Uint8Array(bytes.length);"
                + "for (var i = 0; i < bytes.length; i++) data[i] = bytes.charCodeAt(i);"
                + "document.getElementById('download').href = URL.createObjectURL(new Blob([data], {type: 'application/pdf'}));"
                + "document.getElementById('back').onclick = function () {"
                + " if (window.appAndroid) { appAndroid.refreshDocumentList(); appAndroid.viewDocumentList(); } else history.back(); };"
                + "</script>";
        return page(200, r.docName == null ? "Document" : r.docName, body);
    }

    private static Reply page(int status, String title, String body) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + html(title) + "</title></head><body><h1>" + html(title) + "</h1>" + body + "</body></html>";
        return Reply.bytes(status, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static String html(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
