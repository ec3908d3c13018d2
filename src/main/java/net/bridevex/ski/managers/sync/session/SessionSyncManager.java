/*
 * Pulls recorded ski sessions from a connected sensor over BLE and stores their turns in Realm,
 * one queued session at a time, as a single shared state machine driven by BLE callbacks and a
 * timeout. syncSessions queues local session UUIDs and asks the sensor for its session status; the
 * status reply starts the queue. Each session then goes through one session request, one request
 * per turn package and one request per missing turn, and each reply triggers the next request.
 * syncState, the counters and turnPackages are shared by all handlers, and each handler acts only
 * when syncState matches the step it expects. Timeouts go to error(), which retries the session or
 * skips it.
 */
package net.bridevex.ski.managers.sync.session;

import android.util.Log;

import com.google.firebase.auth.FirebaseAuth;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

import net.bridevex.ski.managers.ManagersEnums;
import net.bridevex.ski.managers.RealmManager;
import net.bridevex.ski.managers.TimeoutManager;
import net.bridevex.ski.managers.ble.BLEManager;
import net.bridevex.ski.managers.ble.BLEManagerDataInterface;
import net.bridevex.ski.managers.recorder.SessionRecorderManager;
import net.bridevex.ski.model.Device;
import net.bridevex.ski.model.Point;
import net.bridevex.ski.model.Run;
import net.bridevex.ski.model.Session;
import net.bridevex.ski.services.ble.models.BLESession;
import net.bridevex.ski.services.ble.models.BLETurn;
import net.bridevex.ski.services.ble.models.BLETurnPackage;

public class SessionSyncManager implements BLEManagerDataInterface, TimeoutManager.TimeoutListener {

    /**
     * Steps of the sync state machine. value gives their order, and error() treats any value from
     * START_SYNC up as being inside one session's sync.
     */
    public enum SyncStatus {
        STOP(0),
        STATUS_REQUESTED(1),
        START_SYNC(2),
        REQ_SESSION(3),
        REQ_TURN_PACKAGES(4),
        REQ_TURNS(5);
        public final int value;
        SyncStatus(final int value) {
            this.value = value;
        }
    }

    // singleton
    private static SessionSyncManager instance = null;
    private static final Object LOCK = new Object();
    /**
     * Creates the instance lazily under LOCK. destroy() only drops the reference, so the next call
     * builds a new manager, whose constructor registers with BLEManager again.
     */
    public static synchronized SessionSyncManager sharedInstance() {
        synchronized(LOCK) {
            if (instance == null) {
                instance = new SessionSyncManager();
            }
            return instance;
        }
    }
    public static void destroy() {
        synchronized(LOCK) {
            instance = null;
        }
    }

    // listeners
    private ArrayList<SessionSyncManagerInterface> listeners;

    // timeout
    private TimeoutManager timeoutManager;

    // session
    private int sessionId;
    /**
     * Local Realm UUID of the session being synced. stop() does not clear it, so it still holds
     * the last session afterwards.
     */
    private String sessionUuid;
    /**
     * UUID the sensor gave this session. sessionRequestedReceived compares each reply against it,
     * ignoring case.
     */
    private String sensorSessionUuid;
    /**
     * Queue of local UUIDs still to sync. startNextSession takes from the front until the queue is
     * empty.
     */
    private ArrayList<String> sessionUuids;
    /**
     * Packages received for the current session. stop() sets it to null, and both the package
     * handler and the turn handler return at once while it is null.
     */
    private List<BLETurnPackage> turnPackages;

    // requested status
    private SyncStatus syncState;

    // tries
    private int triesNumber;
    /**
     * Failures allowed per phase. triesNumber is reset only when a new session starts or when the
     * limit is hit, so with 2 the first failure retries and the second gives up.
     */
    private static final int MAX_TRY = 2;

