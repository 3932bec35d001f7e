/*
 * Stand-in for the GCM client library (com.google.android.gcm), not served here. The push server
 * is played by register/unregister: they deliver the REGISTRATION intent to the app's receiver
 * as the server would.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.UUID;

public final class GCMRegistrar {

    static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    static final String PERMISSION_SEND = "com.google.android.c2dm.permission.SEND";
    private static final String PREFERENCES = "com.google.android.gcm";
    private static final String KEY_REG_ID = "regId";

    private GCMRegistrar() {
    }

    /** The device must be able to run GCM (Android 2.2 and later). */
    public static void checkDevice(Context context) {
        // Only the API level is checked here. The library also throws when the Google services
        // framework package is missing.
        if (android.os.Build.VERSION.SDK_INT < 8)
            throw new UnsupportedOperationException("Device must be at least API Level 8");
    }

    /** The manifest must declare the C2D_MESSAGE permission and a receiver guarded by SEND. */
    public static void checkManifest(Context context) {
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        String permission = packageName + ".permission.C2D_MESSAGE";
        try {
            pm.getPermissionInfo(permission, PackageManager.GET_PERMISSIONS);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Application does not define permission " + permission);
        }
        PackageInfo info;
        try {
            info = pm.getPackageInfo(packageName, PackageManager.GET_RECEIVERS);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Could not get receivers for package " + packageName);
        }
        if (info.receivers != null)
            for (ActivityInfo receiver : info.receivers)
                if (PERMISSION_SEND.equals(receiver.permission))
                    return;
        throw new IllegalStateException("No receiver allowed to receive " + PERMISSION_SEND);
    }

    public static String getRegistrationId(Context context) {
        // No app-version check here. The library drops the stored id after an app update.
        return preferences(context).getString(KEY_REG_ID, "");
    }

    static void setRegistrationId(Context context, String regId) {
        preferences(context).edit().putString(KEY_REG_ID, regId).commit();
    }

    /** Asks the push server for a registration id; the answer comes back as a REGISTRATION intent. */
    public static void register(Context context, String... senderIds) {
        if (senderIds == null || senderIds.length == 0)
            throw new IllegalArgumentException("No senderIds");
        deliver(context, new Intent(ACTION_REGISTRATION)
                .putExtra("registration_id", "APA91-" + UUID.randomUUID()));
    }

    public static void unregister(Context context) {
        deliver(context, new Intent(ACTION_REGISTRATION).putExtra("unregistered", context.getPackageName()));
    }

    private static void deliver(Context context, Intent intent) {
        intent.addCategory(context.getPackageName()).setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
