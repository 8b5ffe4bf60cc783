/*
 * Stand-in for the app maker's backend server, which cannot be had here: the account endpoints
 * (login, registration, email verification, password reset, profile), written from the app's
 * callers: APIService, AccountWebClient, LoginActivity, CreateAccountActivity,
 * EditProfileActivity, MainActivity.saveProfile, ProfileFragment and the models under
 * provider/webservice/retrofit/model (account, profile) and app/model/Account.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import static standin.StandInServer.obj;
import static standin.StandInServer.str;

/**
 * Status codes are the ones AccountWebClient tests: 200 for login, profile,
 * verification state and reset; 201 for a created account; 428 for a verification resend when
 * the email is already verified. Errors are v1 Error bodies whose detail is the text the screens
 * show.
 */
public class AccountRoutes implements RouteGroup {
    /** The names of Profile's JSON members; other keys of a profile body are not stored. */
    static final Set<String> PROFILE_KEYS = new HashSet<>(Arrays.asList("esignToken", "handwrittenSignature",
            "email", "address", "phone", "gender", "basicinfo", "dateOfIssue", "esign", "expiryDate"));

    /** The address form Android's Patterns.EMAIL_ADDRESS accepts (InputValidator.isValidEmail). */
    static final Pattern EMAIL = Pattern.compile("[a-zA-Z0-9+._%\\-]{1,256}@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");

    @Override
    public void register(StandInServer server) {
        server.post("v1/login", this::login);
        server.post("v1/account", this::createAccount);
        server.get("v1/verifyEmail", this::verificationState);
        server.post("v1/emailverification", this::emailVerification);
        server.post("v1/requestpasswordreset", this::requestPasswordReset);
        server.get("v1/account/profile", this::getProfile);
        server.post("v1/account/profile", this::updateProfile);
    }

    /** LoginParams {loginId, password, deviceId, deviceName} -> Account with a new sessionToken. */
    Reply login(Request req) {
        JsonObject in = req.jsonObject();
        String loginId = str(in, "loginId");
        String password = str(in, "password");
        if (isBlank(loginId) || isBlank(password)) {
            throw Reply.fail(400, "ERROR_LOGIN_REQUIRED", "Please enter your email and password.");
        }
        State state = req.state();
        State.User user = state.user(loginId);
        if (user == null || !user.password.equals(password)) {
            throw Reply.fail(401, "ERROR_INVALID_CREDENTIALS", "The email or password is incorrect.");
        }
        State.Session session = state.openSession(user, str(in, "deviceId"), str(in, "deviceName"));
        return Reply.ok(accountJson(user, session.token));
    }

    /**
     * The Account JSON (app/model/Account's names) of a user, with the given session token.
     * Group is the group's name there (Account.group is a string).
     */
    public static JsonObject accountJson(State.User user, String sessionToken) {
        JsonObject b = user.basicInfo();
        return obj("code", 200,
                "sessionToken", sessionToken,
                "userId", user.userId,
                "email", user.email,
                "role", user.role,
                "firstName", str(b, "firstName"),
                "lastName", str(b, "lastName"),
                "userName", str(b, "userName"),
                "dateOfBirth", str(b, "dateOfBirth"),
                "gender", user.gender(),
                "jobTitle", str(b, "jobTitle"),
                "photo", str(b, "photo"),
                "address", str(b, "address"),
                "website", str(b, "website"),
                "subscribe", str(b, "subscribe"),
                "country", str(b, "country"),
                "organization", str(b, "organization"),
                "stateProvince", str(b, "state"),
                "city", str(b, "city"),
                "mobile", user.mobile(),
                "group", user.group == null ? null : str(user.group, "name"),
                "updatedAt", user.updatedAt);
    }