    // main var
    private int turnPackagesNumber;
    /**
     * 1-based index of the last turn package requested. It is incremented before each request, so
     * packages 1 to turnPackagesNumber are asked for in order.
     */
    private int turnPackagesLastSynced;
    /**
     * Sum of getTurnsNumber() over all received packages, which is the end point of the turn
     * counter.
     */
    private int turnsNumber;
    /**
     * Running turn counter across all packages, which syncTurns maps to a package and an id inside
     * it.
     */
    private int turnsLastSynced;
    /**
     * Turns per package assumed when splitting the running counter into package and id.
     */
    private static final int TURNS_NUMBER_IN_PACKAGE = 4096;

    /**
     * Starts in STOP and registers for BLE data callbacks once for the life of the instance.
     */
    private SessionSyncManager() {

        Log.d("UpSki_Sync", "SensorSyncManager constructor");

        listeners = new ArrayList<>();
        timeoutManager = new TimeoutManager(this);
        syncState = SyncStatus.STOP;

        BLEManager.sharedInstance().addListenerData(this);

    }

    // listeners

    public void addListener(SessionSyncManagerInterface ssmi) {
        // Duplicates are ignored, so each listener gets each event once.
        if (listeners != null && !listeners.contains(ssmi)) {
            listeners.add(ssmi);
        }
    }

    public void removeListener(SessionSyncManagerInterface ssmi) {
        if (listeners != null && listeners.contains(ssmi)) {
            listeners.remove(ssmi);
        }
    }

    // sync

    public void syncSessions(List<String> sessionUuids) {
        Log.d("UpSki_Sync", "sync " + sessionUuids.size() + " sessions, syncState is " + syncState);
        // A running sync is ended first, which sends sessionSyncManagerSyncedEnd to listeners,
        // before the new queue replaces the old one.
        if (syncState != SyncStatus.STOP) {
            stop();
        }
        // The list is copied, so taking sessions off the queue never changes the caller's list.
        this.sessionUuids = new ArrayList<>();
        this.sessionUuids.addAll(sessionUuids);
        if (syncState == SyncStatus.STOP) {
            // Only a connected sensor is asked for its status. The sessions themselves start in
            // handleStatus once the reply arrives, and the timeout covers a reply that never
            // comes.
            if (BLEManager.sharedInstance().sensorConnectionStatus() == ManagersEnums.SensorConnectionStatus.CONNECTED) {
                Log.d("UpSki_Sync", "sync request session status");
                syncState = SyncStatus.STATUS_REQUESTED;
                BLEManager.sharedInstance().addListenerData(this);
                BLEManager.sharedInstance().requestSessionStatus();
                timeoutManager.start();
            } else {
                // Without a sensor the state stays STOP and listeners get SENSOR_NOT_CONNECTED.
                // The copied queue waits and is replaced on the next call.
                if (listeners != null) {
                    for (SessionSyncManagerInterface ssmi : listeners) {
                        ssmi.sessionSyncManagerSyncedFail(sessionUuid, ManagersEnums.SessionSyncManagerError.SENSOR_NOT_CONNECTED);
                    }
                }
            }
        }
    }

    public void stop() {
        Log.d("UpSki_Sync", "stopSync");
        // Resets every per-session counter and nulls turnPackages, so replies still arriving are
        // dropped. The queue and sessionUuid are left unchanged.
        syncState = SyncStatus.STOP;
        timeoutManager.stop();
        turnPackagesNumber = 0;
        turnPackagesLastSynced = 0;
        turnsNumber = 0;
        turnsLastSynced = 0;
        triesNumber = 0;
        sessionId = 0;
        turnPackages = null;
        if (listeners != null) {
            // A copy: the detail screens remove themselves here.
            for (SessionSyncManagerInterface ssmi : new ArrayList<>(listeners)) {
                ssmi.sessionSyncManagerSyncedEnd();
            }
        }
    }

    // session

