package com.elnovik.wisesign.seychelles.help;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SingletonDocumentListCache extends DocumentListCache {

    private Context appContext;
    private static SingletonDocumentListCache instance;

    private SingletonDocumentListCache(Context context) {
        appContext = context;
    }

    private void init() {
    }

    public static SingletonDocumentListCache getInstance(Context context) {
        if (instance == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance = new SingletonDocumentListCache(context.getApplicationContext());
            instance.init();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance;
    }

}
