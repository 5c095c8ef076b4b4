/* Stand-in for Firebase Cloud Messaging (a push service), not served by any registry: only the members this app calls. */
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** A push message: its sender, its data payload and an optional notification part. */
public final class RemoteMessage {

    /** The notification part of a message. */
    public static final class Notification {

        private final String body;

        public Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }

    private final String from;
    private final Map<String, String> data;
    private final Notification notification;

    /** A data-only message with no sender and no notification part. */
    public RemoteMessage(Map<String, String> data) {
        this(null, data, null);
    }

    /**
     * Public here; in the library, apps build messages with RemoteMessage.Builder instead.
     */
    public RemoteMessage(String from, Map<String, String> data, Notification notification) {
        this.from = from;
        this.data = data == null
                ? Collections.<String, String>emptyMap()
                : Collections.unmodifiableMap(new HashMap<String, String>(data));
        this.notification = notification;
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
}
