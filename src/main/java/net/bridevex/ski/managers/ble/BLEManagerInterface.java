/*
 * Callbacks for connection, scan, RSSI and Bluetooth on/off events that BLEManager passes on from
 * the service; register with addListener, which ignores duplicates.
 */
package net.bridevex.ski.managers.ble;

import android.bluetooth.BluetoothDevice;

import net.bridevex.ski.managers.ManagersEnums;

public interface BLEManagerInterface {
    void BLEManagerConnectingDevice(String uuid);

    void BLEManagerDidDisconnectDevice(String uuid);

    void BLEManagerDidConnectDevice(String uuid);

    void BLEManagerDidStopScanning();

    void BLEManagerDidStartScanning();

    void BLEManagerDidReceiveRSSI(int rssi);

    void BLEManagerBLEStatusChanged(ManagersEnums.BLEStatus status);

    void BLEManagerDidDiscoverDevice(BluetoothDevice device);
}
