/*
 * Stores and updates the app's skiing data in a local Realm database: sessions, the runs inside
 * them, the GPS points and sensor turns recorded for them, their metric records, and the paired
 * sensor devices. Each write method opens its own Realm instance through getRealmInstance, does
 * one or more transactions, and gives the instance back through closeRealmInstance. Query methods
 * instead take a Realm owned by the caller and return live results, so that Realm must stay open
 * while they are used. Points, turns, runs and metrics refer to their owners by UUID strings, not
 * by links. sessionSetValues and runSetValues read those back to recompute run and session metrics
 * and durations.
 */
package net.bridevex.ski.managers;

import android.location.Location;
import android.os.Build;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import io.realm.DynamicRealm;
import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmConfiguration;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import net.bridevex.ski.model.Device;
import net.bridevex.ski.model.Point;
import net.bridevex.ski.model.Run;
import net.bridevex.ski.model.Session;
import net.bridevex.ski.model.SkiMetric;
import net.bridevex.ski.model.Turn;
import net.bridevex.ski.services.ble.models.BLESession;
import net.bridevex.ski.services.ble.models.BLETurn;
import net.bridevex.ski.uiv2.tracking.ski_model.data.SelectedSkiModel;
import net.bridevex.ski.utilities.FileManager;
import net.bridevex.ski.utilities.Utils;

import org.joda.time.DateTime;

public class RealmManager {

    /**
     * Monitor shared by getRealmInstance, closeRealmInstance and releaseRealmReferenceCount, so
     * opening, closing and counting are serialized across threads.
     */
    private static Object LOCK = new Object();

    /**
     * Number of instances handed out by getRealmInstance minus the releases recorded by
     * releaseRealmReferenceCount; it is only changed while LOCK is held.
     */
    private static int realmcounter = 0;

    /**
     * Every instance in this class is opened with this one configuration. Schema version 8 means a
     * database stored at a lower version runs the migration below when it is first opened.
     */
    private static RealmConfiguration config = new RealmConfiguration.Builder()
            .schemaVersion(8)
            .migration(new RealmMigration() {
                @Override
                public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {

                    if (oldVersion < 2) {
                        RealmObjectSchema objectSchema_1 = realm.getSchema().get("Turn");
                        objectSchema_1.addField("turnPackageStartDelta", Long.TYPE);
                    }
                    if (oldVersion < 3) {
                        realm.getSchema().get("Point").
                                addField("horizontalAccuracy", Float.TYPE);
                        realm.getSchema().get("Point").
                                addField("verticalAccuracy", Float.TYPE);
                        realm.getSchema().get("Point").
                                addField("speedAccuracy", Float.TYPE);
                        realm.getSchema().get("Point").
                                addField("bearing", Float.TYPE);
                        realm.getSchema().get("Point").
                                addField("bearingAccuracy", Float.TYPE);
                    }
                    if (oldVersion < 4) {
                        realm.getSchema().get("Turn").
                                addField("goOnPause", Boolean.TYPE);
                    }
                    if (oldVersion < 5) {
                        realm.getSchema().get("Session").
                                addField("skiBrand", String.class);
                        realm.getSchema().get("Session").
                                addField("bootBrand", String.class);
                    }
                    if (oldVersion < 6) {
                        realm.getSchema().get("Session").
                                addField("sensorErrorsMask", Integer.TYPE);
                        realm.getSchema().get("Session").
                                addField("errors", Integer.TYPE);
                    }
                    if (oldVersion < 7) {
                        realm.getSchema().get("Turn").
                                addField("ascending", Boolean.TYPE);
                    }
                    if (oldVersion < 8) {
                        realm.getSchema().get("Session").
                                addField("skiTestId", String.class);
                        realm.getSchema().get("Session").
                                addField("skiTestFamilyId", String.class);
                        realm.getSchema().get("Session").
                                addField("skiTestModel", String.class);
                        realm.getSchema().get("Session").
                                addField("skiTestCategory", String.class);
                        realm.getSchema().get("Session").
                                addField("skiTestFamily", String.class);
                    }
                }

                // Treats any RealmMigration as equal to this anonymous one. Configurations whose
                // migrations compare equal then also compare equal when Realm checks them for the
                // same file.
                @Override
                public boolean equals(Object obj) {
                    return obj instanceof RealmMigration;
                }

                @Override
                public int hashCode() {
                    return 1;
                }
            })
            .build();


    /**
     * Registers the shared configuration as Realm's default. The static methods here pass config
     * directly and do not depend on this constructor having run.
     */
    public RealmManager() {
        Realm.setDefaultConfiguration(config);
    }

    /**
     * Each call opens an instance for the calling thread and raises realmcounter. Every call must
     * be paired with closeRealmInstance, or with a direct close plus releaseRealmReferenceCount.
     */
    public static Realm getRealmInstance() {
        synchronized (LOCK) {
            Realm realmInstance = Realm.getInstance(config);
            realmcounter++;
            return realmInstance;
        }
    }

    /**
     * Closes the instance under LOCK, then lowers the counter in a second synchronized block.
     */
    public static void closeRealmInstance(Realm realm) {
        synchronized (LOCK) {
            realm.close();
        }
        releaseRealmReferenceCount();
    }

    /**
     * Lowers the counter without closing anything. It is meant for instances that are closed some
     * other way, as runSetValues does with try-with-resources.
     */
    public static void releaseRealmReferenceCount() {
        synchronized (LOCK) {
            realmcounter--;
        }
    }

    /**
     * Turns
     */

    public static void createTurn(BLETurn bleTurn, String sessionUuid, String runUuid,
                                  long turnPackageStartDelta, boolean goOnPause, boolean ascending) {
        // Returns without writing when there is no BLE turn or no run to attach it to; a null
        // sessionUuid is still stored.
        if (bleTurn == null || runUuid == null) {
            return;
        }

        Realm realm = getRealmInstance();
        realm.beginTransaction();
        // The primary key is a fresh random UUID. The sensor's turn id goes into the separate id
        // field, so storing the same BLE turn twice makes two rows.
        Turn turn = realm.createObject(Turn.class, UUID.randomUUID().toString());
        turn.setId(bleTurn.getTurnID());
        turn.setScore(bleTurn.getScore());
        turn.setMaxInclination(bleTurn.getMaxInclination());
        turn.setMaxGforce(bleTurn.getMaxGforce());
        turn.setStartDelta(bleTurn.getStartDelta());
        turn.setTurnPackageStartDelta(turnPackageStartDelta);
        turn.setDuration(bleTurn.getDuration());
        turn.setTurnPackageID(bleTurn.getTurnPackageID());
        turn.setTurnDirection(bleTurn.getTurnDirection());
        turn.setStyle(bleTurn.getStyle());

        // Set session and run UUID
        turn.setSessionUuid(sessionUuid);
        turn.setRunUuid(runUuid);
        turn.setGoOnPause(goOnPause);
        turn.setAscending(ascending);

        realm.copyToRealmOrUpdate(turn);
        realm.commitTransaction();
        closeRealmInstance(realm);
    }

