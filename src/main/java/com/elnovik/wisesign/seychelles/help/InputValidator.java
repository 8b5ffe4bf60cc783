package com.elnovik.wisesign.seychelles.help;

import android.text.TextUtils;
import android.util.Patterns;

/**
 * Format checks for user input. Length limits are left to the callers.
 */
public class InputValidator {

    /**
     * A non-empty address in the usual local@domain.tld form.
     */
    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /**
     * Account password rule: at least one lower-case letter, one upper-case letter, one digit and
     * one character that is neither a letter, a digit nor whitespace.
     */
    public static boolean isValidPassword(String password) {
        if (TextUtils.isEmpty(password)) {
            return false;
        }
        boolean lower = false, upper = false, digit = false, special = false;
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            if (Character.isLowerCase(c)) {
                lower = true;
            } else if (Character.isUpperCase(c)) {
                upper = true;
            } else if (Character.isDigit(c)) {
                digit = true;
            } else if (!Character.isWhitespace(c)) {
                special = true;
            }
        }
        return lower && upper && digit && special;
    }

    /**
     * Pass phrase rule: printable ASCII only, with at least one letter and one digit.
     */
    public static boolean isValid(String passPhrase) {
        if (TextUtils.isEmpty(passPhrase)) {
            return false;
        }
        boolean letter = false, digit = false;
        for (int i = 0; i < passPhrase.length(); i++) {
            char c = passPhrase.charAt(i);
            if (c < 0x20 || c > 0x7e) {
                return false;
            }
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                letter = true;
            } else if (c >= '0' && c <= '9') {
                digit = true;
            }
        }
        return letter && digit;
    }
}