    /**
     * AccountRequest {email, password, gdprConsent, firstName, lastName, country, nationalId,
     * profile{gender, basicinfo{dateOfBirth}, phone[]}} -> 201 AccountResult {message}; the new
     * account's email is unverified and a verification mail goes out.
     */
    Reply createAccount(Request req) {
        JsonObject in = req.jsonObject();
        String email = trim(str(in, "email"));
        String password = str(in, "password");
        String lastName = trim(str(in, "lastName"));
        String nationalId = trim(str(in, "nationalId"));
        if (isBlank(email)) throw Reply.fail(400, "ERROR_EMAIL_REQUIRED", "Please enter your email.");
        if (!EMAIL.matcher(email).matches()) throw Reply.fail(400, "ERROR_INVALID_EMAIL", "The email " + email + " is not valid.");
        if (!isValidPassword(password)) {
            throw Reply.fail(400, "ERROR_INVALID_PASSWORD", "The password needs 8 to 64 characters with an upper-case"
                    + " letter, a lower-case letter, a digit and a special character, and no spaces.");
        }
        if (isBlank(lastName)) throw Reply.fail(400, "ERROR_LAST_NAME_REQUIRED", "Please enter your last name.");
        if (isBlank(nationalId)) throw Reply.fail(400, "ERROR_NATIONAL_ID_REQUIRED", "Please enter your national ID number.");
        JsonElement consent = in.get("gdprConsent");
        if (consent == null || !consent.isJsonPrimitive() || consent.getAsInt() != 1) {
            throw Reply.fail(400, "ERROR_GDPR_CONSENT_REQUIRED", "Please accept the terms of use and the privacy policy.");
        }
        State state = req.state();
        if (state.user(email) != null) {
            throw Reply.fail(409, "ERROR_EMAIL_ALREADY_EXISTS", "An account with the email " + email + " already exists.");
        }
        for (State.User other : state.users()) {
            if (nationalId.equalsIgnoreCase(other.nationalId)) {
                throw Reply.fail(409, "ERROR_NATIONAL_ID_ALREADY_EXISTS", "An account with this national ID number already exists.");
            }
        }

        State.User user = new State.User(null);
        user.email = email;
        user.password = password;
        user.userId = State.newId();
        user.nationalId = nationalId;
        user.role = 1;
        user.emailVerified = false;
        user.kycValidation = "false";
        user.createdAt = State.now();
        user.updatedAt = user.createdAt;
        JsonElement profile = in.get("profile");
        if (profile != null && profile.isJsonObject()) {
            mergeProfile(user.profile, profile.getAsJsonObject());
        }
        JsonObject basic = user.basicInfo();
        putIfPresent(basic, "firstName", trim(str(in, "firstName")));
        basic.addProperty("lastName", lastName);
        putIfPresent(basic, "country", trim(str(in, "country")));
        if (!user.profile.has("email")) {
            user.profile.add("email", StandInServer.array(Arrays.asList(obj("fieldName", "email", "fieldValue", email))));
        }
        state.addUser(user);
        state.sendVerificationCode(user);
        return Reply.json(201, obj("code", 201, "message", "Your account was created. A verification email was sent to " + email + "."));
    }

    /** -> VerifyEmailResult {isVerified: "Verified" | "Unverified"} of the signed-in account. */
    Reply verificationState(Request req) {
        State.User user = req.user();
        return Reply.ok(obj("isVerified", user.emailVerified ? "Verified" : "Unverified"));
    }

    /**
     * Two bodies share this path (APIService.verifyEmail / activeCode): EmailParams {email}
     * resends the verification mail (200 ResendEmailVerifyResult, or 428 when the email is
     * verified already), ActiveCodeParams {email, code} confirms the email with the mailed code
     * (200 Account).
     */
    Reply emailVerification(Request req) {
        State.User user = req.user();
        JsonObject in = req.jsonObject();
        String email = trim(str(in, "email"));
        if (!isBlank(email) && !email.equalsIgnoreCase(user.email)) {
            throw Reply.fail(403, "ERROR_EMAIL_MISMATCH", "The email " + email + " does not belong to the signed-in account.");
        }
        if (user.emailVerified) {
            throw Reply.fail(428, "ERROR_EMAIL_ALREADY_VERIFIED", "The email " + user.email + " is already verified.");
        }
        State state = req.state();
        String code = trim(str(in, "code"));
        if (!isBlank(code)) {
            if (!state.confirmEmail(user, code)) {
                throw Reply.fail(400, "ERROR_INVALID_VERIFICATION_CODE", "The verification code is not valid.");
            }
            return Reply.ok(accountJson(user, req.session().token));
        }
        state.sendVerificationCode(user);
        return Reply.ok(obj("message", "A verification email was sent to " + user.email + "."));
    }

