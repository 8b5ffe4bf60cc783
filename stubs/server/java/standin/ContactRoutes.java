/*
 * Stand-in for the app maker's backend server, which cannot be had here: the secure contact
 * endpoints, written from the app's callers: APIService, AccountWebClient (getContactUpdatedTime,
 * getContacts, addContacts, updateContacts, deleteContact), ContactFragment, EditContactActivity
 * and the models app/model/WiseContact, NameValue, model/contact/* , Pagination and ContactError.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

import static standin.StandInServer.obj;
import static standin.StandInServer.str;

/**
 * Every account has its own contact book. Status codes are the ones
 * AccountWebClient tests: 200 for every success (a POST too); errors are ContactError bodies
 * {errorCode, errorMessage} whose message is the text the screens show.
 * <p>
 * Seed: an account entry may carry "contacts" (a list of WiseContact JSON; ids are given in list
 * order) and "contactsUpdatedAt" (the time of the book's last change; else the account's
 * createdAt).
 */
public class ContactRoutes implements RouteGroup {
    /** WiseContact's string members. */
    static final List<String> TEXT_KEYS = Arrays.asList("company", "dateOfBirth", "firstName", "group",
            "lastName", "sex", "title", "elnovikEmail");
    /** WiseContact's NameValue lists. */
    static final List<String> LIST_KEYS = Arrays.asList("emails", "phones", "addresses", "urls");

    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    /** The contacts of one account, by id, and the time of their last change. */
    public static final class Book {
        private final TreeMap<Integer, JsonObject> contacts = new TreeMap<>();
        private int nextId = 1;
        private String lastUpdatedTime;

        Book(State.User user) {
            JsonElement seeded = user.seed.get("contacts");
            if (seeded != null && seeded.isJsonArray()) {
                for (JsonElement c : seeded.getAsJsonArray()) {
                    store(nextId++, normalize(c));
                }
            }
            lastUpdatedTime = user.seed.has("contactsUpdatedAt") ? str(user.seed, "contactsUpdatedAt") : user.createdAt;
        }

        /** The contacts in id order (copies). */
        public synchronized List<JsonObject> list() {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : contacts.values()) out.add(c.deepCopy());
            return out;
        }

        /** The contact with this id (a copy), or null. */
        public synchronized JsonObject get(int id) {
            JsonObject c = contacts.get(id);
            return c == null ? null : c.deepCopy();
        }

        /** Adds a contact (as a POST does) and returns it with its new id. */
        public synchronized JsonObject add(JsonObject contact) {
            JsonObject stored = store(nextId++, normalize(contact));
            touch();
            return stored.deepCopy();
        }

        /** Removes the contact with this id; false when there is none. */
        public synchronized boolean remove(int id) {
            if (contacts.remove(id) == null) return false;
            touch();
            return true;
        }

        /** When the contacts last changed, in the server's time format. */
        public synchronized String lastUpdatedTime() {
            return lastUpdatedTime;
        }

        private JsonObject store(int id, JsonObject contact) {
            contact.addProperty("id", id);
            contacts.put(id, contact);
            return contact;
        }

