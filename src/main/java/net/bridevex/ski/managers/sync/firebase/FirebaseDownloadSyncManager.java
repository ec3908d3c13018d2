/*
 * Mirrors the signed-in user's cloud sessions into the local Realm store and fills in each
 * session's track data from a downloaded file. getInstance builds one shared object and rebinds
 * its context and user id on every call. sync registers a database listener whose snapshots are
 * walked on a background task, deleting or creating local sessions and their runs. loadWPX, called
 * per session, downloads the session's .wpx file when it is absent, parses it into turns and
 * points assigned to runs by time, stores them and reports the outcome to the observer.
 * setObserver must therefore be called before loadWPX, which calls the observer without a null
 * check.
 */
package net.bridevex.ski.managers.sync.firebase;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import net.bridevex.ski.managers.FirebaseManager;
import net.bridevex.ski.managers.RealmManager;
import net.bridevex.ski.model.Run;
import net.bridevex.ski.model.Session;
import net.bridevex.ski.services.ble.models.BLETurn;
import net.bridevex.ski.utilities.FileManager;
import net.bridevex.wpx.WPXFactory;
import net.bridevex.wpx.parser.WPXParserEventListener;
import net.bridevex.wpx.type.Metadata;
import net.bridevex.wpx.type.Point;
import net.bridevex.wpx.type.Turn;

public class FirebaseDownloadSyncManager {
    private static FirebaseDownloadSyncManager instance = null;
    private Context context;
    private DatabaseReference database;
    private StorageReference storage;
    private String userUid;
    private FirebaseDownloadSyncObserver observer;
    private boolean syncInited = false;

    private FirebaseDownloadSyncManager() {
        Log.d("UpSki_Cloud", "FirebaseDownloadSyncManager constructor");
        database = FirebaseManager.getDatabase();
        storage = FirebaseStorage.getInstance().getReference();
        // Caps download retries at 3000 ms, so a failing getFile reaches the failure listener
        // quickly instead of retrying for long.
        FirebaseStorage.getInstance().setMaxDownloadRetryTimeMillis(3000);
    }

    public static FirebaseDownloadSyncManager getInstance(Context context) {
        if (instance == null) {
            Log.d("UpSki_Cloud", "FirebaseDownloadSyncManager getInstance (first time)");
            instance = new FirebaseDownloadSyncManager();
        } else {
            Log.d("UpSki_Cloud", "FirebaseDownloadSyncManager getInstance");
        }
        // Context and user id are replaced on every call, so the most recent caller's values are
        // used by later sync and loadWPX calls.
        instance.context = context;
        // A user must be signed in here, since the result of getCurrentUser is dereferenced
        // directly.
        instance.userUid = FirebaseAuth.getInstance().getCurrentUser().getUid();

        return instance;
    }

    public void setObserver(FirebaseDownloadSyncObserver observer) {
        this.observer = observer;
    }

