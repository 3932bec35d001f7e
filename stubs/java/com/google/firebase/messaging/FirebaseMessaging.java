/*
 * Stand-in for Firebase Cloud Messaging's topic subscriptions: they are kept in the app's
 * preferences (file com.google.firebase.messaging, key topics) and logged.
 */
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.StandInData;

import java.util.HashSet;
import java.util.Set;

public class FirebaseMessaging {

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return new FirebaseMessaging();
    }

    /**
     * Only records the topic in preferences and logs it. Firebase registers the subscription with
     * its servers.
     */
    public Task<Void> subscribeToTopic(String topic) {
        SharedPreferences prefs = StandInData.app().getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE);
        Set<String> topics = new HashSet<>(prefs.getStringSet("topics", new HashSet<String>()));
        topics.add(topic);
        prefs.edit().putStringSet("topics", topics).commit();
        Log.i("FirebaseMessaging", "subscribed to topic " + topic);
        return Tasks.forResult(null);
    }
}
