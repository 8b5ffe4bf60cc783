/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: the service of the app's that
 * the push host calls with each message. There is no push host here; whoever stands in for it
 * creates the app's service and hands it a RemoteMessage.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }
}