    public void sync() {
        Log.d("UpSki_Cloud", "Firebase sync, already in sync? " + syncInited);
        // Prevents a second listener once the first snapshot has arrived; the flag is only set
        // inside onDataChange.
        if (syncInited) {
            return;
        }

        Log.d("UpSki_Cloud", "Querying");
        // The listener stays registered, so onDataChange fires with all of this user's sessions
        // now and again after every remote change, and readDataSnapshot reprocesses the whole set
        // each time.
        database.child("sessions").orderByChild("user_uid").equalTo(userUid).addValueEventListener(
                new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        Log.d("UpSki_Cloud", "onDataChange syncInited " + syncInited);
                        syncInited = true;
                        readDataSnapshot(snapshot);
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                        Log.d("UpSki_Cloud", "onCancelled");
                        // Clearing the flag lets a later sync call register a new listener.
                        syncInited = false;
                    }
                }
        );
    }

    private void readDataSnapshot(DataSnapshot snapshot) {
        Log.d("UpSki_Cloud", "readDataSnapshot");

        if (snapshot.exists()) {
            // Realm and file work runs off the callback thread, handling the sessions one after
            // another.
            AsyncTask.execute(() -> {
                for (DataSnapshot sessionDataSnapshot : snapshot.getChildren()) {
                    String sessionUuid = sessionDataSnapshot.getKey();
                    // A missing "deleted" child counts as false and a missing "version" as 0,
                    // which lands in the version-below-2 branch.
                    boolean deleted = sessionDataSnapshot.hasChild("deleted") && (boolean) sessionDataSnapshot.child("deleted").getValue();
                    long syncVersion = sessionDataSnapshot.hasChild("version") ? (long) sessionDataSnapshot.child("version").getValue() : 0;
                    Session sessionCopy = null;

                    // The session is copied out so the Realm instance can be closed before
                    // deciding; a null copy means no local session exists.
                    Realm realmInstance = RealmManager.getRealmInstance();
                    Session session = RealmManager.getSession(realmInstance, sessionUuid);
                    if (session != null) {
                        sessionCopy = realmInstance.copyFromRealm(session);
                    }
                    RealmManager.closeRealmInstance(realmInstance);

                    // Remote sessions with version below 2 and remote sessions marked deleted both
                    // remove the local copy if one exists; otherwise a session is only created
                    // when absent. Example: version 3, not deleted, already local, leaves the
                    // local data untouched.
                    if (syncVersion < 2) {
                        if (sessionCopy != null) {
                            FirebaseManager.deleteSession(sessionUuid, context, true);
                        }
                    } else if (deleted) {
                        if (sessionCopy != null) {
                            FirebaseManager.deleteSession(sessionUuid, context, true);
                        }
                    } else if (sessionCopy == null) {
                        Log.d("UpSki_Cloud", "saving " + sessionUuid);

                        // Each run under the "runs" child is stored with this session's uuid as
                        // its owner.
                        Session s = new Session(sessionDataSnapshot, FirebaseAuth.getInstance().getCurrentUser().getUid());
                        RealmManager.createSession(s);
                        for (DataSnapshot runDataSnapshot : sessionDataSnapshot.child("runs").getChildren()) {
                            Run r = new Run(runDataSnapshot, sessionUuid);
                            RealmManager.createRun(r);
                        }
                    }
                }
            });
        }
    }

    public void loadWPX(String sessionUuid) {
        File localFile = FileManager.fileWPX(sessionUuid, context);
        // An existing local file is taken as already imported, so the observer is told complete
        // without parsing again.
        if (localFile.exists()) {
            Log.d("UpSki_Cloud", "skipping wpx " + sessionUuid + " since it already exist");
            observer.onFirebaseDownloadSyncComplete(sessionUuid);
        } else {
            StorageReference fileRef = storage.child("users").child(userUid).child("sessions").child(sessionUuid).child(sessionUuid + ".wpx");
            File wpxFile = FileManager.fileWPX(sessionUuid, context);
            // The success handler moves parsing and storing onto a background task.
            fileRef.getFile(wpxFile).addOnSuccessListener(taskSnapshot -> AsyncTask.execute(() -> {
                Log.d("UpSki_Cloud", "downloaded wpx " + sessionUuid);

                // The Realm is closed by the try and the reference count is released in finally,
                // on success and on parse error alike.
                try (Realm realmInstance = RealmManager.getRealmInstance()) {
                    // Parallel lists: index i of locations, runsUuid and pauses describes one
                    // point, and index i of turns and turnsRunUuid describes one turn.
                    final ArrayList<Location> locations = new ArrayList<>();
                    final ArrayList<String> runsUuid = new ArrayList<>();
                    final ArrayList<Boolean> pauses = new ArrayList<>();
                    final ArrayList<BLETurn> turns = new ArrayList<>();
                    final ArrayList<String> turnsRunUuid = new ArrayList<>();

                    WPXFactory.newStreamParser(wpxFile, new WPXParserEventListener() {
                        RealmResults<Run> runs;
                        long sessionStartTime;

                        // Returns the uuid of the run whose time range contains the given time
                        private String getRunUuidFromTime(long time) {
                            // Each run covers from its own date up to the next run's date, and the
                            // last run is open-ended. Example: runs starting at 1000 and 5000 give
                            // 3000 to the first, 7000 to the second, and 500 to none.
                            if (runs != null && runs.size() != 0) {
                                for (int i = 0; i < runs.size(); i++) {
                                    long iFrom = runs.get(i).getDate();
                                    long iTo = 0;
                                    if (runs.size() > i + 1) {
                                        iTo = runs.get(i + 1).getDate();
                                    }
                                    if (time >= iFrom && (iTo == 0 || time < iTo)) {
                                        return runs.get(i).getUuid();
                                    }
                                }
                            }

                            return null;
                        }

                        @Override
                        public void onRun(net.bridevex.wpx.type.Run run) {
                        }

                        @Override
                        public void onSession(net.bridevex.wpx.type.Session session) {
                            // If the session has no runs, one run starting at the session's date
                            // is created so every point can be assigned. If the session is missing
                            // too, runs stays empty and all points and turns are dropped.
                            // Callbacks that arrive before onSession find runs null and are
                            // dropped as well.
                            runs = RealmManager.getRunsForSession(realmInstance, sessionUuid, false);
                            if (runs == null || runs.size() == 0) {
                                Session s = RealmManager.getSession(realmInstance, sessionUuid);
                                if (s != null) {
                                    RealmManager.createRun(sessionUuid, s.getDate(), false);
                                    runs = RealmManager.getRunsForSession(realmInstance, sessionUuid, false);
                                }
                            }
                        }

                        @Override
                        public void onMetadata(Metadata metadata) {
                            // Turn start deltas are measured from this time; until onMetadata runs
                            // it is 0.
                            sessionStartTime = metadata.getCreationDate().getTime();
                        }

                        @Override
                        public void onTurn(Turn turn) {
                            String runUuid = getRunUuidFromTime(turn.getTime().getTime());
                            if (runUuid != null) {
                                BLETurn bleTurn = new BLETurn();
                                bleTurn.setTurnID(turn.getId());
                                // Example: a turn at 10500 ms in a session created at 10000 ms
                                // gets a start delta of 500.
                                bleTurn.setStartDelta(turn.getTime().getTime() - sessionStartTime);
                                bleTurn.setDuration(turn.getDuration());
                                bleTurn.setMaxGforce(turn.getAcceleration());
                                bleTurn.setMaxInclination(turn.getInclination());
                                bleTurn.setScore(turn.getScore());
                                bleTurn.setStyle(turn.getStyle());
                                bleTurn.setTurnPackageID(turn.getPkgId());
                                // Left turns are stored as 1 and every other direction as 2.
                                bleTurn.setTurnDirection(turn.getDirection() == Turn.Direction.L ? 1 : 2);
                                bleTurn.setRealTime(false);

                                turns.add(bleTurn);
                                turnsRunUuid.add(runUuid);
                            }
                        }

                        @Override
                        public void onPoint(Point point) {
                            String runUuid = getRunUuidFromTime(point.getTime().getTime());
                            // Points outside every run are discarded, and each kept point is
                            // stored as not paused.
                            if (runUuid != null) {
                                locations.add(point.getLocation());
                                runsUuid.add(runUuid);
                                pauses.add(false);
                            }
                        }
                    }).parse();
                    // Turns and points are written only after the whole file has been parsed, so a
                    // file that fails to parse stores nothing and is downloaded again next time.
                    for (int i = 0; i < turns.size(); i++) {
                        RealmManager.createTurn(turns.get(i), sessionUuid, turnsRunUuid.get(i), turns.get(i).getStartDelta(), false, false);
                    }
                    // All points are written in one call, and only then is the observer told the
                    // session is complete.
                    RealmManager.createPoints(locations, runsUuid, sessionUuid, pauses);
                    observer.onFirebaseDownloadSyncComplete(sessionUuid);
                } catch (IOException e) {
                    Log.d("UpSki_Cloud", "error parsing wpx");
                    e.printStackTrace();
                    // Removing the partial file keeps the exists check in loadWPX from skipping
                    // this session on the next call.
                    wpxFile.delete();
                    observer.onFirebaseDownloadSyncError(sessionUuid);
                } finally {
                    RealmManager.releaseRealmReferenceCount();
                }
            })).addOnFailureListener(exception -> {
                Log.e("UpSki_Cloud", "error downloading wpx " + sessionUuid);
                // Download failures reach the observer with the same error callback as parse
                // failures.
                observer.onFirebaseDownloadSyncError(sessionUuid);
            });
        }
    }
}
