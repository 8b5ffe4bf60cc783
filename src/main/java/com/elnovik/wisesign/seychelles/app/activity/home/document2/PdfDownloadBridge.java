/*
 * Turns a blob download in the page into a saved file. buildBlobDownloadScript produces JavaScript
 * that fetches a blob: URL, reads it as a base64 data URL and passes it to getBase64FromBlobData
 * on the object registered as "Android". That callback decodes the data and writes it to the
 * public Downloads folder. Below Android 10 it writes by file path, and from Android 10 on it
 * inserts through MediaStore. After a successful write it posts a notification that opens the
 * file. It then reports the outcome in a dialog when the context is MainActivity, or in a toast
 * otherwise.
 */
package com.elnovik.wisesign.seychelles.app.activity.home.document2;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.app.activity.home.MainActivity;
import com.elnovik.wisesign.seychelles.utils.FileUtils;
import com.elnovik.wisesign.seychelles.utils.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class PdfDownloadBridge {

    private final Context context;

    public PdfDownloadBridge(Context context) {
        this.context = context;
    }

    private void saveBase64Pdf(String base64Data, String filename, String mimeType, long contentLength) throws IOException {

        // Only this exact prefix is removed, e.g. "data:application/pdf;base64,QUJD" becomes
        // "QUJD"; input without the prefix is decoded as it is.
        byte[] bytes = Base64.decode(base64Data.replaceFirst("^data:application/pdf;base64,", ""), Base64.DEFAULT);
        Uri uri = null;
        // done records whether the bytes reached storage; it alone decides whether a notification
        // is posted and which message is shown.
        boolean done = false;
        String path = "";
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                File downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                // ".pdf" is appended to the title here, while the MediaStore branch uses the title
                // unchanged as the display name.
                File pdfFileName = new File(downloadsDir, filename + ".pdf");
                // Canonical paths resolve "..", so a title such as "../x" that would land outside
                // Downloads is rejected; the trailing separator also stops a sibling folder whose
                // name merely starts with the same text.
                if (!pdfFileName.getCanonicalPath().startsWith(downloadsDir.getCanonicalPath() + File.separator)) {
                    throw new IOException("Invalid file name: " + filename);
                }
                FileOutputStream oos = new FileOutputStream(pdfFileName);
                try {
                    oos.write(bytes);
                    oos.flush();
                } finally {
                    oos.close();
                }
                uri = FileUtils.getFileUri(context, pdfFileName);
                path = pdfFileName.getAbsolutePath();

            } else {
                ContentResolver resolver = context.getContentResolver();
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, filename);
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
                // Files go into an app subfolder of Downloads; RELATIVE_PATH exists only from
                // Android 10, which matches the version split above.
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + "/SeyID/");
                Uri mediaContentUri = MediaStore.Files.getContentUri("external");
                uri = resolver.insert(mediaContentUri, contentValues);
                OutputStream oos = resolver.openOutputStream(uri);
                try {
                    try {
                        oos.write(bytes);
                        oos.flush();
                    } finally {
                        oos.close();
                    }
                } catch (IOException e) {
                    // A failed write deletes the row that was just inserted, so no empty entry
                    // remains, then rethrows to the outer catch, which leaves done false.
                    resolver.delete(uri, null, null);
                    throw e;
                }
                // The path is used only for the notification and message text; the view intent
                // uses the uri.
                path = queryFilePath(uri, resolver);
            }
            done = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (done) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, mimeType);
                // The viewer app needs read permission on the content or file URI to open it.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                PendingIntent pendingIntent = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Request code 1 with FLAG_UPDATE_CURRENT makes each download reuse the same
                    // pending intent, updated with the new file's data.
                    pendingIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                } else {
                    pendingIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                }
                final NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Android 8 and later require a channel; creating one with an existing id does not
                // add a second one. Notification id 1 means each new download replaces the
                // previous notification.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    String channelId = "SeyID_Channel";
                    NotificationChannel channel = new NotificationChannel(
                            channelId,
                            "name",
                            NotificationManager.IMPORTANCE_LOW);
                    Notification notification = new Notification.Builder(context, channelId)
                            .setContentText(path)
                            .setContentTitle(context.getString(R.string.msg_file_downloaded_at))
                            .setContentIntent(pendingIntent)
                            .setChannelId(channelId)
                            .setSmallIcon(android.R.drawable.stat_sys_download_done).build();
                    if (mNotificationManager != null) {
                        mNotificationManager.createNotificationChannel(channel);
                        mNotificationManager.notify(1, notification);
                    }
                } else {
                    // Before Android 8 the channel id is ignored; this notification has no content
                    // intent and is cancelled 1000 ms after it is posted.
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "SeyID_Channel")
                            .setDefaults(~0)
                            .setWhen(System.currentTimeMillis())
                            .setSmallIcon(android.R.drawable.stat_sys_download_done)
                            .setContentTitle(context.getString(R.string.msg_file_downloaded_at))
                            .setContentText(path);
                    if (mNotificationManager != null) {
                        mNotificationManager.notify(1, builder.build());
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mNotificationManager.cancel(1);
                            }
                        }, 1000);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Logger.logDebug("bug_document", "path = " + path + " ; issuccess " + done);
        String msg;
        if (done) {
            msg = context.getString(R.string.msg_file_downloaded_at) + "\n" + path;
        } else {
            msg = context.getString(R.string.msg_file_downloaded_error);
        }

        // JavaScript interface calls arrive on a WebView background thread, so MainActivity is
        // asked to show the dialog on the UI thread, and the toast path is wrapped in try.
        if (context instanceof MainActivity) {
            ((MainActivity) context).showDialogOnUiThread(context.getString(R.string.app_name_mine), msg);
        } else {
            try {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static String buildDownloadScript(DownloadRequest info) {
        // Only url, title, mimeType and contentLength reach the script; userAgent and
        // contentDisposition are not used.
        return PdfDownloadBridge.buildBlobDownloadScript(info.url, info.title, info.mimeType, info.contentLength);
    }

    public static String buildBlobDownloadScript(String blobUrl, String title, String mimeType, long contentLength) {

        final StringBuilder textBuilder = new StringBuilder();
        // Any URL that does not start with "blob" yields a script that only logs to the console.
        if (blobUrl.startsWith("blob")) {
            // The Content-type request header is added only when a MIME type is known.
            if (!TextUtils.isEmpty(mimeType)) {
                textBuilder
                        .append("javascript: var xhr = new XMLHttpRequest();")
                        .append("xhr.open('GET', '")
                        .append(escapeJs(blobUrl))
                        .append("', true);")
                        .append("xhr.setRequestHeader('Content-type','")
                        .append(escapeJs(mimeType))
                        .append("');")
                        .append("xhr.responseType = 'blob';")
                        .append("xhr.onload = function(e) {");
            } else {
                textBuilder
                        .append("javascript: var xhr = new XMLHttpRequest();")
                        .append("xhr.open('GET', '")
                        .append(escapeJs(blobUrl))
                        .append("', true);")
                        .append("xhr.responseType = 'blob';")
                        .append("xhr.onload = function(e) {");
            }
            // On HTTP 200 the blob is read as a data URL and handed, with the title and MIME type,
            // to the "Android" interface; any other status ends without a callback.
            textBuilder.append("    if (this.status == 200) {")
                    .append("        var blobPdf = this.response;")
                    .append("        var reader = new FileReader();")
                    .append("        reader.readAsDataURL(blobPdf);")
                    .append("        reader.onloadend = function() {")
                    .append("            base64data = reader.result;")
                    .append("            var title = '").append(escapeJs(title)).append("';")
                    .append("            var mimeType = '").append(escapeJs(mimeType)).append("';")
                    .append("            var blobUrl = '").append(escapeJs(blobUrl)).append("';")
                    .append("            var contentLength = '").append(contentLength).append("';")
                    .append("            Android.getBase64FromBlobData(base64data, title, mimeType, contentLength);")
                    .append("        }    }};")
                    .append("xhr.send();");

        } else {
            textBuilder
                    .append("javascript: ")
                    .append("console.log('It is not a Blob URL');");
        }

        return textBuilder.toString();
    }

    // Escapes a value for use inside a single-quoted JavaScript string
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first, because doing it later would also double the backslashes
        // just added for quotes and line breaks; e.g. a'b becomes a\'b, and c:\d becomes c:\\d.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Reads the DATA column of the inserted item to get a file system path for display; it returns
     * an empty string when the query gives no cursor or no row.
     */
    private String queryFilePath(Uri uri, ContentResolver resolver) {
        String[] filePathColumn = {MediaStore.MediaColumns.DATA};
        String imagePath = "";
        Cursor cursor = resolver.query(Uri.parse(uri.toString()), filePathColumn, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                imagePath = cursor.getString(columnIndex);
                File file = new File(imagePath);
                if (file.exists()) {

                }
            }
            cursor.close();
        }
        return imagePath;
    }

    /**
     * Called by the page script under the name "Android"; it runs on the WebView's JavaScript
     * thread and returns only after the file is written and the result reported.
     */
    @JavascriptInterface
    public void getBase64FromBlobData(String base64Data, String filename, String mimeType, long contentLength) throws IOException {
        saveBase64Pdf(base64Data, filename, mimeType, contentLength);
    }

}
