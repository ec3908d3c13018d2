/*
 * Callbacks fired per session attempt, either on completion or on error.
 */
package net.bridevex.ski.managers.sync.firebase;

public interface FirebaseUploadSyncObserver {

    void onFirebaseUploadSyncComplete(String sessionUuid);
    void onFirebaseUploadSyncError(String sessionUuid);

}
