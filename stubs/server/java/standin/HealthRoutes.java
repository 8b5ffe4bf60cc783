/*
 * Stand-in for the app maker's backend server, which cannot be had here: the health-card and
 * secure-data endpoints, written from the app's callers: HealthCardApi, SecureDataApi,
 * net/jalvovia/request/BaseRequest and Signer, HealthCardFragment, EditHealthActivity,
 * HealthDocumentsActivity and the models under seychelles/health/model.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static standin.StandInServer.obj;
import static standin.StandInServer.str;

/**
 * The paths are WaConfig.TravelEndpoints.healthCardUrl and datasetUrl.
 * As BaseRequest and SecureDataApi read the replies, every answer is HTTP 200; the body's "code"
 * is 200 on success, another code with message and detail on failure.
 * <p>
 * Headers: X-Wcis-Uid is Signer.encryptWithDefaultKey(x) (AES-256-CBC, zero IV, the key
 * WaConfig.appChannel zero-padded to 32 bytes, Base64) and X-Wcis-Signature is Signer.sign's
 * HMAC-SHA256 over "VERB\n\napplication/json\nX-Date\n\npath\nx-wcis-uid:lower(X-Wcis-Uid)".
 * <ul>
 * <li>card (GET, POST): Authorization is "Bearer token" or encryptWithDefaultKey(token) with the
 * session token v1/login gave; X-Wcis-Uid carries the account's userId; the signature is keyed
 * with the token.</li>
 * <li>dataset (GET ?secureId&amp;fileName, POST, DELETE with a body): X-Wcis-Uid carries the
 * account's email; the signature is keyed with WaConfig.appChannel.</li>
 * </ul>
 * The card's URL points at GET healthcard/card/{cardId} of this server, a page with the card.
 * Seed: an account entry may carry "healthCard" {bloodType, healthStatus, ...}.
 */
public class HealthRoutes implements RouteGroup {

    static final String CARD_PATH = "healthcard/api/v1/card";
    static final String DATASET_PATH = "healthcard/api/v1/dataset";
    static final String CARD_PAGE_PATH = "healthcard/card";

    /** WaConfig.appChannel of the app's default settings: the key of X-Wcis-Uid and of the dataset signature. */
    public static String channelKey = "stand-in-channel-key";

    /** The HealthCard members the app may change; cardUrl and images are the server's. */
    static final List<String> CARD_FIELDS = Arrays.asList("bloodType", "allergies", "insuranceCompany",
            "emergencyContactPersons", "medicalConditions", "medications", "height", "weight", "healthStatus");
    /** The card page's captions of CARD_FIELDS, in the same order. */
    static final String[] CARD_LABELS = {"Blood type", "Allergies", "Insurance company", "Emergency contacts",
            "Medical conditions", "Medications", "Height", "Weight", "Health status"};
    /** R.array.blood_types. */
    static final Set<String> BLOOD_TYPES = new HashSet<>(Arrays.asList("A+", "A-", "B+", "B-", "AB+", "AB-", "O+", "O-"));
    /** R.array.health_status_value, compared ignoring case as the app does. */
    static final Set<String> HEALTH_STATUS = new HashSet<>(Arrays.asList("good", "normal", "bad"));

    /** One account's card: the id of its public page and the members CARD_FIELDS names. */
    static final class Card {
        final String cardId = State.newToken();
        final JsonObject fields = new JsonObject();
        final JsonArray images = new JsonArray();
        String updatedAt = State.now();
    }

    @Override
    public void register(StandInServer server) {
        server.get(CARD_PATH, this::getCard);
        server.post(CARD_PATH, this::updateCard);
        server.get(DATASET_PATH, this::getSecureData);
        server.post(DATASET_PATH, this::putSecureData);
        server.delete(DATASET_PATH, this::deleteSecureData);
        server.get(CARD_PAGE_PATH + "/{cardId}", this::cardPage);
    }

    // ------------------------------------------------------------------ card

