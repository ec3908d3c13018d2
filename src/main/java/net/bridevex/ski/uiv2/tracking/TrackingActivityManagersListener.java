/*
 * Connects TrackingActivity to the session recorder, algorithm and BLE managers. The recorder and
 * algorithm listeners are added in the constructor, the BLE listener in onResume, and all three
 * are removed in onDestroy. While the activity is resumed, status, fatigue, ski-level and BLE
 * connection events go straight to it. While it is not resumed, only the latest event of each kind
 * is kept and then replayed in onResume. Recorder setup runs at most once, and its done flag is
 * saved in the instance state so a recreated activity does not set up again.
 */
package net.bridevex.ski.uiv2.tracking;

import android.bluetooth.BluetoothDevice;
import android.location.Location;
import android.os.Bundle;

import androidx.core.util.Pair;

import net.bridevex.ski.managers.ManagersEnums;
import net.bridevex.ski.managers.algorithm.AlgorithmManager;
import net.bridevex.ski.managers.algorithm.AlgorithmManagerInterface;
import net.bridevex.ski.managers.ble.BLEManager;
import net.bridevex.ski.managers.ble.BLEManagerInterface;
import net.bridevex.ski.managers.recorder.SessionRecorderManager;
import net.bridevex.ski.managers.recorder.SessionRecorderManagerInterface;

public class TrackingActivityManagersListener implements BLEManagerInterface, SessionRecorderManagerInterface, AlgorithmManagerInterface
{
    /**
     * Bundle key under which the setup flag survives activity recreation.
     */
    private static final String KEY_RECORDER_MANAGER_SETUP_DONE = "KEY_RECORDER_MANAGER_SETUP_DONE";

    private TrackingActivity                                                                                                            mParent;
    private SessionRecorderManager mSessionRecorderManager;
    /**
     * Written in onResume before setup, and restored from saved state in the constructor.
     */
    private boolean                                                 mSessionRecorderManagerSetupDone = false;

    /**
     * Chooses between direct delivery and storing for replay in every buffered callback.
     */
    private boolean mIsAtLeastResumed = false;

    /**
     * Static locks, so all instances share them; each guards one kind of pending event.
     */
    private static final Object                                                     mStatusToNotifyLock = new Object();
    /**
     * Holds only the newest undelivered status; a later status overwrites an earlier one.
     */
    private Pair<ManagersEnums.SessionRecorderManagerStatus, ManagersEnums.SessionRecorderManagerError> mStatusToNotify = null;

    private static final Object                                         mAlgorithmToNotifyLock = new Object();
    private Float                                                       mFatigueToNotify = null;
    private Float                                                       mSkiLevelToNotify = null;

    private static final Object mBLEConnectionToNotifyLock = new Object();
    /**
     * Pending BLE event code: -1 none, 0 disconnected, 2 connecting, 4 connected. Only the last is
     * kept, so connecting then connected while paused replays just connected.
     */
    private int                                                         mBLEStatusToNotify = -1;
    private String                                                      mDeviceAddressToNotify = null;


    ////////// LIFCYCLE ///////////

    public TrackingActivityManagersListener(TrackingActivity parent, Bundle savedInstanceState)
    {
        mParent = parent;
        // Uses the application context, so the shared recorder does not hold the activity.
        mSessionRecorderManager = SessionRecorderManager.sharedInstance(parent.getApplicationContext());
        mSessionRecorderManager.addListener(this);
        AlgorithmManager.sharedInstance().addListener(this);

        if (savedInstanceState != null) {
            // Absent from the bundle means false, so setup then runs on the next resume.
            mSessionRecorderManagerSetupDone = savedInstanceState.getBoolean(KEY_RECORDER_MANAGER_SETUP_DONE, false);
        }
    }

    public boolean setupDone()
    {
        return mSessionRecorderManagerSetupDone;
    }

