/* Stand-in for Firebase Cloud Messaging (a push service), not served by any registry: only the members this app calls. */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base of the app's FCM service. Nothing arrives by itself: a test builds the service and calls
 * onNewToken or onMessageReceived(new RemoteMessage(data)) on it.
 */
public abstract class FirebaseMessagingService extends Service {

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binds nothing here; the library's service returns a binder.
        return null;
    }
}