    private void startNextSession() {
        Log.d("UpSki_Sync", "startNextSession, remaining " + sessionUuids.size() + " sessions");
        // triesNumber is reset here, so the retry budget applies per session. When a session is
        // skipped, start() calls back into this method, so a run of skipped sessions recurses once
        // per session.
        syncState = SyncStatus.START_SYNC;
        triesNumber = 0;
        if (sessionUuids.size() > 0) {
            sessionUuid = sessionUuids.get(0);
            sessionUuids.remove(0);
            start();
        } else {
            Log.d("UpSki_Sync", "SensorSyncManager End");
            stop();
        }
    }

    // start sync process

    private void start() {
        Log.d("UpSki_Sync", "start " + sessionUuid);
        syncState = SyncStatus.START_SYNC;

        // mustSkip delays moving on until the Realm instance is closed, so the next session's
        // start() never runs while this one's instance is still open.
        boolean mustSkip = false;
        Realm realm = RealmManager.getRealmInstance();
        Session session = RealmManager.getSession(realm, this.sessionUuid);
        if(session!=null) {
            // The device stored for the signed-in Firebase user gives the sensor name to compare
            // with the name recorded in the session.
            Device device = RealmManager.getDeviceForUser(realm, FirebaseAuth.getInstance().getUid());
            String sensorNameDevice = "";
            if(device!=null) {
                sensorNameDevice = device.getName();
            }
            String sensorNameInSession = "";
            if(session.getSensorName()!=null) {
                sensorNameInSession = session.getSensorName();
            }
            if (device == null || session == null) {
                Log.d("UpSki_Sync", "null session or device, skipping to next");
                RealmManager.closeRealmInstance(realm);
                mustSkip = true;
            } else if (session.getStatus() == Session.SESSION_END_TO_SYNC || session.getStatus() == Session.SESSION_START) {
                // A device or session named WIT matches any name; otherwise the names must be
                // equal ignoring case. Example: device "Alpha" with session "alpha" matches, while
                // "Alpha" with "Beta" fails with WRONG_DEVICE.
                if(sensorNameDevice.equals("WIT") || sensorNameInSession.equals("WIT") || sensorNameInSession.equalsIgnoreCase(sensorNameDevice)) {
                    Log.d("UpSki_Sync", "going to sync session " + sessionUuid);
                    // The counters and the package list are reset for this session, but
                    // triesNumber is not, so a retry started by error() keeps its count.
                    this.sessionId = session.getSensorSessionId();
                    this.sensorSessionUuid = session.getSensorSessionUuid();
                    this.turnPackagesNumber = 0;
                    this.turnPackagesLastSynced = 0;
                    this.turnsNumber = 0;
                    this.turnsLastSynced = 0;
                    this.turnPackages = new ArrayList<>();
                    RealmManager.closeRealmInstance(realm);
                    syncSession();
                } else {
                    Log.d("UpSki_Sync", "different sensor for session " + sessionUuid + " : " + sensorNameDevice + " vs " + sensorNameInSession);
                    RealmManager.closeRealmInstance(realm);
                    mustSkip = true;
                    if (listeners != null) {
                        for (SessionSyncManagerInterface ssmi : listeners) {
                            ssmi.sessionSyncManagerSyncedFail(sessionUuid, ManagersEnums.SessionSyncManagerError.WRONG_DEVICE);
                        }
                    }
                }
            } else {
                Log.d("UpSki_Sync", "session " + sessionUuid + " already synced, skipping to next");
                RealmManager.closeRealmInstance(realm);
                mustSkip = true;
            }
        }else {
            // A missing session is skipped, and the next one starts.
            Log.d("UpSki_Sync", "null session!");
            mustSkip = true;
        }
        // Closes the instance in the null-session branch, which did not close it; the other
        // branches already closed it.
        if(!realm.isClosed()) {
            RealmManager.closeRealmInstance(realm);
        }
        if(mustSkip) {
            startNextSession();
        }
    }