    protected void onResume()
    {
        // Registered at each resume rather than in the constructor; it is removed only in
        // onDestroy.
        BLEManager.sharedInstance().addListener(this);

        // The flag is set before setup() runs, so setup is not called again on later resumes.
        if (mSessionRecorderManagerSetupDone == false) {
            mSessionRecorderManagerSetupDone = true;
            mSessionRecorderManager.setup();
        }

        // Set before the pending events are drained, so any event that arrives after this point is
        // delivered directly and not stored.
        mIsAtLeastResumed = true;

        synchronized (mStatusToNotifyLock) {
            if (mStatusToNotify != null) {
                // Status and algorithm results are replayed on the calling thread, while BLE
                // events below go through runOnUiThread.
                mParent.sessionRecorderManagerStatusChanged(mStatusToNotify.first, mStatusToNotify.second);
                mStatusToNotify = null;
            }
        }

        synchronized (mAlgorithmToNotifyLock) {
            if (mFatigueToNotify != null) {
                mParent.algorithmManagerFatigueDetected(mFatigueToNotify);
                mFatigueToNotify = null;
            }

            if (mSkiLevelToNotify != null) {
                mParent.algorithmManagerSkiLevelDetected(mSkiLevelToNotify);
                mSkiLevelToNotify = null;
            }
        }

        synchronized (mBLEConnectionToNotifyLock)
        {
            if (mBLEStatusToNotify >= 0)
            {
                // Maps each stored code back to the matching activity callback, using the same
                // codes the BLE callbacks below write.
                if (mBLEStatusToNotify == 0) mParent.runOnUiThread(()->  mParent.BLEManagerDidDisconnectDevice(mDeviceAddressToNotify));
                else if (mBLEStatusToNotify == 2) mParent.runOnUiThread(()->  mParent.BLEManagerConnectingDevice(mDeviceAddressToNotify));
                else if (mBLEStatusToNotify == 4) mParent.runOnUiThread(()->  mParent.BLEManagerDidConnectDevice(mDeviceAddressToNotify));

                mBLEStatusToNotify = -1;
                mDeviceAddressToNotify = null;
            }
        }
    }

    protected void onPause()
    {
        mIsAtLeastResumed = false;
    }

    void onSaveInstanceState(Bundle outState)
    {
        outState.putBoolean(KEY_RECORDER_MANAGER_SETUP_DONE, mSessionRecorderManagerSetupDone);
    }

    protected void onDestroy()
    {
        mSessionRecorderManager.removeListener(this);
        // isChangingConfigurations is true during a recreate such as rotation, so the shared
        // recorder is destroyed only when the activity really goes away.
        if (!mParent.isChangingConfigurations()) {
            SessionRecorderManager.destroy();
        }
        AlgorithmManager.sharedInstance().removeListener(this);
        BLEManager.sharedInstance().removeListener(this);
    }

    ////////// ACTIONS //////////

    public SessionRecorderManager getSessionRecorderManager()
    {
        return mSessionRecorderManager;
    }

    ////////// SESSION RECORDER CALLBACKS //////////

    @Override
    public void sessionRecorderManagerRunDetected(String runInfo)
    {
        // Not buffered: run detections, location updates and UI refreshes reach the activity even
        // when it is paused.
        mParent.sessionRecorderManagerRunDetected(runInfo);
    }

    @Override
    public void sessionRecorderManagerTurnDetected(String turnInfo)
    {
    }

    @Override
    public void sessionRecorderManagerPauseDetected(boolean paused)
    {
    }

    @Override
    public void sessionRecorderManagerDataCalculatedForRun(String jsonData)
    {
    }

    @Override
    public void sessionRecorderManagerDataCalculatedForSession(String jsonData)
    {
    }

    @Override
    public void sessionRecorderManagerOnLocationChanged(Location location)
    {
        mParent.sessionRecorderManagerOnLocationChanged(location);
    }

    @Override
    public void sessionRecorderManagerUpdateUI()
    {
        mParent.sessionRecorderManagerUpdateUI();
    }

