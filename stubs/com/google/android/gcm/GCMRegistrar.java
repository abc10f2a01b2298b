package com.google.android.gcm;

/*
 * Stand-in for the GCM client library (Google's push service is not rebuilt). register() plays
 * Google's part on this device: it hands back a new registration id through the
 * com.google.android.c2dm.intent.REGISTRATION broadcast, which the app's GCMBroadcastReceiver
 * passes to its GCMBaseIntentService, as the real service does.
 */

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {
    static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    private static final String PREFS = "com.google.android.gcm";

    private GCMRegistrar() {
    }

    public static void checkDevice(Context context) {
    }

    public static void checkManifest(Context context) {
    }

    public static void onDestroy(Context context) {
    }

    public static void register(Context context, String... senderIds) {
        Intent reply = new Intent(ACTION_REGISTRATION);
        reply.setPackage(context.getPackageName());
        reply.putExtra("registration_id", "gcm-" + UUID.randomUUID());
        context.sendBroadcast(reply);
    }

    public static void unregister(Context context) {
        Intent reply = new Intent(ACTION_REGISTRATION);
        reply.setPackage(context.getPackageName());
        reply.putExtra("unregistered", context.getPackageName());
        context.sendBroadcast(reply);
    }

    public static String getRegistrationId(Context context) {
        return prefs(context).getString("regId", "");
    }

    static void setRegistrationId(Context context, String regId) {
        prefs(context).edit().putString("regId", regId).commit();
    }

    public static boolean isRegisteredOnServer(Context context) {
        return prefs(context).getBoolean("onServer", false);
    }

    public static void setRegisteredOnServer(Context context, boolean flag) {
        prefs(context).edit().putBoolean("onServer", flag).commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
