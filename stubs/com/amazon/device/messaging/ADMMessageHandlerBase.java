/* Stand-in for Amazon Device Messaging (a push service), not served by any registry: only the members this app calls. */
package com.amazon.device.messaging;

import android.app.IntentService;
import android.content.Intent;

/**
 * Base of the app's ADM handler. onHandleIntent dispatches an intent with action
 * "com.amazon.device.messaging.intent.REGISTRATION" by its extras: "error" to
 * onRegistrationError, "unregistered" to onUnregistered, "registration_id" to onRegistered.
 * Any other intent is a message and goes to onMessage. onHandleIntent is public so a test can
 * hand a message in directly.
 */
public abstract class ADMMessageHandlerBase extends IntentService {

    private static final String ACTION_REGISTRATION = "com.amazon.device.messaging.intent.REGISTRATION";

    protected ADMMessageHandlerBase(String className) {
        super(className);
    }

    protected abstract void onMessage(Intent intent);

    protected abstract void onRegistrationError(String error);

    protected abstract void onRegistered(String registrationId);

    protected abstract void onUnregistered(String registrationId);

    @Override
    public void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        if (!ACTION_REGISTRATION.equals(intent.getAction())) {
            onMessage(intent);
            return;
        }
        String error = intent.getStringExtra("error");
        String unregistered = intent.getStringExtra("unregistered");
        String regId = intent.getStringExtra("registration_id");
        if (error != null) {
            onRegistrationError(error);
        } else if (unregistered != null) {
            onUnregistered(unregistered);
        } else if (regId != null) {
            onRegistered(regId);
        }
    }
}
