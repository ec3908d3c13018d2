/*
 * Runs a live ski-tracking screen. On first creation it starts and binds the recorder service,
 * then repeats sensor-connection and GPS checks until the session recorder accepts a start; later
 * it runs the stop flow through to a ski-level result and the session detail screen. Callbacks
 * from the managers listener (recorder status and errors, BLE connect and disconnect, location,
 * runs, fatigue) and from the disconnection detector update the shared view model and show or
 * dismiss dialogs that are built once in init. A set of mWaiting flags records which dialog is
 * waiting on which event, so a later connect or status callback closes the right dialog and
 * resumes the flow. Delayed retries go through Handler.postDelayed, and m_pendingGpsChecks keeps
 * the GPS retry loop from queuing duplicates.
 */
package net.bridevex.ski.uiv2.tracking;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.IntDef;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;
import java.util.Collections;

import net.bridevex.ski.R;
import net.bridevex.ski.managers.ManagersEnums;
import net.bridevex.ski.managers.PreferencesManager;
import net.bridevex.ski.managers.RealmManager;
import net.bridevex.ski.managers.ble.BLEManager;
import net.bridevex.ski.managers.firmware.FirmwareManager;
import net.bridevex.ski.managers.recorder.SessionRecorderManager;
import net.bridevex.ski.model.Session;
import net.bridevex.ski.services.SessionRecorderAIDL;
import net.bridevex.ski.services.SessionRecorderService;
import net.bridevex.ski.uimanagersv2.AnalyticsManager;
import net.bridevex.ski.uimanagersv2.AppLifecycleManager;
import net.bridevex.ski.uiv2.UpSkiDialog;
import net.bridevex.ski.uiv2.BrideVexActivity;
import net.bridevex.ski.uiv2.main.MainActivity;
import net.bridevex.ski.uiv2.tracking.dialogs.TrackingFatigueDetectedDialog;
import net.bridevex.ski.uiv2.tracking.dialogs.TrackingMpuErrorDialog;
import net.bridevex.ski.uiv2.tracking.dialogs.TrackingNoGPSDialog;
import net.bridevex.ski.uiv2.tracking.dialogs.TrackingPurchaseInsuranceDialog;
import net.bridevex.ski.uiv2.tracking.dialogs.TrackingSensorDisconnectedDialog;
import net.bridevex.ski.uiv2.tracking.dialogs.TrackingSensorUnalignedDialog;
import net.bridevex.ski.uiv2.tracking.dialogs.TrackingSensorUnresponsiveDialog;
import net.bridevex.ski.uiv2.tracking.dialogs.TrackingSkiLevelResultDialog;
import net.bridevex.ski.uiv2.tracking.dialogs.TrackingStartingDialog;
import net.bridevex.ski.uiv2.tracking.dialogs.TrackingStoppingDialog;
import net.bridevex.ski.uiv2.tracking.dialogs.TrackingStoppingNotConnectedDialog;
import net.bridevex.ski.uiv2.tracking.items.MapFragment;
import net.bridevex.ski.uiv2.tracking.items.PerformanceFragment;
import net.bridevex.ski.uiv2.tracking.ski_model.data.SelectedSkiModel;

import timber.log.Timber;

/**
 * Implements the detector callback, so mSensorDisconnectedDetector calls
 * onSensorDisconnectedTimeout on this activity. The detector is armed by setRecordingStarted(true)
 * when RECORDING arrives and disarmed before a stop and on STOPPED.
 */
public class TrackingActivity extends BrideVexActivity implements SensorDisconnectedDetector.SensorDisconnectedDetectorCallback {

    /**
     * Limits onCurrentFragmentChangedForAnalytics to the two fragment constants. Source retention
     * means only lint checks the value; it leaves no trace at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({FRAGMENT_MAP, FRAGMENT_DATA})
    private @interface TrackingFragment {

    }

    /**
     * Stored in mCurrentTrackingFragment. The two screen-name switches return null for any other
     * value.
     */
    private static final int FRAGMENT_MAP = 0;
    private static final int FRAGMENT_DATA = 1;

    /**
     * Each tag is used both to find the fragment and as its back-stack entry name. popBackStack in
     * onShowMapButtonClicked depends on the data tag matching the name given to addToBackStack.
     */
    private static final String FRAGMENT_MAP_TAG = "tracking_map";
    private static final String FRAGMENT_DATA_TAG = "tracking_data";

    /**
     * These views are valid only after ButterKnife.bind in onCreate. The two buttons are toggled
     * so that only one is visible. sessionRecorderManagerUpdateUI reads the show-data button being
     * GONE as meaning the data fragment is on screen.
     */
    @BindView(R.id.show_data_button) Button mShowDataButton;
    @BindView(R.id.show_map_button) Button mShowMapButton;
    @BindView(R.id.tracking_fab) ImageView mTrackingFab;

    /**
     * Static field. It is set from the static mServiceConnection when the service connects and
     * cleared when it disconnects. The only call made through it is initialize().
     */
    private static SessionRecorderAIDL sessionRecorderService;

    /**
     * All dialogs are built once in init and reused with show and dismiss. mStartedSessionDialog
     * is shown once at STARTED, and only for sessions that use the sensor.
     */
    private UpSkiDialog mStartingSessionDialog;
    private UpSkiDialog mStartedSessionDialog;
    private UpSkiDialog mTrackingStoppingNotConnectedDialog;
    private TrackingMpuErrorDialog mTrackingMpuErrorDialog;
    private UpSkiDialog mTrackingNoGPSDialog;
    private UpSkiDialog mTrackingUnresponsiveDialog;
    private UpSkiDialog mStoppingDialog;

    /**
     * Provides the SessionRecorderManager through getSessionRecorderManager. It receives this
     * activity's resume, pause, save and destroy calls in the same order as the activity gets
     * them.
     */
    private TrackingActivityManagersListener mManagersListener;

    /**
     * Each flag is set when a blocking dialog goes up and cleared by a later event. The MPU flag
     * clears on a status with any error other than MPU. The reconnect flag clears on a BLE
     * connect. The retry flag clears when the status leaves STOPPING or on force quit. The
     * unresponsive flag clears on STARTED, on abort, or when checkSensorUnresponsiveResolved finds
     * the recorder before STARTING.
     */
    private boolean mWaitingMpuErrorResolution = false;
    private boolean mWaitingReconnectToStopRecording = false;
    private boolean mWaitingRetryToStopRecording = false;
    private boolean mWaitingSensorUnresponsiveResolution = false;

    /**
     * Stops a second disconnected dialog from stacking if the detector fires again. Both dialog
     * buttons clear it.
     */
    private boolean mSensorDisconnectedDialogShown = false;

    /**
     * Blocks a second fatigue dialog while one is open. Every fatigue dialog button resets it.
     */
    private boolean mFatigueShown = false;
    private boolean mSkiLevelShown = false;

    private SensorDisconnectedDetector mSensorDisconnectedDetector;

    private TrackingViewModel mViewModel;

