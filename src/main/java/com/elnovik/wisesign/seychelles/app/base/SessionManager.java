package com.elnovik.wisesign.seychelles.app.base;

import android.content.Context;
import android.provider.Settings;

import com.elnovik.wisesign.seychelles.help.VirtualTokenPrefs;

/**
 * The signed-in session as the health-card requests need it: the session token and the account
 * id that authorise a call, the user's email and this device's id.
 */
public class SessionManager {

    private final Context context;
    private final VirtualTokenPrefs prefs;

    public SessionManager(Context context, VirtualTokenPrefs prefs) {
        this.context = context;
        this.prefs = prefs;
    }

    public String getSessionId() {
        return prefs.getSessionToken().get();
    }

    public String getSessionKey() {
        return prefs.getUserId().get();
    }

    public String getUserEmail() {
        return prefs.getEmail().get();
    }

    public String getDeviceId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
