/*
 * Records one ski session at a time from location broadcasts and, optionally, a Bluetooth sensor,
 * writing points, runs and turns through RealmManager and reporting each status change to
 * registered listeners. A lazily created shared instance moves through IDLE, STARTING, STARTED,
 * RECORDING or PAUSED, STOPPING, then SYNCING or STOPPED, and finally COMPLETED; setup() brings it
 * back to IDLE for the next session. With a sensor, start and stop wait for the sensor's
 * current-session reply, and TimeoutManager retries or reports when that reply is late. A
 * one-second timer drives autopause checks and UI ticks on the main thread, while each accepted
 * location feeds a sliding window that detects uphill/downhill changes and opens new runs.
 * SessionSyncManager uploads the finished session, and can also pull turns mid-session during
 * uphill or paused phases.
 */
package net.bridevex.ski.managers.recorder;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.firebase.auth.FirebaseAuth;

import io.realm.Realm;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import net.bridevex.ski.R;
import net.bridevex.ski.adsv2.AdsProvider;
import net.bridevex.ski.managers.ManagersEnums;
import net.bridevex.ski.managers.PreferencesManager;
import net.bridevex.ski.managers.RealmManager;
import net.bridevex.ski.managers.TimeoutManager;
import net.bridevex.ski.managers.algorithm.AlgorithmManager;
import net.bridevex.ski.managers.ble.BLEManager;
import net.bridevex.ski.managers.ble.BLEManagerDataInterface;
import net.bridevex.ski.managers.ble.BLEManagerInterface;
import net.bridevex.ski.managers.sync.session.SessionSyncManager;
import net.bridevex.ski.managers.sync.session.SessionSyncManagerInterface;
import net.bridevex.ski.model.Device;
import net.bridevex.ski.model.Session;
import net.bridevex.ski.services.ble.models.BLESession;
import net.bridevex.ski.services.ble.models.BLETurn;
import net.bridevex.ski.services.ble.models.BLETurnPackage;
import net.bridevex.ski.utilities.Const;
import net.bridevex.ski.utilities.FileManager;
import net.bridevex.ski.utilities.Utils;
import net.bridevex.ski.utilities.Version;

/**
 * Registers itself with BLEManager as both status and data listener in the constructor, with
 * SessionSyncManager whenever a sync starts, and with each TimeoutManager it creates, so most
 * state changes arrive through these callbacks rather than direct calls.
 */
public class SessionRecorderManager implements BLEManagerDataInterface, BLEManagerInterface, SessionSyncManagerInterface, TimeoutManager.TimeoutListener {