        /**
         * Marks a change. The app compares these times to the second, so two changes never get
         * the same second: a change within the second of the last one is stamped a second later.
         */
        private void touch() {
            Instant now = Instant.now();
            if (lastUpdatedTime != null) {
                try {
                    Instant last = Instant.parse(lastUpdatedTime);
                    if (now.getEpochSecond() <= last.getEpochSecond()) now = Instant.ofEpochSecond(last.getEpochSecond() + 1);
                } catch (RuntimeException ignored) {
                    // A seed time in another form: now is later anyway.
                }
            }
            lastUpdatedTime = ISO.format(now);
        }
    }

    @Override
    public void register(StandInServer server) {
        server.get("v1/contact/lastUpdatedTime", this::lastUpdatedTime);
        server.get("v1/contact", this::page);
        server.post("v1/contact", this::add);
        server.put("v1/contact", this::update);
        server.get("v1/contact/{id}", this::get);
        server.delete("v1/contact/{id}", this::delete);
        server.get("vcard/{id}", this::card);
    }

    /** The contact book of the account, made from its seed entry on first use. */
    public static Book book(State.User user) {
        return user.extra("contacts", () -> new Book(user));
    }

    /** -> ContactUpdatedTime {data: the time of the last change}. */
    Reply lastUpdatedTime(Request req) {
        return Reply.ok(obj("data", book(req.user()).lastUpdatedTime()));
    }

    /** ?page (from 1) &amp;limit -> ListContactResponse {data[], pagination{currentPage, totalItems}}. */
    Reply page(Request req) {
        Book book = book(req.user());
        int page = queryNumber(req, "page", 1);
        int limit = queryNumber(req, "limit", 50);
        if (page < 1) throw Reply.failContact(400, "ERROR_INVALID_PAGE", "The page number starts at 1.");
        if (limit < 1) throw Reply.failContact(400, "ERROR_INVALID_LIMIT", "The page size must be at least 1.");
        List<JsonObject> all = book.list();
        JsonArray data = new JsonArray();
        long from = (long) (page - 1) * limit;
        for (long i = from; i < all.size() && i < from + limit; i++) data.add(all.get((int) i));
        return Reply.ok(obj("data", data,
                "pagination", obj("currentPage", String.valueOf(page), "totalItems", String.valueOf(all.size()))));
    }

    /** [WiseContact] -> ListContactResponse {data: the new contacts with their ids}. */
    Reply add(Request req) {
        Book book = book(req.user());
        List<JsonObject> in = contactList(req);
        JsonArray data = new JsonArray();
        for (JsonObject c : in) data.add(book.add(c));
        return Reply.ok(obj("data", data));
    }

    /** [WiseContact with the id of a stored one] -> ListContactResponse {data: the contacts as stored}. */
    Reply update(Request req) {
        Book book = book(req.user());
        List<JsonObject> in = contactList(req);
        synchronized (book) {
            // All ids are checked before anything changes.
            for (JsonObject c : in) {
                JsonElement id = c.get("id");
                if (id == null || !id.isJsonPrimitive() || !id.getAsJsonPrimitive().isNumber()) {
                    throw Reply.failContact(400, "ERROR_CONTACT_ID_REQUIRED", "A contact to update needs its id.");
                }
                if (!book.contacts.containsKey(id.getAsInt())) {
                    throw Reply.failContact(404, "ERROR_CONTACT_NOT_FOUND", "No contact with the id " + id.getAsInt() + ".");
                }
            }
            JsonArray data = new JsonArray();
            for (JsonObject c : in) {
                data.add(book.store(c.get("id").getAsInt(), c).deepCopy());
            }
            book.touch();
            return Reply.ok(obj("data", data));
        }
    }

    /** -> ContactResponse {data: the contact}. */
    Reply get(Request req) {
        Book book = book(req.user());
        int id = contactId(req);
        JsonObject c = book.get(id);
        if (c == null) throw Reply.failContact(404, "ERROR_CONTACT_NOT_FOUND", "No contact with the id " + id + ".");
        return Reply.ok(obj("data", c));
    }

    /**
     * The contact card host: the card of the account with this user id, as WiseContact.fromAccount
     * makes it from the account the profile reply gives (the app's own "my QR" content).
     */
    Reply card(Request req) {
        State.User user = req.state().userById(req.param("id"));
        if (user == null) return Reply.text(404, "No card with the id " + req.param("id") + ".");
        JsonObject b = user.basicInfo();
        JsonObject card = obj("firstName", str(b, "firstName"), "lastName", str(b, "lastName"),
                "title", str(b, "jobTitle"), "company", str(b, "organization"),
                "elnovikEmail", user.email, "dateOfBirth", str(b, "dateOfBirth"));
        card.add("emails", StandInServer.array(Arrays.asList(obj("name", "registered", "value", user.email))));
        card.add("addresses", entries("home", str(b, "address")));
        card.add("urls", entries("home", str(b, "website")));
        return Reply.ok(card);
    }

    private static JsonArray entries(String name, String value) {
        JsonArray a = new JsonArray();
        if (value != null && !value.isEmpty()) a.add(obj("name", name, "value", value));
        return a;
    }

    /** -> Code {message}. */
    Reply delete(Request req) {
        Book book = book(req.user());
        int id = contactId(req);
        if (!book.remove(id)) throw Reply.failContact(404, "ERROR_CONTACT_NOT_FOUND", "No contact with the id " + id + ".");
        return Reply.ok(obj("message", "The contact was deleted."));
    }

    /** The body as a non-empty list of valid contacts, normalized to WiseContact's members. */
    private static List<JsonObject> contactList(Request req) {
        JsonElement body = req.jsonElement();
        if (!body.isJsonArray()) throw Reply.failContact(400, "ERROR_INVALID_BODY", "A list of contacts is expected.");
        if (body.getAsJsonArray().size() == 0) throw Reply.failContact(400, "ERROR_EMPTY_CONTACT_LIST", "No contact was sent.");
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : body.getAsJsonArray()) {
            JsonObject c = normalize(e);
            if (isBlank(str(c, "firstName")) && isBlank(str(c, "lastName")) && isBlank(str(c, "elnovikEmail"))
                    && !c.getAsJsonArray("emails").iterator().hasNext()) {
                throw Reply.failContact(400, "ERROR_CONTACT_NAME_REQUIRED", "A contact needs a name or an email.");
            }
            String email = str(c, "elnovikEmail");
            if (!isBlank(email) && !AccountRoutes.EMAIL.matcher(email).matches()) {
                throw Reply.failContact(400, "ERROR_INVALID_EMAIL", "The email " + email + " is not valid.");
            }
            out.add(c);
        }
        return out;
    }

    /**
     * WiseContact's members of a JSON contact: trimmed texts (blank ones left out) and the four
     * NameValue lists without the entries that have no value. An "id" is kept for the caller.
     */
    static JsonObject normalize(JsonElement e) {
        if (e == null || !e.isJsonObject()) throw Reply.failContact(400, "ERROR_INVALID_CONTACT", "A contact must be an object.");
        JsonObject in = e.getAsJsonObject();
        JsonObject out = new JsonObject();
        if (in.has("id")) out.add("id", in.get("id"));
        for (String key : TEXT_KEYS) {
            JsonElement v = in.get(key);
            if (v == null || v.isJsonNull()) continue;
            if (!v.isJsonPrimitive()) throw Reply.failContact(400, "ERROR_INVALID_CONTACT", key + " must be a string.");
            String s = v.getAsString().trim();
            if (!s.isEmpty()) out.addProperty(key, s);
        }
        for (String key : LIST_KEYS) {
            JsonArray list = new JsonArray();
            JsonElement v = in.get(key);
            if (v != null && !v.isJsonNull()) {
                if (!v.isJsonArray()) throw Reply.failContact(400, "ERROR_INVALID_CONTACT", key + " must be a list.");
                for (JsonElement item : v.getAsJsonArray()) {
                    if (!item.isJsonObject()) throw Reply.failContact(400, "ERROR_INVALID_CONTACT", key + " holds name/value pairs.");
                    String value = str(item.getAsJsonObject(), "value");
                    if (isBlank(value)) continue;
                    String name = str(item.getAsJsonObject(), "name");
                    list.add(obj("name", name == null ? null : name.trim(), "value", value.trim()));
                }
            }
            out.add(key, list);
        }
        return out;
    }

    private static int contactId(Request req) {
        try {
            return Integer.parseInt(req.param("id"));
        } catch (NumberFormatException e) {
            throw Reply.failContact(400, "ERROR_INVALID_CONTACT_ID", "The contact id must be a number.");
        }
    }

    private static int queryNumber(Request req, String name, int defaultValue) {
        String v = req.query(name);
        if (v == null || v.trim().isEmpty()) return defaultValue;
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw Reply.failContact(400, "ERROR_INVALID_PARAMETER", name + " must be a number.");
        }
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
