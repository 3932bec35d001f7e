/*
 * Stand-in for Firebase Storage: the bucket is a folder on disk, named by the system property
 * firebase.storage.dir, else firebase-storage in the running application's files folder.
 */
package com.google.firebase.storage;

import android.app.Application;

import com.google.firebase.StandInData;

import java.io.File;

public class FirebaseStorage {

    private static FirebaseStorage instance;
    private static Application owner;

    final File root;

    private FirebaseStorage(File root) {
        this.root = root;
    }

    public static synchronized FirebaseStorage getInstance() {
        Application app = StandInData.app();
        if (instance == null || owner != app) {
            String dir = System.getProperty("firebase.storage.dir");
            instance = new FirebaseStorage(dir != null ? new File(dir) : new File(app.getFilesDir(), "firebase-storage"));
            owner = app;
        }
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }
}