    /** EmailParams {email} -> ForgotResult {message}; a reset mail with a one-time code goes out. */
    Reply requestPasswordReset(Request req) {
        JsonObject in = req.jsonObject();
        String email = trim(str(in, "email"));
        if (isBlank(email)) throw Reply.fail(400, "ERROR_EMAIL_REQUIRED", "Please enter your email.");
        State state = req.state();
        State.User user = state.user(email);
        if (user == null) throw Reply.fail(404, Request.USER_NOT_FOUND, "No account is registered with " + email + ".");
        user.resetToken = State.newToken();
        state.sendMail(user.email, "Reset your password", "Use this code to set a new password: " + user.resetToken);
        return Reply.ok(obj("message", "Instructions to reset your password were sent to " + user.email + "."));
    }

    /** -> ProfileResponse {role, nationalId, kycValidation, group, organization, profile}. */
    Reply getProfile(Request req) {
        return Reply.ok(profileJson(req.user()));
    }

    public static JsonObject profileJson(State.User user) {
        user.basicInfo();
        return obj("code", 200,
                "role", user.role,
                "nationalId", user.nationalId,
                "kycValidation", user.kycValidation,
                "group", user.group == null ? null : user.group.deepCopy(),
                "organization", user.organization == null ? null : user.organization.deepCopy(),
                "profile", user.profile.deepCopy(),
                "updatedAt", user.updatedAt);
    }

    /**
     * Profile (the members the app sends) -> UpdateProfileResponse {message, lastUpdatedTime}.
     * Members sent replace the stored ones; basicinfo is merged member by member, so the keys
     * left out keep their values.
     */
    Reply updateProfile(Request req) {
        State.User user = req.user();
        JsonObject in = req.jsonObject();
        JsonObject merged = user.profile.deepCopy();
        mergeProfile(merged, in);
        JsonElement basic = merged.get("basicinfo");
        if (basic != null && basic.isJsonObject() && isBlank(trim(str(basic.getAsJsonObject(), "lastName")))) {
            throw Reply.fail(400, "ERROR_LAST_NAME_REQUIRED", "Please enter your last name.");
        }
        user.profile = merged;
        user.updatedAt = State.now();
        return Reply.ok(obj("message", "Your profile was updated.", "lastUpdatedTime", user.updatedAt));
    }

    /** Copies the Profile members of in onto profile; lists must be arrays, basicinfo an object. */
    static void mergeProfile(JsonObject profile, JsonObject in) {
        for (Map.Entry<String, JsonElement> e : in.entrySet()) {
            String name = e.getKey();
            JsonElement value = e.getValue();
            if (!PROFILE_KEYS.contains(name) || value.isJsonNull()) continue;
            if ("basicinfo".equals(name)) {
                if (!value.isJsonObject()) throw Reply.fail(400, "ERROR_INVALID_BODY", "basicinfo must be an object");
                JsonElement old = profile.get("basicinfo");
                JsonObject target = old != null && old.isJsonObject() ? old.getAsJsonObject() : new JsonObject();
                for (Map.Entry<String, JsonElement> b : value.getAsJsonObject().entrySet()) {
                    if (!b.getValue().isJsonNull()) target.add(b.getKey(), b.getValue().deepCopy());
                }
                profile.add("basicinfo", target);
            } else if (name.equals("esignToken") || name.equals("handwrittenSignature") || name.equals("email")
                    || name.equals("address") || name.equals("phone")) {
                if (!value.isJsonArray()) throw Reply.fail(400, "ERROR_INVALID_BODY", name + " must be a list");
                profile.add(name, value.deepCopy());
            } else {
                if (!value.isJsonPrimitive()) throw Reply.fail(400, "ERROR_INVALID_BODY", name + " must be a string");
                profile.add(name, value.deepCopy());
            }
        }
    }

    /** The app's password rule (CreateAccountActivity, InputValidator.isValidPassword). */
    static boolean isValidPassword(String password) {
        if (password == null || password.length() < 8 || password.length() > 64) return false;
        boolean lower = false, upper = false, digit = false, special = false;
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            if (Character.isWhitespace(c)) return false;
            if (Character.isLowerCase(c)) lower = true;
            else if (Character.isUpperCase(c)) upper = true;
            else if (Character.isDigit(c)) digit = true;
            else special = true;
        }
        return lower && upper && digit && special;
    }

    private static void putIfPresent(JsonObject o, String name, String value) {
        if (!isBlank(value)) o.addProperty(name, value);
    }

    private static String trim(String s) {
        return s == null ? null : s.trim();
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
