package com.elnovik.wisesign.seychelles.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.elnovik.wisesign.seychelles.help.InputValidator;
import com.elnovik.wisesign.seychelles.utils.log.Logger;

/**
 * Hands emails to the user's mail app.
 */
public class EmailUtils {

    private static final String TAG = "EmailUtils";

    public static boolean isValid(String email) {
        return InputValidator.isValidEmail(email);
    }

    /**
     * Opens a mail composer (mailto:) with the recipient, subject and body filled in. A null or
     * empty recipient leaves the "to" field empty.
     */
    public static void sendEmail(Context context, String to, String subject, String body) {
        String address = TextUtils.isEmpty(to) ? "" : Uri.encode(to, "@");
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
        if (!TextUtils.isEmpty(to)) {
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        startChooser(context, intent);
    }

    /**
     * Opens a mail composer with the file behind attachmentUri attached; read access to the uri is
     * granted to the chosen app.
     */
    public static void sendEmailWithAttachment(Activity activity, Uri attachmentUri, String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("application/octet-stream");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        intent.putExtra(Intent.EXTRA_STREAM, attachmentUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startChooser(activity, intent);
    }

    private static void startChooser(Context context, Intent intent) {
        Intent chooser = Intent.createChooser(intent, null);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            Logger.logError(TAG, "no mail app: " + e.getMessage());
        }
    }
}
