/*
 * Uploads recorded ski sessions to Firebase one at a time, taking session UUIDs from a first-in,
 * first-out queue. sync() adds UUIDs to the queue and, when idle, startNextSession() takes the
 * first one. start() then skips sessions that are missing, already in the cloud or not ready.
 * uploadSession() writes a nested map of the session and its runs to the Realtime Database. The
 * chain then uploads WPX, CSV, turns JSON and log files to Storage, each step starting the next
 * from its success callback. Every end or failure returns to startNextSession(), and the shared
 * syncing flag and queue keep a single chain running at a time.
 */
package net.bridevex.ski.managers.sync.firebase;

import android.content.Context;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.jaredrummler.android.device.DeviceName;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import net.bridevex.ski.managers.FirebaseManager;
import net.bridevex.ski.managers.RealmManager;
import net.bridevex.ski.model.Point;
import net.bridevex.ski.model.Run;
import net.bridevex.ski.model.Session;
import net.bridevex.ski.utilities.Const;
import net.bridevex.ski.utilities.FileManager;
import net.bridevex.ski.utilities.Utils;

/**
 * Process-wide singleton. getInstance must run before any other instance method so that context,
 * userUid and the Firebase references are set.
 */
public class FirebaseUploadSyncManager {

    /**
     * Created lazily on the first getInstance call and never reset.
     */
    private static FirebaseUploadSyncManager instance = null;

    /**
     * True from the first dequeue until startNextSession finds the queue empty, including while
     * asynchronous Storage callbacks are pending. sync() starts a chain only while it is false.
     */
    private boolean syncing;
    private FirebaseUploadSyncObserver observer;
    /**
     * Pending session UUIDs, head processed first. It is created lazily in sync() and not
     * deduplicated, so a UUID queued twice is processed twice. The second pass is skipped in
     * start() only if the first pass reached SESSION_CLOUD.
     */
    private ArrayList<String> sessionUuids;

    private Realm realm;
    /**
     * Overwritten on every getInstance call, so the last caller's Context is used for location
     * names, device info and file writing.
     */
    private Context context;

    private StorageReference storage;
    private DatabaseReference database;

    /**
     * UID of the signed-in user. It is written as the user_uid field and used in both the Database
     * and Storage paths.
     */
    private String userUid;

    private FirebaseUploadSyncManager() {
        Log.d("UpSki_Cloud", "FirebaseUploadSyncManager constructor");
        syncing = false;
    }

    /**
     * Creates the singleton on first use and, on every call, refreshes the context, user UID and
     * Firebase references. Requires a signed-in user: if getCurrentUser() returns null, the
     * chained getUid() call throws NullPointerException.
     */
    public static FirebaseUploadSyncManager getInstance(Context context) {

        if (instance == null) {
            Log.d("UpSki_Cloud", "FirebaseUploadSyncManager getInstance (first time)");
            instance = new FirebaseUploadSyncManager();
        } else {
            Log.d("UpSki_Cloud", "FirebaseUploadSyncManager getInstance");
        }

        instance.context = context;
        instance.userUid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        instance.storage = FirebaseStorage.getInstance().getReference();
        instance.database = FirebaseManager.getDatabase();

        return instance;
    }

    /**
     * Replaces any previous observer. Callbacks read the field at the moment they fire, so
     * whichever observer is set then receives them.
     */
    public void setObserver(FirebaseUploadSyncObserver observer) {
        this.observer = observer;
    }

    /**
     * Clears the observer only while it is the given one, so a newer screen keeps its own. Needs no
     * signed-in user.
     */
    public static void removeObserver(FirebaseUploadSyncObserver observer) {
        if (instance != null && instance.observer == observer) {
            instance.observer = null;
        }
    }