    /** -> GetMyHealthResult {code, updatedAt, data: HealthCard}. */
    Reply getCard(Request req) {
        State.User user = cardAccount(req, "GET");
        Card card = card(req.state(), user);
        return Reply.ok(obj("code", 200, "updatedAt", card.updatedAt, "data", cardJson(req, card)));
    }

    /** HealthCard JSON -> {code, updatedAt, data: HealthCard}; members left out keep their values. */
    Reply updateCard(Request req) {
        State.User user = cardAccount(req, "POST");
        JsonObject in = body(req);
        JsonObject changed = new JsonObject();
        for (String name : CARD_FIELDS) {
            JsonElement v = in.get(name);
            if (v == null || v.isJsonNull()) continue;
            if (!v.isJsonPrimitive()) throw failure(400, "ERROR_INVALID_BODY", name + " must be a string");
            changed.addProperty(name, v.getAsString().trim());
        }
        String blood = str(changed, "bloodType");
        if (blood != null && !blood.isEmpty() && !BLOOD_TYPES.contains(blood.toUpperCase(Locale.ROOT))) {
            throw failure(400, "ERROR_INVALID_BLOOD_TYPE", "The blood type " + blood + " is not known.");
        }
        String status = str(changed, "healthStatus");
        if (status != null && !status.isEmpty() && !HEALTH_STATUS.contains(status.toLowerCase(Locale.ROOT))) {
            throw failure(400, "ERROR_INVALID_HEALTH_STATUS", "The health status " + status + " is not known.");
        }
        Card card = card(req.state(), user);
        for (Map.Entry<String, JsonElement> e : changed.entrySet()) card.fields.add(e.getKey(), e.getValue());
        card.updatedAt = State.now();
        return Reply.ok(obj("code", 200, "updatedAt", card.updatedAt, "data", cardJson(req, card)));
    }

    /** The page a card's URL opens (HealthDetailActivity's WebView): its data, no documents. */
    Reply cardPage(Request req) {
        String email = req.state().<String>map("healthCardIds").get(req.param("cardId"));
        State.User user = email == null ? null : req.state().user(email);
        if (user == null) return Reply.bytes(404, "text/html; charset=utf-8", page("Health card", "<p>No health card has this address.</p>"));
        Card card = card(req.state(), user);
        StringBuilder rows = new StringBuilder();
        rows.append(row("Name", (nz(user.firstName()) + " " + nz(user.lastName())).trim()));
        for (int i = 0; i < CARD_FIELDS.size(); i++) rows.append(row(CARD_LABELS[i], str(card.fields, CARD_FIELDS.get(i))));
        return Reply.bytes(200, "text/html; charset=utf-8", page("Health card", "<table>" + rows + "</table>"));
    }

    /** The account's card, made on first use from its seed entry's "healthCard". */
    static Card card(State state, State.User user) {
        Card card = user.extra("healthCard", () -> {
            Card c = new Card();
            JsonElement seed = user.seed.get("healthCard");
            if (seed != null && seed.isJsonObject()) {
                for (String name : CARD_FIELDS) {
                    String v = str(seed.getAsJsonObject(), name);
                    if (v != null) c.fields.addProperty(name, v);
                }
            }
            return c;
        });
        state.<String>map("healthCardIds").put(card.cardId, user.email);
        return card;
    }

    /** The card data of the account (the live object: changes show in the next GET), for tests. */
    public static JsonObject cardFields(StandInServer server, String email) {
        synchronized (server.state()) {
            return card(server.state(), server.state().user(email)).fields;
        }
    }

    /** The URL of the account's card page on this server, as GET card gives it. */
    public static String cardUrl(StandInServer server, String email) {
        synchronized (server.state()) {
            return server.url() + CARD_PAGE_PATH + "/" + card(server.state(), server.state().user(email)).cardId;
        }
    }

    static JsonObject cardJson(Request req, Card card) {
        JsonObject o = card.fields.deepCopy();
        o.addProperty("cardUrl", baseUrl(req) + CARD_PAGE_PATH + "/" + card.cardId);
        o.add("images", card.images.deepCopy());
        return o;
    }

