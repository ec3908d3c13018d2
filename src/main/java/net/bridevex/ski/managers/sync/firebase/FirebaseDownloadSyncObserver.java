/*
 * Receives loadWPX's per-session outcome: track data ready, or download or parsing failed.
 */
package net.bridevex.ski.managers.sync.firebase;

public interface FirebaseDownloadSyncObserver {
    void onFirebaseDownloadSyncComplete(String sessionUuid);
    void onFirebaseDownloadSyncError(String sessionUuid);
}
