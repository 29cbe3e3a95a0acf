/*
 * Stand-in for Firebase Messaging's RemoteMessage (see README), built from the extras of the
 * delivering intent: "from" is the sender, "notification.body" the notification's body, and
 * every other text extra a data entry.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private static final String KEY_FROM = "from";
    private static final String KEY_BODY = "notification.body";

    private final String from;
    private final Map<String, String> data = new HashMap<>();
    private final Notification notification;

    RemoteMessage(Bundle extras) {
        Bundle bundle = extras == null ? Bundle.EMPTY : extras;
        from = bundle.getString(KEY_FROM);
        String body = bundle.getString(KEY_BODY);
        notification = body == null ? null : new Notification(body);
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            // Every other text extra becomes data here, while Firebase leaves out its own reserved
            // keys.
            if (!key.equals(KEY_FROM) && !key.equals(KEY_BODY) && value instanceof String) {
                data.put(key, (String) value);
            }
        }
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
