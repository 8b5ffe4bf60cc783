/*
 * Stand-in for the app maker's backend server, which cannot be had here: the endpoints of the
 * profile screens (the validation request of the account level and its payment, the identity
 * verification result, the virtual card, push device tokens, secure login by challenge code and by
 * QR code), written from the app's callers: APIService, AccountWebClient, ProfileFragment,
 * VirtualCardFragment, MainActivity (push receiver, secure login), ChallengeCodeActivity,
 * CommonUtils.registerPushIfNeeded and the models under provider/webservice/retrofit/model (kyc,
 * vcard, certificate).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.Signature;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static standin.StandInServer.obj;
import static standin.StandInServer.str;

/**
 * The account level is raised by a paid
 * validation request: the payment endpoint accepts only a purchase it can verify with the store,
 * which this stand-in cannot, so it refuses every one. The validation request of an account is
 * its {@link #VALIDATION_REQUEST} extra, a ValidationRequest JSON object that is empty while the
 * account has none; only test code puts one there (e.g. {"status": "pending"} for a paid request
 * waiting for its identity verification). Secure login checks the signature of the code against
 * the certificate the certificate authority of this server issued to the account
 * (CertificateAuthorityLookup).
 */
public class ProfileRoutes implements RouteGroup {
    /** User extra: the account's validation request (ValidationRequest's JSON names), empty when none. */
    public static final String VALIDATION_REQUEST = "validationRequest";
    /** User extra: the push device tokens registered through v1/devices, oldest first. */
    public static final String DEVICE_TOKENS = "deviceTokens";
    /** User extra: the pushes sent to the account's devices ({action, extras...}), oldest first. */
    public static final String PUSHES = "pushes";
    /** User extra: requests to view the account's virtual card, requester pid -> "pending", "Yes" or "No". */
    public static final String CARD_REQUESTS = "virtualCardRequests";
    /** Shared map: virtual card token -> email of the card holder. */
    public static final String CARDS = "virtualCards";
    /** Shared map: secure logins approved, the code signed -> {email, certId, approvalCode, via, approvedAt}. */
    public static final String SECURE_LOGINS = "secureLogins";

    /** The push action MainActivity's receiver shows the acceptance dialog for. */
    static final String CARD_REQUEST_ACTION = "Virtual Card acceptance request";
    static final String NOT_FOUND = "ERROR_VALIDATION_REQUEST_NOT_FOUND";

    @Override
    public void register(StandInServer server) {
        server.get("v1/account/validationRequest", this::validationRequest);
        server.post("v1/account/validationRequest/payment", this::payment);
        server.post("v1/account/validationRequest/shuftiProKYC", this::verificationResult);
        server.get("v1/virtualCard/generateUrl", this::generateCardUrl);
        server.get("virtualCard/{token}", this::viewCard);
        server.post("v1/virtualCard/acceptRequest", this::acceptCardRequest);
        server.post("v1/devices", this::registerDevice);
        server.post("v1/approvalcode", req -> Reply.ok(secureLogin(req, "approvalcode")));
        server.post("v1/authenqrcode", req -> Reply.ok(secureLogin(req, "authenqrcode")));
    }

    static JsonObject validation(State.User user) {
        return user.extra(VALIDATION_REQUEST, JsonObject::new);
    }

    /**
     * -> ValidationRequestResult {data}. Without a request the error carries the code alone (no
     * detail), which is what ProfileFragment offers the upgrade for.
     */
    Reply validationRequest(Request req) {
        State.User user = req.user();
        JsonObject request = validation(user);
        if (request.size() == 0) throw Reply.fail(404, NOT_FOUND, null);
        return Reply.ok(obj("data", complete(user, request)));
    }

    /** The stored request with the members the app reads filled in. */
    static JsonObject complete(State.User user, JsonObject request) {
        if (!request.has("id")) request.addProperty("id", Math.floorMod(user.userId.hashCode(), 100000) + 1);
        if (!request.has("type")) request.addProperty("type", "kyc");
        if (!request.has("dallefenFailTimes")) request.addProperty("dallefenFailTimes", 0);
        if (!request.has("activityHistories")) request.add("activityHistories", new JsonArray());
        if (!request.has("createdAt")) request.addProperty("createdAt", State.now());
        if (!request.has("updatedAt")) request.addProperty("updatedAt", request.get("createdAt").getAsString());
        return request.deepCopy();
    }

