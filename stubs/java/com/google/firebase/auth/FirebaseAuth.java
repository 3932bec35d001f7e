/*
 * Stand-in for Firebase Auth (a sign-in service, not rebuilt): e-mail accounts held by the
 * stand-in, created with createUserWithEmailAndPassword or listed in the "accounts" part of the
 * firebase.data file. Results come back as completed Tasks; state listeners are called on the
 * main looper.
 */
package com.google.firebase.auth;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.StandInData;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {

    private static final String TAG = "FirebaseAuth";
    private static FirebaseAuth instance;
    private static Application owner;

    private final Map<String, String> passwords = new HashMap<>();
    private final List<AuthStateListener> listeners = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * This is kept only in memory, so a new application starts signed out; Firebase keeps the
     * session across restarts.
     */
    private FirebaseUser currentUser;

    public interface AuthStateListener {
        void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth);
    }

    public static synchronized FirebaseAuth getInstance() {
        Application app = StandInData.app();
        if (instance == null || owner != app) {
            instance = new FirebaseAuth();
            owner = app;
            JSONObject accounts = StandInData.part("accounts");
            if (accounts != null)
                for (Iterator<String> it = accounts.keys(); it.hasNext(); ) {
                    String email = it.next();
                    instance.passwords.put(email.toLowerCase(), accounts.optString(email));
                }
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        // An empty e-mail only fails the task here, while Firebase throws IllegalArgumentException
        // for an empty e-mail or password.
        String stored = passwords.get(email.toLowerCase());
        // Failures are plain Exceptions carrying Firebase's messages, not FirebaseAuthException
        // subclasses, so code that checks exception types finds none of them.
        if (stored == null)
            return Tasks.forException(new Exception(
                    "There is no user record corresponding to this identifier. The user may have been deleted."));
        if (!stored.equals(password))
            return Tasks.forException(new Exception("The password is invalid or the user does not have a password."));
        setCurrentUser(new FirebaseUser(UUID.nameUUIDFromBytes(email.toLowerCase().getBytes(StandardCharsets.UTF_8))
                .toString().replace("-", ""), email.toLowerCase()));
        return Tasks.forResult(new AuthResult(currentUser));
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
            return Tasks.forException(new Exception("The email address is badly formatted."));
        if (passwords.containsKey(email.toLowerCase()))
            return Tasks.forException(new Exception("The email address is already in use by another account."));
        if (password.length() < 6)
            return Tasks.forException(new Exception("The given password is invalid. [ Password should be at least 6 characters ]"));
        passwords.put(email.toLowerCase(), password);
        return signInWithEmailAndPassword(email, password);
    }

    public Task<Void> sendPasswordResetEmail(String email) {
        if (!passwords.containsKey(email.toLowerCase()))
            return Tasks.forException(new Exception(
                    "There is no user record corresponding to this identifier. The user may have been deleted."));
        // No e-mail is sent; the request is only logged.
        Log.i(TAG, "password reset e-mail sent to " + email);
        return Tasks.forResult(null);
    }

    public void signOut() {
        setCurrentUser(null);
    }

    public void addAuthStateListener(@NonNull AuthStateListener listener) {
        listeners.add(listener);
        tell(listener);
    }

    public void removeAuthStateListener(@NonNull AuthStateListener listener) {
        listeners.remove(listener);
    }

    private void setCurrentUser(FirebaseUser user) {
        currentUser = user;
        for (AuthStateListener listener : new ArrayList<>(listeners))
            tell(listener);
    }

    private void tell(final AuthStateListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listeners.contains(listener))
                    listener.onAuthStateChanged(FirebaseAuth.this);
            }
        });
    }
}
