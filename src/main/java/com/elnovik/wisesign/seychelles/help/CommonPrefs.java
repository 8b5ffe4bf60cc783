/*
 * Stores per-user and app-wide values in the private "Common_Prefs" file: an FCM token keyed by
 * user email, two intro flags, and a "remind shown" flag for each email-and-token pair. The remind
 * flag's key is hashed, so a given email and token always map to one fixed-length key. Every read
 * and write opens the file through the given Context; nothing is cached here.
 */
package com.elnovik.wisesign.seychelles.help;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elnovik.wisesign.seychelles.utils.CryptoUtils;

public class CommonPrefs {
    public static String PREFS_NAME = "Common_Prefs";

    public static String INTRO_E_SIGN_KEY = "IS_INTRO_E_SIGN";
    public static String INTRO_IDENTITY_KEY = "IS_INTRO_IDENTITY";

    public static String getFcmToken(Context context, String userEmail) {
        if (TextUtils.isEmpty(userEmail)) {
            return null;
        }
        SharedPreferences prefs = context.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        String fcmKey = "FCM_TOKEN_".concat(userEmail);
        // Null means no token was saved for this email; an empty email also yields null without
        // reading storage.
        return prefs.getString(fcmKey, null);
    }

    public static void setIntroESign(Context context, boolean isFirstShow){
        SharedPreferences.Editor editor =
                context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(INTRO_E_SIGN_KEY, isFirstShow);
        editor.commit();
    }

    public static boolean isIntroESign(Context context){
        SharedPreferences prefs = context.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        // Defaults to true when the flag was never written; only an explicit setIntroESign(false)
        // makes it read false.
        return prefs.getBoolean(INTRO_E_SIGN_KEY, true);
    }

    public static void setIntroIdentity(Context context, boolean isFirstShow){
        SharedPreferences.Editor editor =
                context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(INTRO_IDENTITY_KEY, isFirstShow);
        editor.commit();
    }

    public static boolean isIntroIdentity(Context context){
        SharedPreferences prefs = context.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean(INTRO_IDENTITY_KEY, true);
    }

    public static void saveFcmToken(Context context, String userEmail, String fcmToken) {
        if (TextUtils.isEmpty(userEmail) || TextUtils.isEmpty(fcmToken)) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        String fcmKey = "FCM_TOKEN_".concat(userEmail);
        prefs.edit().putString(fcmKey, fcmToken).apply();

    }

    public static boolean isRemindEnableFcmTokenShown(Context context, String userEmail, String fcmToken) {
        SharedPreferences prefs = context.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);

        String fcmKey = "SHOWN_REMIND_ENABLE_FCM_TOKEN".concat(userEmail).concat("_").concat(fcmToken);
        fcmKey = CryptoUtils.sha256Hex(fcmKey);

        if (!TextUtils.isEmpty(fcmKey)) {
            boolean isShown = prefs.getBoolean(fcmKey, false);
            return isShown;
        }
        return false;
    }

    public static void saveRemindEnableFcmTokenShown(Context context, String userEmail, String fcmToken, boolean isShown) {
        // An empty email or token stores nothing, so a later read for that pair returns false.
        if (TextUtils.isEmpty(userEmail) || TextUtils.isEmpty(fcmToken)) {
            return;
        }

        SharedPreferences prefs = context.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        String fcmKey = "SHOWN_REMIND_ENABLE_FCM_TOKEN".concat(userEmail).concat("_").concat(fcmToken);
        fcmKey = CryptoUtils.sha256Hex(fcmKey);

        if (!TextUtils.isEmpty(fcmKey)) {
            prefs.edit().putBoolean(fcmKey, isShown).apply();
        }
    }
}