    /**
     * Appends the UUIDs and starts processing only if no chain is running. Otherwise the running
     * chain picks them up when it next reaches startNextSession.
     */
    public void sync(List<String> sessions) {

        Log.d("UpSki_Cloud", "sync");

        if (this.sessionUuids == null)
        {
            this.sessionUuids = new ArrayList<String>();
        }

        this.sessionUuids.addAll(sessions);

        if (!this.syncing) {
            startNextSession();
        }
    }

    /**
     * Takes the head UUID and starts its chain, or clears syncing when none remain. Skipped
     * sessions call back here directly rather than from a callback, so a run of skipped UUIDs
     * nests calls on the stack.
     */
    private void startNextSession() {

        if (this.sessionUuids.size() > 0) {

            Log.d("UpSki_Cloud", "startNextSession");

            this.syncing = true;

            // Read, then removed from index 0, which gives first-in, first-out order.
            String sessionUuid = this.sessionUuids.get(0);

            this.sessionUuids.remove(0);

            start(sessionUuid);

        } else {
            Log.d("UpSki_Cloud", "FirebaseUploadSyncManager End");
            this.syncing = false;
        }
    }

    /**
     * Filters out sessions that cannot be uploaded, closing the Realm on each early exit before
     * moving on to the next UUID.
     */
    private void start(final String sessionUuid) {

        Log.d("UpSki_Cloud", "start " + sessionUuid);

        Realm realm = RealmManager.getRealmInstance();

        // Check if session exists
        Session session = RealmManager.getSession(realm, sessionUuid);

        // A UUID with no stored session is dropped from the queue without notifying the observer.
        if (session == null) {
            RealmManager.closeRealmInstance(realm);
            Log.d("UpSki_Cloud", "null session " + sessionUuid);
            startNextSession();
            return;
        }

        // Check if session already synced
        if (session.getStatus() == Session.SESSION_CLOUD) {
            RealmManager.closeRealmInstance(realm);
            Log.d("UpSki_Cloud", "already synced " + sessionUuid);
            startNextSession();
            return;
        }

        // Check if session synchronizable
        if (session.getStatus() == Session.SESSION_END_TO_SYNC || session.getStatus() == Session.SESSION_START) {
            // SESSION_END_TO_SYNC is also the status uploadSession sets after a failure, so such a
            // session keeps being skipped here until its status is changed elsewhere.
            Log.d("UpSki_Cloud", "not ready " + sessionUuid + " status is " + session.getStatus());
            RealmManager.closeRealmInstance(realm);
            startNextSession();
            return;
        }

        // Runs RealmManager.sessionSetValues for this UUID while the Realm is still open.
        // uploadSession then opens its own instance to read the session.
        RealmManager.sessionSetValues(realm, sessionUuid);
        RealmManager.closeRealmInstance(realm);

        uploadSession(sessionUuid);
    }