    /**
     * PaymentBody {platform, transactionID, amount, paymentDate, status}. The purchase would have
     * to be verified with the store it was made in; this stand-in has no store to ask, so a
     * well-formed payment is refused (402) and the account keeps its level.
     */
    Reply payment(Request req) {
        State.User user = req.user();
        JsonObject in = req.jsonObject();
        String transaction = str(in, "transactionID");
        if (transaction == null || transaction.trim().isEmpty()) {
            throw Reply.fail(400, "ERROR_TRANSACTION_ID_REQUIRED", "The payment has no transaction ID.");
        }
        if ("true".equalsIgnoreCase(user.kycValidation)) {
            throw Reply.fail(409, "ERROR_ACCOUNT_ALREADY_VALIDATED", "The account " + user.email + " is already validated.");
        }
        String platform = str(in, "platform");
        String store = "iOS".equalsIgnoreCase(platform) ? "App Store" : "Android".equalsIgnoreCase(platform) ? "Google Play" : null;
        if (store == null) throw Reply.fail(400, "ERROR_INVALID_PLATFORM", "Payments are taken from Android or iOS only.");
        throw Reply.fail(402, "ERROR_PAYMENT_NOT_VERIFIED", "The purchase " + transaction.trim()
                + " could not be verified with " + store + ", so the account level was not upgraded.");
    }

    /**
     * DalleFenBody {status: the verification event, referenceID} of a paid validation request.
     * "verification.accepted" approves the request and validates the account for a year (also the
     * profile's dateOfIssue and expiryDate),
     * "verification.declined" counts a failed attempt (after two the request is closed),
     * "request.pending"/"request.received" put it in progress; any other event (cancelled,
     * unauthorized, timeout...) is only recorded. A reference already reported answers the
     * request as it stands, so a retry counts once. -> ValidationRequestResult {data}.
     */
    Reply verificationResult(Request req) {
        State.User user = req.user();
        JsonObject in = req.jsonObject();
        String event = trim(str(in, "status"));
        String reference = trim(str(in, "referenceID"));
        if (reference == null || reference.isEmpty()) throw Reply.fail(400, "ERROR_REFERENCE_REQUIRED", "The verification reference is missing.");
        if (event == null || event.isEmpty()) throw Reply.fail(400, "ERROR_STATUS_REQUIRED", "The verification status is missing.");
        JsonObject request = validation(user);
        if (request.size() == 0) throw Reply.fail(404, NOT_FOUND, null);
        complete(user, request);
        JsonArray history = request.getAsJsonArray("activityHistories");
        for (JsonElement h : history) {
            if (reference.equals(str(h.getAsJsonObject(), "reference"))) return Reply.ok(obj("data", request.deepCopy()));
        }
        String status = str(request, "status");
        if ("approved".equalsIgnoreCase(status)) {
            throw Reply.fail(409, "ERROR_VALIDATION_REQUEST_ALREADY_APPROVED", "The identity of " + user.email + " is already verified.");
        }
        int failures = request.get("dallefenFailTimes").getAsInt();
        if (failures >= 2) {
            throw Reply.fail(403, "ERROR_VERIFICATION_ATTEMPTS_EXCEEDED", "Two verifications were declined; the validation request is closed.");
        }
        String description;
        if ("verification.accepted".equalsIgnoreCase(event)) {
            LocalDate today = LocalDate.now(ZoneOffset.UTC);
            String from = today.toString();
            String to = today.plusYears(1).toString();
            request.addProperty("status", "approved");
            request.addProperty("validatedFrom", from);
            request.addProperty("validatedTo", to);
            request.add("kycValidation", obj("from", from, "to", to));
            user.profile.addProperty("dateOfIssue", from);
            user.profile.addProperty("expiryDate", to);
            user.kycValidation = "true";
            user.role = Math.max(user.role, 2);
            user.updatedAt = State.now();
            description = "The identity verification was accepted; the account is validated until " + to + ".";
        } else if ("verification.declined".equalsIgnoreCase(event)) {
            request.addProperty("status", "declined");
            request.addProperty("dallefenFailTimes", failures + 1);
            description = "The identity verification was declined (attempt " + (failures + 1) + " of 2).";
        } else if ("request.pending".equalsIgnoreCase(event) || "request.received".equalsIgnoreCase(event)) {
            request.addProperty("status", "inProgress");
            description = "The identity verification is being processed.";
        } else {
            description = "The identity verification ended without a result (" + event + ").";
        }
        history.add(obj("id", history.size() + 1, "action", event, "reference", reference,
                "description", description, "createdAt", State.now()));
        request.addProperty("updatedAt", State.now());
        return Reply.ok(obj("data", request.deepCopy()));
    }