    private void syncSession() {
        // Acts only right after start(). Any other state means the sync was stopped or has moved
        // on.
        if (syncState == SyncStatus.START_SYNC) {
            syncState = SyncStatus.REQ_SESSION;
            Log.d("UpSki_Sync", "syncSession " + sessionUuid + " (" + sessionId + ") connection status is " + BLEManager.sharedInstance().sensorConnectionStatus());
            // The sensor id must be between 1 and 255; 0 and any value outside that range are
            // treated as invalid.
            if (sessionId != 0 && sessionId <= 255 && sessionId >= 0) {
                // The timeout starts even when the sensor is disconnected, so a lost connection
                // leads to timeout() and error() rather than an endless wait.
                timeoutManager.start();
                if (BLEManager.sharedInstance().sensorConnectionStatus() == ManagersEnums.SensorConnectionStatus.CONNECTED) {
                    BLEManager.sharedInstance().requestSession(sessionId);
                }
            } else {
                // Sensor session id out of range: flag the session so it is not synced again
                if (syncState != SyncStatus.STOP) {
                    RealmManager.sessionSetErrors(sessionUuid, Session.SESSION_ERROR_SENSOR_SESSION_INVALID);
                    RealmManager.sessionSetStatus(sessionUuid, Session.SESSION_END_SYNCED);
                    syncState = SyncStatus.STOP;
                    triesNumber = 0;
                    if (listeners != null) {
                        for (SessionSyncManagerInterface ssmi : listeners) {
                            ssmi.sessionSyncManagerSyncedFail(sessionUuid, ManagersEnums.SessionSyncManagerError.WRONG_SESSION);
                        }
                    }
                    startNextSession();
                }
            }
        } else {
            Log.d("UpSki_Sync", "syncSession: sync is not in progress! Status is " + syncState);
        }
    }

