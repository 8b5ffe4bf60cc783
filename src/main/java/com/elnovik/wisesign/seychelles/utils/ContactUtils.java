package com.elnovik.wisesign.seychelles.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.elnovik.wisesign.seychelles.app.model.Account;
import com.elnovik.wisesign.seychelles.app.model.NameValue;
import com.elnovik.wisesign.seychelles.app.model.WiseContact;

import java.util.List;
import java.util.Locale;

/**
 * Contact exchange format: a contact travels (in a QR code, or from a contact link) as the Gson
 * JSON of a WiseContact. toQrContent writes it and parseContact reads it back.
 */
public class ContactUtils {

    /**
     * The JSON text for the account's contact card; null for a null account.
     */
    public static String toQrContent(Account account) {
        if (account == null) {
            return null;
        }
        WiseContact contact = new WiseContact();
        contact.fromAccount(account);
        return new Gson().toJson(contact);
    }

    /**
     * Reads a contact written by toQrContent. Returns null for text that is not a JSON object
     * (such as a plain link) or that names nobody: no first or last name, no account email and no
     * email entry.
     */
    public static WiseContact parseContact(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        String json = text.trim();
        if (!json.startsWith("{") || !json.endsWith("}")) {
            return null;
        }
        WiseContact contact;
        try {
            contact = new Gson().fromJson(json, WiseContact.class);
        } catch (JsonParseException e) {
            return null;
        }
        if (contact == null) {
            return null;
        }
        if (TextUtils.isEmpty(contact.firstName) && TextUtils.isEmpty(contact.lastName)
                && TextUtils.isEmpty(contact.elnovikEmail) && !hasValues(contact.emails)) {
            return null;
        }
        return contact;
    }

    /**
     * Two contacts are the same person when both carry an account email and those match
     * (ignoring case). Otherwise first and last name must match (ignoring case and outer spaces,
     * and not both empty), and when both list emails at least one of them must be shared.
     */
    public static boolean isSameContact(WiseContact first, WiseContact second) {
        if (first == null || second == null) {
            return false;
        }
        if (!TextUtils.isEmpty(first.elnovikEmail) && !TextUtils.isEmpty(second.elnovikEmail)) {
            return first.elnovikEmail.trim().equalsIgnoreCase(second.elnovikEmail.trim());
        }
        String firstName = normalize(first.firstName) + " " + normalize(first.lastName);
        String secondName = normalize(second.firstName) + " " + normalize(second.lastName);
        if (firstName.trim().isEmpty() || !firstName.equals(secondName)) {
            return false;
        }
        if (hasValues(first.emails) && hasValues(second.emails)) {
            for (NameValue a : first.emails) {
                for (NameValue b : second.emails) {
                    if (a != null && b != null && !TextUtils.isEmpty(a.value)
                            && a.value.trim().equalsIgnoreCase(b.value == null ? null : b.value.trim())) {
                        return true;
                    }
                }
            }
            return false;
        }
        return true;
    }

    private static String normalize(String value) {
        return value == null ? "" : value.trim().toLowerCase(Locale.ROOT);
    }

    private static boolean hasValues(List<NameValue> values) {
        if (values == null) {
            return false;
        }
        for (NameValue value : values) {
            if (value != null && !TextUtils.isEmpty(value.value)) {
                return true;
            }
        }
        return false;
    }
}
