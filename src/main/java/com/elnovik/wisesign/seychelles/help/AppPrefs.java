/*
 * Wraps the private "App_Prefs" SharedPreferences file in static helpers that read and write
 * strings under caller-chosen keys and store the first-install flag. Each call reopens the file
 * through the given Context, so this class holds no state.
 */
package com.elnovik.wisesign.seychelles.help;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPrefs {
    public static String PREFS_NAME = "App_Prefs";

    public static String FIRST_INSTALL_KEY = "FIRST_INSTALL_APP";

    public static String getString(Context context, String keyString) {
        SharedPreferences prefs = context.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        // A missing key reads as an empty string, never null.
        return prefs.getString(keyString, "");
    }

    public static void putString(Context context, String value, String keyString) {
        SharedPreferences.Editor editor =
                context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(keyString, value);
        editor.apply();
    }

    public static void setFirstInstallApp(Context context, boolean isFirstInstall) {
        SharedPreferences.Editor editor =
                context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(FIRST_INSTALL_KEY, isFirstInstall);
        // commit writes synchronously, unlike the apply used in putString, so the flag is
        // persisted before this method returns.
        editor.commit();
    }
}
