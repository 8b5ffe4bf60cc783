/*
 * Stand-in for the app maker's backend server, which cannot be had here: one HTTP reply, in the
 * formats the app's client parses (written from MessageUtils and the reply models).
 */
package standin;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Status, content type, body and extra headers of one reply. Error bodies come in the two forms
 * the app reads: the v1 Error {code, message, detail, updatedAt} (message = the server's error
 * code such as "ERROR_USER_NOT_FOUND", detail = the text shown, see MessageUtils.parseErrorDetail)
 * and the contact ContactError {errorCode, errorMessage} (MessageUtils.parseContactError).
 */
public final class Reply {
    public static final String JSON = "application/json; charset=utf-8";

    final int status;
    final String contentType;
    final byte[] body;
    final Map<String, String> headers = new LinkedHashMap<>();

    private Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body == null ? new byte[0] : body;
    }

    /** Any JSON value (JsonElement, or an object Gson serialises) with the given status. */
    public static Reply json(int status, Object body) {
        String text = StandInServer.GSON.toJson(StandInServer.toJson(body));
        return new Reply(status, JSON, text.getBytes(StandardCharsets.UTF_8));
    }

    /** 200 with the object, which gets "code": 200 unless it already has a code. */
    public static Reply ok(JsonObject body) {
        if (!body.has("code")) body.addProperty("code", 200);
        return json(200, body);
    }

    /** v1 error: {code: status, message, detail, updatedAt}. */
    public static Reply error(int status, String message, String detail) {
        return json(status, errorBody(status, message, detail));
    }

    static JsonObject errorBody(int status, String message, String detail) {
        return StandInServer.obj("code", status, "message", message, "detail", detail, "updatedAt", State.now());
    }

    /** Contact error: {errorCode, errorMessage}. */
    public static Reply contactError(int status, String errorCode, String errorMessage) {
        return json(status, StandInServer.obj("errorCode", errorCode, "errorMessage", errorMessage));
    }

    public static Reply bytes(int status, String contentType, byte[] data) {
        return new Reply(status, contentType, data);
    }

    public static Reply text(int status, String text) {
        return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    public static Reply empty(int status) {
        return new Reply(status, null, null);
    }

    public Reply header(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public int status() {
        return status;
    }

    public String bodyText() {
        return new String(body, StandardCharsets.UTF_8);
    }

    /** This reply as an exception to throw from a handler or a helper. */
    public Failure failure() {
        return new Failure(this);
    }

    /** throw Reply.fail(404, "ERROR_USER_NOT_FOUND", "No account ...") — a v1 error. */
    public static Failure fail(int status, String message, String detail) {
        return error(status, message, detail).failure();
    }

    /** throw Reply.failContact(400, "ERROR_...", "text") — a contact error. */
    public static Failure failContact(int status, String errorCode, String errorMessage) {
        return contactError(status, errorCode, errorMessage).failure();
    }

    /** Ends the request with its reply wherever it is thrown inside a handler. */
    public static final class Failure extends RuntimeException {
        private static final long serialVersionUID = 1L;
        public final transient Reply reply;

        public Failure(Reply reply) {
            super("HTTP " + reply.status + " " + reply.bodyText(), null, false, false);
            this.reply = reply;
        }
    }
}