    /**
     * -> VCardUrlRes {data: {cardUrl}}: a new link to the account's card, on this server. The card
     * is for validated accounts only (role 2 and up).
     */
    Reply generateCardUrl(Request req) {
        State.User user = req.user();
        if (user.role < 2) {
            throw Reply.fail(403, "ERROR_ACCOUNT_NOT_VALIDATED", "The virtual card is for validated accounts; verify your identity first.");
        }
        String token = State.newToken();
        req.state().<String>map(CARDS).put(token, user.email);
        return Reply.ok(obj("data", obj("cardUrl", req.server().url() + "virtualCard/" + token)));
    }

    /**
     * The card link as a third party opens it, with its own id as query "pid". The holder is asked
     * first (a push with action "Virtual Card acceptance request" and extra vcard_pid, 202 until
     * answered); after "Yes" the card is shown (200), after "No" it is refused (403).
     */
    Reply viewCard(Request req) {
        String email = req.state().<String>map(CARDS).get(req.param("token"));
        State.User holder = email == null ? null : req.state().user(email);
        if (holder == null) throw Reply.fail(404, "ERROR_VCARD_NOT_FOUND", "This virtual card does not exist.");
        String pid = trim(req.query("pid"));
        if (pid == null || pid.isEmpty()) throw Reply.fail(400, "ERROR_PID_REQUIRED", "Say who you are (pid) to ask for the card.");
        Map<String, String> requests = holder.extra(CARD_REQUESTS, LinkedHashMap::new);
        String consent = requests.get(pid);
        if (consent == null) {
            requests.put(pid, "pending");
            push(holder, obj("action", CARD_REQUEST_ACTION, "vcard_pid", pid));
            consent = "pending";
        }
        if ("pending".equals(consent)) {
            return Reply.json(202, obj("code", 202, "status", "pending", "message", "The card holder has been asked to show the card."));
        }
        if (!"Yes".equals(consent)) throw Reply.fail(403, "ERROR_VCARD_REQUEST_DECLINED", "The card holder declined to show the card.");
        JsonObject b = holder.basicInfo();
        return Reply.ok(obj("firstName", str(b, "firstName"), "lastName", str(b, "lastName"),
                "nationalId", holder.nationalId, "dateOfBirth", str(b, "dateOfBirth"), "gender", holder.gender(),
                "dateOfIssue", str(holder.profile, "dateOfIssue"), "expiryDate", str(holder.profile, "expiryDate"),
                "photo", str(b, "photo")));
    }

    /** Records a push to the account's registered devices. */
    static void push(State.User user, JsonObject message) {
        Set<String> devices = user.extra(DEVICE_TOKENS, LinkedHashSet::new);
        message.add("devices", StandInServer.array(devices));
        user.<List<JsonObject>>extra(PUSHES, ArrayList::new).add(message);
    }

