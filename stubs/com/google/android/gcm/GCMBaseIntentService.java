/* Stand-in for the GCM client library (a push service), not served by any registry: only the members this app calls. */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Base of the app's push handler. onHandleIntent dispatches:
 * action "com.google.android.c2dm.intent.RECEIVE" to onMessage; action
 * "com.google.android.c2dm.intent.REGISTRATION" with extra "error" to onError, with extra
 * "unregistered" to onUnregistered (after clearing the stored id), with extra "registration_id"
 * to onRegistered (after storing that id). Other intents are ignored. onHandleIntent is public so a
 * test can hand a message in directly.
 */
public abstract class GCMBaseIntentService extends IntentService {

    protected GCMBaseIntentService(String... senderIds) {
        super("GCMBaseIntentService");
    }

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onError(Context context, String errorId);

    @Override
    public void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (GCMRegistrar.ACTION_RECEIVE.equals(action)) {
            onMessage(this, intent);
        } else if (GCMRegistrar.ACTION_REGISTRATION.equals(action)) {
            String error = intent.getStringExtra(GCMRegistrar.EXTRA_ERROR);
            String regId = intent.getStringExtra(GCMRegistrar.EXTRA_REGISTRATION_ID);
            if (error != null) {
                // Every error goes straight to onError here; the GCM library retries
                // SERVICE_NOT_AVAILABLE with backoff instead.
                onError(this, error);
            } else if (intent.getStringExtra(GCMRegistrar.EXTRA_UNREGISTERED) != null) {
                String oldId = GCMRegistrar.getRegistrationId(this);
                GCMRegistrar.setRegistrationId(this, "");
                onUnregistered(this, oldId);
            } else if (regId != null) {
                GCMRegistrar.setRegistrationId(this, regId);
                onRegistered(this, regId);
            }
        }
    }
}
