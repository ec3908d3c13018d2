// Replacement for the Firebase Cloud Storage server and client (com.google.firebase.storage): objects are
// files under the "firebase-storage" folder of the running application's files directory.
package com.google.firebase.storage;

import android.app.ActivityThread;

import java.io.File;

public class FirebaseStorage {

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    /** Needs the application to have started: its files directory holds the objects. */
    public StorageReference getReference() {
        return new StorageReference(new File(ActivityThread.currentApplication().getFilesDir(), "firebase-storage"));
    }

    /** Files are copied locally, with nothing to retry. */
    public void setMaxDownloadRetryTimeMillis(long maxDownloadRetryTimeMillis) {
    }
}
