/*
 * Registers with the BLE, firmware and session-sync managers while the main activity is resumed,
 * and forwards the few events the activity uses back to it. The activity must call onResume and
 * onPause in pairs so listeners are added and removed symmetrically. Connection, firmware-ready
 * and sync-end events are posted to the activity with runOnUiThread, and most other callbacks are
 * empty. The firmware manager may not exist yet at resume, so registration with it can happen
 * later, when a device connects, and a flag tracks whether it has happened.
 */
package net.bridevex.ski.uiv2.main;

import android.bluetooth.BluetoothDevice;

import net.bridevex.ski.managers.ManagersEnums;
import net.bridevex.ski.managers.ble.BLEManager;
import net.bridevex.ski.managers.ble.BLEManagerDataInterface;
import net.bridevex.ski.managers.ble.BLEManagerInterface;
import net.bridevex.ski.managers.firmware.FirmwareManager;
import net.bridevex.ski.managers.firmware.FirmwareManagerInterface;
import net.bridevex.ski.managers.sync.session.SessionSyncManager;
import net.bridevex.ski.managers.sync.session.SessionSyncManagerInterface;
import net.bridevex.ski.services.ble.models.BLESession;
import net.bridevex.ski.services.ble.models.BLETurn;
import net.bridevex.ski.services.ble.models.BLETurnPackage;

public class MainActivityManagersListener implements BLEManagerInterface,
        FirmwareManagerInterface, BLEManagerDataInterface, SessionSyncManagerInterface {

    private MainActivity mParent;
    /**
     * True while this object is registered with the firmware manager; it stops a second
     * registration when a device connects after onResume has already registered.
     */
    private boolean mIsListeningFirmware = false;

    public MainActivityManagersListener(MainActivity parent) {
        mParent = parent;
    }

    protected void onResume() {

        // ***** Add Listeners *****
        BLEManager.sharedInstance().addListener(this);
        BLEManager.sharedInstance().addListenerData(this);

        // The firmware manager instance can be null here. In that case the flag stays false and
        // BLEManagerDidConnectDevice retries the registration.
        if (FirmwareManager.sharedInstance() != null) {
            mIsListeningFirmware = true;
            FirmwareManager.sharedInstance().addListener(this);
        }

        SessionSyncManager.sharedInstance().addListener(this);
    }

    protected void onPause() {

        // Remove Listeners
        BLEManager.sharedInstance().removeListener(this);
        BLEManager.sharedInstance().removeListenerData(this);

        // Clears the flag only when an instance exists to unregister from.
        if (FirmwareManager.sharedInstance() != null) {
            mIsListeningFirmware = false;
            FirmwareManager.sharedInstance().removeListener(this);
        }

        SessionSyncManager.sharedInstance().removeListener(this);
    }

    // BLEManagerInterface

    @Override
    public void BLEManagerBLEStatusChanged(ManagersEnums.BLEStatus newStatus) {
    }

    /**
     * The activity does not use scanning, discovery or RSSI events; these empty bodies only
     * satisfy BLEManagerInterface.
     */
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
    public void BLEManagerConnectingDevice(String deviceName) {
        mParent.runOnUiThread(() -> mParent.BLEManagerConnectingDevice(deviceName));
    }

    @Override
    public void BLEManagerDidConnectDevice(String deviceName) {
        mParent.runOnUiThread(() -> mParent.BLEManagerDidConnectDevice(deviceName));

        // Late registration covers the case where the firmware manager did not exist during
        // onResume but does exist once a device is connected.
        if (!mIsListeningFirmware && FirmwareManager.sharedInstance() != null) {
            mIsListeningFirmware = true;
            FirmwareManager.sharedInstance().addListener(this);
        }
    }

    @Override
    public void BLEManagerDidDisconnectDevice(String deviceName) {
        mParent.runOnUiThread(() -> mParent.BLEManagerDidDisconnectDevice(deviceName));
    }

    @Override
    public void BLEManagerDidReceiveRSSI(int RSSI) {
    }

    // FirmwareManagerInterface

    @Override
    public void firmwareManagerNewFirmwareAvailable(String version) {
    }

    /**
     * Of the firmware events, only readiness to install reaches the activity; availability,
     * progress and install results are ignored here.
     */
    @Override
    public void firmwareManagerNoNewFirmwareAvailable() {
    }

    @Override
    public void firmwareManagerNewFirmwarePercentage(int progress) {
    }

    @Override
    public void firmwareManagerNewFirmwareInstalling() {
    }

    @Override
    public void firmwareManagerNewFirmwareFinishInstall(boolean wasSuccessful, ManagersEnums.FirmwareManagerError error) {
    }

    @Override
    public void firmwareManagerNewFirmwareReadyToInstall() {
        mParent.runOnUiThread(() -> mParent.firmwareManagerNewFirmwareReadyToInstall());
    }

    // BLEManagerDataInterface

    @Override
    public void turnPackageRequestedReceived(BLETurnPackage turnPackage) {
    }

    /**
     * Turn and session data callbacks are ignored, except sessionStatusResponse.
     */
    @Override
    public void turnRequestedReceived(BLETurn turn) {
    }

    @Override
    public void turnReceived(BLETurn turn) {
    }

    @Override
    public void currentTurnPackageReceived(BLETurnPackage turnPackage) {
    }

    @Override
    public void sessionRequestedReceived(BLESession session) {
    }

    @Override
    public void sessionStatusRequestedReceived(BLESession.BLESessionStatus status, int turnNumber) {
    }

    @Override
    public void numberOfSessionsRequestedReceived(int numberOfSessions) {
    }

    @Override
    public void sessionStatusResponse(BLESession.BLESessionStatus status, int turnNumber) {
        // Unlike the other forwarded events, this one is not posted with runOnUiThread. The
        // activity receives it on whichever thread the BLE manager calls from.
        mParent.sessionStatusResponse(status, turnNumber);
    }

    @Override
    public void currentSessionReceived(BLESession session) {
    }

    // SessionSyncManagerInterface

    @Override
    public void sessionSyncManagerSyncProgress(String sessionId, int progress) {
    }

    /**
     * Only the end of a sync is forwarded; per-session progress, success and failure are ignored.
     */
    @Override
    public void sessionSyncManagerSyncedSuccess(String sessionId) {
    }

    @Override
    public void sessionSyncManagerSyncedFail(String sessionId, ManagersEnums.SessionSyncManagerError syncError) {
    }

    @Override
    public void sessionSyncManagerSyncedEnd() {
        mParent.runOnUiThread(() -> mParent.sessionSyncManagerSyncedEnd());
    }
}