    /**
     * With filter set, turns flagged as paused or ascending are dropped. Either way the result is
     * a live list ordered by the sensor's turn id.
     */
    public static RealmResults<Turn> getTurnsForSession(Realm realm, String uuid, boolean filter) {
        if (filter) return realm.where(Turn.class).equalTo("sessionUuid", uuid).
                                  equalTo("goOnPause", false).equalTo("ascending", false).
                                  sort("id", Sort.ASCENDING).findAll();
        else return realm.where(Turn.class).equalTo("sessionUuid", uuid).
                          sort("id", Sort.ASCENDING).findAll();
    }

    public static Turn getTurnForIdTurnPackage(Realm realm, String uuid, long id, long idPackage) {
        // Matches session, turn id and turn package id together and returns the first match, or
        // null when none exists.
        return realm.where(Turn.class).equalTo("sessionUuid", uuid).
                     equalTo("id", id).equalTo("turnPackageID", idPackage).findFirst();
    }

    /**
     * The results start empty and fill in the background. The callback fires when they load and
     * again on every later change. The caller must keep the returned results referenced and remove
     * the listener when done.
     */
    public static RealmResults<Turn> getTurnsForSessionAsync(Realm realm, String uuid, boolean filter,
                                                             RealmChangeListener<RealmResults<Turn>> callback) {
        RealmResults<Turn> results;
        if (filter) {
            results =  realm.where(Turn.class).equalTo("sessionUuid", uuid).
                              equalTo("goOnPause", false).equalTo("ascending", false).
                              sort("id", Sort.ASCENDING).findAllAsync();
        } else {
            results = realm.where(Turn.class).equalTo("sessionUuid", uuid).
                             sort("id", Sort.ASCENDING).findAllAsync();
        }
        results.addChangeListener(callback);
        return results;
    }

    /**
     * Same filtering as getTurnsForSession, but selected by run UUID.
     */
    public static RealmResults<Turn> getTurnsForRun(Realm realm, String runUuid, boolean filter) {
        if (filter) return realm.where(Turn.class).equalTo("runUuid", runUuid).
                equalTo("goOnPause", false).equalTo("ascending", false).
                sort("id", Sort.ASCENDING).findAll();
        else return realm.where(Turn.class).equalTo("runUuid", runUuid).
                sort("id", Sort.ASCENDING).findAll();
    }

    /**
     * Turns store startDelta as an offset from the session start, so the absolute times are first
     * turned into offsets. With a session date of 1,000,000 ms, a start of 1,060,000 and an end of
     * 1,120,000 give offsets 60,000 to 120,000.
     */
    public static String setTurnsPause(long startTime, long endTime, String uuid, boolean value) {
        Realm realm = getRealmInstance();

        long startDelta = startTime - getSession(realm, uuid).getDate();
        long endDelta = endTime - getSession(realm, uuid).getDate();
        // Rejects a range that starts before the session or ends before it starts; nothing is
        // written and "" is returned.
        if (startDelta >= 0 && endDelta >= startDelta) {
            // Realm's between is inclusive at both ends, so a turn starting exactly at endDelta is
            // included.
            RealmResults<Turn> turns = realm.where(Turn.class).equalTo("sessionUuid", uuid).
                    between("startDelta", startDelta, endDelta).findAll();
            StringBuilder sb = new StringBuilder();
            realm.beginTransaction();
            for (Turn turn : turns) {
                // Collects the ids of the changed turns as a space-separated string with a
                // trailing space, for example "3 4 5 ".
                sb.append(turn.getId());
                sb.append(" ");
                turn.setGoOnPause(value);
                realm.copyToRealmOrUpdate(turn);
            }

            realm.commitTransaction();
            closeRealmInstance(realm);
            return sb.toString();
        } else {
            closeRealmInstance(realm);
            return "";
        }
    }

    /**
     * Same time conversion, range check and inclusive match as setTurnsPause, but sets the
     * ascending flag. Ascending turns are left out of filtered turn queries.
     */
    public static String setTurnsAscending(long startTime, long endTime, String uuid, boolean value) {
        Realm realm = getRealmInstance();

        long startDelta = startTime - getSession(realm, uuid).getDate();
        long endDelta = endTime - getSession(realm, uuid).getDate();
        if (startDelta >= 0 && endDelta >= startDelta) {
            RealmResults<Turn> turns = realm.where(Turn.class).equalTo("sessionUuid", uuid).
                    between("startDelta", startDelta, endDelta).findAll();
            StringBuilder sb = new StringBuilder();
            realm.beginTransaction();
            for (Turn turn : turns) {
                sb.append(turn.getId());
                sb.append(" ");
                turn.setAscending(value);
                realm.copyToRealmOrUpdate(turn);
            }

            realm.commitTransaction();
            closeRealmInstance(realm);
            return sb.toString();
        } else {
            closeRealmInstance(realm);
            return "";
        }
    }

    /**
     * Reassigns the turns of a time window to another run, with the same offset conversion and
     * range check as setTurnsPause. A null destination returns "" before any instance is opened.
     */
    public static String moveTurns(String destRunUuid, String sessionUuid, long startTime, long endTime) {
        if (destRunUuid == null) return  "";
        Realm realm = getRealmInstance();

        long startDelta = startTime - getSession(realm, sessionUuid).getDate();
        long endDelta = endTime - getSession(realm, sessionUuid).getDate();
        if (startDelta >= 0 && endDelta >= startDelta) {
            RealmResults<Turn> turns = realm.where(Turn.class).equalTo("sessionUuid", sessionUuid).
                    between("startDelta", startDelta, endDelta).findAll();
            StringBuilder sb = new StringBuilder();
            realm.beginTransaction();
            for (Turn turn : turns) {
                sb.append(turn.getId());
                sb.append(" ");
                turn.setRunUuid(destRunUuid);
                realm.copyToRealmOrUpdate(turn);
            }

            realm.commitTransaction();
            closeRealmInstance(realm);
            return sb.toString();
        } else {
            closeRealmInstance(realm);
            return "";
        }
    }

