/*
 * Stand-in for Firebase Instance ID: a token made once per install and kept in the app's
 * preferences (file com.google.firebase.iid).
 */
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.StandInData;

import java.util.UUID;

public class FirebaseInstanceId {

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return new FirebaseInstanceId();
    }

    /**
     * Never null here, unlike Firebase before a token exists.
     */
    public String getToken() {
        SharedPreferences prefs = StandInData.app().getSharedPreferences("com.google.firebase.iid", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "") + ":APA91";
            prefs.edit().putString("token", token).commit();
        }
        return token;
    }
}
