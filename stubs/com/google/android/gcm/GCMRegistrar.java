/* Stand-in for the GCM client library (a push service), not served by any registry: only the members this app calls. */
package com.google.android.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Device registration with the push service, kept in this app's SharedPreferences.
 * register stores a fresh id ("gcm-" + a UUID) at once and also sends a registration intent to the
 * app's GCMIntentService (so its onRegistered runs if that service is started). unregister only
 * sends the unregistration intent: the id is cleared when GCMBaseIntentService handles it, as with
 * a real, asynchronous unregistration.
 */
public final class GCMRegistrar {

    static final String PREFERENCES = "com.google.android.gcm";
    static final String KEY_REG_ID = "regId";
    static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    static final String EXTRA_REGISTRATION_ID = "registration_id";
    static final String EXTRA_UNREGISTERED = "unregistered";
    static final String EXTRA_ERROR = "error";

    private GCMRegistrar() {
    }

    /** Every device supports the stand-in: never throws. */
    public static void checkDevice(Context context) {
    }

    /** The stand-in needs no manifest entries: never throws. */
    public static void checkManifest(Context context) {
    }

    /** The stored registration id, or "" when the device is not registered. */
    public static String getRegistrationId(Context context) {
        return prefs(context).getString(KEY_REG_ID, "");
    }

    public static void register(Context context, String... senderIds) {
        String regId = "gcm-" + UUID.randomUUID();
        // Stored before any reply, so getRegistrationId is set at once. With the GCM library it
        // stays "" until the registration intent arrives.
        setRegistrationId(context, regId);
        deliver(context, new Intent(ACTION_REGISTRATION).putExtra(EXTRA_REGISTRATION_ID, regId));
    }

    public static void unregister(Context context) {
        deliver(context, new Intent(ACTION_REGISTRATION)
                .putExtra(EXTRA_UNREGISTERED, context.getPackageName()));
    }

    static void setRegistrationId(Context context, String regId) {
        prefs(context).edit().putString(KEY_REG_ID, regId).commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /** Hands the intent to the app's GCMIntentService; ignored if it cannot be started. */
    private static void deliver(Context context, Intent intent) {
        String pkg = context.getPackageName();
        intent.setComponent(new ComponentName(pkg, pkg + ".GCMIntentService"));
        try {
            context.startService(intent);
        } catch (RuntimeException e) {
            // No such service, or background start not allowed: nothing to deliver to.
        }
    }
}
