/*
 * Stand-in for the GCM client library's intent service (com.google.android.gcm), not served
 * here: it sorts the GCM intents into the callbacks, as the library does.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

    protected GCMBaseIntentService(String... senderIds) {
        super("GCMIntentService-" + (senderIds.length > 0 ? senderIds[0] : ""));
    }

    @Override
    protected final void onHandleIntent(Intent intent) {
        Context context = getApplicationContext();
        if (GCMRegistrar.ACTION_REGISTRATION.equals(intent.getAction())) {
            String regId = intent.getStringExtra("registration_id");
            String error = intent.getStringExtra("error");
            if (regId != null) {
                GCMRegistrar.setRegistrationId(context, regId);
                onRegistered(context, regId);
            } else if (intent.getStringExtra("unregistered") != null) {
                String old = GCMRegistrar.getRegistrationId(context);
                GCMRegistrar.setRegistrationId(context, "");
                onUnregistered(context, old);
            } else if ("SERVICE_NOT_AVAILABLE".equals(error)) {
                // The real library schedules a backed-off registration retry when
                // onRecoverableError returns true; this stub ignores the returned value.
                onRecoverableError(context, error);
            } else {
                onError(context, error);
            }
        } else if (GCMRegistrar.ACTION_RECEIVE.equals(intent.getAction())) {
            // A missing or non-numeric total_deleted makes parseInt throw here, whereas the
            // library skips the callback.
            if ("deleted_messages".equals(intent.getStringExtra("message_type")))
                onDeletedMessages(context, Integer.parseInt(intent.getStringExtra("total_deleted")));
            else
                onMessage(context, intent);
        }
    }

    protected abstract void onMessage(Context context, Intent intent);

    protected void onDeletedMessages(Context context, int total) {
    }

    protected abstract void onError(Context context, String errorId);

    protected boolean onRecoverableError(Context context, String errorId) {
        return true;
    }

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);
}