    /**
     * Points
     */

    public static void createPoint(Location location, String runUuid, String sessionUuid, boolean goOnPause) {
        // Wraps the single location, run UUID and pause flag in one-element lists so one point
        // goes through the same path as a batch.
        createPoints(Collections.singletonList(location), Collections.singletonList(runUuid),
                sessionUuid, Collections.singletonList(goOnPause));
    }

    public static void createPoints(List<Location> locations, List<String> runUuids,
                                    String sessionUuid, List<Boolean> goOnPause) {
        // The three lists are parallel, indexed alike. Any null argument, an empty batch or lists
        // of different sizes make the call return silently, with nothing stored.
        if (sessionUuid == null || runUuids == null || locations == null || locations.isEmpty()
                || goOnPause == null || locations.size() != goOnPause.size()
                || locations.size() != runUuids.size()) {
            return;
        }

        Realm realm = getRealmInstance();
        // All points of the batch are written in one transaction, so either the whole batch is
        // stored or none of it is.
        realm.beginTransaction();
        for (int i = 0; i < locations.size(); ++i) {
            Location location = locations.get(i);
            boolean pause = goOnPause.get(i);
            String runUuid = runUuids.get(i);
            Point point = realm.createObject(Point.class, UUID.randomUUID().toString());
            point.setLatitude(location.getLatitude());
            point.setLongitude(location.getLongitude());
            point.setAltitude(location.getAltitude());
            point.setHorizontalAccuracy(location.getAccuracy());
            // These accuracy getters exist only from Android 8.0 (API 26). On older devices the
            // three fields keep their default values.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Stores -1 as vertical accuracy when the fix carries no altitude.
                point.setVerticalAccuracy(!location.hasAltitude() ?
                        -1 :
                        location.getVerticalAccuracyMeters());
                // The speed accuracy is converted from m/s to km/h by the factor 3.6, like the
                // speed below; 2.5 m/s becomes 9 km/h.
                point.setSpeedAccuracy((float)(location.getSpeedAccuracyMetersPerSecond() * 3.6));
                point.setBearingAccuracy(location.getBearingAccuracyDegrees());
            }
            point.setBearing(location.getBearing());
            // Speed is stored in km/h; a fix at 10 m/s is saved as 36.
            point.setSpeed((float)(location.getSpeed() * 3.6));
            point.setTime(location.getTime());
            point.setGoOnPause(pause);

            // Set session and run UUID
            point.setSessionUuid(sessionUuid);
            point.setRunUuid(runUuid);

            realm.copyToRealmOrUpdate(point);
        }

