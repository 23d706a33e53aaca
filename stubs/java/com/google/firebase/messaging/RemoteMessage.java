package com.google.firebase.messaging;

import android.os.Bundle;

/**
 * Stand-in for the push library's message type (no served version): a message as the message
 * service receives it, in a Bundle. Its notification part is the key gcm.notification.body.
 */
public class RemoteMessage {

    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    /** The notification part, or null for a message that has none. */
    public Notification getNotification() {
        return bundle.containsKey("gcm.notification.body") ? new Notification(bundle.getString("gcm.notification.body")) : null;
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
