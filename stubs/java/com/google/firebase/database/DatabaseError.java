/*
 * Stand-in for Firebase Realtime Database's DatabaseError: a read that the rules deny (permission
 * denied).
 */
package com.google.firebase.database;

public class DatabaseError {

    /**
     * No code or message here, unlike Firebase's DatabaseError.
     */
    DatabaseError() {
    }
}
