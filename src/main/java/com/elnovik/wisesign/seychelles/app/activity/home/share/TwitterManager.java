/*
 * The app's link to a Twitter account. startAuthFlow shows the AuthDialog, signs in with what is
 * typed there on a worker thread and stores the session (access token, secret and screen name) in
 * its own preferences; the AuthCallback then hears the screen name, or the error. postTweet runs
 * on the caller's thread, so callers run it off the UI thread; it answers "" on success or the
 * error text. logout forgets the stored session.
 */
package com.elnovik.wisesign.seychelles.app.activity.home.share;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.twitter.service.TwitterServiceStandIn;

import java.io.IOException;

public class TwitterManager {

    public interface AuthCallback {
        void onCallback(String response);

        void onError(String error);
    }

    private static final String PREFS_NAME = "TwitterSession";
    private static final String KEY_TOKEN = "accessToken";
    private static final String KEY_SECRET = "accessSecret";
    private static final String KEY_NAME = "screenName";

    private final Activity activity;
    private final TwitterServiceStandIn service;
    private final SharedPreferences session;
    private AuthCallback callback;
    private AuthDialog authDialog;

    public TwitterManager(Activity activity, String consumerKey, String consumerSecret) {
        this.activity = activity;
        this.service = new TwitterServiceStandIn(consumerKey, consumerSecret);
        this.session = activity.getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
    }

    public boolean hasAccessToken() {
        return !TextUtils.isEmpty(session.getString(KEY_TOKEN, null))
                && !TextUtils.isEmpty(session.getString(KEY_SECRET, null));
    }

    public String getStoredName() {
        return session.getString(KEY_NAME, "");
    }

    public void logout() {
        session.edit().remove(KEY_TOKEN).remove(KEY_SECRET).remove(KEY_NAME).apply();
    }

    public void setCallback(AuthCallback callback) {
        this.callback = callback;
    }

    /**
     * Null until startAuthFlow has run.
     */
    public AuthDialog getAuthDialog() {
        return authDialog;
    }

    public void startAuthFlow() {
        if (authDialog != null && authDialog.isShowing()) {
            return;
        }
        authDialog = new AuthDialog(activity, new AuthDialog.Listener() {
            @Override
            public void onSignIn(String userName, String password) {
                signIn(userName, password);
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onError("Sign-in cancelled");
                }
            }
        });
        authDialog.show();
    }

    private void signIn(final String userName, final String password) {
        final AuthDialog dialog = authDialog;
        dialog.showLoading();
        new Thread(() -> {
            TwitterServiceStandIn.Session result = null;
            String error = null;
            try {
                result = service.signIn(userName, password);
                session.edit()
                        .putString(KEY_TOKEN, result.accessToken)
                        .putString(KEY_SECRET, result.accessSecret)
                        .putString(KEY_NAME, result.screenName)
                        .apply();
            } catch (IOException e) {
                error = e.getMessage();
            }
            final TwitterServiceStandIn.Session signedIn = result;
            final String failure = error;
            activity.runOnUiThread(() -> {
                if (activity.isFinishing()) {
                    return;
                }
                dialog.dismissLoading();
                if (signedIn != null) {
                    dialog.dismiss();
                    if (callback != null) {
                        callback.onCallback(signedIn.screenName);
                    }
                } else {
                    dialog.showError(failure);
                    if (callback != null) {
                        callback.onError(failure);
                    }
                }
            });
        }).start();
    }

    public String postTweet(String imagePath, String message) {
        if (!hasAccessToken()) {
            return "Not signed in to Twitter";
        }
        try {
            service.post(session.getString(KEY_TOKEN, null), session.getString(KEY_SECRET, null), imagePath, message);
            return "";
        } catch (IOException e) {
            return e.getMessage() != null ? e.getMessage() : e.toString();
        }
    }
}
