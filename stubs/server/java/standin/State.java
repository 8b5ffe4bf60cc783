/*
 * Stand-in for the app maker's backend server, which cannot be had here: its data, kept in
 * memory and seeded from stubs/server/seed.json. Written from what the app sends and reads.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

/**
 * Accounts, sessions and sent mail of the stand-in backend, plus named maps that other endpoint
 * groups use for their own data. All public methods lock this object, and the server runs every
 * request under the same lock, so tests may call them at any time.
 * <p>
 * Seed file: {"accounts": [ {email, password, userId, role, emailVerified, nationalId,
 * kycValidation, group{}, organization{}, profile{gender, basicinfo{...}, email[], phone[],
 * address[], ...}, ...}, ... ], ...}. Keys an account entry or the top level has beyond these
 * stay readable as User.seed / seed(), so a group can keep its seed data there too.
 */
public class State {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    /** One account. Names, gender, phone and country live in the profile JSON, as the app sends them. */
    public static final class User {
        public String email;
        public String password;
        public String userId;
        public String nationalId;
        /** ERole value: 0 none, 1 basic, 2 validated, 3 validated pro. */
        public int role;
        public boolean emailVerified;
        /** "true"/"false", as ProfileCode.kycValidation reads it. */
        public String kycValidation;
        /** {name, status, isPrivate} or null. */
        public JsonObject group;
        /** {id, name, address, ...} or null. */
        public JsonObject organization;
        /** The "profile" object of the profile reply (Profile's JSON names). */
        public JsonObject profile = new JsonObject();
        public String createdAt;
        public String updatedAt;
        /** The code of the last verification mail, until the email is verified. */
        public String verificationCode;
        /** The code of the last password reset mail. */
        public String resetToken;
        /** This account's seed entry as written (empty for accounts created at run time). */
        public final JsonObject seed;
        private final Map<String, Object> extras = new ConcurrentHashMap<>();

        public User(JsonObject seed) {
            this.seed = seed == null ? new JsonObject() : seed;
        }

        /** profile.basicinfo, created when missing. */
        public JsonObject basicInfo() {
            JsonElement b = profile.get("basicinfo");
            if (b == null || !b.isJsonObject()) {
                b = new JsonObject();
                profile.add("basicinfo", b);
            }
            return b.getAsJsonObject();
        }

        public String firstName() {
            return StandInServer.str(basicInfo(), "firstName");
        }

        public String lastName() {
            return StandInServer.str(basicInfo(), "lastName");
        }

        public String country() {
            return StandInServer.str(basicInfo(), "country");
        }

        public String gender() {
            return StandInServer.str(profile, "gender");
        }

        /** The value of the "mobile" entry of profile.phone (MessageUtils.getMobileNumber), or null. */
        public String mobile() {
            JsonElement phones = profile.get("phone");
            if (phones != null && phones.isJsonArray()) {
                for (JsonElement p : phones.getAsJsonArray()) {
                    if (p.isJsonObject() && "mobile".equalsIgnoreCase(StandInServer.str(p.getAsJsonObject(), "fieldName"))) {
                        return StandInServer.str(p.getAsJsonObject(), "fieldValue");
                    }
                }
            }
            return null;
        }

        /**
         * Per-account data of another endpoint group, made by init on first use (e.g.
         * user.extra("contacts", () -> loadContacts(user.seed))). reset() drops it.
         */
        @SuppressWarnings("unchecked")
        public <T> T extra(String name, Supplier<T> init) {
            return (T) extras.computeIfAbsent(name, n -> init.get());
        }
    }

    /** One login: the token v1/login handed out and the device it was given to. */
    public static final class Session {
        public final String token;
        public final String email;
        public final String deviceId;
        public final String deviceName;
        public final String createdAt;

        Session(String token, String email, String deviceId, String deviceName) {
            this.token = token;
            this.email = email;
            this.deviceId = deviceId;
            this.deviceName = deviceName;
            this.createdAt = now();
        }
    }

    /** A mail the backend "sent" (verification code, password reset); kept for tests to read. */
    public static final class Mail {
        public final String to;
        public final String subject;
        public final String body;
        public final String sentAt;

        Mail(String to, String subject, String body) {
            this.to = to;
            this.subject = subject;
            this.body = body;
            this.sentAt = now();
        }
    }

    private final JsonObject seed;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new LinkedHashMap<>();
    private final List<Mail> outbox = new ArrayList<>();
    private final Map<String, Map<String, ?>> maps = new ConcurrentHashMap<>();

    public State(JsonObject seed) {
        this.seed = seed == null ? new JsonObject() : seed;
        reset();
    }

    /**
     * The default seed: the file named by system property "standin.seed", else
     * stubs/server/seed.json in the working directory or the nearest parent that has it.
     */
    public static State load() {
        String property = System.getProperty("standin.seed");
        if (property != null && !property.isEmpty()) return load(Paths.get(property));
        for (Path dir = Paths.get("").toAbsolutePath(); dir != null; dir = dir.getParent()) {
            Path file = dir.resolve("stubs/server/seed.json");
            if (Files.isRegularFile(file)) return load(file);
        }
        throw new IllegalStateException("stubs/server/seed.json not found from " + Paths.get("").toAbsolutePath()
                + " (set -Dstandin.seed=FILE)");
    }

    public static State load(Path file) {
        try {
            String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
            return new State(JsonParser.parseString(text).getAsJsonObject());
        } catch (IOException e) {
            throw new IllegalStateException("cannot read seed " + file, e);
        }
    }

    /** Back to the seed: seeded accounts only, no sessions, no mail, empty group maps. */
    public synchronized void reset() {
        users.clear();
        sessions.clear();
        outbox.clear();
        maps.clear();
        JsonElement accounts = seed.get("accounts");
        if (accounts != null && accounts.isJsonArray()) {
            for (JsonElement a : accounts.getAsJsonArray()) {
                addUser(fromSeed(a.getAsJsonObject()));
            }
        }
    }

