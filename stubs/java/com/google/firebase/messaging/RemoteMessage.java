/*
 * Stand-in for Firebase Cloud Messaging's RemoteMessage: a data message, its keys and values. Made
 * from a map by whoever stands in for the push host.
 */
package com.google.firebase.messaging;

import java.util.Map;

public final class RemoteMessage {

    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }
}