    /**
     * The account of a card request: the session token from Authorization, the userId in
     * X-Wcis-Uid, the signature keyed with the token.
     */
    static State.User cardAccount(Request req, String verb) {
        String auth = req.header("Authorization");
        if (auth == null || auth.trim().isEmpty()) throw sessionFailure();
        auth = auth.trim();
        String token = auth.regionMatches(true, 0, "Bearer ", 0, 7) ? auth.substring(7).trim() : decrypt(auth);
        State.Session session = token == null ? null : req.state().session(token);
        if (session == null) throw sessionFailure();
        State.User user = req.state().user(session.email);
        if (user == null) throw failure(404, Request.USER_NOT_FOUND, "The account of this session no longer exists.");
        String uid = req.header("X-Wcis-Uid");
        if (uid == null || !user.userId.equals(decrypt(uid))) {
            throw failure(403, "ERROR_HEADER_UID_MISMATCH", "X-Wcis-Uid does not name the account of this session.");
        }
        checkSignature(req, verb, token, CARD_PATH);
        return user;
    }

    // ------------------------------------------------------------------ secure data

    /** ?secureId[&fileName] -> GetSecureDataResult {code, data: [SecureData]}. */
    Reply getSecureData(Request req) {
        State.User user = datasetAccount(req, "GET");
        String secureId = req.query("secureId");
        if (isBlank(secureId)) throw failure(400, "ERROR_SECURE_ID_REQUIRED", "secureId is required.");
        String fileName = req.query("fileName");
        Map<String, JsonObject> items = items(user).get(secureId);
        JsonArray data = new JsonArray();
        if (items != null) {
            for (JsonObject item : items.values()) {
                if (isBlank(fileName) || fileName.equals(str(item, "fileName"))) data.add(item.deepCopy());
            }
        }
        if (!isBlank(fileName) && data.size() == 0) {
            throw failure(404, "ERROR_SECURE_DATA_NOT_FOUND", "No secure data named " + fileName + ".");
        }
        return Reply.ok(obj("code", 200, "data", data));
    }

    /**
     * {secureId, type, fileName, value, category, extension, hashmd5} -> {code, updatedAt}; an item
     * with the same secureId and fileName is replaced.
     */
    Reply putSecureData(Request req) {
        State.User user = datasetAccount(req, "POST");
        JsonObject in = body(req);
        String secureId = str(in, "secureId");
        String fileName = str(in, "fileName");
        String value = str(in, "value");
        if (isBlank(secureId)) throw failure(400, "ERROR_SECURE_ID_REQUIRED", "secureId is required.");
        if (isBlank(fileName)) throw failure(400, "ERROR_FILE_NAME_REQUIRED", "fileName is required.");
        if (isBlank(value)) throw failure(400, "ERROR_VALUE_REQUIRED", "value is required.");
        Map<String, JsonObject> items = items(user).computeIfAbsent(secureId, k -> new LinkedHashMap<>());
        JsonObject old = items.get(fileName);
        String now = State.now();
        JsonObject item = obj("secureId", secureId,
                "category", str(in, "category"),
                "fileName", fileName,
                "type", str(in, "type"),
                "value", value,
                "extension", str(in, "extension"),
                "hashmd5", str(in, "hashmd5"),
                "createdAt", old == null ? now : str(old, "createdAt"),
                "updatedAt", now);
        items.put(fileName, item);
        return Reply.ok(obj("code", 200, "updatedAt", now));
    }

    /** {secureId, fileName} -> {code, updatedAt}. */
    Reply deleteSecureData(Request req) {
        State.User user = datasetAccount(req, "DELETE");
        JsonObject in = body(req);
        String secureId = str(in, "secureId");
        String fileName = str(in, "fileName");
        if (isBlank(secureId)) throw failure(400, "ERROR_SECURE_ID_REQUIRED", "secureId is required.");
        if (isBlank(fileName)) throw failure(400, "ERROR_FILE_NAME_REQUIRED", "fileName is required.");
        Map<String, JsonObject> items = items(user).get(secureId);
        if (items == null || items.remove(fileName) == null) {
            throw failure(404, "ERROR_SECURE_DATA_NOT_FOUND", "No secure data named " + fileName + ".");
        }
        if (items.isEmpty()) items(user).remove(secureId);
        return Reply.ok(obj("code", 200, "updatedAt", State.now()));
    }