    @Override
    public void sessionRequestedReceived(BLESession session) {
        Log.d("UpSki_Sync", "sessionRequestedReceived");
        if (syncState == SyncStatus.REQ_SESSION) { // if not request session or timed out do not do anything!
            // A matching reply stops the timeout and copies the sensor session into Realm, and its
            // package count decides the next step.
            if(session.getSessionUUID().equalsIgnoreCase(sensorSessionUuid)) {
                timeoutManager.stop();
                Log.d("UpSki_Sync", "sessionRequestedReceived");
                RealmManager.sessionUpdateFromBLESession(sessionUuid, session);
                this.turnPackagesNumber = session.getTotalTurnPackageNumber();
                // Zero packages counts as a failure, so error() retries the session or, after
                // MAX_TRY attempts, gives up with TIMEOUT.
                if (turnPackagesNumber > 0) {
                    syncTurnPackages();
                } else {
                    Log.w("UpSki_Sync", "turnPackagesNumber is 0... session " + session.getSessionUUID() + " (" + session.getSessionID() + ") has not yet been closed or is it unclean?");
                    error();
                }
            } else {
                // A reply for another sensor session leaves the timeout running. The branches
                // below either skip this session or, if none of them applies, let the timeout lead
                // to error().
                Log.w("UpSki_Sync", "Session mismatch! requested was " + sensorSessionUuid + " received is " + session.getSessionUUID());
                try (Realm realm = RealmManager.getRealmInstance()) {
                    Session dbSession = RealmManager.getSession(realm, this.sessionUuid);
                    // A session that is still being recorded or is paused is left for a later run
                    // and skipped without a failure report.
                    if (dbSession != null && dbSession.getStatus() == Session.SESSION_START && (SessionRecorderManager.getRecordingStatus() == ManagersEnums.SessionRecorderManagerStatus.RECORDING || SessionRecorderManager.getRecordingStatus() == ManagersEnums.SessionRecorderManagerStatus.PAUSED)) {
                        startNextSession();
                    } else if (session != null && dbSession != null) {
                        Device device = RealmManager.getDeviceForUser(realm, FirebaseAuth.getInstance().getUid());
                        String sensorNameDevice = "";
                        if(device!=null) {
                            sensorNameDevice = device.getName();
                        }
                        String sensorNameInSession = "";
                        if(dbSession.getSensorName()!=null) {
                            sensorNameInSession = dbSession.getSensorName();
                        }
                        int sessionId = dbSession.getSensorSessionId();
                        Log.w("UpSki_Sync", "Requested session was related to sensor " + sensorNameInSession + " while this one is " + sensorNameDevice);
                        Log.w("UpSki_Sync", "Requested session id was " + sessionId + " while this session ID is " + session.getSessionID());
                        // Different sensor names mean another sensor is connected, so listeners
                        // get WRONG_DEVICE and the next session starts.
                        if(!sensorNameInSession.equalsIgnoreCase(sensorNameDevice)) {
                            if (syncState != SyncStatus.STOP) {
                                syncState = SyncStatus.STOP;
                                triesNumber = 0;
                                if (listeners != null) {
                                    for (SessionSyncManagerInterface ssmi : listeners) {
                                        ssmi.sessionSyncManagerSyncedFail(sessionUuid, ManagersEnums.SessionSyncManagerError.WRONG_DEVICE);
                                    }
                                }
                                startNextSession();
                            }
                        } else if(sessionId == session.getSessionID()) {
                            Log.w("UpSki_Sync", "Closing session " + sessionUuid + " we will never get it!");
                            RealmManager.sessionSetErrors(sessionUuid, Session.SESSION_ERROR_MISSING_SENSOR_DATA);
                            RealmManager.sessionSetStatus(sessionUuid, Session.SESSION_END_SYNCED);
                            if (syncState != SyncStatus.STOP) {
                                syncState = SyncStatus.STOP;
                                triesNumber = 0;
                                if (listeners != null) {
                                    for (SessionSyncManagerInterface ssmi : listeners) {
                                        ssmi.sessionSyncManagerSyncedFail(sessionUuid, ManagersEnums.SessionSyncManagerError.TIMEOUT);
                                    }
                                }
                                startNextSession();
                            }
                        }
                    } else {
                        Log.w("UpSki_Sync", "Null session");
                    }
                } finally {
                    // The try block closes the Realm, and this finally block also lowers
                    // RealmManager's reference count, the same pattern as in complete().
                    RealmManager.releaseRealmReferenceCount();
                }
            }
        }
    }

    private void syncTurnPackages() {
        // Entered once from REQ_SESSION and then once from each package reply. Example: with 3
        // packages, the calls request packages 1, 2 and 3, and the third reply moves on to turns.
        if (syncState == SyncStatus.REQ_SESSION || syncState == SyncStatus.REQ_TURN_PACKAGES) {
            syncState = SyncStatus.REQ_TURN_PACKAGES;
            turnPackagesLastSynced += 1;
            Log.d("UpSki_Sync", "syncTurnPackage " + turnPackagesLastSynced + "/" + turnPackagesNumber);
            timeoutManager.start();
            BLEManager.sharedInstance().requestTurnPackage(turnPackagesLastSynced, sessionId);
        }
    }

    @Override
    public void turnPackageRequestedReceived(BLETurnPackage bletp) {
        if (turnPackages == null) {
            // In case sync was already stopped but messages where late in arrive
            return;
        }
        // The session id check drops packages that belong to another sensor session.
        if (syncState == SyncStatus.REQ_TURN_PACKAGES && sessionId == bletp.getSessionID()) {
            timeoutManager.stop();
            Log.d("UpSki_Sync", "turnPackageRequestedReceived " + turnPackagesLastSynced + "/" + turnPackagesNumber + " with " + bletp.getTurnsNumber() + " turns");
            turnPackages.add(bletp);
            // turnsNumber grows with each package, so it holds the full total only after the last
            // package arrives.
            this.turnsNumber += bletp.getTurnsNumber();
            if (turnPackagesLastSynced >= turnPackagesNumber) {
                syncTurns();
            } else {
                syncTurnPackages();
            }
        }
    }

