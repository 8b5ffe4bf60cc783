/*
 * Stand-in for the app maker's backend server, which cannot be had here: one HTTP request as
 * the route handlers read it, with the session check the app's signed requests meet (written
 * from ApiRequest, SignedRequest and the callers of MessageUtils).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Method, path, path parameters, query, headers and body of a request, plus the session check.
 * The app sends "Authorization: Bearer &lt;sessionToken&gt;" (ApiRequest.getAuthorization; the token
 * is the one v1/login returned). A missing, unknown or ended token is answered like the real
 * server, with message and detail "ERROR_HEADER_SESSION_TOKEN_INVALID_OR_EXPIRED": the clients
 * pass that code on raw (Error.getMessage()) and the screens then log the user out; the
 * parseErrorDetail path shows the app's own "token invalid or expired" text.
 */
public final class Request {
    public static final String SESSION_INVALID = "ERROR_HEADER_SESSION_TOKEN_INVALID_OR_EXPIRED";
    public static final String USER_NOT_FOUND = "ERROR_USER_NOT_FOUND";

    private final StandInServer server;
    private final HttpExchange exchange;
    private final String method;
    private final String path;
    private final Map<String, String> params;
    private final byte[] body;
    private Map<String, List<String>> query;

    Request(StandInServer server, HttpExchange exchange, String method, String path, Map<String, String> params, byte[] body) {
        this.server = server;
        this.exchange = exchange;
        this.method = method;
        this.path = path;
        this.params = params;
        this.body = body;
    }

    public StandInServer server() {
        return server;
    }

    public State state() {
        return server.state();
    }

    public String method() {
        return method;
    }

    /** The decoded path without the leading slash, e.g. "v1/contact/42". */
    public String path() {
        return path;
    }

    /** A "{name}" segment of the route pattern, percent-decoded once. */
    public String param(String name) {
        return params.get(name);
    }

    public int intParam(String name) {
        try {
            return Integer.parseInt(param(name));
        } catch (RuntimeException e) {
            throw Reply.fail(400, "ERROR_INVALID_PARAMETER", name + " must be a number");
        }
    }

    /** First value of a query parameter, or null. */
    public String query(String name) {
        List<String> values = queryMap().get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    public int queryInt(String name, int defaultValue) {
        String v = query(name);
        if (v == null || v.isEmpty()) return defaultValue;
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw Reply.fail(400, "ERROR_INVALID_PARAMETER", name + " must be a number");
        }
    }

    public Map<String, List<String>> queryMap() {
        if (query == null) {
            Map<String, List<String>> q = new LinkedHashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    if (pair.isEmpty()) continue;
                    int eq = pair.indexOf('=');
                    String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                    String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                    q.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
                }
            }
            query = Collections.unmodifiableMap(q);
        }
        return query;
    }

    /** A request header (names are case-insensitive), or null. */
    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    public Map<String, List<String>> headers() {
        return exchange.getRequestHeaders();
    }

    public byte[] bytes() {
        return body;
    }

    public String body() {
        return new String(body, StandardCharsets.UTF_8);
    }

    /** The body as JSON; an empty or broken body is a 400. */
    public JsonElement jsonElement() {
        String text = body().trim();
        if (text.isEmpty()) throw Reply.fail(400, "ERROR_INVALID_BODY", "The request has no body");
        try {
            return JsonParser.parseString(text);
        } catch (JsonParseException e) {
            throw Reply.fail(400, "ERROR_INVALID_BODY", "The body is not JSON: " + e.getMessage());
        }
    }

    public JsonObject jsonObject() {
        JsonElement e = jsonElement();
        if (!e.isJsonObject()) throw Reply.fail(400, "ERROR_INVALID_BODY", "A JSON object is expected");
        return e.getAsJsonObject();
    }

    public JsonArray jsonArray() {
        JsonElement e = jsonElement();
        if (!e.isJsonArray()) throw Reply.fail(400, "ERROR_INVALID_BODY", "A JSON array is expected");
        return e.getAsJsonArray();
    }

    /** The body read into a class of the caller's (e.g. a small DTO with the app's JSON names). */
    public <T> T json(Class<T> type) {
        try {
            return StandInServer.GSON.fromJson(jsonElement(), type);
        } catch (JsonParseException e) {
            throw Reply.fail(400, "ERROR_INVALID_BODY", e.getMessage());
        }
    }

    // ------------------------------------------------------------------ session check

    /**
     * The token the request carries: "Authorization: Bearer &lt;token&gt;", or the password part of
     * "Authorization: Basic base64(email:token)" (the form of the document grid call). Null when
     * there is none.
     */
    public String sessionToken() {
        String auth = header("Authorization");
        if (auth == null) return null;
        auth = auth.trim();
        if (auth.regionMatches(true, 0, "Bearer ", 0, 7)) {
            String token = auth.substring(7).trim();
            return token.isEmpty() ? null : token;
        }
        if (auth.regionMatches(true, 0, "Basic ", 0, 6)) {
            try {
                String pair = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
                int colon = pair.indexOf(':');
                if (colon < 0) return null;
                State.Session s = state().session(pair.substring(colon + 1));
                return s != null && s.email.equalsIgnoreCase(pair.substring(0, colon).trim()) ? s.token : null;
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
        return null;
    }

    /** The live session of this request, or a Failure with the session error. */
    public State.Session session() {
        String token = sessionToken();
        State.Session s = token == null ? null : state().session(token);
        if (s == null) throw sessionFailure(401, SESSION_INVALID, SESSION_INVALID);
        return s;
    }

    /** The account of the live session; a session whose account is gone is ERROR_USER_NOT_FOUND. */
    public State.User user() {
        State.User u = state().user(session().email);
        if (u == null) throw sessionFailure(404, USER_NOT_FOUND, "The account of this session no longer exists.");
        return u;
    }

    /**
     * The session errors are shared by the v1 and the contact endpoints, so their body carries
     * both forms: message/detail for Error and errorCode for ContactError (no errorMessage, so
     * parseContactError hands the raw code on, as the screens expect).
     */
    private static Reply.Failure sessionFailure(int status, String code, String detail) {
        JsonObject body = Reply.errorBody(status, code, detail);
        body.addProperty("errorCode", code);
        return Reply.json(status, body).failure();
    }
}