    /**
     * Builds the session document from Realm and writes it with two Database calls. Any exception
     * while building or writing resets the session to SESSION_END_TO_SYNC, reports the error and
     * moves on without uploading any files.
     */
    private void uploadSession(final String sessionUuid) {

        try (Realm realm = RealmManager.getRealmInstance()) {

            // Session Upload
            Session session = RealmManager.getSession(realm, sessionUuid);

            // ISO-8601 timestamps with milliseconds. The literal Z suffix matches the value only
            // because the zone is set to UTC on the next line.
            SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

            // Autopause intervals, relative to the session start
            RealmResults<Point> rpoints = RealmManager.getPointsForSession(realm, sessionUuid);

            // Holds the currently open pause interval; null means the points are not paused.
            Map<String, Long> data = null;

            List<Map<String, Long>> autopause = new ArrayList<>();

            // Each run of consecutive paused points becomes one interval. The first paused point
            // opens it and the first unpaused point closes it, both stored as offsets from the
            // session date. For example, a session date of 10000 with points at 10500 paused,
            // 10600 paused and 11000 unpaused gives start 500 and stop 1000.
            for (Point p: rpoints) {
                if (p.isGoOnPause() && data == null) {
                    data = new HashMap<>();
                    data.put("start", p.getTime() - session.getDate());
                } else if (!p.isGoOnPause() && data != null) {
                    data.put("stop", p.getTime() - session.getDate());
                    autopause.add(data);
                    data = null;
                }
            }
            // A pause still open after the loop is closed at the last point's time. rpoints cannot
            // be empty here, because data was opened from one of its points.
            if (data != null) {
                // pause at the end of the session
                Point lastPoint = rpoints.last();
                data.put("stop", lastPoint.getTime() - session.getDate());
                autopause.add(data);
            }

            // Start coordinates default to 0,0 when the session has no points, and that location
            // is still passed to getLocationName.
            double start_lat = 0D;
            double start_lon = 0D;

            Point first = rpoints.isEmpty() ? null : rpoints.first();

            if (first != null) {
                start_lat = first.getLatitude();
                start_lon = first.getLongitude();
            }

            Location location = new Location("");
            location.setLatitude(start_lat);
            location.setLongitude(start_lon);

            Map<String, Object> dsession = new HashMap<>();
                // The session date is stored as the formatted UTC string, not as epoch
                // milliseconds.
                dsession.put("date", isoFormat.format(new Date(session.getDate())));
                dsession.put("title", session.getTitle());
                dsession.put("total_duration", session.getTotalDuration());
                dsession.put("active_duration", session.getActiveDuration());
                dsession.put("user_uid", userUid);
                dsession.put("version", Const.FB_LAST_VERSION);
                dsession.put("deleted", false);
                dsession.put("errors", session.getErrors());

                Map<String, Object> location_data = new HashMap<>();
                location_data.put("encoded_path", Utils.staticMapEncodedLatLng(rpoints));
                location_data.put("name", Utils.getLocationName(context, location, ""));

                // Longitude and latitude of the beginning of the session
                String lat_lon;
                // Locale.US keeps a dot as the decimal separator whatever the device locale. For
                // example, 46.123456 and 7.5 give 46.12346,7.50000.
                lat_lon = String.format(Locale.US, "%.5f,%.5f", start_lat, start_lon);
                location_data.put("start_lat_lon", lat_lon);

                lat_lon = "";
                location_data.put("session_lat_lon", lat_lon);

                dsession.put("location", location_data);

                Map<String, Object> metrics = new HashMap<>();
                    metrics.put("distance", session.getSkiMetric().getDistance());
                    metrics.put("descent", session.getSkiMetric().getDescent());
                    metrics.put("inclination_avg", Utils.checkDoubleNaNInf(session.getSkiMetric().getInclinationAvg()));
                    metrics.put("inclination_max", Utils.checkDoubleNaNInf(session.getSkiMetric().getInclinationMax()));
                    metrics.put("acceleration_avg", Utils.checkDoubleNaNInf(session.getSkiMetric().getAccelerationAvg()));
                    metrics.put("acceleration_max", Utils.checkDoubleNaNInf(session.getSkiMetric().getAccelerationMax()));
                    // After passing through checkDoubleNaNInf, speeds are divided by 3.6, the
                    // factor from km/h to m/s, so 36 becomes 10.0. The same applies to each run's
                    // speeds.
                    metrics.put("speed_avg", Utils.checkDoubleNaNInf(session.getSkiMetric().getSpeedAvg())/3.6);
                    metrics.put("speed_max", Utils.checkDoubleNaNInf(session.getSkiMetric().getSpeedMax())/3.6);
                    metrics.put("slope_avg", Utils.checkDoubleNaNInf(session.getSkiMetric().getSlopeAvg()));
                    metrics.put("slope_max", Utils.checkDoubleNaNInf(session.getSkiMetric().getSlopeMax()));
                    metrics.put("turns_num", session.getSkiMetric().getTurnsNum());
                    metrics.put("turns_small", session.getSkiMetric().getTurnsSmall());
                    metrics.put("turns_medium", session.getSkiMetric().getTurnsMedium());
                    metrics.put("turns_big", session.getSkiMetric().getTurnsBig());
                    metrics.put("ski_level", session.getSkiMetric().getSkiLevel());
                    metrics.put("fatigue_index", session.getSkiMetric().getFatigueLevel());

                    // Autopause intervals are nested together with their own format version
                    // string.
                    Map<String, Object> metrics_autopause = new HashMap<>();
                        metrics_autopause.put("values", autopause);
                        metrics_autopause.put("version", "1");

                    metrics.put("autopause", metrics_autopause);

                dsession.put("ski_metrics", metrics);

                Map<String, Object> sensor = new HashMap<>();
                    sensor.put("name", session.getSensorName());
                    sensor.put("hw_version", session.getSensorHW());
                    sensor.put("fw_version", session.getSensorFW());
                    sensor.put("errors", session.getSensorErrorsMask());

                dsession.put("sensor", sensor);

                Map<String, Object> equipment = new HashMap<>();
                    equipment.put("ski_brand", session.getSkiBrand());
                    equipment.put("boot_brand", session.getBootBrand());

                dsession.put("equipment", equipment);

                Map<String, Object> skitest = new HashMap<>();

                    // Only non-null ski test fields are written, so skitest_model can be an empty
                    // map.
                    if (session.getSkiTestId() != null) {
                        skitest.put("id", session.getSkiTestId());
                    }
                    if (session.getSkiTestFamilyId() != null) {
                        skitest.put("id_family", session.getSkiTestFamilyId());
                    }
                    if (session.getSkiTestFamily() != null) {
                        skitest.put("family", session.getSkiTestFamily());
                    }
                    if (session.getSkiTestCategory() != null) {
                        skitest.put("category", session.getSkiTestCategory());
                    }
                    if (session.getSkiTestModel() != null) {
                        skitest.put("model", session.getSkiTestModel());
                    }

                dsession.put("skitest_model", skitest);

                Map<String, Object> option_flags = new HashMap<>();
                    // Each option becomes a one-entry map whose key is enabled.
                    option_flags.put("autopause", Collections.singletonMap("enabled", session.getOptionAutopause()));
                    option_flags.put("autosplit", Collections.singletonMap("enabled", session.getOptionAutosplit()));
                    option_flags.put("fatigue", Collections.singletonMap("enabled", session.getOptionFatigue()));
                    option_flags.put("skilevel", Collections.singletonMap("enabled", session.getOptionSkiLevel()));

                dsession.put("option_flags", option_flags);

                Map<String, Object> device = new HashMap<>();
                    device.put("os", "Android");
                    device.put("os_version", Build.VERSION.RELEASE);
                    device.put("locale", Locale.getDefault().toString());
                    device.put("marketname", DeviceName.getDeviceInfo(context).marketName);
                    device.put("manufacturer", DeviceName.getDeviceInfo(context).manufacturer);
                    device.put("model", DeviceName.getDeviceInfo(context).model);
                    device.put("codename", DeviceName.getDeviceInfo(context).codename);
                    device.put("app_version", "4.0.0-tda-prod");

                dsession.put("device", device);

                Map<String, Object> rs = new HashMap<>();

                // Runs are keyed by their UUID, giving one entry per distinct run. Run metrics
                // repeat the session metric fields but have no autopause block.
                RealmResults<Run> runs = RealmManager.getRunsForSession(realm, sessionUuid, false);

                for (Run run: runs) {
                    Map<String, Object> r = new HashMap<>();
                        r.put("title", run.getTitle());
                        r.put("active_duration", run.getActiveDuration());
                        r.put("total_duration", run.getTotalDuration());
                        r.put("date", isoFormat.format(new Date(run.getDate())));
                        r.put("type", (run.isAscending()) ? "ASC" : "DES");

                        Map<String, Object> run_metrics = new HashMap<>();
                            run_metrics.put("distance", run.getSkiMetric().getDistance());
                            run_metrics.put("descent", run.getSkiMetric().getDescent());
                            run_metrics.put("inclination_avg", Utils.checkDoubleNaNInf(run.getSkiMetric().getInclinationAvg()));
                            run_metrics.put("inclination_max", Utils.checkDoubleNaNInf(run.getSkiMetric().getInclinationMax()));
                            run_metrics.put("acceleration_avg", Utils.checkDoubleNaNInf(run.getSkiMetric().getAccelerationAvg()));
                            run_metrics.put("acceleration_max", Utils.checkDoubleNaNInf(run.getSkiMetric().getAccelerationMax()));
                            run_metrics.put("speed_avg", Utils.checkDoubleNaNInf(run.getSkiMetric().getSpeedAvg())/3.6);
                            run_metrics.put("speed_max", Utils.checkDoubleNaNInf(run.getSkiMetric().getSpeedMax())/3.6);
                            run_metrics.put("slope_avg", Utils.checkDoubleNaNInf(run.getSkiMetric().getSlopeAvg()));
                            run_metrics.put("slope_max", Utils.checkDoubleNaNInf(run.getSkiMetric().getSlopeMax()));
                            run_metrics.put("turns_num", run.getSkiMetric().getTurnsNum());
                            run_metrics.put("turns_small", run.getSkiMetric().getTurnsSmall());
                            run_metrics.put("turns_medium", run.getSkiMetric().getTurnsMedium());
                            run_metrics.put("turns_big", run.getSkiMetric().getTurnsBig());
                            run_metrics.put("ski_level", run.getSkiMetric().getSkiLevel());
                            run_metrics.put("fatigue_index", run.getSkiMetric().getFatigueLevel());

                        r.put("ski_metrics", run_metrics);

                    rs.put(run.getUuid(), r);
                }

                dsession.put("runs", rs);

            // Two separate writes: a per-user index entry holding the session's date string, and
            // the full document under sessions. Their returned tasks are not awaited, so the file
            // uploads start without waiting for these writes to finish.
            database.child("users").child(userUid).child("sessions").child(sessionUuid).setValue(isoFormat.format(new Date(session.getDate())));
            database.child("sessions").child(sessionUuid).setValue(dsession);

        } catch (Exception e) {
            // After logging and recording the exception, the return skips uploadWPX. The finally
            // block still runs, but only after startNextSession has returned.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            RealmManager.sessionSetStatus(sessionUuid, Session.SESSION_END_TO_SYNC);
            if (this.observer != null) {
                this.observer.onFirebaseUploadSyncError(sessionUuid);
            }
            startNextSession();
            return;
        } finally {
            // Runs on both paths, after try-with-resources has already closed the Realm.
            RealmManager.releaseRealmReferenceCount();
        }

        // Reached only when the document was built and both writes were issued without an
        // exception.
        uploadWPX(sessionUuid);
    }

