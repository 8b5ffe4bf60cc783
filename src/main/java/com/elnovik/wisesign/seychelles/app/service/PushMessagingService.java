/*
 * The app's push messaging service, which the push host calls with each data message; the
 * message's keys are the extras' names. A card request (vcard_pid) or a signing OTP (otp_document)
 * becomes the local broadcast MainActivity shows while it is open. A signing request (docAlias,
 * docTitle, requestTitle, requestMessage) becomes a notification whose tap opens the launcher with
 * those extras, one notification per document.
 */
package com.elnovik.wisesign.seychelles.app.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.app.activity.authen.LoginAuthActivity_;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class PushMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Map<String, String> data = message.getData();
        Intent intent = new Intent();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        if (data.containsKey("vcard_pid")) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent.setAction("Virtual Card acceptance request"));
        } else if (data.containsKey("otp_document")) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent.setAction("action push otp doc"));
        } else if (data.containsKey("docAlias")) {
            int id = data.get("docAlias").hashCode();
            intent.setClass(this, LoginAuthActivity_.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(new NotificationChannel("SeyID_Requests",
                        getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            }
            manager.notify(id, new NotificationCompat.Builder(this, "SeyID_Requests")
                    .setSmallIcon(R.drawable.doc_receive)
                    .setContentTitle(data.get("requestTitle"))
                    .setContentText(data.get("requestMessage"))
                    .setAutoCancel(true)
                    .setContentIntent(PendingIntent.getActivity(this, id, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                    .build());
        }
    }
}
