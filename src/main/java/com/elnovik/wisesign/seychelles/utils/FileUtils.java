package com.elnovik.wisesign.seychelles.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.elnovik.wisesign.seychelles.app.base.VirtualTokenApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

/**
 * File helpers: shareable uris, copying content and saving downloads.
 */
public class FileUtils {

    private static final int BUFFER_SIZE = 8192;

    /**
     * A uri other apps may open: from API 24 on a FileProvider uri (authority = package name, as in
     * CertificateEmailHelper), before that a plain file uri.
     */
    public static Uri getFileUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName(), file);
        }
        return Uri.fromFile(file);
    }

    /**
     * Copies what the uri (file or content) points at into the file at destinationPath,
     * replacing its content.
     */
    public static void copyUriToFile(Uri uri, String destinationPath) throws IOException {
        InputStream in = VirtualTokenApplication.getInstance().getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        try {
            OutputStream out = new FileOutputStream(destinationPath);
            try {
                copy(in, out);
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * Writes the response body to directory/fileName (the directory is created when missing) and
     * returns the file, or null when reading or writing fails; a partly written file is removed.
     */
    public static File saveResponseBody(ResponseBody body, String directory, String fileName) {
        if (body == null) {
            return null;
        }
        File dir = new File(directory);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, fileName);
        try {
            InputStream in = body.byteStream();
            try {
                OutputStream out = new FileOutputStream(file);
                try {
                    copy(in, out);
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
            return null;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        out.flush();
    }
}
