/*
 * Lazily builds one shared DocumentListCache_ on the first getInstance call and returns that same
 * object afterwards, suspending the view-change notifier while it is constructed.
 */
package com.elnovik.wisesign.seychelles.help;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DocumentListCache_ extends DocumentListCache {

    private Context appContext;
    private static DocumentListCache_ instance;

    private DocumentListCache_(Context context) {
        appContext = context;
    }

    private void init() {
    }

    public static DocumentListCache_ getInstance(Context context) {
        if (instance == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is stored rather than the caller's, so the long-lived
            // instance does not hold an activity.
            instance = new DocumentListCache_(context.getApplicationContext());
            instance.init();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance;
    }

}