    @Override
    public void sessionRecorderManagerStatusChanged(ManagersEnums.SessionRecorderManagerStatus status, ManagersEnums.SessionRecorderManagerError error)
    {
        synchronized (mStatusToNotifyLock)
        {
            // Resumed means deliver now and drop any stale pending status. Otherwise the status is
            // stored for onResume.
            if (mIsAtLeastResumed)
            {
                mStatusToNotify = null;
                mParent.sessionRecorderManagerStatusChanged(status, error);
            }
            else
            {
                mStatusToNotify = new Pair<>(status, error);
            }
        }
    }

    ////////// ALGORITHM CALLBACKS ///////////

    @Override
    public void algorithmManagerFatigueDetected(float fatigueRatio)
    {
        // Same buffering as status, but fatigue and ski level have their own slots under one
        // shared lock.
        synchronized (mAlgorithmToNotifyLock)
        {
            if (mIsAtLeastResumed)
            {
                mFatigueToNotify = null;
                mParent.algorithmManagerFatigueDetected(fatigueRatio);
            }
            else
            {
                mFatigueToNotify = fatigueRatio;
            }
        }
    }

    @Override
    public void algorithmManagerSkiLevelDetected(float skiLevel)
    {
        synchronized (mAlgorithmToNotifyLock)
        {
            if (mIsAtLeastResumed)
            {
                mSkiLevelToNotify = null;
                mParent.algorithmManagerSkiLevelDetected(skiLevel);
            }
            else
            {
                mSkiLevelToNotify = skiLevel;
            }
        }
    }

    ////////////// BLUETOOTH MANAGER /////////////

    @Override
    public void BLEManagerDidConnectDevice(String deviceAddress)
    {
        synchronized (mBLEConnectionToNotifyLock)
        {
            if (mIsAtLeastResumed)
            {
                mBLEStatusToNotify = -1;
                mDeviceAddressToNotify = null;
                // runOnUiThread runs the activity callback on the main thread, posting it if the
                // caller is on another thread.
                mParent.runOnUiThread(()->  mParent.BLEManagerDidConnectDevice(deviceAddress));

            }
            else
            {
                // Code 4 tells onResume to replay this as a connection.
                mBLEStatusToNotify = 4;
                mDeviceAddressToNotify = deviceAddress;
            }
        }
    }

    @Override
    public void BLEManagerDidStartScanning() {

    }

    @Override
    public void BLEManagerDidStopScanning() {

    }

    @Override
    public void BLEManagerDidDiscoverDevice(BluetoothDevice device) {

    }

    @Override
    public void BLEManagerConnectingDevice(String deviceAddress)
    {
        synchronized (mBLEConnectionToNotifyLock)
        {
            if (mIsAtLeastResumed)
            {
                mBLEStatusToNotify = -1;
                mDeviceAddressToNotify = null;
                mParent.runOnUiThread(()->  mParent.BLEManagerConnectingDevice(deviceAddress));
            }
            else
            {
                // Code 2 replays as connecting.
                mBLEStatusToNotify = 2;
                mDeviceAddressToNotify = deviceAddress;
            }
        }
    }

    @Override
    public void BLEManagerDidDisconnectDevice(String deviceAddress)
    {
        synchronized (mBLEConnectionToNotifyLock)
        {
            if (mIsAtLeastResumed)
            {
                mBLEStatusToNotify = -1;
                mDeviceAddressToNotify = null;
                mParent.runOnUiThread(()->  mParent.BLEManagerDidDisconnectDevice(deviceAddress));
            }
            else
            {
                // Code 0 replays as a disconnection.
                mBLEStatusToNotify = 0;
                mDeviceAddressToNotify = deviceAddress;
            }
        }
    }

    @Override
    public void BLEManagerDidReceiveRSSI(int rssi)
    {

    }

    @Override
    public void BLEManagerBLEStatusChanged(ManagersEnums.BLEStatus status)
    {
    }
}
