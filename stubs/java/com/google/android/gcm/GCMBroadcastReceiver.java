/*
 * Stand-in for the GCM client library's receiver (com.google.android.gcm), not served here: it
 * hands each GCM intent to the app's intent service, as the library does.
 */
package com.google.android.gcm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        String className = getGCMIntentServiceClassName(context);
        // No wake lock is held here, unlike the library.
        context.startService(new Intent(intent).setComponent(new ComponentName(context, className)));
        setResult(Activity.RESULT_OK, null, null);
    }

    protected String getGCMIntentServiceClassName(Context context) {
        return context.getPackageName() + ".GCMIntentService";
    }
}