    // the Location callback
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
         // Forwards only intents whose action is "INTENT_LOCATION_CHANGED"; a missing Location
         // extra arrives as null, which onLocationChanged ignores.
         public void onReceive(Context context, Intent intent) {
            Log.d("UpSki_Recording", "onReceive location");
            if (intent != null && intent.getAction() != null && intent.getAction().equals("INTENT_LOCATION_CHANGED") ) {
                onLocationChanged((Location)intent.getParcelableExtra("INTENT_LOCATION_CHANGED_OBJ"));
            }
        }
    };

    /**
     * Only the static accessors synchronize on LOCK; instance methods read and write the fields
     * below without it.
     */
    private static SessionRecorderManager instance;
    private static final Object LOCK = new Object();
    /**
     * Used to register the location receiver, read string resources and show RSSI toasts; those
     * toasts appear only when this is an Activity.
     */
    private final Context context;

    // sessionUuid of the CURRENT OPEN session
    private String sessionUuid;
    // listeners
    private ArrayList<SessionRecorderManagerInterface> listeners;
    /**
     * Drives every branch below; listeners see each value through notifyRecordingStatus, and the
     * static getRecordingStatus reads it under LOCK.
     */
    private ManagersEnums.SessionRecorderManagerStatus recordingStatus;
    /**
     * Decides whether stopRecording waits for the sensor's reply and whether stopped() leaves the
     * session marked to sync or already synced.
     */
    private boolean startWithSensor = false;
    /**
     * Direction of the current run as decided by checkAutoRun; it is stored on each turn and gates
     * sync-while-recording.
     */
    private boolean isAscending = false;
    /**
     * While true, the first qualifying slope only sets the direction of the run opened in
     * started() instead of creating a new run.
     */
    private boolean isFirstAutoRun = true;
    /**
     * Replaced on each start, retry and sensor stop attempt; its callback is timeout().
     */
    private TimeoutManager timeoutManager;
    /**
     * Last accepted fix; it gates isGPSReady, seeds the first point of every new run, and supplies
     * altitude when a new fix reports zero.
     */
    private Location lastLocation;
    private String runUuid;
    private Timer updateTimer;
    /**
     * Counts stop timeouts: the first three call stopRecording(false) again, and the fourth, seen
     * with stopRetry at 3, forces the stop.
     */
    private int stopRetry;
    /**
     * RSSI samples for the averaging toast; recreated on each startRecording and emptied after 20
     * samples.
     */
    private ArrayList<Integer> rssi;
    /**
     * True while a sync started during recording is running; completed() returns early while it is
     * set, and sessionSyncManagerSyncedEnd clears it.
     */
    private boolean isSyncingWhileRecording = false;
    /**
     * Set in startRecording only when the paired device reports a new enough firmware; it allows
     * mid-session turn syncing and changes how requested turns are handled.
     */
    private boolean canReceiveRealTimeTurns = false;
    /**
     * Latest current turn package from the sensor; its start delta is added to every turn's own
     * start delta.
     */
    private BLETurnPackage turnPackage;
    /**
     * When true, onLocationChanged stops trimming the autorun window, so it keeps growing until
     * the slope fit is good enough or the window reaches Const.MAX_AUTORUN_POINTS.
     */
    private boolean deferRunCheck = false;

    /**
     * Sliding window of recent fixes for run detection; it is filled only while the autorun
     * preference is on and emptied by setup().
     */
    private final ArrayList<Location> locationsAutoRun = new ArrayList<>();


    // public static methods

    public static SessionRecorderManager sharedInstance( Context context) {
        // A context passed after the first call is ignored, because the instance keeps the one it
        // was built with.
        synchronized (LOCK) {
            if ( instance == null ) {
                instance = new SessionRecorderManager( context );
            }
            return instance;
        }
    }

    /**
     * Lets callers query the state without creating the manager; once destroyed it reports IDLE.
     */
    public static ManagersEnums.SessionRecorderManagerStatus getRecordingStatus() {
        synchronized (LOCK) {
            if (instance != null) {
                return instance.recordingStatus;
            }
            else {
                return ManagersEnums.SessionRecorderManagerStatus.IDLE;
            }
        }
    }





    // private methods

    private SessionRecorderManager(Context context) {
        this.context = context;
        recordingStatus = ManagersEnums.SessionRecorderManagerStatus.IDLE;

        // add the location callback to context
        IntentFilter broadcastIntent = new IntentFilter("INTENT_LOCATION_CHANGED");
        // The receiver is unregistered only in destroy(), so each instance holds this registration
        // for its whole life.
        context.registerReceiver(broadcastReceiver, broadcastIntent );

        // From here on, sensor and BLE callbacks reach this object, including the current-session
        // replies that advance STARTING and STOPPING.
        BLEManager.sharedInstance().addListenerData(this);
        BLEManager.sharedInstance().addListener(this);

        listeners = new ArrayList<>();

    }

    /**
     * Cancels the update timer, unregisters the location receiver and detaches from BLEManager,
     * then drops the instance so the next sharedInstance builds and registers a new one.
     */
    public static void destroy() {
        synchronized (LOCK) {
            if (instance != null) {
                if (instance.updateTimer != null) {
                    instance.updateTimer.cancel();
                    instance.updateTimer.purge();
                    instance.updateTimer = null;
                }

                if (instance.context != null) {
                    instance.context.unregisterReceiver(instance.broadcastReceiver);
                }

                BLEManager.sharedInstance().removeListenerData(instance);
                BLEManager.sharedInstance().removeListener(instance);

            }
            instance = null;
        }
    }

    public static boolean isDestroyed() {
        synchronized (LOCK) {
            return instance == null;
        }
    }

    /**
     * Add a listener
     *
     * @param listener the listener
     */
    public void addListener( SessionRecorderManagerInterface listener) {
        // Uses equals through contains, so adding the same listener twice keeps a single entry.
        if ( listeners != null && !listeners.contains(listener) ) {
            listeners.add( listener );
        }
    }

    /**
     * Remove a listener
     *
     * @param listener the listener
     */
    public void removeListener( SessionRecorderManagerInterface listener) {
        if ( listeners != null && listeners.contains(listener) ) {
            listeners.remove( listener );
        }
    }

    /**
     * Calls listeners synchronously in list order on the caller's thread; a listener must not add
     * or remove listeners from inside the callback, because the list is being iterated directly.
     */
    private void notifyRecordingStatus( ManagersEnums.SessionRecorderManagerStatus status, ManagersEnums.SessionRecorderManagerError error ) {
        if ( listeners != null ) {
            for (SessionRecorderManagerInterface listener : listeners) {
                listener.sessionRecorderManagerStatusChanged(status, error);
            }
        }
    }

    /**
     * Resets all per-session state and returns to IDLE; it must run after a session completes,
     * because startRecording refuses any status other than IDLE.
     */
    public void setup() {
        log("Setup");

        if ( locationsAutoRun != null ) {
            locationsAutoRun.clear();
        }

        if ( updateTimer != null ) {
            updateTimer.cancel();
            updateTimer.purge();
            updateTimer = null;
        }

        sessionUuid = null;
        runUuid = null;
        lastLocation = null;
        isAscending = false;
        isFirstAutoRun = true;
        // Stops a pending start or stop timeout so it cannot fire into the fresh state.
        if (timeoutManager!=null) {
            timeoutManager.stop();
        }
        stopRetry = 0;
        turnPackage = null;
        isSyncingWhileRecording = false;
        canReceiveRealTimeTurns = false;


        recordingStatus = ManagersEnums.SessionRecorderManagerStatus.IDLE;
        // Listeners get an IDLE notification with NO_ERROR even if the status was already IDLE.
        notifyRecordingStatus(status(), ManagersEnums.SessionRecorderManagerError.NO_ERROR);

        // The reply arrives in sessionStatusRequestedReceived; if the sensor still reports a
        // running session while this manager is IDLE, it is flagged as SENSOR_UNALIGNED and
        // stopped.
        if ( BLEManager.sharedInstance().sensorConnectionStatus() == ManagersEnums.SensorConnectionStatus.CONNECTED ) {
            // request the status always so we make sure we are up to date
            BLEManager.sharedInstance().requestSessionStatus();
        }

        // Stop Session Sync Manager
        SessionSyncManager.sharedInstance().stop();
    }

    /**
     * Always stops a running mid-session sync first. For a final sync the session is marked
     * END_TO_SYNC; in both cases this object listens to SessionSyncManager until completed()
     * removes it.
     */
    void syncSession(boolean isSyncingWhileRecording) {
        stopSyncingWhileRecording();
        this.isSyncingWhileRecording = isSyncingWhileRecording;
        log("syncing Session " + sessionUuid);
        if (!isSyncingWhileRecording) {
            // 2: session to be synced
            RealmManager.sessionSetStatus(sessionUuid, Session.SESSION_END_TO_SYNC);
        }
        SessionSyncManager.sharedInstance().addListener(this);
        SessionSyncManager.sharedInstance().syncSessions(Collections.singletonList(sessionUuid));
    }

    /**
     * Returns true only when a sync was actually started. It requires that no sync is running,
     * that real-time turns are enabled, and that the recorder is paused or climbing; with
     * checkTurns it also needs at least one missing turn in Realm.
     */
    boolean startSyncingWhileRecording(boolean checkTurns) {
        if (isSyncingWhileRecording) {
            Log.d("UpSki_Recording", "startSyncingWhileRecording while we are already syncing");
            return false;
        }
        // Real-time turns require firmware 2.2.1 or later
        if (!canReceiveRealTimeTurns) {
            Log.d("UpSki_Recording", "cannot start sync, FW revision < 2.2.1");
            return false;
        }

        // Downhill recording is excluded because those turns are fetched by the final sync at the
        // end of the session.
        if ((recordingStatus == ManagersEnums.SessionRecorderManagerStatus.RECORDING && isAscending) ||
                recordingStatus == ManagersEnums.SessionRecorderManagerStatus.PAUSED) {

            if (!checkTurns) {

                Log.d("UpSki_Recording", "starting auto sync");
                syncSession(true);
                return true;

            } else {

                // Counts missing turns with Utils.missingTurns over the session's stored turns,
                // then closes the Realm before syncSession opens its own work.
                Realm realm = RealmManager.getRealmInstance();
                long missingTurns = Utils.missingTurns(RealmManager.getTurnsForSession(realm, sessionUuid, false));
                RealmManager.closeRealmInstance(realm);

                if (missingTurns > 0) {
                    Log.d("UpSki_Recording", "starting auto sync");
                    syncSession(true);
                    return true;
                } else {
                    Log.d("UpSki_Recording", "there are no turns to get for auto sync");
                }
            }
        } else {
            Log.d("UpSki_Recording", "not eligible for auto sync");
        }

        return false;
    }

    /**
     * Does nothing when no mid-session sync is running, so callers may call it freely before
     * changing state.
     */
    void stopSyncingWhileRecording() {
        if (isSyncingWhileRecording) {
            Log.d("UpSki_Recording", "stop syncing while recording");
            SessionSyncManager.sharedInstance().stop();
            isSyncingWhileRecording = false;
        }
    }

    /**
     * Returns ALREADY_STARTED unless IDLE, NO_GPS unless isGPSReady, and NO_SENSOR when a sensor
     * is requested but not connected, in which case the status stays IDLE. Without a sensor the
     * session opens at once through started(null); with one it waits in STARTING for
     * currentSessionReceived.
     */
    public ManagersEnums.SessionRecorderManagerStartRecordingResult startRecording( boolean withSensor ) {

        if ( recordingStatus != ManagersEnums.SessionRecorderManagerStatus.IDLE ) {
            log("startRecording requested with status " + recordingStatus);
            return ManagersEnums.SessionRecorderManagerStartRecordingResult.ALREADY_STARTED;
        }


        if ( !isGPSReady()) {
            log("Recording start failed due to gps accuracy (last accuracy: "+ (lastLocation!=null? lastLocation.getAccuracy(): "null")+"), Fake location is "+ "disabled");
            return ManagersEnums.SessionRecorderManagerStartRecordingResult.NO_GPS;
        }

        log("Start");

        // Cleared before the device check so a previous session's value never carries over to a
        // session without a sensor.
        canReceiveRealTimeTurns = false;

        deferRunCheck = false;
        stopRetry = 0;

        if ( withSensor ) {
            if ( BLEManager.sharedInstance().sensorConnectionStatus() == ManagersEnums.SensorConnectionStatus.CONNECTED ) {
                recordingStatus = ManagersEnums.SessionRecorderManagerStatus.STARTING;
                startWithSensor = true;

                try (Realm realm = RealmManager.getRealmInstance()) {
                    // Requires a signed-in Firebase user, since getCurrentUser() is dereferenced
                    // directly.
                    Device device = RealmManager.getDeviceForUser(realm, FirebaseAuth.getInstance().getCurrentUser().getUid());

                    if (device != null) {
                        Version minRevisionForRealTimeTurns = new Version("2.2.1");
                        // Real-time turns are enabled when Version.compareTo finds the stored
                        // firmware revision not below 2.2.1; a null device leaves them disabled.
                        if (minRevisionForRealTimeTurns.compareTo(new Version(device.getFirmwareRevision())) <= 0) {
                            canReceiveRealTimeTurns = true;
                        }
                    }
                } finally {
                    // Runs after try-with-resources has closed the Realm, balancing the reference
                    // taken by getRealmInstance.
                    RealmManager.releaseRealmReferenceCount();
                }

                BLEManager.sharedInstance().startNewSession();

                // If no session reply arrives in time, timeout() reports STARTING_TIMEOUT and the
                // caller may use retryStart.
                timeoutManager = new TimeoutManager(this);
                timeoutManager.start();
            } else {
                return ManagersEnums.SessionRecorderManagerStartRecordingResult.NO_SENSOR;
            }
        } else {
            recordingStatus = ManagersEnums.SessionRecorderManagerStatus.STARTING;
            startWithSensor = false;
            started(null);
        }

        // For a start without a sensor, started() has already moved the status to RECORDING, so
        // this repeats that status; with a sensor it announces STARTING.
        notifyRecordingStatus(status(), ManagersEnums.SessionRecorderManagerError.NO_ERROR);


        // setup an AutoPause check
        final ArrayList<Location> locationsAutoPauseStart = new ArrayList<>();
        // Kept as a one-element array so the anonymous runnable can increment it. It is shared by
        // the pause and restart checks and advances only while autopause is on and a fix exists.
        final int[] durationAutoPauseStart = new int[]{0};

        // Cancels a leftover timer before the field is replaced, so only one tick source runs.
        if (updateTimer != null) {
            updateTimer.cancel();
            updateTimer.purge();
        }

        rssi = new ArrayList<>();

        // Ticks run on the Timer thread, and the Handler moves their work to the main looper.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        updateTimer = new Timer();
        // The task runs on the Timer's own thread and posts its work to the main thread, so
        // autopause checks and sessionRecorderManagerUpdateUI callbacks run there. The delay is 0
        // and the period 1000 ms.
        updateTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                mainHandler.post(new Runnable() {
                @Override
                public void run() {

                if (PreferencesManager.getAutopause()) {

                    if (lastLocation != null) {
                        durationAutoPauseStart[0]++;

                        // lastLocation is added on every tick, so the same fix is repeated when no
                        // new location has arrived in that second.
                        locationsAutoPauseStart.add(lastLocation);

                        // The counter is tested modulo AUTOPAUSE_TIME while RECORDING and modulo
                        // AUTOSTART_TIME while PAUSED. In each case the check covers the fixes
                        // gathered since the last clear, and only a check clears the list.
                        if (durationAutoPauseStart[0] % Const.AUTOPAUSE_TIME == 0 && status() == ManagersEnums.SessionRecorderManagerStatus.RECORDING) {
                            checkAutoPauseStart(locationsAutoPauseStart);
                            locationsAutoPauseStart.clear();
                        } else if (durationAutoPauseStart[0] % Const.AUTOSTART_TIME == 0 && status() == ManagersEnums.SessionRecorderManagerStatus.PAUSED) {
                            checkAutoPauseStart(locationsAutoPauseStart);
                            locationsAutoPauseStart.clear();
                        }
                    }

                }

                // Used to update UI components
                if (listeners != null) {
                    // The UI tick fires every second in any status, including STARTING and
                    // STOPPING, until stopped() or setup() cancels the timer.
                    for (SessionRecorderManagerInterface listener : listeners) {
                        listener.sessionRecorderManagerUpdateUI();
                    }
                }

                }
                });
            }
        }, 0, 1000);

        return ManagersEnums.SessionRecorderManagerStartRecordingResult.OK;
    }

    /**
     * Valid only while STARTING with a connected sensor; it asks the sensor again for a new
     * session and restarts the start timeout from scratch.
     */
    public boolean retryStart() {
        if (recordingStatus != ManagersEnums.SessionRecorderManagerStatus.STARTING) {
            return false;
        }

        if ( BLEManager.sharedInstance().sensorConnectionStatus() != ManagersEnums.SensorConnectionStatus.CONNECTED ) {
            return false;
        }

        BLEManager.sharedInstance().startNewSession();

        // Not null here, because entering STARTING with a sensor always creates a TimeoutManager,
        // and the path without a sensor leaves STARTING before returning.
        timeoutManager.stop();
        timeoutManager = new TimeoutManager(this);
        timeoutManager.start();
        return true;
    }

    /**
     * bleSession is null for a start without a sensor. It creates the Realm session, announces
     * STARTED and then RECORDING back to back, and opens the first run, which is descending until
     * autorun decides otherwise.
     */
    private void started(BLESession bleSession) {
        log("Started");
        if (timeoutManager!=null) {
            timeoutManager.stop();
        }

        // Every later point, run, turn and log line is keyed by this uuid.
        sessionUuid = RealmManager.createSession(bleSession, startWithSensor);
        RealmManager.sessionSetPreferences(sessionUuid); //used to save the preferences which were tracked during the session

        recordingStatus = ManagersEnums.SessionRecorderManagerStatus.STARTED;
        notifyRecordingStatus(status(), ManagersEnums.SessionRecorderManagerError.NO_ERROR);

        recordingStatus = ManagersEnums.SessionRecorderManagerStatus.RECORDING;
        notifyRecordingStatus(status(), ManagersEnums.SessionRecorderManagerError.NO_ERROR);

        // Resolves the session title off the main thread, preferring the ad provider's header name
        // near lastLocation and falling back to the unknown_location string.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                String adLocationName = null;
                if (lastLocation!=null) {
                    adLocationName = AdsProvider.getHeader(lastLocation).getName();
                }
                String locationName = adLocationName == null ? context.getString(R.string.unknown_location) : adLocationName;
                RealmManager.sessionSetTitle(sessionUuid, Utils.getLocationName(context, lastLocation, locationName));
            }
        });

        // Re-stamps the last fix with the current time so the first run's first point is not dated
        // before the session itself.
        if (lastLocation != null) {
            lastLocation.setTime(new Date().getTime());
        }

        isAscending = false;
        // With an empty list the new run starts at lastLocation's time and no points are moved; if
        // lastLocation is null, newRun logs an error and no run is created.
        newRun(isAscending, new ArrayList<>());

        // Saves lastLocation again as a RECORDING point of the new run and puts it into the
        // autorun window; a null value returns at once.
        onLocationChanged(lastLocation);
    }

    // here decide if GPS is ready or not and so, if recording can start
    public boolean isGPSReady() {
        // Android reports accuracy in metres, so a fix is good enough below 50 m; without a fix
        // recording cannot start.
        if (lastLocation!=null && lastLocation.getAccuracy() < 50) {
            return true;
        }
        return false;
    }

    /**
     * Callers pass at least Const.AUTORUN_NUM fixes, so the first and last entries exist. It fits
     * altitude against distance and acts only on a slope that is steep enough over enough
     * distance.
     */
    private void checkAutoRun(ArrayList<Location> locations) {
        float distance = Utils.calcDistanceFromLocations(locations);

        float[] slopeAndError = Utils.calcSlopeAndErrorFromLocations(locations, false);
        float deltaAltitude = slopeAndError[0];
        float stdError = slopeAndError[1];
        // Converts the fitted altitude change per unit distance into degrees for the log, e.g. 0.1
        // gives atan(0.1) = 0.0997 rad, about 5.71 degrees; Const.AUTORUN_MIN_ALTITUDE_PERC is
        // compared against the percent, 0.1 giving 10%.
        double slope = Math.atan(deltaAltitude) * 180.0 / Math.PI;
        double slopePercent = deltaAltitude * 100;

        Log.d("UpSki_Recording", "CHECKAUTORUN: StdError is: " + stdError + ", Slope is: " + slope + ", locations distance " + distance + " and the number of locations is " + locations.size());
        Log.d("UpSki_Recording", "COORDINATES OF FIRST POINT: latitude " + locations.get(0).getLatitude() + ", longitude " + locations.get(0).getLongitude() + ", altitude " + locations.get(0).getAltitude());
        Log.d("UpSki_Recording", "COORDINATES OF LAST POINT: latitude " + locations.get(locations.size() - 1).getLatitude() + ", longitude " + locations.get(locations.size() - 1).getLongitude() + ", altitude " + locations.get(locations.size() - 1).getAltitude());

        // A noisy fit over a still-small window sets deferRunCheck and returns; the window then
        // grows by one fix per location until the error drops or Const.MAX_AUTORUN_POINTS is
        // reached.
        if (stdError > Const.MAX_STD_ERROR && locations.size() < Const.MAX_AUTORUN_POINTS) {
            Log.d("UpSki_Recording", "STANDARD ERROR IS BIG! Std error is " + stdError + ", slope is " + slope + ", locations count is " + locations.size() + " and deferring check");
            deferRunCheck = true;
            return;
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss.SSS");
        deferRunCheck = false;

        if (distance <= Const.MIN_DISTANCE_NEWRUN) {
            Log.d("UpSki_Recording", "NOT ENOUGH DISTANCE FOR A NEW RUN: Distance of the last " + locations.size() + " points is " + distance + " with slope " + slope);
        }
        // Needs both a grade above Const.AUTORUN_MIN_ALTITUDE_PERC, in either direction, and more
        // than Const.MIN_DISTANCE_NEWRUN of travel before the direction may change.
        if (Math.abs(slopePercent) <= Const.AUTORUN_MIN_ALTITUDE_PERC || distance <= Const.MIN_DISTANCE_NEWRUN) {
            return;
        }


        if (isFirstAutoRun) {

            // first start of the session
            isAscending = slope > 0;
            log("Autorun found " + (isAscending ? "uphill" : "downhill") + " for first run");
            isFirstAutoRun = false;

            // in the standard mode if we start from downhill then we should stop syncing
            // because at the end of the recording we will sync from start to pause/end
            if (!isAscending) {
                stopSyncingWhileRecording();
            }

            // The first run already exists from started(), so only its direction is updated and no
            // points are moved.
            RealmManager.runSetAscending(runUuid, isAscending);

            if (isAscending) {

                // For an uphill first run, turns from the session's start date up to now are
                // passed to setTurnsPause with a true flag, and the log line reports them as set
                // to start.
                Realm realm = RealmManager.getRealmInstance();
                long start = RealmManager.getSession(realm, sessionUuid).getDate();
                RealmManager.closeRealmInstance(realm);

                long end = new Date().getTime();
                String updatedTurns = RealmManager.setTurnsPause(start, end, getSessionUuid(), true);
                log("Setting (" + updatedTurns + ") turns to start (from " + simpleDateFormat.format(new Date(start)) + " to " + simpleDateFormat.format(new Date(end)) + ")");

            }
        } else if (isAscending && slope < 0) {

            log("Autorun found downhill");
            // stop Syncing while recording, at the end of the session we will sync anyway
            stopSyncingWhileRecording();
            isAscending = false;
            // The window's fixes belong to the new descent, so newRun moves their points and turns
            // out of the previous run.
            newRun(false, locations);
        } else if (!isAscending && slope > 0) {
            log("Autorun found uphill");
            isAscending = true;
            newRun(true, locations);

            // A new climb is a chance to pull the previous descent's turns from the sensor; the
            // call does nothing when the preconditions in startSyncingWhileRecording fail.
            startSyncingWhileRecording(false);
        }
    }

    /**
     * Needs at least two fixes to measure movement. Too little distance while RECORDING pauses,
     * more than Const.AUTOSTART_MIN_DISTANCE while PAUSED restarts, and either way the points and
     * turns since the first fix are re-flagged afterwards.
     */
    private void checkAutoPauseStart( ArrayList<Location> locations ) {

        if ( locations.size() < 2 ) {
            return;
        }

        float distance = Utils.calcDistanceFromLocations( locations );

        // One millisecond before the first fix, so the re-flagged span starts strictly before that
        // fix's own timestamp.
        long start = locations.get( 0 ).getTime() -1 ;
        long end = new Date().getTime();

        if ( status() == ManagersEnums.SessionRecorderManagerStatus.RECORDING ) {
            if ( distance < Const.AUTOPAUSE_MIN_DISTANCE ) {
                // pause() runs first, so its stamped pause point falls inside the span that is
                // then marked paused.
                pause();

                int updatedPlaces = RealmManager.setPointsPause(start, end, getSessionUuid(), true);
                String updatedTurns = RealmManager.setTurnsPause(start, end, getSessionUuid(), true);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss.SSS");
                log("Autopause, distance delta = " + distance);
                log("Setting " + updatedPlaces + " points to pause (from " + simpleDateFormat.format(new Date(start)) + " to " + simpleDateFormat.format(new Date(end)) + ")");
                log("Setting (" + updatedTurns + ") turns to pause (from " + simpleDateFormat.format(new Date(start)) + " to " + simpleDateFormat.format(new Date(end)) + ")");
            }
        } else if ( status() == ManagersEnums.SessionRecorderManagerStatus.PAUSED ) {
            if ( distance > Const.AUTOSTART_MIN_DISTANCE ) {
                // The flag false on the calls below passes the pause-time points and turns of this
                // span back to active.
                restart();

                int updatedPlaces = RealmManager.setPointsPause(start, end, getSessionUuid(), false);
                String updatedTurns = RealmManager.setTurnsPause(start, end, getSessionUuid(), false);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss.SSS");
                log("Restart, distance delta = " + distance);
                log("Setting " + updatedPlaces + " points to start (from " + simpleDateFormat.format(new Date(start)) + " to " + simpleDateFormat.format(new Date(end)) + ")");
                log("Setting (" + updatedTurns + ") turns to start (from " + simpleDateFormat.format(new Date(start)) + " to " + simpleDateFormat.format(new Date(end)) + ")");
            }
        }
    }

    /**
     * Creates a run that starts at the first of previousPoints, or at lastLocation's time when the
     * list is empty. It moves points and turns from that time until now into the run, seeds it
     * with lastLocation, then notifies listeners and finishes the previous run when climbing.
     */
    public void newRun(boolean ascending, ArrayList<Location> previousPoints) {

        // Without a fix there is no time or seed point for the run, so nothing is created and
        // runUuid stays unchanged.
        if ( lastLocation == null ) {
            log("New run error, lastLocation is null");
            return;
        }

        log("New run");

        String previousRunUuid = runUuid;

        long lastLocationTime = lastLocation.getTime();
        // The minus one keeps the earliest moved point at or after the run's start; for example, a
        // first fix at 10:00:05.000 gives a run starting at 10:00:04.999.
        long firstPointTime = previousPoints.size() > 0 ? (previousPoints.get(0).getTime() - 1) : lastLocationTime;
        runUuid = RealmManager.createRun(sessionUuid, firstPointTime, ascending);

        // A single fix is not moved; the seed point created below covers it.
        if ( previousPoints.size() >= 2 ) {

            // move the given points and turns to the new run
            long startPoints = previousPoints.get(0).getTime() - 1;
            long endPoints = new Date().getTime();
            int updatedPlaces = RealmManager.movePoints(runUuid,getSessionUuid(), startPoints, endPoints);
            String updatedTurns = RealmManager.moveTurns(runUuid, getSessionUuid(), startPoints, endPoints );
            String updatedAscending = RealmManager.setTurnsAscending( startPoints, endPoints, getSessionUuid(), ascending );

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss.SSS");
            log("Moved " + updatedPlaces + " points to the next run (from " + simpleDateFormat.format( new Date(startPoints) ) + " to " + simpleDateFormat.format( new Date(endPoints) ) + ")" );
            log("Moved (" + updatedTurns + ") turns to the next run (from " + simpleDateFormat.format( new Date(startPoints) ) + " to " + simpleDateFormat.format( new Date(endPoints) ) + ")");
            log("Setting (" + updatedAscending + ") turns to " + (ascending?"ascending":"descending") + " (from " + simpleDateFormat.format( new Date(startPoints) ) + " to " + simpleDateFormat.format( new Date(endPoints) ) + ")");
        }

        // As we have just created the previous run (or the new run is the first one), we must create at least one point for it.
        // NOTE: lastLocation must not be NULL, otherwise we get a point with endTime < startTime
        RealmManager.createPoint( lastLocation, runUuid, sessionUuid, false );

        // Resolves the run title off the main thread from lastLocation, falling back to
        // unknown_location.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                RealmManager.runSetTitle(runUuid, Utils.getLocationName(context, lastLocation, context.getString(R.string.unknown_location)));
            }
        });


        // Notify the run changed in listeners
        if(listeners != null) {

            // Listeners receive the new run uuid synchronously on the calling thread, before the
            // previous run is finalized below.
            for(SessionRecorderManagerInterface listener: listeners) {
                listener.sessionRecorderManagerRunDetected(runUuid);
            }
        }

        // the previous run is finished when an ascending run starts
        if (sessionUuid != null && previousRunUuid != null && ascending)
            RealmManager.runSetValues(previousRunUuid);


        // Fatigue and ski-level analysis run only for a run that has just ended and only when a
        // climb starts, each behind its own preference.
        if (sessionUuid != null && previousRunUuid != null && ascending) {
            if (PreferencesManager.getFatigueDetector()) {
                AlgorithmManager.sharedInstance().fatigue(sessionUuid, previousRunUuid);
            }
            if (PreferencesManager.getSkiAnalysisDetector()) {
                AlgorithmManager.sharedInstance().skiLevel(sessionUuid, previousRunUuid);
            }
        }
    }

    public void calculateSessionDataForSession() {

    }

    public void calculateSessionDataForRun() {

    }

    /**
     * Accepts a fix, saves it as a point of the current run when recording or paused, updates the
     * autorun window and forwards the fix to listeners. It is also called directly to save a
     * re-stamped lastLocation.
     */
    public void onLocationChanged(Location location) {
        Log.d("UpSki_Recording", "onLocationChanged");
        if (location == null) {
            return;
        }

        // The fix's own time is replaced by wall-clock time, so all stored points and time spans
        // share the device clock.
        location.setTime(new Date().getTime());

        // NEVER EVER save the point if accuracy is big
        if (location.hasAccuracy() && location.getAccuracy() > Const.LOCATION_MIN_ACCURACY) {
            // Fixes worse than Const.LOCATION_MIN_ACCURACY are neither saved nor kept as
            // lastLocation; a fix without accuracy passes.
            log("Accuracy > " + Const.LOCATION_MIN_ACCURACY + " " + location.getTime() + "," + location.getLongitude() + "," + location.getLatitude() + "," + location.getAltitude() + "," + location.getAccuracy());
            return;
        }

        // if im on emulator set up a speed
        if (lastLocation != null && Build.MODEL.toLowerCase().contains("android sdk")) {
            // Speed is metres divided by whole seconds, since the millisecond gap is divided as a
            // long; for example, 30 m over 1500 ms gives 1500/1000 = 1 and so 30 m/s.
            float speed = Utils.calcDistanceFromLocations(Arrays.asList(lastLocation, location)) / ((location.getTime() - lastLocation.getTime()) / 1000);
            location.setSpeed(speed);
        }

        // we don't want 0 altitude points ever
        if (location.getAltitude() == 0 && lastLocation!=null) {
            // Zero altitude takes the previous fix's value, so the slope fit does not see false
            // drops.
            location.setAltitude(lastLocation.getAltitude());
        }

        this.lastLocation = location;

        // Points are stored only while RECORDING or PAUSED, with the paused flag taken from the
        // status.
        if ( status() == ManagersEnums.SessionRecorderManagerStatus.RECORDING ) {
            saveLocation(location, false);
        } else if ( status() == ManagersEnums.SessionRecorderManagerStatus.PAUSED ) {
            saveLocation(location, true);
        }

        if (PreferencesManager.getAutorun()) {
            locationsAutoRun.add(lastLocation);

            // Trims the oldest fixes down to Const.AUTORUN_NUM unless a deferred check is growing
            // the window.
            while (locationsAutoRun.size() > Const.AUTORUN_NUM && !deferRunCheck) {
                locationsAutoRun.remove(0);
            }

            // The window is checked on every new fix once full, so consecutive checks overlap by
            // all but one fix.
            if (locationsAutoRun.size() >= Const.AUTORUN_NUM && (status() == ManagersEnums.SessionRecorderManagerStatus.RECORDING || status() == ManagersEnums.SessionRecorderManagerStatus.PAUSED)) {

                checkAutoRun(locationsAutoRun);
            }
        }

        if ( listeners != null ) {
            for (SessionRecorderManagerInterface listener : listeners) {
                listener.sessionRecorderManagerOnLocationChanged(location);
            }
        }
    }

    private void saveLocation( Location location, boolean paused ) {
        // save the point
        RealmManager.createPoint( location, runUuid, sessionUuid, paused);
    }

    /**
     * The current fix is re-stamped and saved as a paused point so the track has a point at the
     * pause moment, then turns may be pulled from the sensor if any are missing.
     */
    private void pause() {
        log("Pause");

        recordingStatus = ManagersEnums.SessionRecorderManagerStatus.PAUSED;
        notifyRecordingStatus(status(), ManagersEnums.SessionRecorderManagerError.NO_ERROR);

        // Workaround, set time as the last point to prevent BUG on graph calculation
        // when the last point has old time and it make goes backwards in time weird graphs!
        if ( lastLocation != null ) {
            lastLocation.setTime(new Date().getTime());
            saveLocation(lastLocation, true);
        }

        startSyncingWhileRecording(true);

    }

    /**
     * Any mid-session sync is stopped before resuming, because syncing while recording is allowed
     * downhill only when paused.
     */
    private void restart() {
        log("Restart");

        stopSyncingWhileRecording();

        recordingStatus = ManagersEnums.SessionRecorderManagerStatus.RECORDING;
        notifyRecordingStatus(status(), ManagersEnums.SessionRecorderManagerError.NO_ERROR);



    }

    /**
     * Moves to STOPPING, then with a sensor sends a stop and waits up to 5000 ms for
     * currentSessionReceived; without a sensor, or when forced, it finishes at once through
     * stopped(). timeout() calls it again while STOPPING.
     */
    public void stopRecording(boolean forced) {

        log("Stop, forced? " + forced + " recording status is " + recordingStatus);

        // This check only logs; the stop goes ahead in any status.
        if (recordingStatus != ManagersEnums.SessionRecorderManagerStatus.RECORDING && recordingStatus != ManagersEnums.SessionRecorderManagerStatus.PAUSED && recordingStatus != ManagersEnums.SessionRecorderManagerStatus.STOPPING) {
            log("Error: trying to stop but the status is " + recordingStatus);
        }

        // if we are in the middle of a sync stop it! This, basically happens when someone presses stop
        // at the end of a run, while the app is syncing the previous run
        stopSyncingWhileRecording();

        // the first time we enter this function, the recording status will be RECORDING, PAUSED or STOPPING.
        // Then, if the timeout manager reached its timeout (in forcedStop mode) it will call stopRecording again
        // but this time the recording status will be STOPPING so we have to avoid these operations
        if(recordingStatus != ManagersEnums.SessionRecorderManagerStatus.STOPPING) {

            // Workaround, set time as the last point to prevent BUG on graph calculation
            // when the last point has old time and it make goes backwards in time weird graphs!
            if (lastLocation != null) {
                lastLocation.setTime(new Date().getTime());
                // The final fix is saved while still RECORDING or PAUSED, because points are not
                // stored once the status becomes STOPPING.
                onLocationChanged(lastLocation);
            }

            recordingStatus = ManagersEnums.SessionRecorderManagerStatus.STOPPING;
            notifyRecordingStatus(status(), ManagersEnums.SessionRecorderManagerError.NO_ERROR);
        }

        // Each timed-out attempt creates a fresh TimeoutManager and sends the stop command again.
        if ( startWithSensor && !forced) {
            log("Trying to stop session, starting timeout");
            timeoutManager = new TimeoutManager(this);
            timeoutManager.start(5000);

            BLEManager.sharedInstance().stopCurrentSession();
        } else {
            log("Stopping recording session in a forced way");
            stopped();
        }
    }

    /**
     * Tears down timers and sync, then either hands a sensor session to sync or finishes directly.
     * A session without a sensor is marked END_SYNCED and completes with success.
     */
    private void stopped() {
        log("Stopped");

        stopSyncingWhileRecording();

        if ( timeoutManager != null ) {
            timeoutManager.stop();
        }

        if (updateTimer != null) {
            updateTimer.cancel();
            updateTimer.purge();
            updateTimer = null;
        }

        // When no session was ever opened there is nothing to mark or sync, so it completes with
        // success.
        if (sessionUuid == null) {
            Log.d("UpSki_Recording", "Error! Session uuid is null");
            recordingStatus = ManagersEnums.SessionRecorderManagerStatus.STOPPED;
            notifyRecordingStatus(status(), ManagersEnums.SessionRecorderManagerError.NO_ERROR);
            completed(true);
            return;
        }

        if ( startWithSensor ) {
            // 2: session to be synced
            RealmManager.sessionSetStatus(sessionUuid, Session.SESSION_END_TO_SYNC);

            // Without a connection, the session stays marked END_TO_SYNC and completes with
            // SYNC_FAIL so a later sync can pick it up.
            if ( BLEManager.sharedInstance().sensorConnectionStatus() == ManagersEnums.SensorConnectionStatus.CONNECTED ) {
                recordingStatus = ManagersEnums.SessionRecorderManagerStatus.SYNCING;
                notifyRecordingStatus(status(), ManagersEnums.SessionRecorderManagerError.NO_ERROR);
                sync();
            } else {
                recordingStatus = ManagersEnums.SessionRecorderManagerStatus.STOPPED;
                notifyRecordingStatus(status(), ManagersEnums.SessionRecorderManagerError.NO_ERROR);
                completed(false);
            }

        } else {
            // 3: session synced
            RealmManager.sessionSetStatus(sessionUuid, Session.SESSION_END_SYNCED);
            recordingStatus = ManagersEnums.SessionRecorderManagerStatus.STOPPED;
            notifyRecordingStatus(status(), ManagersEnums.SessionRecorderManagerError.NO_ERROR);
            completed(true);
        }
    }

    /**
     * Marks the session END_TO_SYNC and starts a full sync; success or failure arrives through the
     * SessionSyncManager callbacks, which call completed().
     */
    private void sync() {
        log("Sync");

        Log.d("UpSki_Recording", "Start syncing " + sessionUuid + " from SessionRecorderManager");

        if (sessionUuid == null) {
            return;
        }

        // Update status
        RealmManager.sessionSetStatus(sessionUuid, Session.SESSION_END_TO_SYNC);

        SessionSyncManager.sharedInstance().addListener(this);
        SessionSyncManager.sharedInstance().syncSessions(Collections.singletonList(sessionUuid));
    }

    @Override
    public void timeout() {
        Log.d("UpSki_Recording","timeout!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!, recording status is " + recordingStatus);
        if (recordingStatus == ManagersEnums.SessionRecorderManagerStatus.STARTING) {
            notifyRecordingStatus(status(), ManagersEnums.SessionRecorderManagerError.STARTING_TIMEOUT);
        } else if (recordingStatus == ManagersEnums.SessionRecorderManagerStatus.STOPPING) {
            if (stopRetry > 2) {
                stopRecording(true);
            } else {
                stopRecording(false);
            }
            stopRetry++;
        }
    }

    @Override
    public void sessionSyncManagerSyncedSuccess(String session) {
        Log.d("UpSki_Recording", "sync success");
        log("Sync success " + session);
        if (sessionUuid != null && sessionUuid.equals(session)) {
            completed(true);
        }
    }

    @Override
    public void sessionSyncManagerSyncedFail( String session, ManagersEnums.SessionSyncManagerError error ) {
        Log.d("UpSki_Recording","sync fail");
        log("Sync fail " + session);
        if (sessionUuid != null && sessionUuid.equals(session)) {
            completed(false);
        }
    }


    @Override
    public void sessionSyncManagerSyncedEnd() {
        log("Sync complete");

        if(isSyncingWhileRecording) {
            Log.d("UpSki_Recording", "received a sync complete in syncing while recording mode...");

            // isSyncingWhileRecording = false because completed is not called when a session sync ends
            // in a syncing while recording context
            isSyncingWhileRecording = false;

            return;
        }

        if (sessionUuid != null) {
            completed(false);
        }
    }

    @Override
    public void sessionSyncManagerSyncProgress(String session, int progress) {

    }

    /**
     * Ignored while a mid-session sync is marked running. Otherwise it detaches from
     * SessionSyncManager and announces COMPLETED, with SYNC_FAIL when success is false.
     */
    private void completed(boolean success) {
        if(isSyncingWhileRecording) {

            // In this case, we are syncing while recording and we have received our sessionCompleted event.
            // avoid calling sessionCompleted
            Log.d("UpSki_Recording", "received a sessionCompleted but we are syncing while recording.");
            return;
        }

        SessionSyncManager.sharedInstance().removeListener(this);
        this.recordingStatus = ManagersEnums.SessionRecorderManagerStatus.COMPLETED;
        if (success) {
            notifyRecordingStatus(status(), ManagersEnums.SessionRecorderManagerError.NO_ERROR);
        } else {
            notifyRecordingStatus(status(), ManagersEnums.SessionRecorderManagerError.SYNC_FAIL);
        }
    }

    public ManagersEnums.SessionRecorderManagerStatus status() {
        return recordingStatus;
    }

    public String getSessionUuid() {
        return sessionUuid;
    }

    public boolean isAscending() {
        return isAscending;
    }

    /**
     * Needs both fine and coarse location permissions granted; either one missing gives false.
     */
    public boolean checkPermissions(Context context) {
        if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    private void sessionStarted() {
        log("Sensor session started");
    }

    private void sessionStopped() {
        log("Sensor session stopped");
    }

    /**
     * Logs sensor run or stop reports while a session is active, reports error bits to listeners,
     * and flags a sensor that is running a session while this manager is IDLE.
     */
    private void onSessionStatusUpdated(BLESession.BLESessionStatus status, int curError) {
        Log.d("UpSki_Recording", "onSessionStatusUpdated status " + status + " error " + curError + " recordingstatus " + recordingStatus);

        if (recordingStatus.value > ManagersEnums.SessionRecorderManagerStatus.IDLE.value) {
            if (status != BLESession.BLESessionStatus.UNKNOWN ) {
                if (status == BLESession.BLESessionStatus.RUN) {
                    sessionStarted();
                } else if (status == BLESession.BLESessionStatus.STOP) {
                    sessionStopped();
                } else {
                    Log.d("UpSki_Recording","Unhandled status!! " + status);
                }
            } else {
                Log.d("UpSki_Recording","Trying to set incorrect status %d. Session allowed are 1=Stopped, 2=Running, 3= Paused");
            }
        }

        // The error mask is stored on the open session even when the status handling above is
        // skipped.
        if (curError > 0) {
            // bit 0 flags an MPU error
            if ((curError & Const.SENSOR_ERROR_MPU9250) != 0) {
                log("Sensor error MPU");
                notifyRecordingStatus(status(), ManagersEnums.SessionRecorderManagerError.MPU);
            } else {
                // Shows the mask as zero-padded hex, for example 5 becomes 0x0005.
                log("Sensor error " + String.format("%#06x", curError));
                notifyRecordingStatus(status(), ManagersEnums.SessionRecorderManagerError.GENERIC_SENSOR_ERROR);
            }

            if (sessionUuid != null && !sessionUuid.isEmpty()) {
                RealmManager.sessionSetSensorErrorsMask(sessionUuid, curError);
            }
        }

        // Relies on the sensor status enum's value order, treating anything above STOP as an
        // active session.
        if (status.value > BLESession.BLESessionStatus.STOP.value && recordingStatus == ManagersEnums.SessionRecorderManagerStatus.IDLE) {
            log("Sensor status unaligned");
            notifyRecordingStatus(status(), ManagersEnums.SessionRecorderManagerError.SENSOR_UNALIGNED);

            // stop sensor session
            if ( BLEManager.sharedInstance().sensorConnectionStatus() == ManagersEnums.SensorConnectionStatus.CONNECTED ) {
                BLEManager.sharedInstance().stopCurrentSession();
            }
        }
    }

    // Sensor data callbacks

    @Override
    public void sessionStatusResponse(BLESession.BLESessionStatus status, int error) {
        Log.d("UpSki_Recording", "sessionStatusResponse " + status);
    }

    @Override
    public void sessionRequestedReceived(BLESession session) {
        log("Sensor session received " + session + " " + recordingStatus );

    }

    @Override
    public void sessionStatusRequestedReceived(BLESession.BLESessionStatus status, int error) {
        Log.d("UpSki_Recording", "sessionStatusRequestedReceived " + status);

        onSessionStatusUpdated(status, error);

    }

    @Override
    public void turnPackageRequestedReceived(BLETurnPackage turnPackage) {
        log("Sensor turn package received " + turnPackage.getRunID());

    }

    /**
     * With real-time turns enabled, requested turns are only logged, since their turns reach Realm
     * through the session sync. Otherwise they are stored like live turns.
     */
    @Override
    public void turnRequestedReceived(BLETurn turn) {
        if (canReceiveRealTimeTurns) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss.SSS");

            Realm realm = RealmManager.getRealmInstance();
            // Requires an open session, since getSession is dereferenced without a null check.
            long sessionStartDate = RealmManager.getSession(realm, getSessionUuid()).getDate();
            RealmManager.closeRealmInstance(realm);

            log("Requested turn received " + turn.getTurnID() + " " + simpleDateFormat.format(new Date(sessionStartDate + turn.getStartDelta() + (turnPackage != null ? turnPackage.getStartDelta() : 0))));
        } else {
            turnReceived(turn);
        }
    }

    /**
     * The log time is session start plus the package's start delta plus the turn's; for example,
     * 10:00:00.000 plus 60000 plus 1500 gives 10:01:01.500.
     */
    @Override
    public void turnReceived(BLETurn turn) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss.SSS");

        Realm realm = RealmManager.getRealmInstance();
        long sessionStartDate = RealmManager.getSession(realm, getSessionUuid()).getDate();
        RealmManager.closeRealmInstance(realm);

        log("Turn received " + turn.getTurnID() + " " + simpleDateFormat.format(new Date(sessionStartDate + turn.getStartDelta() + (turnPackage != null ? turnPackage.getStartDelta() : 0))));

        if (status() == ManagersEnums.SessionRecorderManagerStatus.RECORDING || status() == ManagersEnums.SessionRecorderManagerStatus.PAUSED) {
            // Turns are stored only while RECORDING or PAUSED, into the current run, marked paused
            // unless RECORDING and tagged with the current direction.
            RealmManager.createTurn(turn, sessionUuid, runUuid, (turnPackage != null ? turnPackage.getStartDelta() : 0), status() != ManagersEnums.SessionRecorderManagerStatus.RECORDING, isAscending());
        }

        // Logs a line when the turn's maximum inclination exceeds 80.
        if (turn!=null && turn.getMaxInclination()>80) {
            Log.d("UpSki_Recording","Ocio che te ve in tera!");
        }

    }

    /**
     * One reply serves both handshakes: while STARTING it opens the session, while STOPPING it
     * finishes the stop, and in any other state it is only logged.
     */
    @Override
    public void currentSessionReceived(BLESession session) {
        log("Sensor current session received " + session.getSessionID());

        if ( recordingStatus == ManagersEnums.SessionRecorderManagerStatus.STARTING ) {
            started(session);
        } else if ( recordingStatus == ManagersEnums.SessionRecorderManagerStatus.STOPPING ) {
            stopped();
        } else {
            Log.d("UpSki_Recording", "Received a session notification while we weren't requesting for it");
        }
    }

    @Override
    public void currentTurnPackageReceived(BLETurnPackage turnPackage) {
        log("Sensor current turn package received " + turnPackage.getRunID());
        // Later turn timestamps use this package's start delta, both in logs and in createTurn.
        this.turnPackage = turnPackage;
    }

    @Override
    public void numberOfSessionsRequestedReceived(int numberOfSessions) {
        log("Sensor number of sessions " + numberOfSessions);

    }

    /**
     * Besides logcat, the text is appended to the open session's log file; nothing is written to
     * the file before a session exists.
     */
    public void log(String text) {
        Log.d("UpSki_Recording", text);

        if (sessionUuid != null && !sessionUuid.isEmpty() && text != null && !text.isEmpty()) {
            FileManager.sessionAddLog(sessionUuid, text);
        }
    }




    @Override
    public void BLEManagerBLEStatusChanged(ManagersEnums.BLEStatus status) {
        log("BLE status changed " + status);
    }

    @Override
    public void BLEManagerDidStartScanning() {
        log("Start scanning");
    }

    @Override
    public void BLEManagerDidStopScanning() {
        log("Stop scanning");
    }

    @Override
    public void BLEManagerDidDiscoverDevice(BluetoothDevice device) {

    }

    @Override
    public void BLEManagerConnectingDevice(String address) {
        log("Connecting device " + address);
    }

    /**
     * After a reconnect the session status is queried again, and a mid-session sync resumes when
     * climbing or, if paused, when turns are missing.
     */
    @Override
    public void BLEManagerDidConnectDevice(String address) {
        log("Connect device " + address);

        // request the status always so we make sure we are up to date
        if ( BLEManager.sharedInstance().sensorConnectionStatus() == ManagersEnums.SensorConnectionStatus.CONNECTED ) {
            BLEManager.sharedInstance().requestSessionStatus();
        }

        if (recordingStatus == ManagersEnums.SessionRecorderManagerStatus.RECORDING || recordingStatus == ManagersEnums.SessionRecorderManagerStatus.PAUSED) {
            if (isAscending) {
                startSyncingWhileRecording(false);
            }
            else if (recordingStatus == ManagersEnums.SessionRecorderManagerStatus.PAUSED) {
                startSyncingWhileRecording(true);
            }
        }
    }

    @Override
    public void BLEManagerDidDisconnectDevice(String address) {
        log("Disconnect device " + address);
        // A sync needs the sensor connection, so any mid-session sync ends here.
        stopSyncingWhileRecording();
    }

    @Override
    public void BLEManagerDidReceiveRSSI(final int RSSI) {
        log("RSSI " + RSSI + " this " + this);
        if (context instanceof Activity) {
            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Integer avg = 0;
                    if (rssi != null) {
                        rssi.add(RSSI);
                        for (Integer i: rssi) {
                            avg += i;
                        }

                        Toast.makeText(context,"RSSI last" + RSSI + " avg " + (int)(avg / (double)rssi.size()) + " count " + rssi.size(), Toast.LENGTH_SHORT).show();

                        // The 20th sample is still shown in the average before the list is
                        // emptied.
                        if (rssi.size() >= 20) {
                            rssi.clear();
                        }
                    }
                }
            });
        }
    }

}
