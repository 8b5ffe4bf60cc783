/*
 * Exports a certificate's PKCS#12 data to a zip file and turns that file into a Uri another app
 * can read. It then opens an email with the zip attached and a plain-text body listing the file
 * name, serial number and pass phrase.
 */
package com.elnovik.wisesign.seychelles.help;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.Html;

import androidx.core.content.FileProvider;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.app.model.CertificateModel;
import com.elnovik.wisesign.seychelles.utils.EmailUtils;

import app.database.token.VirtualTokenDatabase;

import java.io.File;

public class CertificateEmailHelper {
    /**
     * Returns false only when the export yields no file; anything thrown along the way goes to the
     * caller. The context must be an Activity, since it is cast to one before sending.
     */
    public static boolean sendCertificateEmail(CertificateModel certificate, Context context) throws Exception {
        File zipFile = VirtualTokenDatabase.exportCertificate(certificate.getCertificate_pkcs12());
        if (zipFile != null) {
            Uri zipFileUri; // get file path

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                zipFileUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName(), zipFile);
            } else {
                zipFileUri = Uri.fromFile(zipFile);
            }

            String fileName = zipFile.getName();
            // send email information
            String title = context.getString(R.string.email_subject);
            String body = "<table>";
            body += String.format(
                    "<tr><td><b>%s</b>: </td><td>%s</td></tr><br/>",
                    context.getString(R.string.email_content_db_name),
                    fileName);
            body += String
                    .format("<tr><td><b>%s</b>: </td><td>%s</td></tr><br/>",
                            context.getString(R.string.email_content_db_serial_number),
                            certificate.getSerialNumber());
            body += String
                    .format("<tr><td><b>%s</b>: </td><td>%s</td></tr><br/>",
                            context.getString(R.string.email_content_db_pass),
                            certificate.getPassPhrase());
            body += "</table>";

            // Html.fromHtml drops the tags, so the mail client receives the table rows as plain
            // text.
            EmailUtils.sendEmailWithAttachment((Activity) context, zipFileUri, title,
                    Html.fromHtml(body).toString());
            return true;
        }
        return false;
    }
}
