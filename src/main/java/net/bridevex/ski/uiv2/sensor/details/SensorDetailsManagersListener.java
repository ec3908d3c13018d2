/*
 * Bridges the BLE, battery and firmware managers to SensorDetailsFragment. The fragment calls
 * onResume and onPause to add and remove this object as a listener on each manager, and onResume
 * also asks the firmware manager to check for new firmware. Battery and firmware callbacks are
 * posted to the activity's UI thread and passed to the fragment's methods of the same meaning.
 * They are dropped once the fragment has no activity. BLE callbacks are received but change
 * nothing on screen.
 */
package net.bridevex.ski.uiv2.sensor.details;

import android.bluetooth.BluetoothDevice;

import net.bridevex.ski.managers.ManagersEnums;
import net.bridevex.ski.managers.battery.SensorBatteryManager;
import net.bridevex.ski.managers.battery.SensorBatteryManagerInterface;
import net.bridevex.ski.managers.ble.BLEManager;
import net.bridevex.ski.managers.ble.BLEManagerInterface;
import net.bridevex.ski.managers.firmware.FirmwareManager;
import net.bridevex.ski.managers.firmware.FirmwareManagerInterface;

public class SensorDetailsManagersListener implements
        BLEManagerInterface,
        SensorBatteryManagerInterface,
        FirmwareManagerInterface {


    /**
     * The fragment that receives the forwarded callbacks; it is also the route to the activity
     * used for posting to the UI thread.
     */
    private SensorDetailsFragment mParent;


    public SensorDetailsManagersListener(SensorDetailsFragment parent) {
        mParent = parent;


    }

    // region Init listeners and sync

    /**
     * Add as listener to managers
     */
    public void onResume() {
        // Add as listener
        BLEManager.sharedInstance().addListener(this);
        SensorBatteryManager.sharedInstance().addListener(this);

        // Only the firmware manager is null-checked. When it is absent, no firmware callbacks are
        // registered and no check is started.
        if (FirmwareManager.sharedInstance() != null) {
            FirmwareManager.sharedInstance().addListener(this);

            // Check if new firmware
            FirmwareManager.sharedInstance().check();
        }

    }

    /**
     * Remove as listeners on managers
     */
    public void onPause() {
        // Remove as listener
        BLEManager.sharedInstance().removeListener(this);
        SensorBatteryManager.sharedInstance().removeListener(this);

        // Mirrors onResume, so every listener added there is removed here.
        if (FirmwareManager.sharedInstance() != null) {
            FirmwareManager.sharedInstance().removeListener(this);
        }
    }


    public FirmwareManager.FirmwareUpdateStatus getFirmwareStatus() {
        FirmwareManager manager = FirmwareManager.sharedInstance();
        // null stands for a missing firmware manager. The fragment treats it like any status other
        // than READY and hides the update button.
        return manager != null ? manager.status() : null;
    }

//endregion

    //region SensorBatteryManagerInterface


    @Override
    public void sensorBatteryManagerBatteryChanged(int batteryLevel) {
        // Posted to the UI thread because the fragment's handler writes to a TextView, which
        // Android allows only on the main thread.
        runOnUiThread(() -> {
            mParent.onBatteryChanged(batteryLevel);
        });
    }

    //endregion

    //region BLEManagerInterface
    @Override
    public void BLEManagerBLEStatusChanged(ManagersEnums.BLEStatus status) {

    }

    @Override
    public void BLEManagerDidConnectDevice(String deviceName) {

    }

    @Override
    public void BLEManagerDidDisconnectDevice(String deviceName) {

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
    public void BLEManagerConnectingDevice(String deviceName) {

    }

    @Override
    public void BLEManagerDidReceiveRSSI(int RSSI) {

    }

    //endregion

    //region FirmwareManagerInterface


    @Override
    public void firmwareManagerNewFirmwareAvailable(String oldVersion) {
        runOnUiThread(() -> mParent.firmwareManagerNewFirmwareAvailable(oldVersion));
    }

    @Override
    public void firmwareManagerNoNewFirmwareAvailable() {
        runOnUiThread(() -> mParent.firmwareManagerNoNewFirmwareAvailable());
    }

    @Override
    public void firmwareManagerNewFirmwarePercentage(int progress) {
        runOnUiThread(() -> mParent.firmwareManagerNewFirmwarePercentage(progress));

    }

    @Override
    public void firmwareManagerNewFirmwareReadyToInstall() {
        runOnUiThread(() -> mParent.firmwareManagerNewFirmwareReadyToInstall());
    }

    @Override
    public void firmwareManagerNewFirmwareInstalling() {
        runOnUiThread(() -> mParent.firmwareManagerNewFirmwareInstalling());

    }

    @Override
    public void firmwareManagerNewFirmwareFinishInstall(boolean success, ManagersEnums.FirmwareManagerError error) {
        runOnUiThread(() -> mParent.firmwareManagerNewFirmwareFinishInstall(success, error));
    }

    //endregion

    //region Helpers

    private void runOnUiThread(Runnable runnable) {
        // Without an activity there is no UI thread to post to, so callbacks that arrive after the
        // fragment has lost its activity are ignored.
        if (mParent == null || mParent.getActivity() == null) {
            return;
        }

        // Activity.runOnUiThread runs the task at once when the caller is already on the UI
        // thread, and queues it otherwise.
        mParent.getActivity().runOnUiThread(runnable);
    }

    //endregion
}