    private void syncTurns() {
        // Runs after the last package and again after each turn reply, continuing from
        // turnsLastSynced.
        if (syncState == SyncStatus.REQ_TURN_PACKAGES || syncState == SyncStatus.REQ_TURNS) {
            syncState = SyncStatus.REQ_TURNS;

            // let's try to find first non-synced turn
            Realm realm = RealmManager.getRealmInstance();
            // Turns already in Realm are skipped without a request. A retry after error() resets
            // turnsLastSynced to 0, so it asks the sensor only for the turns still missing.
            while (turnsLastSynced < turnsNumber) {
                turnsLastSynced += 1;
                // Example: counter 4097 gives package ceil(4097/4096) = 2 and id 1, and counter 5
                // gives package 1 and id 5.
                int turnPackageId = (int) Math.ceil(turnsLastSynced / (double) TURNS_NUMBER_IN_PACKAGE);
                int turnId = turnsLastSynced % TURNS_NUMBER_IN_PACKAGE;
                // Id 0 is never requested: a counter on a multiple of 4096 is skipped, so the next
                // one opens the next package, and none runs past turnsNumber.
                if (turnId == 0) {
                    continue;
                }
                // Progress is the position as a percentage of turnsNumber. Example: turnsNumber
                // 200 and counter 50 give (0*4096+50)/200*100 = 25.
                int progress = (int) (((float) ((turnPackageId - 1) * TURNS_NUMBER_IN_PACKAGE + turnId) / turnsNumber) * 100f);
                Log.d("UpSki_Sync", "syncTurns " + turnId + "/" + turnsNumber + " in turnPackageId " + turnPackageId + " " + progress + "%");
                if (listeners != null) {
                    for (SessionSyncManagerInterface ssmi : listeners) {
                        ssmi.sessionSyncManagerSyncProgress(sessionUuid, progress);
                    }
                }
                if (RealmManager.getTurnForIdTurnPackage(realm, sessionUuid, turnId, turnPackageId) == null) {
                    // Only one turn is requested at a time. The method closes Realm and returns,
                    // and turnRequestedReceived resumes the loop.
                    timeoutManager.start();
                    BLEManager.sharedInstance().requestTurn(turnId, turnPackageId, sessionId);
                    RealmManager.closeRealmInstance(realm);
                    return;
                } else {
                    Log.d("UpSki_Sync", "already synced " + turnId + "/" + turnsNumber);
                }
            }
            // Reaching the end of the loop means every turn was found in Realm or already
            // requested, so the session completes.
            RealmManager.closeRealmInstance(realm);
            complete();
        }
    }

