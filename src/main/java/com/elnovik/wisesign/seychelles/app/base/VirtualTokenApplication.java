package com.elnovik.wisesign.seychelles.app.base;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.elnovik.wisesign.seychelles.app.model.AppLoginResult;
import com.elnovik.wisesign.seychelles.help.VirtualTokenPrefs;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.account.AccountParams;

import app.callback.ActionListener;
import app.database.token.TokenRepository;
import app.database.token.VirtualTokenDatabase;

/**
 * The application: holds the signed-in session (read from VirtualTokenPrefs), the values handed
 * between screens (push extras, a pending intent or redirect URI, the login result) and opens or
 * closes the encrypted token database.
 */
public class VirtualTokenApplication extends Application {

    public static boolean isTestMode = false;
    public static boolean isPushEnabled = true;

    private static VirtualTokenApplication instance;

    protected VirtualTokenPrefs prefs;

    private Bundle extras;
    private Intent intent;
    private Uri redirectUri;
    private AppLoginResult loginResult;
    private SessionManager sessionManager;

    public static VirtualTokenApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        instance = this;
        if (prefs == null) {
            prefs = new VirtualTokenPrefs(this);
        }
        super.onCreate();
    }

    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(prefs.getSessionToken().get());
    }

    /** The parameters that authenticated calls send: the account's email and session token. */
    public AccountParams createAccountParams() {
        AccountParams params = new AccountParams();
        params.setEmail(prefs.getEmail().get());
        params.setLoginId(prefs.getEmail().get());
        params.setCidToken(prefs.getSessionToken().get());
        return params;
    }

    public AccountParams getAccountParams() {
        return createAccountParams();
    }

    /**
     * The account's login id, its email: shown as the owner of certificates and part of the
     * health data key, which must outlive a session.
     */
    public String getAccessToken() {
        return prefs.getEmail().get();
    }

    /**
     * The account's user id, under which its rows are stored. (Context already has an int
     * getUserId(), so the user id is read through this name.)
     */
    public String getRefreshToken() {
        return prefs.getUserId().get();
    }

    public String getUsername() {
        return prefs.getFullName().get();
    }

    public SessionManager getSessionManager() {
        if (sessionManager == null) {
            sessionManager = new SessionManager(this, prefs);
        }
        return sessionManager;
    }

    /**
     * Creates the token database under the password, or opens it when it exists, then calls the
     * listener: primary when it is open, secondary when it could not be opened.
     */
    public void createOrOpenDatabase(final String password, final ActionListener listener) {
        runDatabaseTask(() -> {
            VirtualTokenDatabase database = VirtualTokenDatabase.getInstance(this);
            if (database.exists()) {
                return database.open(password);
            }
            database.changePassword(password);
            return database.getDatabase() != null && database.getDatabase().isOpen();
        }, listener);
    }

    /** Opens the existing token database with the password and calls the listener. */
    public void verifyAccount(final String password, final ActionListener listener) {
        runDatabaseTask(() -> {
            VirtualTokenDatabase database = VirtualTokenDatabase.getInstance(this);
            return database.exists() && database.open(password);
        }, listener);
    }

    private interface DatabaseTask {
        boolean run();
    }

    private void runDatabaseTask(final DatabaseTask task, final ActionListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            boolean opened;
            try {
                opened = task.run();
            } catch (Exception e) {
                e.printStackTrace();
                opened = false;
            }
            final boolean result = opened;
            handler.post(() -> {
                if (listener == null) {
                    return;
                }
                if (result) {
                    listener.onPrimaryAction();
                } else {
                    listener.onSecondaryAction();
                }
            });
        }).start();
    }

    /** Ends the session: the database is closed and forgotten and the session values cleared. */
    public void logout() {
        VirtualTokenDatabase.getInstance(this).close();
        TokenRepository.createInstance(this);
        prefs.getSessionToken().remove();
        extras = null;
        intent = null;
        redirectUri = null;
        loginResult = null;
    }

    public Bundle getExtras() {
        return extras;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public Uri getRedirectUri() {
        return redirectUri;
    }

    public void setRedirectUri(Uri redirectUri) {
        this.redirectUri = redirectUri;
    }

    public AppLoginResult getLoginResult() {
        return loginResult;
    }

    public void setLoginResult(AppLoginResult loginResult) {
        this.loginResult = loginResult;
    }
}
