/*
 * Round-trips a finished session through Firebase. A session from SessionFixture is marked
 * finished and uploaded. The test then checks the database entry, the run count and the stored
 * .wpx file, deletes the session from Realm, and downloads it again with sync then loadWPX. The
 * events list records each observer callback in order. After the round trip the restored user, top
 * speed, runs, points and turns must match the values before upload. Each asynchronous step is
 * followed by settle.
 */
package net.bridevex.ski.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.bridevex.ski.AppFlow;
import net.bridevex.ski.managers.sync.firebase.FirebaseDownloadSyncManager;
import net.bridevex.ski.managers.sync.firebase.FirebaseDownloadSyncObserver;
import net.bridevex.ski.managers.sync.firebase.FirebaseUploadSyncManager;
import net.bridevex.ski.managers.sync.firebase.FirebaseUploadSyncObserver;
import net.bridevex.ski.model.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FirebaseManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Shared by the upload and download observers, so the assertions also check the order: the
     * upload before the download, and no error events.
     */
    private final List<String> events = new ArrayList<>();

    @Test
    public void finishedSessionGoesUpAndComesBackOnAnEmptyRealm() throws Exception {
        String uuid = finishedSession();
        // Read after finishedSession, which signs a user in through SessionFixture, if it does.
        // The uid is used to check both the database owner and the storage path.
        String uid = FirebaseAuth.getInstance().getUid();

        FirebaseUploadSyncManager upload = FirebaseUploadSyncManager.getInstance(context);
        upload.setObserver(new FirebaseUploadSyncObserver() {
            public void onFirebaseUploadSyncComplete(String sessionUuid) { events.add("up " + sessionUuid); }
            public void onFirebaseUploadSyncError(String sessionUuid) { events.add("up error " + sessionUuid); }
        });
        // Only this session's uuid is passed in, so exactly one "up" event is expected.
        upload.sync(Arrays.asList(uuid));
        settle();

        assertEquals(Arrays.asList("up " + uuid), events);
        DataSnapshot remote = read("sessions/" + uuid);
        assertEquals(uid, remote.child("user_uid").getValue());
        assertEquals(2L, remote.child("runs").getChildrenCount());
        // The file is stored under the user's folder and named after the session uuid.
        // getDownloadUrl succeeds only if the upload stored the file.
        assertTrue(FirebaseStorage.getInstance().getReference()
                .child("users/" + uid + "/sessions/" + uuid + "/" + uuid + ".wpx").getDownloadUrl().isSuccessful());

        // The top speed is read before deletion, so it can be compared with the downloaded copy.
        // The Realm is closed before deleteSession runs.
        Realm before = RealmManager.getRealmInstance();
        double speedMax = RealmManager.getSession(before, uuid).getSkiMetric().getSpeedMax();
        RealmManager.closeRealmInstance(before);
        FirebaseManager.deleteSession(uuid, context, true);
        // Zero means that the session, its runs, points and turns have all gone, so the rows
        // checked after the download must come from Firebase.
        assertEquals(0, count(uuid));

        // As in a new process: a test that opened MainActivity before leaves the download sync started.
        ReflectionHelpers.setStaticField(FirebaseDownloadSyncManager.class, "instance", null);
        // getInstance builds a fresh manager after the static field is cleared, so the observer
        // set next is the only one notified.
        FirebaseDownloadSyncManager download = FirebaseDownloadSyncManager.getInstance(context);
        download.setObserver(new FirebaseDownloadSyncObserver() {
            public void onFirebaseDownloadSyncComplete(String sessionUuid) { events.add("down " + sessionUuid); }
            public void onFirebaseDownloadSyncError(String sessionUuid) { events.add("down error " + sessionUuid); }
        });
        download.sync();
        settle();
        // sync alone brings the session back. loadWPX fetches the .wpx file for this uuid, which
        // the point and turn counts below rely on.
        download.loadWPX(uuid);
        settle();

        assertEquals(Arrays.asList("up " + uuid, "down " + uuid), events);
        try (Realm realm = RealmManager.getRealmInstance()) {
            Session session = RealmManager.getSession(realm, uuid);
            assertEquals(uid, session.getUserUid());
            assertEquals(speedMax, session.getSkiMetric().getSpeedMax(), 0.01);
            assertEquals(2, RealmManager.getRunsForSession(realm, uuid, false).size());
            // The counts must match the local session before upload, so any point or turn lost in
            // the round trip fails here.
            assertEquals(6 + 3, RealmManager.getPointsForSession(realm, uuid).size());
            assertEquals(4 + 1, RealmManager.getTurnsForSession(realm, uuid, false).size());
        } finally {
            // The Realm is closed by try-with-resources and not by closeRealmInstance, so the
            // finally calls releaseRealmReferenceCount in its place, even when an assertion fails.
            RealmManager.releaseRealmReferenceCount();
        }
    }

    /** SessionFixture's session, finished (status 3) as a sensor sync leaves it. */
    private static String finishedSession() {
        String uuid = SessionFixture.record();
        // 3 is the finished status, which the upload path requires.
        RealmManager.sessionSetStatus(uuid, 3);
        return uuid;
    }

    /** Session, runs, points and turns of the session stored locally. */
    private static int count(String uuid) {
        Realm realm = RealmManager.getRealmInstance();
        // Counts 1 if the session row exists, plus its runs, points and turns. For example a
        // session with 2 runs, 9 points and 5 turns counts 1 + 2 + 9 + 5 = 17.
        int count = (RealmManager.getSession(realm, uuid) == null ? 0 : 1)
                + RealmManager.getRunsForSession(realm, uuid, false).size()
                + RealmManager.getPointsForSession(realm, uuid).size()
                + RealmManager.getTurnsForSession(realm, uuid, false).size();
        RealmManager.closeRealmInstance(realm);
        return count;
    }

    private static DataSnapshot read(String path) throws InterruptedException {
        DataSnapshot[] snapshot = new DataSnapshot[1];
        // A single-value listener fires once with the current data. If the read is cancelled,
        // nothing is stored and null is returned.
        FirebaseManager.getDatabase().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot data) { snapshot[0] = data; }
            public void onCancelled(DatabaseError error) { }
        });
        // The listener runs only once pending work has settled, so reading the array before this
        // would return null.
        settle();
        return snapshot[0];
    }

    private static void settle() throws InterruptedException {
        AppFlow.settle();
    }
}
