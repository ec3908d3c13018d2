// Replacement for the Firebase Cloud Storage server and client (com.google.firebase.storage): objects are
// files under the "firebase-storage" folder of the application's files directory.
package com.google.firebase.storage;

import android.app.ActivityThread;

import java.io.File;

public class FirebaseStorage {

    private static FirebaseStorage instance;

    private final File root;

    private FirebaseStorage(File root) {
        this.root = root;
    }

    /** Needs the application to have started: its files directory holds the objects. */
    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage(new File(ActivityThread.currentApplication().getFilesDir(), "firebase-storage"));
        }
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(root);
    }

    /** Files are copied locally, with nothing to retry. */
    public void setMaxDownloadRetryTimeMillis(long maxDownloadRetryTimeMillis) {
    }
}