    @Override
    public void turnRequestedReceived(BLETurn turn) {
        if (turnPackages == null) {
            // In case sync was already stopped but messages where late in arrive
            return;
        }
        // Turns from another sensor session, or arriving after a state change, are ignored.
        if (syncState == SyncStatus.REQ_TURNS && sessionId == turn.getSessionID()) {
            timeoutManager.stop();
            Log.d("UpSki_Sync", "turnRequestedReceived " + turnsLastSynced + "/" + turnsNumber);
            Run foundRun = null;
            BLETurnPackage usedPackage = null;

            Realm realm = RealmManager.getRealmInstance();
            Session dbSession = RealmManager.getSession(realm, sessionUuid);
            RealmResults<Run> runs = RealmManager.getRunsForSession(realm, sessionUuid, false);
            RealmResults<Point> points = RealmManager.getPointsForSession(realm, sessionUuid);

            //find turn package for this turn
            for (BLETurnPackage pack : turnPackages) {
                if (pack.getRunID() == turn.getTurnPackageID()) {
                    usedPackage = pack;
                    break;
                }
            }

            if (usedPackage != null) {
                //find the run that this turn belongs to
                for (int i = 0; i < runs.size(); i++) {
                    if (runs.get(i) != null) {
                        // The turn's absolute time is the session date plus the package offset
                        // plus the turn offset. Example: session 1,000,000 ms, package 60,000 and
                        // turn 5,000 give 1,065,000.
                        final long realTurnTime = dbSession.getDate() + usedPackage.getStartDelta() + turn.getStartDelta();
                        final long runStartAt = runs.get(i).getDate();
                        // A run lasts until the next run starts, and the last run ends at the time
                        // of the session's last point. The interval is half-open, so a turn
                        // exactly at a run's start belongs to that run.
                        final long runFinishAt = runs.size() > (i + 1) ?
                                runs.get(i + 1).getDate() :
                                points.get(points.size() - 1).getTime();
                        if(realTurnTime >= runStartAt && realTurnTime < runFinishAt) {
                            foundRun = runs.get(i);
                            break;
                        }
                    }
                }
                final long pointTime = turn.getStartDelta() + usedPackage.getStartDelta() + dbSession.getDate();
                // The latest point at or before the turn time decides the pause flag, and having
                // no such point counts as paused.
                Point point = points.where().lessThanOrEqualTo("time", pointTime).sort("time", Sort.DESCENDING).findFirst();
                // A turn with no matching package or run is not stored, but the counter has
                // already moved past it, so this pass does not request it again.
                if(foundRun!=null) {
                    RealmManager.createTurn(turn, sessionUuid, foundRun.getUuid(), usedPackage.getStartDelta(), point == null || point.isGoOnPause(), foundRun.isAscending());
                }
            }
            RealmManager.closeRealmInstance(realm);
            if (turnsLastSynced >= turnsNumber) {
                complete();
            } else {
                syncTurns();
            }
        }
    }

    private void complete() {
        // Only the turn phase can complete. syncState goes to STOP first, so late turn replies are
        // ignored until the next session starts.
        if (syncState == SyncStatus.REQ_TURNS) {
            Log.d("UpSki_Sync", "complete " + sessionUuid);
            syncState = SyncStatus.STOP;
            ManagersEnums.SessionRecorderManagerStatus recorderManagerStatus = SessionRecorderManager.getRecordingStatus();
            boolean updateStatusAndValues = false;
            int status = -1;
            try (Realm realm = RealmManager.getRealmInstance()) {
                // Status 2 always gets its final values. Status 1 gets them only when the recorder
                // is idle or completed, so a session still being recorded is not finalized.
                status = RealmManager.getSession(realm, sessionUuid).getStatus();
                if(status == 2) {
                    updateStatusAndValues = true;
                } else if(status == 1) {
                    updateStatusAndValues = (recorderManagerStatus == ManagersEnums.SessionRecorderManagerStatus.IDLE || recorderManagerStatus == ManagersEnums.SessionRecorderManagerStatus.COMPLETED);
                }
            } finally {
                RealmManager.releaseRealmReferenceCount();
            }
            if(updateStatusAndValues) {
                try (Realm realm = RealmManager.getRealmInstance()) {
                    // sessionSetValues runs before the status changes to END_SYNCED.
                    RealmManager.sessionSetValues(realm, sessionUuid);
                } finally {
                    RealmManager.releaseRealmReferenceCount();
                }
                // We want to mark it as imported, so we won't be synced again
                RealmManager.sessionSetStatus(sessionUuid, Session.SESSION_END_SYNCED);
                Log.d("UpSki_Sync", "Calling sessionSetValues from SessionSyncManager");
            } else {
                Log.d("UpSki_Sync", "sync completed but session status is " + status + " and recorder status is " + recorderManagerStatus);
            }
            // Success is reported even when the session was not finalized.
            if(listeners!=null) {
                ArrayList<SessionSyncManagerInterface> listenersCopy = new ArrayList<>(listeners); // avoid possible ConcurrentModificationException
                for (SessionSyncManagerInterface ssmi : listenersCopy) {
                    ssmi.sessionSyncManagerSyncedSuccess(sessionUuid);
                }
            }
            startNextSession();
        }
    }