    /** The account's secure data: secureId -> fileName -> item, in the order they were posted. */
    public static Map<String, Map<String, JsonObject>> items(State.User user) {
        return user.extra("secureData", LinkedHashMap::new);
    }

    /** The account of a dataset request: the email in X-Wcis-Uid, the signature keyed with the channel key. */
    static State.User datasetAccount(Request req, String verb) {
        String uid = req.header("X-Wcis-Uid");
        String email = uid == null ? null : decrypt(uid);
        if (email == null) throw failure(401, "ERROR_HEADER_UID_INVALID", "X-Wcis-Uid is missing or not readable.");
        State.User user = req.state().user(email);
        if (user == null) throw failure(404, Request.USER_NOT_FOUND, "No account is registered with " + email + ".");
        checkSignature(req, verb, channelKey, DATASET_PATH);
        return user;
    }

    // ------------------------------------------------------------------ headers

    /** Signer.sign with contentMD5 and resource empty, the path as host, x-wcis-uid the one header. */
    static void checkSignature(Request req, String verb, String key, String path) {
        String date = req.header("X-Date");
        String uid = req.header("X-Wcis-Uid");
        String sent = req.header("X-Wcis-Signature");
        String type = req.header("Content-Type");
        if (date == null || sent == null || type == null) {
            throw failure(403, "ERROR_HEADER_SIGNATURE_MISMATCH", "X-Date, Content-Type and X-Wcis-Signature are required.");
        }
        String toSign = verb + "\n" + "\n" + type.toLowerCase(Locale.US) + "\n" + date + "\n" + "\n"
                + path.toLowerCase(Locale.US) + "\n" + "x-wcis-uid:" + uid.toLowerCase(Locale.US);
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] expected = Base64.getEncoder().encode(mac.doFinal(toSign.getBytes(StandardCharsets.UTF_8)));
            if (!MessageDigest.isEqual(expected, sent.trim().getBytes(StandardCharsets.UTF_8))) {
                throw failure(403, "ERROR_HEADER_SIGNATURE_MISMATCH", "The request signature does not match.");
            }
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Signer.encryptWithDefaultKey reversed; null when the text is not such a value. */
    static String decrypt(String text) {
        try {
            byte[] key = new byte[32];
            byte[] k = channelKey.getBytes(StandardCharsets.UTF_8);
            System.arraycopy(k, 0, key, 0, Math.min(k.length, 32));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(text.trim())), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    // ------------------------------------------------------------------ replies

    /** A failure in the health form: HTTP 200, {code, message, detail, updatedAt}. */
    static Reply.Failure failure(int code, String message, String detail) {
        return Reply.json(200, Reply.errorBody(code, message, detail)).failure();
    }

    static Reply.Failure sessionFailure() {
        return failure(401, Request.SESSION_INVALID, Request.SESSION_INVALID);
    }

    /** The JSON object body, a health failure when there is none. */
    static JsonObject body(Request req) {
        try {
            return req.jsonObject();
        } catch (Reply.Failure f) {
            throw failure(400, "ERROR_INVALID_BODY", "A JSON object is expected.");
        }
    }

    /** "http://host:port/" of this server as the request reached it. */
    static String baseUrl(Request req) {
        String host = req.header("Host");
        return "http://" + (host == null ? "127.0.0.1:" + req.server().port() : host) + "/";
    }

    private static byte[] page(String title, String content) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + content + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }

    private static String row(String name, String value) {
        return "<tr><th>" + escape(name) + "</th><td>" + escape(nz(value)) + "</td></tr>";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
