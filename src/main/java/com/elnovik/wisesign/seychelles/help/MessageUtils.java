/*
 * Static text helpers: masking and truncating values, turning JSON error responses into Error
 * objects or messages with Gson, picking a mobile number from profile entries, reading a stream
 * into a string, and pulling fields out of certificate subject strings. Subjects are read as
 * newline-separated "Key=Value" lines. getCommonName, getOrganization and getFirstLineValue each
 * extract one value, and the two summary methods join them with " - ".
 */
package com.elnovik.wisesign.seychelles.help;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.app.base.VirtualTokenApplication;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.ContactError;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.Error;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.profile.Email;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class MessageUtils {

    /**
     * mask number for security
     *
     * @param cardNo card number
     * @return masked number
     */
    public static String maskNumber(String cardNo) {
        // Null or empty values, and values of four characters or fewer, come back unchanged.
        if (TextUtils.isEmpty(cardNo) || cardNo.length() <= 4) {
            return cardNo;
        }

        // The prefix is always fifteen asterisks whatever the length, e.g. "1234567890" becomes
        // fifteen asterisks followed by "7890".
        String hiddenNumber = "***************";
        return hiddenNumber + cardNo
                .substring(cardNo.length() - 4, cardNo.length());
    }

    /**
     * get first ten characters of the input text
     *
     * @return Text with first ten
     */
    public static String firstTenChars(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }

        // Text shorter than ten characters is returned whole; otherwise, e.g., "abcdefghijkl"
        // gives "abcdefghij".
        if (text.length() < 10) {
            return text;
        }
        return text.substring(0, 10);
    }

    /**
     * On any Gson failure the result is an Error built from -1, the internal-error string twice
     * and an empty string.
     */
    public static Error parseError(String errorResponse, Context context) {
        Error error;
        try {
            Gson gson = new Gson();
            error = gson.fromJson(errorResponse, Error.class);
        } catch (Exception e) {
            e.printStackTrace();
            error = new Error(-1, context.getString(R.string.error_internal), context
                    .getString(R.string.error_internal), "");
        }

        return error;
    }

    public static String getMobileNumber(List<Email> emails) {
        if (emails == null || emails.size() == 0) {
            return "";
        }

        for (Email email : emails) {
            // The first entry whose field name equals "mobile", ignoring case, wins; if none
            // matches, the result is "".
            if (email.getFieldName().equalsIgnoreCase("mobile")) {
                return email.getFieldValue();
            }
        }

        return "";

    }

    /**
     * Prefers errorMessage, then errorCode; if the JSON cannot be parsed or parses to null, the
     * raw response text is returned instead.
     */
    public static String parseContactError(String errorResponse) {
        try {
            Gson gson = new Gson();
            ContactError error = gson.fromJson(errorResponse, ContactError.class);
            if (error != null) {
                if (!TextUtils.isEmpty(error.errorMessage)) {
                    return error.errorMessage;
                } else {
                    return error.errorCode;
                }
            }
        } catch (Exception error) {
        }
        return errorResponse;
    }

    public static String parseErrorDetail(String errorResponse) {
        try {
            Gson gson = new Gson();
            Error error = gson.fromJson(errorResponse, Error.class);
            if (error != null) {
                if (!TextUtils.isEmpty(error.getDetail())) {
                    // This one detail code is swapped for a localized string fetched through the
                    // application instance; other details are returned as sent, and an empty
                    // detail falls back to the message.
                    if (error.getDetail().equals("ERROR_HEADER_SESSION_TOKEN_INVALID_OR_EXPIRED")) {
                        return VirtualTokenApplication.getInstance().getApplicationContext().getString(R.string.vcard_ss_token_valid_or_expired);
                    } else {
                        return error.getDetail();
                    }
                } else {
                    return error.getMessage();
                }
            }
        } catch (Exception error) {
        }
        return errorResponse;
    }

    /**
     * Only multi-line subjects are searched: "Email=a@b\nCommonName=Ann" gives "Ann", while a
     * single-line "CommonName=Ann" gives "". The value is the text between the first and second
     * "=" on the first line that contains the key.
     */
    public static String getCommonName(String subject) {
        if (TextUtils.isEmpty(subject)) {
            return "";
        }
        if (subject.contains("\n") && subject.contains("CommonName")) {
            String[] arrStringSplit = subject.split("\n"); // "\n" sep
            for (int i = 0; i < arrStringSplit.length; i++) {
                if (arrStringSplit[i].contains("CommonName")) {
                    return arrStringSplit[i].split("=")[1];
                }
            }
            return "";
        } else {
            return "";
        }

    }

    /**
     * Follows the same rules as getCommonName, matching the first line that contains
     * "Organization".
     */
    public static String getOrganization(String subject) {
        if (TextUtils.isEmpty(subject)) {
            return "";
        }
        if (subject.contains("\n") && subject.contains("Organization")) {
            String[] arrStringSplit = subject.split("\n"); // "\n" sep
            for (int i = 0; i < arrStringSplit.length; i++) {
                if (arrStringSplit[i].contains("Organization")) {
                    return arrStringSplit[i].split("=")[1];
                }
            }
            return "";
        } else {
            return "";
        }

    }

    /**
     * Returns the value on the first line, e.g. "Email=a@b\nCommonName=Ann" gives "a@b"; a
     * single-line subject gives "".
     */
    public static String getFirstLineValue(String subject) {
        if (TextUtils.isEmpty(subject)) {
            return "";
        }
        if (subject.contains("\n")) {
            String[] arrStringSplit = subject.split("\n"); // "\n" sep
            return arrStringSplit[0].split("=")[1];
        } else {
            return "";
        }

    }

    /**
     * Lines are joined with no separator, so line breaks are lost; after a read error the text
     * read so far is returned. The stream is closed in every case, and null input gives null.
     */
    public static String readStream(InputStream inputStream) {
        if (inputStream != null) {
            StringBuilder text = new StringBuilder();
            try {
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(inputStream), 1000);
                String line;
                while ((line = reader.readLine()) != null) {
                    text.append(line);
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            } finally {
                try {
                    inputStream.close();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
            return text.toString();
        }
        return null;
    }

    /**
     * A null or empty subject is returned as is. Otherwise, e.g., "Email=a@b\nCommonName=Ann"
     * gives "Ann - a@b", and a missing common name leaves an empty part before " - ".
     */
    public static String getSubjectSummary(String subject) {
        if (TextUtils.isEmpty(subject))
            return subject;
        String commonName = getCommonName(subject);
        String firstLine = getFirstLineValue(subject);
        return commonName.concat(" - ").concat(firstLine);
    }

    /**
     * E.g. "Email=a@b\nCommonName=Ann\nOrganization=X" gives "Ann - X - a@b".
     */
    public static String getFullSummary(String subject) {
        if (TextUtils.isEmpty(subject))
            return subject;
        String commonName = getCommonName(subject);
        String organization = getOrganization(subject);
        String firstLine = getFirstLineValue(subject);
        return commonName.concat(" - ").concat(organization).concat(" - ").concat(firstLine);
    }
}