        realm.commitTransaction();
        closeRealmInstance(realm);
    }

    /**
     * Live list of every point of the session, oldest first by fix time.
     */
    public static RealmResults<Point> getPointsForSession(Realm realm, String uuid) {
        return realm.where(Point.class).equalTo("sessionUuid", uuid).sort("time", Sort.ASCENDING).findAll();
    }

    /**
     * Background query ordered by time; the callback fires when it loads and on each change, and
     * the returned results must be kept referenced for that to continue.
     */
    public static RealmResults<Point> getPointsForSessionAsync(Realm realm, String uuid,
                                                               RealmChangeListener<RealmResults<Point>> callback) {
        RealmResults<Point> results = realm.where(Point.class).equalTo("sessionUuid", uuid).
                sort("time", Sort.ASCENDING).findAllAsync();
        results.addChangeListener(callback);
        return results;
    }

    /**
     * Points of one run, oldest first. sessionSetValues and runSetValues compute their distance,
     * descent and speed metrics from these lists.
     */
    public static RealmResults<Point> getPointsForRun(Realm realm, String runUuid) {
        return realm.where(Point.class).equalTo("runUuid", runUuid).sort("time", Sort.ASCENDING).findAll();
    }

    /**
     * Asynchronous form of getPointsForRun with a change listener attached.
     */
    public static RealmResults<Point> getPointsForRunAsync(Realm realm, String runUuid, RealmChangeListener<RealmResults<Point>> callback) {
        RealmResults<Point> results = realm.where(Point.class).equalTo("runUuid", runUuid).
                sort("time", Sort.ASCENDING).findAllAsync();
        results.addChangeListener(callback);
        return results;
    }

    /**
     * Unlike moveTurns, points store absolute fix times, so startTime and endTime are matched
     * directly with an inclusive range and no session lookup. Returns how many points were moved,
     * or 0 for a null destination.
     */
    public static int movePoints(String destRunUuid, String sessionUuid, long startTime, long endTime) {
        if (destRunUuid == null) return 0;
        Realm realm = getRealmInstance();
        RealmResults<Point> pointsList = realm.where(Point.class).equalTo("sessionUuid", sessionUuid).
                 between("time", startTime, endTime).findAll();
        realm.beginTransaction();

        for (Point point: pointsList) {
            point.setRunUuid(destRunUuid);
            realm.copyToRealmOrUpdate(point);
        }
        // The size is read inside the transaction, after the loop has updated every point.
        int size = pointsList.size();
        realm.commitTransaction();
        closeRealmInstance(realm);
        return size;
    }

    /**
     * Marks every point of the session within the inclusive time range as paused or not and
     * returns how many were changed.
     */
    public static int setPointsPause(long startTime, long endTime, String uuid, boolean value) {
        Realm realm = getRealmInstance();
        RealmResults<Point> pointsList = realm.where(Point.class).equalTo("sessionUuid", uuid).
                                               between("time", startTime, endTime).findAll();
        realm.beginTransaction();

        for (Point point: pointsList) {
            point.setGoOnPause(value);
            realm.copyToRealmOrUpdate(point);
        }
        int size = pointsList.size();
        realm.commitTransaction();
        closeRealmInstance(realm);
        return size;
    }

    /**
     * Runs
     */

    public static String createRun(String sessionUuid, long date, boolean ascending) {
        // A null session makes the method return null without creating anything.
        if (sessionUuid == null) {
            return null;
        }

        Realm realm = getRealmInstance();
        realm.beginTransaction();

        // Create ski metric
        String uuid = UUID.randomUUID().toString();
        // The metric record is created inside the same transaction and carries the run's UUID as
        // its parent, so run and metric are committed together.
        SkiMetric skiMetric = createSkiMetric(realm, uuid);

        // Create run object
        Run run = realm.createObject(Run.class, uuid);
        run.setSkiMetric(skiMetric);
        run.setDate(date);
        run.setAscending(ascending);
        run.setSessionUuid(sessionUuid);
        // Every new run starts with the placeholder title "Unknown location"; runSetTitle replaces
        // it later.
        run.setTitle("Unknown location");
        realm.copyToRealmOrUpdate(run);

        realm.commitTransaction();
        closeRealmInstance(realm);
        return uuid;
    }

    /**
     * Inserts the given run or overwrites the stored run that has the same primary key.
     */
    public static void createRun(Run run) {
        Realm realm = getRealmInstance();
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(run);
        realm.commitTransaction();
        closeRealmInstance(realm);
    }

    public static Run getRun(Realm realm, String uuid) {
        return realm.where(Run.class).equalTo("uuid", uuid).findFirst();
    }

    public static Run getRunAsync(Realm realm, String uuid) {
        return realm.where(Run.class).equalTo("uuid", uuid).findFirstAsync();
    }

    /**
     * With filter set, only descending runs are returned, through the isAscending field. Runs are
     * ordered by start date.
     */
    public static RealmResults<Run> getRunsForSession(Realm realm, String sessionUuid, boolean filter) {
        if (filter) return realm.where(Run.class).equalTo("sessionUuid", sessionUuid).
                equalTo("isAscending", false).sort("date", Sort.ASCENDING).findAll();
        else return realm.where(Run.class).equalTo("sessionUuid", sessionUuid).
                                 sort("date", Sort.ASCENDING).findAll();
    }

    /**
     * Background variant of getRunsForSession; the results fill in after the query completes.
     */
    public static RealmResults<Run> getRunsForSessionAsync(Realm realm, String uuid, boolean filter) {
        if (filter) return realm.where(Run.class).equalTo("sessionUuid", uuid).
                                 equalTo("isAscending", false).sort("date", Sort.ASCENDING).findAllAsync();
        else return realm.where(Run.class).equalTo("sessionUuid", uuid).
                          sort("date", Sort.ASCENDING).findAllAsync();
    }

    /**
     * Needs a signed-in user. Sessions whose date lies strictly between the bounds are read in
     * date order. For each one, its descending runs are kept while they end (start plus active
     * duration) no later than endDate.
     */
    public static ArrayList<Run> getRunsDescendingBetweenDates(Realm realm, long startDate, long endDate) {
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        RealmResults<Session> sessions = realm.where(Session.class).equalTo("userUid", uid).
                                               greaterThan("date", startDate).lessThan("date", endDate).
                                               sort("date", Sort.ASCENDING).findAll();
        ArrayList<Run> runsArray = new ArrayList<>();
        for (Session session : sessions) {
            RealmResults<Run> runs = getRunsForSession(realm, session.getUuid(), true);
            for (Run run : runs) {
                // Runs are ordered by start date, so the loop stops at the first run that ends too
                // late and skips that session's later runs. With endDate 10,000 and runs of
                // start+active 4,000, 9,000 and 12,000, the first two are kept.
                if (run.getDate() + run.getActiveDuration() <= endDate) runsArray.add(run);
                else break;
            }
        }
        return runsArray;
    }

    public static void runSetTitle(String runUuid, String title) {
        if (runUuid == null) {
            return;
        }

        Realm realm = getRealmInstance();
        Run run = getRun(realm, runUuid);
        // An unknown run UUID is ignored; the instance is still closed below.
        if (run != null) {
            realm.beginTransaction();
            run.setTitle(title);
            realm.copyToRealmOrUpdate(run);
            realm.commitTransaction();
        }

        closeRealmInstance(realm);
    }

    /**
     * Overwrites the run's total duration in its own transaction. sessionSetValues and
     * runSetValues call it only after their own transactions have committed.
     */
    public static void runSetTotalDuration(String runUuid, long totalDuration) {
        if (runUuid == null) return;
        Realm realm = getRealmInstance();
        Run run = getRun(realm, runUuid);

        realm.beginTransaction();
        run.setTotalDuration(totalDuration);
        realm.copyToRealmOrUpdate(run);
        realm.commitTransaction();

        closeRealmInstance(realm);
    }

    /**
     * Stores the run's active duration. Callers clamp it to the total duration before passing it
     * in.
     */
    public static void runSetActiveDuration(String runUuid, long activeDuration) {
        if (runUuid == null) return;
        Realm realm = getRealmInstance();
        Run run = getRun(realm, runUuid);

        realm.beginTransaction();
        run.setActiveDuration(activeDuration);
        realm.copyToRealmOrUpdate(run);
        realm.commitTransaction();

        closeRealmInstance(realm);
    }

    public static void runSetAscending(String runUuid, boolean ascending) {
        if (runUuid == null) return;
        Realm realm = getRealmInstance();
        Run run = getRun(realm, runUuid);

        realm.beginTransaction();
        run.setAscending(ascending);
        realm.copyToRealmOrUpdate(run);
        realm.commitTransaction();

        closeRealmInstance(realm);
    }

    /**
     * Sessions
     */

    public static String createSession(BLESession bleSession, boolean attachDevice) {
        // The session UUID is created up front because the metric record created below needs it as
        // its parent.
        String sessionUuid = UUID.randomUUID().toString();
        String sensorSessionUuid = null;
        long sessionTimestamp;

        Realm realm = getRealmInstance();

        realm.beginTransaction();

        SkiMetric skiMetric = createSkiMetric(realm, sessionUuid);

        // With a BLE session, the sensor's session UUID and start time are used. Without one, the
        // session starts at the current wall-clock time.
        if (bleSession != null) {
            sensorSessionUuid = bleSession.getSessionUUID();
            sessionTimestamp = bleSession.getStartTime();
        } else {
            sessionTimestamp = new Date().getTime();
        }

        Session session = realm.createObject(Session.class, sessionUuid);
        session.setSkiMetric(skiMetric);
        session.setStatus(Session.SESSION_START);
        if (bleSession != null) {
            session.setSensorSessionUuid(sensorSessionUuid);
        }
        session.setDate(sessionTimestamp);
        // Needs a signed-in user; the session is owned by the current account's uid.
        session.setUserUid(FirebaseAuth.getInstance().getCurrentUser().getUid());
        FileManager.sessionAddLog(sessionUuid, "");
        session.setTitle("Unknown location");

        // Copies the name and revisions of the device registered to the current user, if there is
        // one. When no device is found the sensor fields are left unset.
        if (attachDevice) {
            Device device = getDeviceForUser(realm, FirebaseAuth.getInstance().getCurrentUser().getUid());
            if (device != null) {
                session.setSensorName(device.getName());
                session.setSensorHW(device.getHardwareRevision());
                session.setSensorFW(device.getFirmwareRevision());
            }
        }
        realm.copyToRealmOrUpdate(session);
        realm.commitTransaction();

        closeRealmInstance(realm);
        // Runs only after the commit and close above. It opens its own instance and transaction,
        // which could not begin while this method's transaction was still open on the same thread.
        sessionUpdateFromBLESession(sessionUuid, bleSession);
        return sessionUuid;
    }

    /**
     * Inserts the given session or overwrites the stored one with the same UUID.
     */
    public static void createSession(Session session) {
        Realm realm = getRealmInstance();
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(session);
        realm.commitTransaction();
        closeRealmInstance(realm);
    }

    public static void sessionUpdateFromBLESession(String sessionUuid, BLESession bleSession) {
        // Copies the sensor's session id and its total turn package count into the session's run
        // count. It does nothing when either argument is null.
        if (sessionUuid == null || bleSession == null) return;
        Realm realm = getRealmInstance();
        Session session = getSession(realm, sessionUuid);
        realm.beginTransaction();
        session.setSensorSessionId(bleSession.getSessionID());
        session.setRunsNum(bleSession.getTotalTurnPackageNumber());
        realm.copyToRealmOrUpdate(session);
        realm.commitTransaction();
        closeRealmInstance(realm);
    }

    public static void deleteSession(String sessionUuid) {
        if (sessionUuid == null) {
            return;
        }
        Realm realm = getRealmInstance();
        // Results are gathered before the transaction begins; they are live, so they still hold
        // the matching rows when deleted below.
        Session session = getSession(realm, sessionUuid);

        // Get points, runs and turns of the session, before starting the transaction
        RealmResults<Point> points = getPointsForSession(realm, sessionUuid);
        RealmResults<Run> runs = getRunsForSession(realm, sessionUuid, false);
        RealmResults<Turn> turns = getTurnsForSession(realm, sessionUuid, false);

        // Start transaction
        realm.beginTransaction();
        // The session, its runs, its points and its turns are all removed in one commit.
        session.deleteFromRealm();
        runs.deleteAllFromRealm();
        points.deleteAllFromRealm();
        turns.deleteAllFromRealm();
        realm.commitTransaction();
        closeRealmInstance(realm);
    }

    /**
     * Unlike several setters below, this one checks that the session exists before writing.
     */
    public static void sessionSetStatus(String sessionUuid, int status) {
        if (sessionUuid == null) return;
        Realm realm = getRealmInstance();
        Session session = getSession(realm, sessionUuid);
        if (session != null) {
            realm.beginTransaction();
            session.setStatus(status);
            realm.copyToRealmOrUpdate(session);
            realm.commitTransaction();
        }
        closeRealmInstance(realm);
    }

    public static void sessionSetErrors(String sessionUuid, int errors) {
        if (sessionUuid == null) return;
        Realm realm = getRealmInstance();
        Session session = getSession(realm, sessionUuid);

        realm.beginTransaction();
        session.setErrors(errors);
        realm.copyToRealmOrUpdate(session);
        realm.commitTransaction();

        closeRealmInstance(realm);
    }

    public static void sessionSetTitle(String sessionUuid, String title) {
        if (sessionUuid == null) return;
        Realm realm = getRealmInstance();
        Session session = getSession(realm, sessionUuid);
        if (session != null) {
            realm.beginTransaction();
            session.setTitle(title);
            realm.copyToRealmOrUpdate(session);
            realm.commitTransaction();
        }
        closeRealmInstance(realm);
    }

    /**
     * Snapshots the current app preferences (autopause, auto-split, fatigue detection and ski
     * analysis) into the session record.
     */
    public static void sessionSetPreferences(String sessionUuid) {
        if (sessionUuid == null) return;
        Realm realm = getRealmInstance();
        Session session = getSession(realm, sessionUuid);

        realm.beginTransaction();
        session.setOptionAutopause(PreferencesManager.getAutopause());
        session.setOptionAutosplit(PreferencesManager.getAutorun());
        session.setOptionFatigue(PreferencesManager.getFatigueDetector());
        session.setOptionSkiLevel(PreferencesManager.getSkiAnalysisDetector());
        realm.copyToRealmOrUpdate(session);
        realm.commitTransaction();

        closeRealmInstance(realm);
    }

    public static void sessionSetSensorErrorsMask(String sessionUuid, int sensorErrorsMask) {
        if (sessionUuid == null) return;
        Realm realm = getRealmInstance();
        Session session = getSession(realm, sessionUuid);

        realm.beginTransaction();
        session.setSensorErrorsMask(sensorErrorsMask);
        realm.copyToRealmOrUpdate(session);
        realm.commitTransaction();

        closeRealmInstance(realm);
    }

    public static void sessionSetEquipment(String sessionUuid, String ski, String boot) {
        if (sessionUuid == null) return;
        Realm realm = getRealmInstance();
        Session session = getSession(realm, sessionUuid);

        realm.beginTransaction();
        session.setSkiBrand(ski);
        session.setBootBrand(boot);
        realm.copyToRealmOrUpdate(session);
        realm.commitTransaction();

        closeRealmInstance(realm);
    }

    /**
     * Copies the five fields of the selected ski model into the session's ski test fields, which
     * migration step 8 added.
     */
    public static void sessionSetSelectedSkiModel(String sessionUuid, SelectedSkiModel selectedSkiModel) {
        if (sessionUuid == null) return;
        Realm realm = getRealmInstance();
        Session session = getSession(realm, sessionUuid);

        realm.beginTransaction();
        session.setSkiTestId(selectedSkiModel.id);
        session.setSkiTestFamilyId(selectedSkiModel.idFamily);
        session.setSkiTestFamily(selectedSkiModel.family);
        session.setSkiTestCategory(selectedSkiModel.category);
        session.setSkiTestModel(selectedSkiModel.model);
        realm.copyToRealmOrUpdate(session);
        realm.commitTransaction();

        closeRealmInstance(realm);
    }

    /**
     * Writes the fatigue level into the run's metric record; sessionSetValues later averages it
     * over the descending runs.
     */
    public static void runSetFatigue(String runUuid, float fatigue) {
        if (runUuid == null) return;
        Realm realm = getRealmInstance();
        Run run = getRun(realm, runUuid);

        realm.beginTransaction();
        run.getSkiMetric().setFatigueLevel(fatigue);
        realm.copyToRealmOrUpdate(run);
        realm.commitTransaction();
        closeRealmInstance(realm);
    }

    public static void runSetSkiLevel(String runUuid, float skilevel) {
        if (runUuid == null) return;
        Realm realm = getRealmInstance();
        Run run = getRun(realm, runUuid);

        realm.beginTransaction();
        run.getSkiMetric().setSkiLevel(skilevel);
        realm.copyToRealmOrUpdate(run);
        realm.commitTransaction();
        closeRealmInstance(realm);
    }

    /**
     * The try-with-resources closes the instance directly rather than through closeRealmInstance,
     * so the finally block lowers the counter instead.
     */
    public static void runSetValues(String runUuid) {
        if (runUuid == null) return;
        try (Realm realm = getRealmInstance()) {
            Run run = getRun(realm, runUuid);
            RealmResults<Point> points = getPointsForRun(realm, run.getUuid());
            // Only turns that are neither paused nor ascending count toward the run's turn
            // metrics.
            RealmResults<Turn> turns = getTurnsForRun(realm, run.getUuid(), true);

            // Calculate values
            long distance = (long)Utils.calcDistanceFromPoints(points);
            long descent = Utils.calcDescentFromPoints(points);
            long activeDuration = Utils.calcDuration(points, false);
            float[] inclination = Utils.turnsAngleAvgMax(turns);
            float[] g = Utils.turnsGForceAvgMax(turns);
            float[] slopeSpeed = Utils.calcSlopeSpeedAvgMax(points, true);
            // The returned arrays are read by position: inclination and g-force as average then
            // maximum, slope and speed as slope average, slope maximum, speed average and speed
            // maximum, and turn counts as small, medium and big.
            int[] turnsNum = Utils.turnsDimension(turns);

            // Save metrics
            realm.beginTransaction();

            run.getSkiMetric().setDistance(distance);
            run.getSkiMetric().setDescent(descent);
            run.getSkiMetric().setInclinationAvg(inclination[0]);
            run.getSkiMetric().setInclinationMax(inclination[1]);
            run.getSkiMetric().setAccelerationAvg(g[0]);
            run.getSkiMetric().setAccelerationMax(g[1]);
            run.getSkiMetric().setSlopeAvg(slopeSpeed[0]);
            run.getSkiMetric().setSlopeMax(slopeSpeed[1]);
            run.getSkiMetric().setSpeedAvg(slopeSpeed[2]);
            run.getSkiMetric().setSpeedMax(slopeSpeed[3]);
            run.getSkiMetric().setTurnsNum(turns.size());
            run.getSkiMetric().setTurnsSmall(turnsNum[0]);
            run.getSkiMetric().setTurnsMedium(turnsNum[1]);
            run.getSkiMetric().setTurnsBig(turnsNum[2]);

            realm.commitTransaction();

            // The run's total duration runs from its start to the current time. Active duration is
            // capped by it, so 50 minutes of moving points inside a 40-minute total is stored as
            // 40.
            long totalDuration = new Date().getTime() - run.getDate();
            runSetTotalDuration(run.getUuid(), totalDuration);
            runSetActiveDuration(run.getUuid(), Math.min(activeDuration, totalDuration));
        } finally {
            releaseRealmReferenceCount();
        }
    }

    /**
     * Uses and leaves open the caller's Realm, and opens its own transactions, so it must be
     * called with no transaction open.
     */
    public static void sessionSetValues(Realm realm, String sessionUuid) {
        if (sessionUuid == null) return;
        Session session = getSession(realm, sessionUuid);
        if (session == null) return;
        // Returns early for a session whose status is past SESSION_END_SYNCED and whose distance
        // is already non-zero, since its values are taken as final.
        if (session.getStatus() > Session.SESSION_END_SYNCED && session.getSkiMetric().getDistance() != 0) return;

        // Last point of the session
        Point tempPoints = realm.where(Point.class).equalTo("sessionUuid", sessionUuid).
                                               sort("time", Sort.DESCENDING).findFirst();

        // Get session duration
        long sessionDuration;
        // The session ends at its latest GPS point. Without points it keeps an already stored
        // total, or else measures from the session date to now.
        if (tempPoints != null) {
            sessionDuration = tempPoints.getTime() - session.getDate();
        } else {
            if (session.getTotalDuration() != 0) { // Duration already set before
                sessionDuration = session.getTotalDuration();
            } else { // Set duration to now time difference
                sessionDuration = new Date().getTime() - session.getDate();
            }
        }

        int descendingRunNum = 0;
        ArrayList<Turn> totalTurns = new ArrayList<>();
        ArrayList<Point> onlyDescentPoints = new ArrayList<>();
        List<Run> runs = getRunsForSession(realm, sessionUuid, false);

        // Calculate values
        long distance = 0;
        long descent = 0;
        long activeDuration = 0;
        float fatigue = 0;

        for (int i = 0; i < runs.size(); ++i) {
            // Get elements related to current run
            Run currentRun = runs.get(i);
            RealmResults<Point> currentPoints = getPointsForRun(realm, currentRun.getUuid());
            RealmResults<Turn> currentTurns = getTurnsForRun(realm, currentRun.getUuid(), true);
            // Descending runs supply the points for session speed and slope and the distance,
            // descent, duration and fatigue totals. Turns are collected from every run, after the
            // per-run filter.
            if (!currentRun.isAscending()) onlyDescentPoints.addAll(currentPoints);
            totalTurns.addAll(currentTurns);

            long runDistance = (long)Utils.calcDistanceFromPoints(currentPoints);
            long runDescent = Utils.calcDescentFromPoints(currentPoints);
            long runActiveDuration = Utils.calcDuration(currentPoints, false);
            if (!currentRun.isAscending()) {
                distance += runDistance;
                descent += runDescent;
                activeDuration += runActiveDuration;
                descendingRunNum++;
            }

            // Session fatigue is the average of the descending runs fatigue
            if (!currentRun.isAscending()) fatigue += currentRun.getSkiMetric().getFatigueLevel();

            // Calculate metrics related to current run
            float[] inclination = Utils.turnsAngleAvgMax(currentTurns);
            float[] g = Utils.turnsGForceAvgMax(currentTurns);
            float[] slopeSpeed = Utils.calcSlopeSpeedAvgMax(currentPoints, true);
            int[] turnsNum = Utils.turnsDimension(currentTurns);

            // Save metrics of current run in DB
            realm.beginTransaction();

            currentRun.getSkiMetric().setDistance(runDistance);
            currentRun.getSkiMetric().setDescent(runDescent);
            currentRun.getSkiMetric().setInclinationAvg(inclination[0]);
            currentRun.getSkiMetric().setInclinationMax(inclination[1]);
            currentRun.getSkiMetric().setAccelerationAvg(g[0]);
            currentRun.getSkiMetric().setAccelerationMax(g[1]);
            currentRun.getSkiMetric().setSlopeAvg(slopeSpeed[0]);
            currentRun.getSkiMetric().setSlopeMax(slopeSpeed[1]);
            currentRun.getSkiMetric().setSpeedAvg(slopeSpeed[2]);
            currentRun.getSkiMetric().setSpeedMax(slopeSpeed[3]);
            currentRun.getSkiMetric().setTurnsNum(currentTurns.size());
            currentRun.getSkiMetric().setTurnsSmall(turnsNum[0]);
            currentRun.getSkiMetric().setTurnsMedium(turnsNum[1]);
            currentRun.getSkiMetric().setTurnsBig(turnsNum[2]);

            realm.copyToRealmOrUpdate(session);
            realm.commitTransaction();

            // Run duration depends on the total number of runs
            if (runs.size() == 1) {
                // Run is the whole Run/Session
                long runTotalDuration = session.getDate() + sessionDuration - currentRun.getDate();
                runSetTotalDuration(currentRun.getUuid(), runTotalDuration);
                runSetActiveDuration(currentRun.getUuid(), Math.min(runActiveDuration, runTotalDuration));
            } else {
                // Set duration of the previous run
                if (i > 0) {
                    Run previousRun = runs.get(i - 1);
                    long previousRunTotalDuration = currentRun.getDate() - previousRun.getDate();
                    runSetTotalDuration(previousRun.getUuid(), previousRunTotalDuration);
                    long previousRunActiveDuration = Utils.calcDuration(getPointsForRun(realm, previousRun.getUuid()), false);
                    runSetActiveDuration(previousRun.getUuid(), Math.min(previousRunActiveDuration, previousRunTotalDuration));
                }
                // Set duration of the current run (last run at this point)
                if (i == runs.size() - 1) {
                    long runTotalDuration = session.getDate() + sessionDuration - currentRun.getDate();
                    runSetTotalDuration(currentRun.getUuid(), runTotalDuration);
                    runSetActiveDuration(currentRun.getUuid(), Math.min(runActiveDuration, runTotalDuration));
                }
            }
        }

        // Session metrics over all runs
        float[] inclination = Utils.turnsAngleAvgMax(totalTurns);
        float[] g = Utils.turnsGForceAvgMax(totalTurns);
        float[] slopeSpeed = Utils.calcSlopeSpeedAvgMax(onlyDescentPoints, true);
        int[] turnsNum = Utils.turnsDimension(totalTurns);
      
        // Save metrics of the session to DB
        realm.beginTransaction();

        session.setTotalDuration(sessionDuration);
        // Active duration is capped at the session's total duration.
        session.setActiveDuration(Math.min(activeDuration, sessionDuration));
        session.getSkiMetric().setDistance(distance);
        session.getSkiMetric().setDescent(descent);
        session.getSkiMetric().setInclinationAvg(inclination[0]);
        session.getSkiMetric().setInclinationMax(inclination[1]);
        session.getSkiMetric().setAccelerationAvg(g[0]);
        session.getSkiMetric().setAccelerationMax(g[1]);
        session.getSkiMetric().setSlopeAvg(slopeSpeed[0]);
        session.getSkiMetric().setSlopeMax(slopeSpeed[1]);
        session.getSkiMetric().setSpeedAvg(slopeSpeed[2]);
        session.getSkiMetric().setSpeedMax(slopeSpeed[3]);
        session.getSkiMetric().setTurnsNum(totalTurns.size());
        session.getSkiMetric().setTurnsSmall(turnsNum[0]);
        session.getSkiMetric().setTurnsMedium(turnsNum[1]);
        session.getSkiMetric().setTurnsBig(turnsNum[2]);

        // Fatigue is the mean over descending runs; runs at 0.2 and 0.4 give 0.3. It is left
        // untouched when no run descends.
        if (descendingRunNum > 0) session.getSkiMetric().setFatigueLevel(fatigue / descendingRunNum);

        session.setRunsNum(runs.size());
        realm.copyToRealmOrUpdate(session);
        realm.commitTransaction();
    }

    /**
     * Looks up a session by its primary key and returns null when it is unknown.
     */
    public static Session getSession(Realm realm, String uuid) {
        return realm.where(Session.class).equalTo("uuid", uuid).findFirst();
    }

    public static Session getSessionAsync(Realm realm, String uuid) {
        return realm.where(Session.class).equalTo("uuid", uuid).findFirstAsync();
    }

    /**
     * Returns null when no user is signed in; otherwise the current user's sessions, newest first.
     */
    public static RealmResults<Session> getSessions(Realm realm) {
        FirebaseUser firUser = FirebaseAuth.getInstance().getCurrentUser();
        if (firUser == null) {
            return null;
        }
        String uid = firUser.getUid();
        return realm.where(Session.class).equalTo("userUid", uid).findAll().sort("date", Sort.DESCENDING);
    }

    /**
     * Background form of getSessions; it returns null with no signed-in user.
     */
    public static RealmResults<Session> getSessionsAsync(Realm realm) {
        FirebaseUser firUser = FirebaseAuth.getInstance().getCurrentUser();
        if (firUser == null) {
            return null;
        }
        String uid = firUser.getUid();
        return realm.where(Session.class).equalTo("userUid", uid).sort("date", Sort.DESCENDING).findAllAsync();
    }

    /**
     * Selects sessions from local midnight today up to local midnight tomorrow, inclusive at both
     * ends, in the default time zone. Needs a signed-in user.
     */
    public static RealmResults<Session> getTodaySessions(Realm realm) {
        DateTime dateTime = new DateTime().withTimeAtStartOfDay();
        DateTime dateTimeNext = dateTime.plusDays(1).withTimeAtStartOfDay();
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        return realm.where(Session.class).equalTo("userUid", uid).
                     between("date", dateTime.getMillis(), dateTimeNext.getMillis()).findAll().
                     sort("date", Sort.ASCENDING);
    }

    /**
     * Metrics
     */

    public static SkiMetric createSkiMetric(Realm realm, String parentUuid) {
        // Must be called inside an open transaction, because createObject writes. The caller links
        // the returned metric to its run or session; a null parent yields null and creates
        // nothing.
        if (parentUuid == null) {
            return null;
        }
        SkiMetric skiMetric = realm.createObject(SkiMetric.class, UUID.randomUUID().toString());
        skiMetric.setParentUuid(parentUuid);
        realm.copyToRealmOrUpdate(skiMetric);
        return skiMetric;
    }

    /**
     * Devices
     */

    public static boolean userHasDevice(String userID) {
        // Opens and closes its own instance and reports whether any device is registered to the
        // user id.
        Realm realm = getRealmInstance();
        boolean hasDevice;
        hasDevice = realm.where(Device.class).equalTo("userID", userID).findFirst() != null;
        closeRealmInstance(realm);
        return hasDevice;
    }

    /**
     * The first device whose userID matches, or null.
     */
    public static Device getDeviceForUser (Realm realm, String userID){
        return realm.where(Device.class).equalTo("userID", userID).findFirst();
    }

    public static Device getDeviceWithUUID(Realm realm, String uuid) {
        return realm.where(Device.class).equalTo("uuid", uuid).findFirst();
    }

    public static Device getDeviceWithAddress(Realm realm, String address) {
        return realm.where(Device.class).equalTo("address", address).findFirst();
    }

    /**
     * copyToRealmOrUpdate returns the managed copy, and the user id is set on that copy within the
     * same transaction. Needs a signed-in user.
     */
    public static void saveDevice(Device device){

        Realm realm = RealmManager.getRealmInstance();
        realm.beginTransaction();
        Device unmanagedDevice = realm.copyToRealmOrUpdate(device);
        unmanagedDevice.setUserID(FirebaseAuth.getInstance().getCurrentUser().getUid());
        realm.commitTransaction();
        RealmManager.closeRealmInstance(realm);

    }

    /**
     * Reuses the device stored under this address, or creates one with a new UUID. Either way the
     * address, name and owner are refreshed and the device's UUID is returned.
     */
    public static String saveDeviceToDB(String address, String name) {
        Realm realm = getRealmInstance();
        Device device = getDeviceWithAddress(realm, address);
        realm.beginTransaction();
        if (device == null) { // Save new device
            device = realm.createObject(Device.class, UUID.randomUUID().toString());
        }
        String uuid = device.getUuid();
        device.setAddress(address);
        // The name is trimmed; a null name falls back to "WIT".
        device.setName(name != null ? name.trim() : "WIT");
        device.setUserID(FirebaseAuth.getInstance().getCurrentUser().getUid());
        realm.commitTransaction();
        closeRealmInstance(realm);
        return uuid;
    }

    /**
     * Detaches the current user's device by clearing its owner; the device record itself stays in
     * the database.
     */
    public static void removeDeviceFromLoggedUser () {
        Realm realm = getRealmInstance();
        Device device = getDeviceForUser(realm, FirebaseAuth.getInstance().getCurrentUser().getUid());
        if (device != null) {
            realm.beginTransaction();
            device.setUserID(null);
            realm.commitTransaction();
        }
        closeRealmInstance(realm);
    }

    /**
     * Each device setter below writes only when a device with the given UUID exists, and otherwise
     * just closes the instance.
     */
    public static void setFirmwareRevision(String uuid, String firmwareRevision) {
        Realm realm = getRealmInstance();
        Device device = getDeviceWithUUID(realm, uuid);
        if (device != null) {
            realm.beginTransaction();
            device.setFirmwareRevision(firmwareRevision);
            realm.commitTransaction();
        }
        closeRealmInstance(realm);
    }

    public static void setName(String uuid, String name) {
        Realm realm = getRealmInstance();
        Device device = getDeviceWithUUID(realm, uuid);
        // A null name is ignored here, so an existing name is never cleared.
        if (device != null && name != null) {
            realm.beginTransaction();
            device.setName(name);
            realm.commitTransaction();
        }
        closeRealmInstance(realm);
    }

    public static void setHardwareRevision(String uuid, String hardwareRevision) {
        Realm realm = getRealmInstance();
        Device device = getDeviceWithUUID(realm, uuid);
        if (device != null) {
            realm.beginTransaction();
            device.setHardwareRevision(hardwareRevision);
            realm.commitTransaction();
        }
        closeRealmInstance(realm);
    }

    public static void setManufacturer(String uuid, String manufacturer) {
        Realm realm = getRealmInstance();
        Device device = getDeviceWithUUID(realm, uuid);
        if (device != null) {
            realm.beginTransaction();
            device.setManufacturer(manufacturer);
            realm.commitTransaction();
        }
        closeRealmInstance(realm);
    }

    public static void setModel(String uuid, String model) {
        Realm realm = getRealmInstance();
        Device device = getDeviceWithUUID(realm, uuid);
        if (device != null) {
            realm.beginTransaction();
            device.setModel(model);
            realm.commitTransaction();
        }
        closeRealmInstance(realm);
    }
}