    @Override
    public void timeout() {
        error();
    }

    private void error() {
        Log.e("UpSki_Sync", "error, current status is " + syncState);
        // In STOP, late timeouts and errors do nothing.
        if(syncState != SyncStatus.STOP) {
            if (syncState.value >= SyncStatus.START_SYNC.value) {
                Log.e("UpSki_Sync", "error syncing sensor session " + sessionUuid);
            }
            // While waiting for the status, a timeout resends the request. With MAX_TRY 2, the
            // second timeout ends the whole run through stop().
            if (syncState == SyncStatus.STATUS_REQUESTED) {
                triesNumber++;
                if (triesNumber == MAX_TRY) {
                    triesNumber = 0;
                    stop();
                } else {
                    BLEManager.sharedInstance().requestSessionStatus();
                    timeoutManager.start();
                }
            } else {
                // Any per-session phase restarts the same session through start(). On the second
                // failure the session is set back to END_TO_SYNC, so a later run picks it up
                // again, and the queue moves on.
                syncState = SyncStatus.STOP;
                triesNumber++;
                if (triesNumber == MAX_TRY) {
                    // Give up on this session after MAX_TRY attempts and move to the next one
                    triesNumber = 0;
                    RealmManager.sessionSetStatus(sessionUuid, Session.SESSION_END_TO_SYNC);
                    if (listeners != null) {
                        for (SessionSyncManagerInterface ssmi : listeners) {
                            ssmi.sessionSyncManagerSyncedFail(sessionUuid, ManagersEnums.SessionSyncManagerError.TIMEOUT);
                        }
                    }
                    startNextSession();
                } else {
                    start();
                }
            }
        }
    }

    private void handleStatus(BLESession.BLESessionStatus status, int error) {
        // Only the first status reply after syncSessions starts the queue; later replies are
        // logged and ignored.
        if(syncState == SyncStatus.STATUS_REQUESTED) {
            // The sensor's running session is stopped only when the app itself is not recording,
            // so an active recording keeps its sensor session.
            if(SessionRecorderManager.getRecordingStatus() == ManagersEnums.SessionRecorderManagerStatus.IDLE || SessionRecorderManager.getRecordingStatus() == ManagersEnums.SessionRecorderManagerStatus.COMPLETED) {
                if (status.value > BLESession.BLESessionStatus.STOP.value) {
                    Log.d("UpSki_Sync", "Session non stopped, requesting to stop....");
                    BLEManager.sharedInstance().stopCurrentSession();
                } else {
                    // If session has stopped (or never started)
                    Log.d("UpSki_Sync", "Session status is " + status);
                }
            }
            // The queue starts whether or not a stop was sent, without waiting for the sensor to
            // confirm the stop.
            startNextSession();
        } else {
            Log.d("UpSki_Sync", "Not waiting for a state change, sync state is " + syncState);
        }
    }

    /**
     * Both status callbacks feed handleStatus, so either reply can start the queue.
     */
    @Override
    public void sessionStatusResponse(BLESession.BLESessionStatus status, int error) {
        Log.d("UpSki_Sync", "sessionStatusResponse " + status + " error " + error);
        handleStatus(status, error);
    }

    @Override
    public void sessionStatusRequestedReceived(BLESession.BLESessionStatus status, int error) {
        Log.d("UpSki_Sync", "sessionStatusRequestedReceived " + status + " error " + error);
        handleStatus(status, error);
    }

    /**
     * These callbacks belong to BLEManagerDataInterface, but they carry nothing the sync uses.
     */
    @Override
    public void currentSessionReceived(BLESession session) {
        // not required here
    }

    @Override
    public void currentTurnPackageReceived(BLETurnPackage bletp) {
        // not required here
    }

    @Override
    public void numberOfSessionsRequestedReceived(int number) {
        // not required here
    }

    @Override
    public void turnReceived(BLETurn turn) {
        // not required here
    }
}
