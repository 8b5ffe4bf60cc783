package com.elnovik.wisesign.seychelles.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.elnovik.wisesign.seychelles.app.base.VirtualTokenApplication;
import com.elnovik.wisesign.seychelles.help.MessageUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Connectivity check, device identity and small request helpers.
 */
public class NetworkUtils {

    private static final int TIMEOUT_MILLIS = 30000;

    /**
     * True when the active network is connected. A null context, or a device without a
     * connectivity service, counts as offline.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isOnline(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    /**
     * The device id kept by the session (Settings.Secure.ANDROID_ID).
     */
    public static String getDeviceId() {
        return VirtualTokenApplication.getInstance().getSessionManager().getDeviceId();
    }

    /**
     * Manufacturer and model, for example "Google Pixel 7"; the manufacturer is left out when the
     * model already starts with it.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (TextUtils.isEmpty(manufacturer)) {
            return model;
        }
        if (model != null && model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return model;
        }
        return model == null ? manufacturer : manufacturer + " " + model;
    }

    /**
     * User-Agent value of the login call: the device info string for this login id.
     */
    public static String buildLoginHeader(String loginId) {
        return CommonUtils.buildDeviceInfo(loginId);
    }

    /**
     * The email as single-line Base64 of its UTF-8 bytes, so it can travel in a header.
     */
    public static String encodeEmail(String email) {
        if (email == null) {
            return null;
        }
        return Base64.encodeToString(email.trim().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * GETs the url and returns the body as text. Any status other than 200 throws an IOException.
     * Must not run on the main thread.
     */
    public static String downloadString(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestMethod("GET");
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            InputStream in = connection.getInputStream();
            return MessageUtils.readStream(in);
        } finally {
            connection.disconnect();
        }
    }
}