    private SelectedSkiModel mSelectedSkiModel;

    /**
     * Makes the completion work (session values, stopping-dialog dismiss, recordingStopSuccess)
     * run once. COMPLETED can arrive with NO_ERROR and also with SYNC_FAIL or
     * GENERIC_SENSOR_ERROR. The guard is reset whenever STARTING is seen.
     */
    private boolean mSessionAlreadyCompleted = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tracking_v2);
        ButterKnife.bind(this);
        // parseArguments must run before init, because init reads mGpsOnlyRequestedFromOutside.
        // init must run before initUi, because initUi retargets the dialogs and sets the fab icon
        // through mViewModel.
        parseArguments();

        init(savedInstanceState);
        initUi();

        // The start flow runs only on a fresh creation. After a recreation with saved state, it is
        // not started again.
        if (savedInstanceState == null) {
            m_pendingGpsChecks = 0;
            performStartTracking();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // sharedInstance can return null here, hence the guard. The firmware manager is stopped on
        // every resume of this screen.
        if(FirmwareManager.sharedInstance() != null) {
            FirmwareManager.sharedInstance().stop();
        }

        mManagersListener.onResume();

        mSensorDisconnectedDetector.onResume();

        // The uuid is null before a session starts and after it closes. Performance is refreshed
        // only while a session exists.
        if(mManagersListener.getSessionRecorderManager().getSessionUuid() != null) {
            mViewModel.updatePerformance(mManagersListener.getSessionRecorderManager().getSessionUuid(), mManagersListener.getSessionRecorderManager().isAscending());
        }
    }

    @Override
    protected void onPause () {
        super.onPause();

        mManagersListener.onPause();

        mSensorDisconnectedDetector.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        mManagersListener.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy () {
        // The service is unbound and stopped before the dialogs are dismissed and the listener is
        // torn down. super.onDestroy is called last, after all of this.
        unbindService(mServiceConnection);

        Intent service = new Intent(this, SessionRecorderService.class);
        stopService(service);

        mStartingSessionDialog.dismiss();
        mTrackingMpuErrorDialog.dismiss();
        mStoppingDialog.dismiss();
        mTrackingStoppingNotConnectedDialog.dismiss();
        mTrackingUnresponsiveDialog.dismiss();
        mTrackingNoGPSDialog.dismiss();

        mManagersListener.onDestroy();

        AppLifecycleManager.onActivityDestroyed(getApplicationContext());

        super.onDestroy();
    }

    private void parseArguments() {
        // GPS-only mode comes from two sources: this intent flag and mGpsOnlyRequestedOnStart,
        // which is set when the user picks continue without sensor. The effective mode is their
        // OR, and it is pushed into the view model and the detector.
        mGpsOnlyRequestedFromOutside = IntentBuilder.gpsOnlyRequested(getIntent());
        mSelectedSkiModel = IntentBuilder.selectedSkiModel(getIntent());
    }

    private void init(Bundle savedInstanceState) {
        AppLifecycleManager.onActivityCreated(getApplicationContext());

        mManagersListener = new TrackingActivityManagersListener(this, savedInstanceState);

        mSensorDisconnectedDetector = new SensorDisconnectedDetector(this);
        // mGpsOnlyRequestedOnStart is always false at this point, because nothing sets it before
        // init. So the detector starts from the intent flag alone.
        mSensorDisconnectedDetector.setGpsOnly(mGpsOnlyRequestedFromOutside || mGpsOnlyRequestedOnStart);

        Intent service = new Intent(this, SessionRecorderService.class);
        // The service is started as a foreground service and then bound with BIND_AUTO_CREATE. It
        // keeps running as a started service until stopService in onDestroy.
        ContextCompat.startForegroundService(this, service);
        bindService(service, mServiceConnection, Context.BIND_AUTO_CREATE);

        // mCurrentTrackingFragment is still its default 0, which is FRAGMENT_MAP, so every dialog
        // built here starts with the map screen as its parent. initUi and the show buttons
        // retarget them later.
        mStartingSessionDialog = TrackingStartingDialog.build(this, null, getCurrentFragmentScreen(), false);
        mStartedSessionDialog = TrackingStartingDialog.build(this, null, getCurrentFragmentScreen(), true);

        // The negative button leaves tracking. A positive outcome comes only when a later status
        // without the MPU error reaches checkMpuErrorResolved.
        mTrackingMpuErrorDialog = new TrackingMpuErrorDialog.Builder(this, null, getCurrentFragmentScreen())
                .onNegative(dialog -> abortTracking())
                .build();

        mStoppingDialog = TrackingStoppingDialog.build(this, null, getCurrentFragmentScreen());

        // Force quit clears the retry-stop wait and shows the stopping dialog. It calls
        // stopRecording(true), while the normal path in tryToStopRecording passes false.
        // Completion then arrives as a COMPLETED status.
        mTrackingStoppingNotConnectedDialog = TrackingStoppingNotConnectedDialog.build(this, getCurrentFragmentScreenName(),
                getCurrentFragmentScreen(),
                dialog -> {
                    // this is a force quit button
                    AnalyticsManager.FirebaseEvent event = new AnalyticsManager.FirebaseEvent.Builder("upski_user_action", "tracking_stopping_unresponsive_forcequit").build();
                    AnalyticsManager.trackFirebaseEvent(event);

                    AnalyticsManager.setAdobeTrackInternalAction("Tracking", "tracking_stopping_unresponsive", "forcequit", null);

                    mWaitingRetryToStopRecording = false;
                    dialog.dismiss();
                    mStoppingDialog.show();
                    mManagersListener.getSessionRecorderManager().stopRecording(true);
                });

        // Continue re-runs checkSensorUnresponsiveResolved with the wait flag still set. Abort
        // clears the flag first, then leaves tracking.
        mTrackingUnresponsiveDialog = TrackingSensorUnresponsiveDialog.build(this, getCurrentFragmentScreen(), dialog -> {
            // this is continue
            AnalyticsManager.setAdobeTrackInternalAction("Tracking", "alert_sensor_not_responding", "continue", null);

            checkSensorUnresponsiveResolved();
        }, dialog -> {
            // this is the abort
            AnalyticsManager.setAdobeTrackInternalAction("Tracking", "alert_sensor_not_responding", "abort", null);

            mWaitingSensorUnresponsiveResolution = false;
            dialog.dismiss();

            abortTracking();
        });

        // The abort flag is set before abortTracking, so any checkGps already posted to a Handler
        // returns early instead of calling startRecording again.
        mTrackingNoGPSDialog = TrackingNoGPSDialog.build(this, getCurrentFragmentScreen(), dialog -> {
            AnalyticsManager.setAdobeTrackInternalAction("Tracking", "alert_nogps_signal", "abort", null);

            mAbortRequestedOnNoGps = true;
            dialog.dismiss();
            abortTracking();
        });

        // ViewModelProviders.of(this) keeps the same view model across recreation. The observer
        // ignores the emitted value and reads isGpsOnly. It only switches the fab to the GPS-only
        // icon and never switches it back.
        mViewModel = ViewModelProviders.of(this).get(TrackingViewModel.class);
        mViewModel.updateGpsOnly(mGpsOnlyRequestedFromOutside || mGpsOnlyRequestedOnStart);
        mViewModel.getGpsOnlyLiveData().observe(this, (gpsOnly) -> {
            if(mViewModel.isGpsOnly()) {
                mTrackingFab.setImageResource(R.drawable.ic_tracking_fab_gpsonly_state_v2);
            }
        });
        mViewModel.updatedSelectedSkiModel(mSelectedSkiModel);

    }

    private void initUi() {
        // The map fragment is added only if it is not already present, so a recreation does not
        // stack a second map. It is also put on the back stack under its own tag.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_MAP_TAG) == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.content_frame, new MapFragment(), FRAGMENT_MAP_TAG)
                    .addToBackStack(FRAGMENT_MAP_TAG)
                    .commit();
        }

        onCurrentFragmentChangedForAnalytics(FRAGMENT_MAP);

        checkInitialDeviceConnectionForUi();
    }

    /**
     * Syncs the fab icon with the current BLE state by calling the same handlers the listener
     * uses. They pass null for the device name, which none of them read. NO_SENSOR is treated like
     * DISCONNECTED.
     */
    private void checkInitialDeviceConnectionForUi() {
        ManagersEnums.SensorConnectionStatus status = BLEManager.sharedInstance().sensorConnectionStatus();
        switch (status) {
            case NO_SENSOR:
            case DISCONNECTED:
                BLEManagerDidDisconnectDevice(null);
                break;
            case CONNECTED:
                BLEManagerDidConnectDevice(null);
                break;
            case CONNECTING:
                BLEManagerConnectingDevice(null);
                break;
        }
    }

    /**
     * Counts delayed checkGps calls that are posted and have not yet run. It goes up right after
     * each 1-second post and down at the start of checkGps, so 0 means none are queued. For
     * example, NO_GPS posts a retry and the count becomes 1; the retry runs and it drops to 0;
     * NO_GPS again posts another and it returns to 1.
     */
    private int m_pendingGpsChecks = 0;

    /**
     * Management of the recording
     */
    private void performStartTracking() {
        checkDeviceConnectionToStartTracking();
    }

    /**
     * In GPS-only mode the BLE state is skipped, and checkGps is called directly only when no
     * delayed check is queued. Otherwise the recorder is set up again if it sits in COMPLETED, and
     * the next step depends on the sensor's connection state.
     */
    private void checkDeviceConnectionToStartTracking() {
        if(mViewModel.isGpsOnly()) {
            Timber.d("GPS only session, skipping BLE connection status check");
            if (m_pendingGpsChecks == 0) {
                checkGps();
            }
        } else {

            if(SessionRecorderManager.getRecordingStatus() == ManagersEnums.SessionRecorderManagerStatus.COMPLETED) {
                // The session recorder manager is in a completed status but we'd expect it to be waiting,
                // so set it up again
                mManagersListener.getSessionRecorderManager().setup();
            }

            final ManagersEnums.SensorConnectionStatus sensorConnectionStatus = BLEManager.sharedInstance().sensorConnectionStatus();
            switch(sensorConnectionStatus) {
                case CONNECTED:
                    // Compares the status value fields. Any status ordered before STARTING means
                    // no start has begun, so the GPS and start step runs. STARTING means a start
                    // is in progress, so nothing is done.
                    if(SessionRecorderManager.getRecordingStatus().value < ManagersEnums.SessionRecorderManagerStatus.STARTING.value) {
                        if(m_pendingGpsChecks == 0)
                            checkGps();
                    } else if(SessionRecorderManager.getRecordingStatus() == ManagersEnums.SessionRecorderManagerStatus.STARTING) {
                        // Ok, sensor is in starting state, let's just wait...
                        Timber.w("sensor starting...");
                    } else {
                        // Weird, we should be either connecting/connected/starting, nothing else
                        Timber.w("unexpected checkDeviceConnectionToStartTracking");
                    }
                    break;
                case DISCONNECTED:
                case NO_SENSOR:
                    // A missing sensor replaces the no-GPS dialog with the unresponsive dialog and
                    // sets its wait flag. A later connect or the continue button leads back
                    // through checkSensorUnresponsiveResolved.
                    mTrackingNoGPSDialog.dismiss();
                    mWaitingSensorUnresponsiveResolution = true;
                    mTrackingUnresponsiveDialog.show();
                    break;
                case CONNECTING:
                    TrackingActivity self = this;
                    // Polls once per second while the sensor is connecting. The lifecycle guard
                    // stops the posted runnable from restarting the flow after the activity is
                    // finishing or destroyed.
                    new Handler().postDelayed(() -> {
                        if (!self.isFinishing() && self.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) {
                            self.checkDeviceConnectionToStartTracking();
                        }
                    }, 1_000);
                    break;
            }
        }
    }

    private boolean mAbortRequestedOnNoGps = false;
    private boolean mGpsOnlyRequestedFromOutside = false;
    private boolean mGpsOnlyRequestedOnStart = false;

    /**
     * Attempts to start recording. It waits for listener setup, verifies the sensor connection
     * unless GPS-only, then calls startRecording and schedules 1-second retries on NO_GPS or
     * NO_SENSOR.
     */
    private void checkGps() {
        // Decrements first, because this call may be the posted retry. A direct call made with the
        // count at 0 leaves it at 0.
        if(m_pendingGpsChecks > 0)
            m_pendingGpsChecks--;

        if(getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED)
            return;

        if(mAbortRequestedOnNoGps)
            return;

        // Re-posts every 10 ms until setup is done. These posts do not touch m_pendingGpsChecks,
        // so they do not block the 1-second retries.
        if(!mManagersListener.setupDone()) {
            // SessionRecorderManager needs more time to get set up itself. Let's wait a little.
            Timber.d("SessionRecorderManager has not yet been set up. Delaying check...");

            TrackingActivity self = this;
            new Handler().postDelayed(() -> {
                self.checkGps();
            }, 10);
            return;
        }

        // The no-GPS dialog stays up across NO_GPS retries. It is dismissed when a start is
        // accepted or when a sensor problem swaps it for the unresponsive dialog.
        mTrackingNoGPSDialog.show();

        Timber.d("Check GPS starting");

        if(!mViewModel.isGpsOnly()) {
            Timber.d("Checking connection status before startRecording request");
            final ManagersEnums.SensorConnectionStatus sensorConnectionStatus = BLEManager.sharedInstance().sensorConnectionStatus();

            // Blocks startRecording while the sensor is not connected. It retries the whole check
            // after a second, and posts only if no retry is already queued.
            if (sensorConnectionStatus != ManagersEnums.SensorConnectionStatus.CONNECTED) {
                // ok first, it disconnected. Let's wait bluetooth to reconnect.
                mTrackingNoGPSDialog.dismiss();
                mWaitingSensorUnresponsiveResolution = true;
                mTrackingUnresponsiveDialog.show();

                if (m_pendingGpsChecks == 0) {
                    TrackingActivity self = this;
                    new Handler().postDelayed(() -> {
                        self.checkGps();
                    }, 1_000);
                    m_pendingGpsChecks++;
                }
                Timber.d("Sensor not connected, blocking start recording");
                return;
            }
        } else if(mGpsOnlyRequestedFromOutside) {
            Timber.d("GPS only requested from outside, skipping BLE connection status check before start recording request");
        }else if(mGpsOnlyRequestedOnStart) {
            Timber.d("GPS only requested on start, skipping BLE connection status check before start recording request");
        }

        // Passes true when the session uses the sensor and false in GPS-only mode. Results other
        // than NO_GPS and NO_SENSOR are taken as accepted, and progress then arrives through
        // sessionRecorderManagerStatusChanged.
        ManagersEnums.SessionRecorderManagerStartRecordingResult lastResult = mManagersListener.getSessionRecorderManager().startRecording(!mViewModel.isGpsOnly());

        Timber.d("UpSki_TrackingActivity: last result is " + lastResult);
        if(lastResult == ManagersEnums.SessionRecorderManagerStartRecordingResult.NO_GPS) {
            if(m_pendingGpsChecks == 0) {
                TrackingActivity self = this;
                new Handler().postDelayed(() -> {
                    self.checkGps();
                }, 1_000);
                m_pendingGpsChecks++;
            }
        } else if(lastResult == ManagersEnums.SessionRecorderManagerStartRecordingResult.NO_SENSOR) {
            // NO_SENSOR is handled like the pre-check failure above: unresponsive dialog, wait
            // flag, and one queued retry.
            mTrackingNoGPSDialog.dismiss();
            mWaitingSensorUnresponsiveResolution = true;
            mTrackingUnresponsiveDialog.show();

            if (m_pendingGpsChecks == 0) {
                TrackingActivity self = this;
                new Handler().postDelayed(() -> {
                    self.checkGps();
                }, 1_000);
                m_pendingGpsChecks++;
            }
        } else {
            mTrackingNoGPSDialog.dismiss();
        }
    }

    /**
     * A reconnect after an MPU error reruns the start check. The MPU dialog itself is closed only
     * by checkMpuErrorResolved.
     */
    private void tryToResolveMpuError() {
        checkDeviceConnectionToStartTracking();
    }

    /**
     * Closes the MPU dialog on the first status callback whose error is anything but MPU,
     * including NO_ERROR, while an MPU wait is pending.
     */
    private void checkMpuErrorResolved(ManagersEnums.SessionRecorderManagerStatus status, ManagersEnums.SessionRecorderManagerError error) {
        if(mWaitingMpuErrorResolution) {
            if(error != ManagersEnums.SessionRecorderManagerError.MPU) {
                mWaitingMpuErrorResolution = false;
                mTrackingMpuErrorDialog.dismiss();
            }
        }
    }

    /**
     * Once the status leaves STOPPING while a retry-stop is pending, the not-connected dialog
     * gives way to the stopping dialog again. A later COMPLETED dismisses the stopping dialog.
     */
    private void checkStopRecordingRetryResolved(ManagersEnums.SessionRecorderManagerStatus status, ManagersEnums.SessionRecorderManagerError error) {
        if(mWaitingRetryToStopRecording) {
            if(status != ManagersEnums.SessionRecorderManagerStatus.STOPPING) {
                mWaitingRetryToStopRecording = false;
                mTrackingStoppingNotConnectedDialog.dismiss();
                mStoppingDialog.show();
            }
        }
    }


    /**
     * Completing or declining the purchase each logs analytics and stores the matching insurance
     * answer. Closing only dismisses the dialog and stores nothing.
     */
    private void showPurchaseInsuranceDialog() {
        TrackingPurchaseInsuranceDialog.Builder dialogBuilder = new TrackingPurchaseInsuranceDialog.Builder(this,
                getCurrentFragmentScreenName(),
                new AnalyticsManager.Adobe.ScreenWithParent("Tracking", "tracking_fatigue_buy_insurance", getCurrentFragmentScreen()),
                getResources().getDisplayMetrics());
        dialogBuilder.onPurchaseDone((dialog) -> {

            AnalyticsManager.FirebaseEvent trackEvent = new AnalyticsManager.FirebaseEvent.Builder("upski_user_action", "tracking_insurance_buy_action")
                    .putParam("upski_insurance_action", "DONE")
                    .build();

            AnalyticsManager.trackFirebaseEvent(trackEvent);

            AnalyticsManager.setAdobeTrackExternalAction("Insurance", "tracking_insurance_buy", "purchase_completed",
                    Arrays.asList(new Pair<>("a.insuranceStatus", "purchase_completed"),
                            new Pair<>("a.ctaAction", "Selly")));

            PreferencesManager.setInsuranceAnswer(ManagersEnums.InsuranceAnswer.DONE_INSURANCE);

            dialog.dismiss();
        });
        dialogBuilder.onClose((dialog) -> dialog.dismiss());
        dialogBuilder.onNegative((dialog) -> {

            AnalyticsManager.FirebaseEvent trackEvent = new AnalyticsManager.FirebaseEvent.Builder("upski_user_action", "tracking_insurance_buy_action")
                    .putParam("upski_insurance_action", "DONT WANT")
                    .build();

            AnalyticsManager.trackFirebaseEvent(trackEvent);

            AnalyticsManager.setAdobeTrackExternalAction("Insurance", "tracking_insurance_buy", "ignore",
                    Arrays.asList(new Pair<>("a.insuranceStatus", "ignore_purchase"),
                            new Pair<>("a.ctaAction", "Selly")));

            PreferencesManager.setInsuranceAnswer(ManagersEnums.InsuranceAnswer.DONT_WANT_INSURANCE);

            dialog.dismiss();
        });

        dialogBuilder.show();

    }

    private void checkInsuranceOnStartRecording() {
    }

    /**
     * Called with true from BLEManagerDidConnectDevice. It clears the wait and re-enters
     * tryToStopRecording, which checks the connection again before stopping.
     */
    private void checkStoppingNotConnectedResolved(boolean success) {
        if(mWaitingReconnectToStopRecording) {
            if(success) {
                mWaitingReconnectToStopRecording = false;
                mTrackingStoppingNotConnectedDialog.dismiss();
                tryToStopRecording();
            }
        }
    }

    /**
     * Called from the dialog's continue button and from BLEManagerDidConnectDevice. The outcome
     * depends on how far the recorder got. If it is STARTED or later, the dialog is closed and the
     * start check runs again. If it is STARTING, retryStart is attempted. Before STARTING, the
     * dialog is closed and the start check runs again.
     */
    private synchronized void checkSensorUnresponsiveResolved() {
        if(mWaitingSensorUnresponsiveResolution) {
            if(SessionRecorderManager.getRecordingStatus().value >= ManagersEnums.SessionRecorderManagerStatus.STARTED.value) {

                Timber.d("SessionRecorderManager.getRecordingStatus().value " + SessionRecorderManager.getRecordingStatus().value);

                mWaitingSensorUnresponsiveResolution = false;
                mTrackingUnresponsiveDialog.dismiss();
                checkDeviceConnectionToStartTracking();
            } else if(SessionRecorderManager.getRecordingStatus() == ManagersEnums.SessionRecorderManagerStatus.STARTING) {
                // If retryStart returns false, the dialog stays up and the wait flag stays set, so
                // the next connect or continue press tries again.
                if(mManagersListener.getSessionRecorderManager().retryStart()) {
                    mTrackingUnresponsiveDialog.dismiss();
                    // The starting dialog is shown only for sessions that use the sensor, matching
                    // the STARTING status handler.
                    if(!mViewModel.isGpsOnly()) {
                        mStartingSessionDialog.show();
                    }
                } else {
                    mTrackingUnresponsiveDialog.show();
                }
            } else {
                Timber.d("checkSensorUnresponsiveResolved but we have not yet started recording (" + SessionRecorderManager.getRecordingStatus() + ")");
                mWaitingSensorUnresponsiveResolution = false;
                mTrackingUnresponsiveDialog.dismiss();
                checkDeviceConnectionToStartTracking();
            }
        }
    }

    private void tryToStopRecording() {
        // The detector is disarmed before stopping, so a missing sensor during the stop does not
        // also raise the disconnection timeout.
        mSensorDisconnectedDetector.setRecordingStarted(false);
        final ManagersEnums.SensorConnectionStatus sensorConnectionStatus = BLEManager.sharedInstance().sensorConnectionStatus();

        // GPS-only sessions stop at once whatever the BLE state. Sensor sessions wait for a
        // reconnect behind the not-connected dialog.
        if(sensorConnectionStatus != ManagersEnums.SensorConnectionStatus.CONNECTED && !mViewModel.isGpsOnly()) {
            mWaitingReconnectToStopRecording = true;
            mTrackingStoppingNotConnectedDialog.show();
        } else {
            mStoppingDialog.show();
            mManagersListener.getSessionRecorderManager().stopRecording(false);
        }
    }

    private void recordingStopSuccess() {
        // A GPS-only stop always counts as complete. A sensor session counts as complete unless
        // its status is one of the two listed. A missing session counts as incomplete.
        if(mViewModel.isGpsOnly()) {
            trackStopOnAnalytics(true);
        } else {
            Session session = RealmManager.getSession(getRealm(), mManagersListener.getSessionRecorderManager().getSessionUuid());
            if (session != null) {
                // statuses 1 and 2 are reported as incomplete sessions
                trackStopOnAnalytics(session.getStatus() != Session.SESSION_START && session.getStatus() != Session.SESSION_END_TO_SYNC);
            }
            else {
                Timber.wtf("Session with id %1$s has been found null during recording stop success, tracking on analytics as incomplete session", mManagersListener.getSessionRecorderManager().getSessionUuid());

                trackStopOnAnalytics(false);

            }
        }

        // If the session is not found, the ski-level dialog is skipped and the user goes straight
        // to the details screen. Math.round on the float rounds half up, so 3.5 gives 4 and 3.49
        // gives 3.
        Session stoppedSession = RealmManager.getSession(getRealm(), mManagersListener.getSessionRecorderManager().getSessionUuid());
        if (stoppedSession == null) {
            gotToSessionDetails();
            return;
        }
        int skiLevel = Math.round(stoppedSession.getSkiMetric().getSkiLevel());

        TrackingSkiLevelResultDialog.Builder skiLevelResultDialogBuilder = new TrackingSkiLevelResultDialog.Builder(
                TrackingActivity.this,
                getCurrentFragmentScreenName(),
                getCurrentFragmentScreen(),
                skiLevel);

        skiLevelResultDialogBuilder.onNeutral((dialog) -> {
            AnalyticsManager.setAdobeTrackInternalAction("Tracking", "tracking_skilevel", "ok", null);

            dialog.dismiss();
            gotToSessionDetails();
        });

        skiLevelResultDialogBuilder.show();
    }

    /**
     * The empty body means the back key does nothing here. Leaving this screen happens only
     * through abort or the stop flow.
     */
    @Override public void onBackPressed() {

    }

    /**
     * Opens the detail screen for the current session uuid. FLAG_ACTIVITY_CLEAR_TOP clears the
     * activities above an existing MainActivity in the task, and finish removes this one as well.
     */
    private void gotToSessionDetails() {

        Intent intent = new MainActivity.IntentBuilder(TrackingActivity.this)
                .goToActivityDetail(mManagersListener.getSessionRecorderManager().getSessionUuid()).build();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();

    }

    /**
     * Reports the stop as incomplete and returns to the main screen without opening any session
     * details.
     */
    private void abortTracking() {
        Timber.d("abortTracking");

        // stop recording on Analytics
        trackStopOnAnalytics(false);

        Intent intent = new MainActivity.IntentBuilder(this).build();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Sends one tracking_stop event, whose complete parameter is "YES" or "NO".
     */
    private void trackStopOnAnalytics(boolean complete) {

        AnalyticsManager.FirebaseEvent trackEvent =
                new AnalyticsManager.FirebaseEvent.Builder("upski_user_action", "tracking_stop")
                        .putParam("upski_session_complete", complete ? "YES" : "NO")
                        .build();

        AnalyticsManager.trackFirebaseEvent(trackEvent);
    }

    /**************************** UI *****************************/


    @OnClick(R.id.show_data_button)
    public void onShowDataButtonClicked() {
        AnalyticsManager.setAdobeTrackInternalAction("Tracking", "navigation_tracking", "data", null);

        // The performance data is refreshed before the fragment is added. The four animations
        // cover enter, exit, pop-enter and pop-exit, so popping the data fragment later also
        // slides it.
        mShowDataButton.setVisibility(View.GONE);
        mShowMapButton.setVisibility(View.VISIBLE);

        mViewModel.updatePerformance(mManagersListener.getSessionRecorderManager().getSessionUuid(), mManagersListener.getSessionRecorderManager().isAscending());

        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up, R.anim.slide_in_up, R.anim.slide_out_up)
                .add(R.id.content_frame, new PerformanceFragment(), FRAGMENT_DATA_TAG)
                .addToBackStack(FRAGMENT_DATA_TAG)
                .commit();

        onCurrentFragmentChangedForAnalytics(FRAGMENT_DATA);
    }

    @OnClick(R.id.show_map_button)
    public void onShowMapButtonClicked() {
        AnalyticsManager.setAdobeTrackInternalAction("Tracking", "navigation_tracking", "map", null);

        mShowDataButton.setVisibility(View.VISIBLE);
        mShowMapButton.setVisibility(View.GONE);

        // POP_BACK_STACK_INCLUSIVE pops the data entry itself as well as anything above it, which
        // leaves the map fragment in the frame.
        getSupportFragmentManager()
                .popBackStack(FRAGMENT_DATA_TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        onCurrentFragmentChangedForAnalytics(FRAGMENT_MAP);
    }

    @OnClick(R.id.tracking_fab)
    public void onTrackingFabClicked() {
        // Analytics is sent only when the session exists. The duration is converted from
        // milliseconds to whole minutes with long division, so 150000 ms gives 2. The stop runs
        // either way.
        Session session = RealmManager.getSession(getRealm(), mManagersListener.getSessionRecorderManager().getSessionUuid());

        if (session != null) {
            AnalyticsManager.setAdobeTrackExternalAction("Tracking",
                    "navigation_tracking",
                    "tracking_stop",
                    Arrays.asList(
                            new Pair<>("a.sessionEnd", 1),
                            new Pair<>("a.sessionDuration", session.getActiveDuration() / 1000L / 60L)
                    ));
        }

        tryToStopRecording();

    }


    /**
     * Returns the fragment currently on top in the content frame, or null if the frame is empty.
     */
    private Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * Returns null for any value other than the two constants.
     * onCurrentFragmentChangedForAnalytics then skips retargeting the dialogs.
     */
    private String getCurrentFragmentScreenName() {
        switch (mCurrentTrackingFragment) {
            case FRAGMENT_MAP:
                return "navigation_tracking_map";
            case FRAGMENT_DATA:
                return "navigation_tracking_data";
            default:
                return null;
        }
    }

    private AnalyticsManager.Adobe.Screen getCurrentFragmentScreen() {
        switch (mCurrentTrackingFragment) {
            case FRAGMENT_MAP:
                return new AnalyticsManager.Adobe.Screen("Tracking", "navigation_tracking_map");
            case FRAGMENT_DATA:
                return new AnalyticsManager.Adobe.Screen("Tracking", "navigation_tracking_data");
            default:
                return null;
        }
    }


    /**
     * Package-private field. It holds its default 0, which is FRAGMENT_MAP, until the first call
     * to onCurrentFragmentChangedForAnalytics.
     */
    int mCurrentTrackingFragment;

    private void onCurrentFragmentChangedForAnalytics(@TrackingFragment int trackingFragment) {

        // Must be assigned before the two getters below, because both switch on it.
        mCurrentTrackingFragment = trackingFragment;
        String screenName = getCurrentFragmentScreenName();
        AnalyticsManager.Adobe.Screen screen = getCurrentFragmentScreen();

        switch (trackingFragment) {
            case FRAGMENT_MAP:
                AnalyticsManager.setAdobeTrackState("Tracking", "navigation_tracking_map", null);
                break;
            case FRAGMENT_DATA:
                AnalyticsManager.setAdobeTrackState("Tracking", "navigation_tracking_data", null);
                break;
        }

        // Points each reused dialog's analytics parent at the newly shown screen, so dialog events
        // are attributed to map or data.
        if(screenName != null) {
            AnalyticsManager.setFirebaseScreenView(this, screenName, getClass());
            mStoppingDialog.setFirebaseParentScreenName(screenName);
            mStoppingDialog.setAdobeParentScreen(screen);
            mStartingSessionDialog.setFirebaseParentScreenName(screenName);
            mStartingSessionDialog.setAdobeParentScreen(screen);
            mTrackingMpuErrorDialog.setFirebaseParentScreenName(screenName);
            mTrackingMpuErrorDialog.setAdobeParentScreen(screen);
            mTrackingNoGPSDialog.setFirebaseParentScreenName(screenName);
            mTrackingNoGPSDialog.setAdobeParentScreen(screen);
            mTrackingUnresponsiveDialog.setFirebaseParentScreenName(screenName);
            mTrackingUnresponsiveDialog.setAdobeParentScreen(screen);
            mTrackingStoppingNotConnectedDialog.setFirebaseParentScreenName(screenName);
            mTrackingStoppingNotConnectedDialog.setAdobeParentScreen(screen);
        }
    }


    /**
     * Handles each recorder status update. The resolution checks and the completed-guard reset run
     * on the calling thread. Dialog work is posted with runOnUiThread. The performance refresh
     * runs on the calling thread, outside that runnable.
     */
    public void sessionRecorderManagerStatusChanged(ManagersEnums.SessionRecorderManagerStatus status, ManagersEnums.SessionRecorderManagerError error) {
        Timber.d("Received error %1$s", error);
        checkMpuErrorResolved(status, error);
        checkStopRecordingRetryResolved(status, error);

        // The reset happens on the calling thread before the UI runnable for this same status
        // runs, so a new start's COMPLETED is handled again.
        if(status == ManagersEnums.SessionRecorderManagerStatus.STARTING)
            mSessionAlreadyCompleted = false; // Reset session completed because we're in the process of a new start after disconnects & co.

        if(error == ManagersEnums.SessionRecorderManagerError.NO_ERROR) {
            Timber.d("Received status %1$s", status);
            runOnUiThread(() -> {
                switch(status) {
                    case STARTING: {
                        if (!mViewModel.isGpsOnly()) {
                            mStartingSessionDialog.show();
                        }
                        break;
                    }
                    // The first STARTED status closes the starting dialog. The chosen ski model,
                    // if one was passed in the intent, is saved on the new session.
                    case STARTED: {
                        onFirstStatusRecordingReceived();

                        if(mSelectedSkiModel != null) {
                            RealmManager.sessionSetSelectedSkiModel(mManagersListener.getSessionRecorderManager().getSessionUuid(), mSelectedSkiModel);
                        }
                        break;
                    }
                    case RECORDING: {
                        onStatusRecordingReceived();
                        break;
                    }
                    case STOPPED: {
                        mSensorDisconnectedDetector.setRecordingStarted(false);
                        break;
                    }
                    // Completion handling: session values are saved, the stopping dialog is
                    // closed, and the ski-level and navigation step follows, once per session.
                    case COMPLETED: {
                        if(!mSessionAlreadyCompleted) {
                            mSessionAlreadyCompleted = true;
                            RealmManager.sessionSetValues(getRealm(), mManagersListener.getSessionRecorderManager().getSessionUuid());

                            mStoppingDialog.dismiss();
                            Timber.d("Session completed, showing success");
                            recordingStopSuccess();
                        }
                        break;
                    }
                }
            });

            // The session might already have been closed, in which case there is no session uuid
            // and the performance is not updated
            if(mManagersListener.getSessionRecorderManager().getSessionUuid() != null) {
                mViewModel.updatePerformance(mManagersListener.getSessionRecorderManager().getSessionUuid(), mManagersListener.getSessionRecorderManager().isAscending());
            }
        } else {
            runOnUiThread(() -> {
                switch (error) {
                    case SENSOR_UNALIGNED: {
                        // OK reruns the start check from the beginning.
                        TrackingSensorUnalignedDialog.show(this, getCurrentFragmentScreenName(), getCurrentFragmentScreen(), (dialog) -> {
                            AnalyticsManager.setAdobeTrackInternalAction("Tracking", "alert_sensor_data_unaligned", "ok", null);
                            dialog.dismiss();

                            checkDeviceConnectionToStartTracking();
                        });
                        break;
                    }
                    case MPU: {
                        mWaitingMpuErrorResolution = true;
                        mTrackingMpuErrorDialog.show();
                        break;
                    }
                    case SYNC_FAIL:
                    case GENERIC_SENSOR_ERROR: {

                        // These errors go through the completion path only when the status is
                        // COMPLETED, and only once. With any other status they do nothing.
                        if(!mSessionAlreadyCompleted && status == ManagersEnums.SessionRecorderManagerStatus.COMPLETED) {
                            mSessionAlreadyCompleted = true;
                            RealmManager.sessionSetValues(getRealm(), mManagersListener.getSessionRecorderManager().getSessionUuid());
                            Timber.d("Stop setting session values");
                            if(mStoppingDialog != null)
                                mStoppingDialog.dismiss();
                            recordingStopSuccess();
                        }
                        break;
                    }
                    case STARTING_TIMEOUT: {


                        // The same timeout error means two things depending on status. While
                        // STOPPING, the sensor is unreachable for the stop and the user can wait
                        // or force quit. While STARTING, it is handled as a disconnect through the
                        // unresponsive dialog.
                        if(status == ManagersEnums.SessionRecorderManagerStatus.STOPPING) {
                            // this gets called when stopping the recording and the user is not connected to the sensors
                            mWaitingRetryToStopRecording = true;
                            mStoppingDialog.dismiss();

                            mTrackingStoppingNotConnectedDialog.show();

                        } else if(status == ManagersEnums.SessionRecorderManagerStatus.STARTING) {
                            mStartingSessionDialog.dismiss();
                            // The "startTimer" has expired, which means it took too long for this thing to come back alive... let's suppose we just disconnected.
                            mWaitingSensorUnresponsiveResolution = true;
                            mTrackingUnresponsiveDialog.show();
                        } else {
                            Timber.d("Unexpected condition");
                        }
                        break;
                    }
                }
            });
        }
    }
    /**
     * Arms the disconnection detector on every RECORDING status.
     */
    public synchronized void onStatusRecordingReceived() {
        mSensorDisconnectedDetector.setRecordingStarted(true);
    }

    /**
     * Replaces the starting dialog with the started dialog for sensor sessions and clears any
     * pending unresponsive wait. It also logs the start with whether a sensor is used.
     */
    public void onFirstStatusRecordingReceived() {
        mStartingSessionDialog.dismiss();
        if(!mViewModel.isGpsOnly()) {
            mStartedSessionDialog.show();
        }

        if (mWaitingSensorUnresponsiveResolution) {
            mWaitingSensorUnresponsiveResolution = false;

            mTrackingUnresponsiveDialog.dismiss();
        }

        // track start on analytics
        AnalyticsManager.FirebaseEvent trackEvent =
                new AnalyticsManager.FirebaseEvent.Builder("upski_user_action", "tracking_start")
                        .putParam("upski_with_sensor", mViewModel.isGpsOnly() ? "NO" : "YES")
                        .build();

        AnalyticsManager.trackFirebaseEvent(trackEvent);

        checkInsuranceOnStartRecording();
    }


    // UI
    public void sessionRecorderManagerUpdateUI() {
        // The show-data button being GONE means the data fragment is visible, so performance is
        // recomputed only while it is on screen.
        if(mManagersListener.getSessionRecorderManager().getSessionUuid() != null && mShowDataButton.getVisibility() == View.GONE) {// data is showing not map
            mViewModel.updatePerformance(mManagersListener.getSessionRecorderManager().getSessionUuid(), mManagersListener.getSessionRecorderManager().isAscending());
        }
    }

    public void sessionRecorderManagerOnLocationChanged(Location location) {
        // Each location update is appended to the view model's path.
        mViewModel.updatePath(location);
    }

    public void sessionRecorderManagerRunDetected(String runName) {
        if(mManagersListener.getSessionRecorderManager().getSessionUuid() != null) {
            // Markers are reloaded for the whole session, identified by its uuid.
            mViewModel.updateRunMarkers(mManagersListener.getSessionRecorderManager().getSessionUuid());
        }
    }


    // UI events
    public void BLEManagerConnectingDevice(String deviceName) {
        // we are starting up and connecting
        if(mViewModel.isGpsOnly()) {
            // For sensor sessions, connecting uses the same icon as disconnected.
            mTrackingFab.setImageResource(R.drawable.ic_tracking_fab_gpsonly_state_v2);
        } else{
            mTrackingFab.setImageResource(R.drawable.ic_tracking_fab_running_disconnected_state_v2);
        }
    }

    public void BLEManagerDidConnectDevice(String deviceName) {
        // we just connected to the sensor
        Timber.d("TrackingActivity: BLEManagerDidConnectDevice");

        // Restores the running icon, then resumes each pending wait in order: MPU, then
        // stop-after-reconnect, then unresponsive. Both the MPU and unresponsive paths can rerun
        // the start check on the same connect.
        if(mViewModel.isGpsOnly()) {
            mTrackingFab.setImageResource(R.drawable.ic_tracking_fab_gpsonly_state_v2);
        } else{
            mTrackingFab.setImageResource(R.drawable.ic_tracking_fab_running_state_v2);
        }

        if(mWaitingMpuErrorResolution)
            tryToResolveMpuError();
        if(mWaitingReconnectToStopRecording)
            checkStoppingNotConnectedResolved(true);
        if(mWaitingSensorUnresponsiveResolution)
            checkSensorUnresponsiveResolved();
    }

    public void BLEManagerDidDisconnectDevice(String deviceName) {
        // we just disconnected
        if(mViewModel.isGpsOnly()) {
            // Only the icon changes here. Dialogs for a lost sensor come from the detector timeout
            // or from the recorder's status and errors.
            mTrackingFab.setImageResource(R.drawable.ic_tracking_fab_gpsonly_state_v2);
        } else {
            mTrackingFab.setImageResource(R.drawable.ic_tracking_fab_running_disconnected_state_v2);
        }
    }

    @Override
    public void onSensorDisconnectedTimeout() {
        Timber.d("Sensor disconnected timeout fired");

        // Retry restarts the detector timer. Continue switches the session to GPS-only by setting
        // mGpsOnlyRequestedOnStart and pushing the combined mode to the view model and the
        // detector.
        if (!mSensorDisconnectedDialogShown) {
            TrackingSensorDisconnectedDialog.show(this, getCurrentFragmentScreenName(), getCurrentFragmentScreen(),
                    // retry button
                    (dialog) -> {
                        AnalyticsManager.setAdobeTrackInternalAction("Tracking", "alert_sensor_looks_disconnected", "retry", null);

                        mSensorDisconnectedDialogShown = false;
                        dialog.dismiss();
                        mSensorDisconnectedDetector.resetTimer();
                    },
                    // continue button
                    (dialog) -> {
                        AnalyticsManager.setAdobeTrackInternalAction("Tracking", "alert_sensor_looks_disconnected", "continue_without_sensor", null);

                        mSensorDisconnectedDialogShown = false;
                        dialog.dismiss();
                        mGpsOnlyRequestedOnStart = true;
                        // The view model observer then swaps the fab to the GPS-only icon. Later
                        // stops skip the BLE check, because tryToStopRecording reads isGpsOnly.
                        mViewModel.updateGpsOnly(mGpsOnlyRequestedFromOutside || mGpsOnlyRequestedOnStart);
                        mSensorDisconnectedDetector.setGpsOnly(mViewModel.isGpsOnly());
                    });
            mSensorDisconnectedDialogShown = true;
        }
    }

    @Override
    public boolean usesRealm() {
        // Returns true, and this activity calls getRealm() for every session lookup.
        return true;
    }

    public void algorithmManagerFatigueDetected(float discomfort) {
        Timber.d("Fatigue detected: %1$f", discomfort);

        // The dialog is shown only when the preference allows it and none is open.
        // shouldShowInsurance picks which set of buttons applies. Every button logs the user's
        // feedback cast to int, so 3.7 is logged as "3".
        if (!mFatigueShown && PreferencesManager.shouldShowFatigue()) {
            Timber.d("Showing fatigue popup");
            mFatigueShown = true;
            TrackingFatigueDetectedDialog.Builder fatigueDialogBuilder = new TrackingFatigueDetectedDialog.Builder(this, getCurrentFragmentScreenName(),
                    getCurrentFragmentScreen(), PreferencesManager.shouldShowInsurance(), discomfort);
            fatigueDialogBuilder.onPositiveHasNoInsurance((dialog) -> {
                AnalyticsManager.FirebaseEvent trackEvent = new AnalyticsManager.FirebaseEvent.Builder("upski_user_action", "tracking_fatigue_action")
                        .putParam("upski_insurance_action", "WANT")
                        .putParam("upski_fatigue", String.valueOf((int) dialog.getUserFeedback()))
                        .build();

                AnalyticsManager.trackFirebaseEvent(trackEvent);

                AnalyticsManager.setAdobeTrackInternalAction("Tracking", "tracking_fatigue_without_insurance", "buy_insurance",
                        Arrays.asList(
                                new Pair<>("a.insuranceStatus", "get"),
                                new Pair<>("a.ctaExternalName", "Selly")));

                dialog.dismiss();
                mFatigueShown = false;

                PreferencesManager.setInsuranceAnswer(ManagersEnums.InsuranceAnswer.WANT_INSURANCE);

                // Answering that insurance is wanted stores WANT_INSURANCE and then opens the
                // purchase dialog.
                showPurchaseInsuranceDialog();
            });
            fatigueDialogBuilder.onPositiveHasInsurance((dialog) -> {

                AnalyticsManager.FirebaseEvent trackEvent = new AnalyticsManager.FirebaseEvent.Builder("upski_user_action", "tracking_fatigue_action")
                        .putParam("upski_insurance_action", "THANK YOU")
                        .putParam("upski_fatigue", String.valueOf((int) dialog.getUserFeedback()))
                        .build();

                AnalyticsManager.trackFirebaseEvent(trackEvent);

                AnalyticsManager.setAdobeTrackInternalAction("Tracking", "tracking_fatigue_with_insurance", "ok", null);

                dialog.dismiss();
                mFatigueShown = false;
            });
            fatigueDialogBuilder.onNeutralHasNoInsurance((dialog) -> {
                AnalyticsManager.FirebaseEvent trackEvent = new AnalyticsManager.FirebaseEvent.Builder("upski_user_action", "tracking_fatigue_action")
                        .putParam("upski_insurance_action", "ALREADY")
                        .putParam("upski_fatigue", String.valueOf((int) dialog.getUserFeedback()))
                        .build();

                AnalyticsManager.trackFirebaseEvent(trackEvent);

                PreferencesManager.setInsuranceAnswer(ManagersEnums.InsuranceAnswer.ALREADY_HAVE_INSURANCE);

                dialog.dismiss();
                mFatigueShown = false;
            });
            fatigueDialogBuilder.onNegativeHasNoInsurance((dialog) -> {
                AnalyticsManager.FirebaseEvent trackEvent = new AnalyticsManager.FirebaseEvent.Builder("upski_user_action", "tracking_fatigue_action")
                        .putParam("upski_insurance_action", "DONT WANT")
                        .putParam("upski_fatigue", String.valueOf((int) dialog.getUserFeedback()))
                        .build();

                AnalyticsManager.trackFirebaseEvent(trackEvent);

                AnalyticsManager.setAdobeTrackInternalAction("Tracking", "tracking_fatigue_without_insurance", "close",
                        Collections.singletonList(
                                new Pair<>("a.insuranceStatus", "ignore_get")
                        ));

                PreferencesManager.setInsuranceAnswer(ManagersEnums.InsuranceAnswer.DONT_WANT_INSURANCE);

                dialog.dismiss();
                mFatigueShown = false;
            });
            fatigueDialogBuilder.show();

        } else {
            Timber.d("Fatigue popup should not be shown");
        }
    }

    public void algorithmManagerSkiLevelDetected(float skiLevel) {
        // A detected ski level is only logged here.
        Timber.d("Ski level detected: %1$f", skiLevel);
    }

    /**
     * Builds the launch intent and reads it back with the same keys, so callers and parseArguments
     * agree. A missing GPS-only extra reads as false, and a missing ski model reads as null.
     */
    public static class IntentBuilder {
        private final static String KEY_GPS_ONLY = "KEY_GPS_ONLY";
        private final static String KEY_SELECTED_SKI_MODEL = "KEY_SELECTED_SKI_MODEL";

        private Intent mIntent;

        public IntentBuilder(Context context) {
            mIntent = new Intent(context, TrackingActivity.class);
        }

        public IntentBuilder setGpsOnly(boolean gpsOnly) {
            mIntent.putExtra(KEY_GPS_ONLY, gpsOnly);
            return this;
        }

        public IntentBuilder setSelectedSkiModel(SelectedSkiModel mSelectedSkiModel) {
            mIntent.putExtra(KEY_SELECTED_SKI_MODEL, mSelectedSkiModel);
            return this;
        }

        public Intent build() {
            return mIntent;
        }

        public static boolean gpsOnlyRequested(Intent intent) {
            return intent.getBooleanExtra(KEY_GPS_ONLY, false);
        }

        public static SelectedSkiModel selectedSkiModel(Intent intent) {
            return intent.getParcelableExtra(KEY_SELECTED_SKI_MODEL);
        }
    }

    /**
     * Services
     */
    private static final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Timber.d("onServiceConnected");

            // Wraps the binder in the AIDL proxy and calls initialize once per connection. A
            // RemoteException is only printed, and the proxy is kept.
            sessionRecorderService = SessionRecorderAIDL.Stub.asInterface(service);
            try {
                sessionRecorderService.initialize();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Timber.d("onServiceDisconnected");
            // Cleared when the service process goes away, until the next onServiceConnected.
            sessionRecorderService = null;
        }
    };
}