    /** VCardRequestBody {pid, consent: "Yes" | "No"} answers a pending request -> CodeRes {message}. */
    Reply acceptCardRequest(Request req) {
        State.User user = req.user();
        JsonObject in = req.jsonObject();
        String pid = trim(str(in, "pid"));
        String consent = trim(str(in, "consent"));
        if (pid == null || pid.isEmpty()) throw Reply.fail(400, "ERROR_PID_REQUIRED", "The request to answer is missing.");
        if (!"Yes".equals(consent) && !"No".equals(consent)) throw Reply.fail(400, "ERROR_INVALID_CONSENT", "The consent must be Yes or No.");
        Map<String, String> requests = user.extra(CARD_REQUESTS, LinkedHashMap::new);
        if (!"pending".equals(requests.get(pid))) {
            throw Reply.fail(404, "ERROR_VCARD_REQUEST_NOT_FOUND", "There is no pending request to view your card from " + pid + ".");
        }
        requests.put(pid, consent);
        return Reply.ok(obj("message", "Yes".equals(consent) ? "Your card is shown to " + pid + "." : "Your card is not shown to " + pid + "."));
    }

    /** No body; the token is the X-Wcis-Device-Token header -> CodeRes {message}. */
    Reply registerDevice(Request req) {
        State.User user = req.user();
        String token = trim(req.header("X-Wcis-Device-Token"));
        if (token == null || token.isEmpty()) throw Reply.fail(400, "ERROR_DEVICE_TOKEN_REQUIRED", "The device token is missing.");
        user.extra(DEVICE_TOKENS, LinkedHashSet::new).add(token);
        return Reply.ok(obj("message", "The device was registered for notifications."));
    }

    /**
     * SecureLoginRequest {ccCode, qrCode, certId, signature}: the code signed (SHA256withRSA, Base64)
     * with the key of a certificate issued to the account. -> SecureLoginResponse {message,
     * approvalCode}; the approval code is the first ten hex digits of the signature, the code the
     * app shows.
     */
    static JsonObject secureLogin(Request req, String via) {
        State.User user = req.user();
        JsonObject in = req.jsonObject();
        String code = str(in, "ccCode");
        if (code == null || code.isEmpty()) code = str(in, "qrCode");
        String certId = trim(str(in, "certId"));
        String signature = str(in, "signature");
        if (code == null || code.trim().isEmpty()) throw Reply.fail(400, "ERROR_CODE_REQUIRED", "The code to approve is missing.");
        if (signature == null || signature.trim().isEmpty()) throw Reply.fail(400, "ERROR_SIGNATURE_REQUIRED", "The code is not signed.");
        CertificateAuthorityLookup.Issued issued = CertificateAuthorityLookup.byId(req.state(), certId);
        if (issued == null || !issued.owner.equalsIgnoreCase(user.email)) {
            throw Reply.fail(404, "ERROR_CERTIFICATE_NOT_FOUND", "No certificate " + certId + " was issued to " + user.email + ".");
        }
        if (!issued.isGood() || !CertificateAuthorityLookup.isIssuedByAuthority(issued.certificate)) {
            throw Reply.fail(403, "ERROR_CERTIFICATE_NOT_GOOD", "The certificate " + certId + " is revoked or not valid now.");
        }
        byte[] signed;
        try {
            signed = Base64.getMimeDecoder().decode(signature.trim());
            Signature verifier = Signature.getInstance("SHA256withRSA");
            verifier.initVerify(issued.certificate.getPublicKey());
            verifier.update(code.getBytes(StandardCharsets.UTF_8));
            if (!verifier.verify(signed)) signed = null;
        } catch (Exception e) {
            signed = null;
        }
        if (signed == null) {
            throw Reply.fail(400, "ERROR_INVALID_SIGNATURE", "The signature does not match the code and the certificate " + certId + ".");
        }
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < 5 && i < signed.length; i++) hex.append(String.format(Locale.ROOT, "%02x", signed[i]));
        String approvalCode = hex.toString();
        req.state().<JsonObject>map(SECURE_LOGINS).put(code, obj("email", user.email, "certId", certId,
                "approvalCode", approvalCode, "via", via, "approvedAt", State.now()));
        return obj("message", "The login with code " + code + " was approved.", "approvalCode", approvalCode);
    }

    private static String trim(String s) {
        return s == null ? null : s.trim();
    }
}
