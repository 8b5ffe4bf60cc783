package com.elnovik.wisesign.seychelles.utils;

import android.text.TextUtils;

import java.security.SecureRandom;
import java.util.UUID;

/**
 * Random ids and pass phrases from a SecureRandom, and a password strength score.
 */
public class IdGenerator {

    private static final String LOWER = "abcdefghijklmnopqrstuvwxyz";
    private static final String UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final String DIGITS = "0123456789";
    private static final String ALPHANUMERIC = LOWER + UPPER + DIGITS;

    private static final int DEFAULT_LENGTH = 16;
    private static final int PASS_PHRASE_LENGTH = 12;

    private static final SecureRandom random = new SecureRandom();

    /**
     * A random id of DEFAULT_LENGTH letters and digits.
     */
    public static String generateId() {
        return generateId(DEFAULT_LENGTH);
    }

    /**
     * A random string of the given length over letters and digits. From three characters on it
     * holds at least one lower-case letter, one upper-case letter and one digit, so it passes
     * InputValidator.isValid as a pass phrase.
     */
    public static String generateId(int length) {
        if (length <= 0) {
            return "";
        }
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = pick(ALPHANUMERIC);
        }
        if (length >= 3) {
            // put one character of each class at three distinct random positions
            int[] slots = distinctPositions(length);
            chars[slots[0]] = pick(LOWER);
            chars[slots[1]] = pick(UPPER);
            chars[slots[2]] = pick(DIGITS);
        }
        return new String(chars);
    }

    /**
     * A pass phrase suggestion the user may still edit.
     */
    public static String generate() {
        return generateId(PASS_PHRASE_LENGTH);
    }

    /**
     * 32 hexadecimal characters from a random UUID.
     */
    public static String generateRandomString() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Strength of a password from 0 to 100: up to 50 for the length (full at 16 characters) and
     * up to 50 for the kinds of characters used (lower case 10, upper case 10, digits 15, others
     * 15). An empty password scores 0.
     */
    public static int calculateStrength(String password) {
        if (TextUtils.isEmpty(password)) {
            return 0;
        }
        int score = Math.min(password.length(), 16) * 50 / 16;
        boolean lower = false, upper = false, digit = false, other = false;
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            if (Character.isLowerCase(c)) {
                lower = true;
            } else if (Character.isUpperCase(c)) {
                upper = true;
            } else if (Character.isDigit(c)) {
                digit = true;
            } else {
                other = true;
            }
        }
        if (lower) score += 10;
        if (upper) score += 10;
        if (digit) score += 15;
        if (other) score += 15;
        return Math.min(score, 100);
    }

    private static char pick(String alphabet) {
        return alphabet.charAt(random.nextInt(alphabet.length()));
    }

    private static int[] distinctPositions(int length) {
        int[] positions = new int[3];
        int count = 0;
        while (count < 3) {
            int candidate = random.nextInt(length);
            boolean used = false;
            for (int i = 0; i < count; i++) {
                if (positions[i] == candidate) {
                    used = true;
                    break;
                }
            }
            if (!used) {
                positions[count++] = candidate;
            }
        }
        return positions;
    }
}
