/*
 * Stand-in for the identity-verification service the SDK host (ShuftiVerifyActivity) posts its
 * request to, which cannot be had here: POST /verification/ answers from the request itself.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The request is the JSON the host sends: "reference", and one object per requested section
 * (face, document, document_two, address, consent) whose "proof" is a Base64 JPEG or PNG
 * (a "data:image/...;base64," prefix is allowed). A document that asks for its back side
 * ("backside_proof_required": "1") needs an image in "additional_proof" too.
 * The reply always echoes the reference and carries the event:
 * "verification.accepted" when every requested section has an image,
 * "verification.declined" with "declined_reason" when one has none,
 * "request.unauthorized" (401) without credentials, "request.invalid" (400) for a malformed request.
 */
public class VerificationRoutes implements RouteGroup {

    static final String[] SECTIONS = {"face", "document", "document_two", "address", "consent"};

    @Override
    public void register(StandInServer server) {
        server.post("verification", request -> answer(request.header("Authorization"), request.body()));
    }

    static Reply answer(String authorization, String body) {
        JsonObject json;
        try {
            JsonElement e = JsonParser.parseString(body);
            json = e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (JsonParseException e) {
            json = null;
        }
        String reference = json == null ? null : StandInServer.str(json, "reference");
        if (!hasCredentials(authorization)) {
            return Reply.json(401, invalid(reference, "request.unauthorized", "Authorization", "Authorization keys are missing or invalid."));
        }
        if (json == null) {
            return Reply.json(400, invalid(null, "request.invalid", "request", "The request is not a JSON object."));
        }
        if (reference == null || reference.isEmpty()) {
            return Reply.json(400, invalid(null, "request.invalid", "reference", "The reference field is required."));
        }
        JsonObject reply = verify(json);
        return Reply.json("request.invalid".equals(StandInServer.str(reply, "event")) ? 400 : 200, reply);
    }

    /** The verification of a well-formed request: accepted or declined, from its proofs. */
    static JsonObject verify(JsonObject json) {
        String reference = StandInServer.str(json, "reference");
        JsonObject results = new JsonObject();
        List<String> reasons = new ArrayList<>();
        for (String section : SECTIONS) {
            if (!json.has(section)) continue;
            JsonElement part = json.get(section);
            String name = section.replace('_', ' ');
            String reason;
            if (!part.isJsonObject()) {
                reason = "The " + name + " section has no proof.";
            } else {
                JsonObject p = part.getAsJsonObject();
                reason = proofProblem(StandInServer.str(p, "proof"), name + " proof");
                if (reason == null && "1".equals(StandInServer.str(p, "backside_proof_required"))) {
                    reason = proofProblem(StandInServer.str(p, "additional_proof"), name + " back side proof");
                }
            }
            results.addProperty(section, reason == null ? 1 : 0);
            if (reason != null) reasons.add(reason);
        }
        if (results.size() == 0) {
            return invalid(reference, "request.invalid", "request", "No verification service was requested.");
        }
        JsonObject reply = StandInServer.obj("reference", reference,
                "event", reasons.isEmpty() ? "verification.accepted" : "verification.declined");
        reply.add("verification_result", results);
        if (!reasons.isEmpty()) reply.addProperty("declined_reason", String.join(" ", reasons));
        return reply;
    }

    /** Null when the proof is a Base64 image, otherwise why it is not. */
    static String proofProblem(String proof, String what) {
        if (proof == null || proof.trim().isEmpty()) return "The " + what + " is missing.";
        String data = proof.trim();
        if (data.startsWith("data:")) data = data.substring(data.indexOf(',') + 1);
        byte[] bytes;
        try {
            bytes = Base64.getDecoder().decode(data.replaceAll("\\s", ""));
        } catch (IllegalArgumentException e) {
            return "The " + what + " is not Base64.";
        }
        try {
            if (ImageIO.read(new ByteArrayInputStream(bytes)) != null) return null;
        } catch (IOException e) {
            // an unreadable image is reported below
        }
        return "The " + what + " is not an image.";
    }

    private static boolean hasCredentials(String authorization) {
        if (authorization == null) return false;
        String a = authorization.trim();
        if (a.regionMatches(true, 0, "Bearer ", 0, 7)) return !a.substring(7).trim().isEmpty();
        if (!a.regionMatches(true, 0, "Basic ", 0, 6)) return false;
        try {
            String pair = new String(Base64.getDecoder().decode(a.substring(6).trim()), java.nio.charset.StandardCharsets.UTF_8);
            int colon = pair.indexOf(':');
            return colon > 0 && colon < pair.length() - 1;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private static JsonObject invalid(String reference, String event, String key, String message) {
        return StandInServer.obj("reference", reference, "event", event,
                "error", StandInServer.obj("service", "", "key", key, "message", message));
    }
}