    /**
     * First file step: writes the WPX file from the session while the Realm is open, then uploads
     * it. A missing file skips straight to the CSV step. Unlike the later steps, the WPX file is
     * not deleted after a successful upload.
     */
    private void uploadWPX(final String sessionUuid) {

        Realm realm = RealmManager.getRealmInstance();
        Session session = RealmManager.getSession(realm, sessionUuid);

        // Session WPX Upload
        final File file = FileManager.writeWPX(session, context);

        RealmManager.closeRealmInstance(realm);

        if (file == null || !file.exists()) {
            uploadCSVComplete(sessionUuid);
            return;
        }

        Uri localFile = Uri.fromFile(file);

        // Each file goes to users/uid/sessions/uuid/file name in Storage. The callbacks fire
        // later, so this method returns while syncing is still true and further sync() calls only
        // enqueue.
        storage
            .child("users")
            .child(userUid)
            .child("sessions")
            .child(sessionUuid)
            .child(file.getName())
            .putFile(localFile)
            .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    Log.d("UpSki_Cloud", "upload wpx success " + sessionUuid);
                    uploadCSVComplete(sessionUuid);
                }
            })
            .addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    // A failed file step reports an error and abandons the rest of the chain. The
                    // session's status is not changed here.
                    Log.d("UpSki_Cloud", "upload wpx fail " + sessionUuid);
                    if (observer != null) {
                        observer.onFirebaseUploadSyncError(sessionUuid);
                    }
                    startNextSession();
                }
            });
    }

    /**
     * Second step: a CSV file built from the UUID alone. A missing file skips to the turns JSON
     * step.
     */
    private void uploadCSVComplete(final String sessionUuid) {

        // Session CSV Upload
        final File file = FileManager.writeCSVComplete(sessionUuid, context);

        if (file == null || !file.exists()) {
            uploadJsonTurns(sessionUuid);
            return;
        }

        Uri localFile = Uri.fromFile(file);

        storage
            .child("users")
            .child(userUid)
            .child("sessions")
            .child(sessionUuid)
            .child(file.getName())
            .putFile(localFile)
            .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    Log.d("UpSki_Cloud", "upload csv complete success " + sessionUuid);
                    // Deleted only after a successful upload, so a failed upload leaves the file
                    // on disk.
                    file.delete();
                    uploadJsonTurns(sessionUuid);
                }
            })
            .addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    Log.d("UpSki_Cloud", "upload csv complete fail " + sessionUuid);
                    if (observer != null) {
                        observer.onFirebaseUploadSyncError(sessionUuid);
                    }
                    startNextSession();
                }
            });
    }

    /**
     * Third step: the turns JSON, handled like the CSV step. It falls through to the log step when
     * no file is produced.
     */
    private void uploadJsonTurns(final String sessionUuid) {

        // Session turns JSON Upload
        final File file = FileManager.writeJsonTurns(sessionUuid, context);

        if (file == null || !file.exists()) {
            uploadLog(sessionUuid);
            return;
        }

        Uri localFile = Uri.fromFile(file);

        storage
            .child("users")
            .child(userUid)
            .child("sessions")
            .child(sessionUuid)
            .child(file.getName())
            .putFile(localFile)
            .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    Log.d("UpSki_Cloud", "upload json turns success " + sessionUuid);
                    file.delete();
                    uploadLog(sessionUuid);
                }
            })
            .addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    Log.d("UpSki_Cloud", "upload json turns fail " + sessionUuid);
                    if (observer != null) {
                        observer.onFirebaseUploadSyncError(sessionUuid);
                    }
                    startNextSession();
                }
            });
    }

    /**
     * Last step, and the only place a session is marked SESSION_CLOUD and
     * onFirebaseUploadSyncComplete fires. If no log file is produced, the chain ends without
     * either, and the session keeps its earlier status.
     */
    private void uploadLog(final String sessionUuid) {

        // Session log Upload
        final File file = FileManager.writeLog(sessionUuid, context);

        if (file == null || !file.exists()) {
            startNextSession();
            return;
        }

        Uri localFile = Uri.fromFile(file);

        storage
            .child("users")
            .child(userUid)
            .child("sessions")
            .child(sessionUuid)
            .child(file.getName())
            .putFile(localFile)
            .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    Log.d("UpSki_Cloud", "upload log success " + sessionUuid);
                    file.delete();

                    // Once marked as cloud, start() skips this session on any later sync.
                    RealmManager.sessionSetStatus(sessionUuid, Session.SESSION_CLOUD);
                    if (observer != null) {
                        observer.onFirebaseUploadSyncComplete(sessionUuid);
                    }
                    startNextSession();
                }
            })
            .addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    Log.d("UpSki_Cloud", "upload log fail " + sessionUuid);
                    if (observer != null) {
                        observer.onFirebaseUploadSyncError(sessionUuid);
                    }
                    startNextSession();
                }
            });
    }
}