    private static User fromSeed(JsonObject entry) {
        JsonObject o = entry.deepCopy();
        User u = new User(entry.deepCopy());
        u.email = StandInServer.str(o, "email");
        u.password = StandInServer.str(o, "password");
        u.userId = o.has("userId") ? StandInServer.str(o, "userId") : newId();
        u.nationalId = StandInServer.str(o, "nationalId");
        u.role = o.has("role") ? o.get("role").getAsInt() : 1;
        u.emailVerified = o.has("emailVerified") && o.get("emailVerified").getAsBoolean();
        u.kycValidation = o.has("kycValidation") ? StandInServer.str(o, "kycValidation") : "false";
        u.group = o.has("group") && o.get("group").isJsonObject() ? o.getAsJsonObject("group") : null;
        u.organization = o.has("organization") && o.get("organization").isJsonObject() ? o.getAsJsonObject("organization") : null;
        if (o.has("profile") && o.get("profile").isJsonObject()) u.profile = o.getAsJsonObject("profile");
        u.createdAt = o.has("createdAt") ? StandInServer.str(o, "createdAt") : now();
        u.updatedAt = o.has("updatedAt") ? StandInServer.str(o, "updatedAt") : u.createdAt;
        if (u.email == null || u.password == null) throw new IllegalStateException("seed account without email or password: " + entry);
        return u;
    }

    /** The whole seed file, for groups that keep their own seed data at the top level. */
    public JsonObject seed() {
        return seed;
    }

    // ------------------------------------------------------------------ accounts

    private static String key(String email) {
        return email == null ? null : email.trim().toLowerCase(Locale.ROOT);
    }

    /** The account with this email (ignoring case and outer spaces), or null. */
    public synchronized User user(String email) {
        return email == null ? null : users.get(key(email));
    }

    public synchronized User userById(String userId) {
        for (User u : users.values()) {
            if (u.userId.equals(userId)) return u;
        }
        return null;
    }

    public synchronized List<User> users() {
        return new ArrayList<>(users.values());
    }

    /** Adds an account; an email already registered is refused. */
    public synchronized User addUser(User user) {
        if (users.containsKey(key(user.email))) throw new IllegalStateException("already registered: " + user.email);
        users.put(key(user.email), user);
        return user;
    }

    /** Removes the account; its sessions then get ERROR_USER_NOT_FOUND. */
    public synchronized User removeUser(String email) {
        return users.remove(key(email));
    }

    /** A new six-digit code for the account's verification mail, which is sent with it. */
    public synchronized String sendVerificationCode(User user) {
        user.verificationCode = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1_000_000));
        sendMail(user.email, "Verify your email", "Your verification code is " + user.verificationCode + ".");
        return user.verificationCode;
    }

    /** Verifies the email when the code is the one last sent. */
    public synchronized boolean confirmEmail(User user, String code) {
        if (user.verificationCode == null || !user.verificationCode.equals(code == null ? null : code.trim())) return false;
        markEmailVerified(user.email);
        return true;
    }

    /** Marks the email verified (as following the link in the mail would). */
    public synchronized void markEmailVerified(String email) {
        User u = user(email);
        if (u == null) throw new IllegalArgumentException("no account " + email);
        u.emailVerified = true;
        u.verificationCode = null;
        u.updatedAt = now();
    }

    // ------------------------------------------------------------------ sessions

    public synchronized Session openSession(User user, String deviceId, String deviceName) {
        Session s = new Session(newToken(), user.email, deviceId, deviceName);
        sessions.put(s.token, s);
        return s;
    }

    /** The live session with this token, or null. */
    public synchronized Session session(String token) {
        return token == null ? null : sessions.get(token);
    }

    public synchronized void endSession(String token) {
        sessions.remove(token);
    }

    /** Ends every session of the account (its next request gets the session error). */
    public synchronized void endSessions(String email) {
        for (Iterator<Session> it = sessions.values().iterator(); it.hasNext(); ) {
            if (it.next().email.equalsIgnoreCase(email.trim())) it.remove();
        }
    }

    public synchronized List<Session> sessions() {
        return new ArrayList<>(sessions.values());
    }

    // ------------------------------------------------------------------ mail

    public synchronized Mail sendMail(String to, String subject, String body) {
        Mail m = new Mail(to, subject, body);
        outbox.add(m);
        return m;
    }

    public synchronized List<Mail> outbox() {
        return new ArrayList<>(outbox);
    }

    public synchronized List<Mail> mailsTo(String email) {
        List<Mail> out = new ArrayList<>();
        for (Mail m : outbox) {
            if (m.to.equalsIgnoreCase(email.trim())) out.add(m);
        }
        return out;
    }

    // ------------------------------------------------------------------ other groups

    /**
     * A named map of another endpoint group (e.g. map("certificates") keyed by serial), made
     * empty on first use and dropped by reset(). Lock the State when a change spans several
     * calls outside a request.
     */
    @SuppressWarnings("unchecked")
    public <V> Map<String, V> map(String name) {
        return (Map<String, V>) maps.computeIfAbsent(name, n -> new ConcurrentHashMap<String, V>());
    }

    // ------------------------------------------------------------------ values

    /** Now as the server writes times: "2024-05-01T10:20:30.123Z". */
    public static String now() {
        return ISO.format(Instant.now());
    }

    /** A fresh random token (session, reset), 32 bytes in URL-safe Base64. */
    public static String newToken() {
        byte[] b = new byte[32];
        RANDOM.nextBytes(b);
        return java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    public static String newId() {
        return UUID.randomUUID().toString();
    }
}
