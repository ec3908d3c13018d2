/*
 * Declares the callbacks for BLE events: sessions, turn packages and turns that are received or
 * requested, and peripherals found, connecting, connected or disconnected by MAC address. It also
 * covers session status requests and responses, remote RSSI, a wrong sensor time, firmware version
 * errors, the Android Bluetooth adapter turning off or on, and peripheral scanning starting or
 * stopping.
 */
package net.bridevex.ski.services.ble;

import android.bluetooth.BluetoothDevice;

import net.bridevex.ski.services.ble.models.BLESession;
import net.bridevex.ski.services.ble.models.BLETurn;
import net.bridevex.ski.services.ble.models.BLETurnPackage;

public interface BLEManagerSubject {
    void notifyCurrentSessionReceived(BLESession currentSession);

    void notifyCurrentTurnPackageReceived(BLETurnPackage turnPackage);

    void notifySessionRequested(BLESession session);

    void notifyDidFoundPeripheral(BluetoothDevice bluetoothDevice);

    void notifyPeripheralConnecting(String deviceMAC);

    void notifyPeripheralConnected(String deviceMAC);

    void notifyPeripheralDisconnected(String deviceMAC);

    void notifyBLEServiceBinded();

    /**
     * Status comes as a BLESession.BLESessionStatus constant paired with the numeric session id,
     * not a BLESession object.
     */
    void notifySessionStatusRequested(BLESession.BLESessionStatus sessionStatus, int sessionID);

    void notifySessionStatusResponse(BLESession.BLESessionStatus sessionStatus, int sessionID);

    void onReadRemoteRssi(int rssi);

    void notifySensorTimeWrong(final long boardTime);

    void notifyFirmwareVersionError();

    void notifyTurnRequestedReceived(BLETurn turn);

    void notifyTurnPackageRequested(BLETurnPackage turnPackage);

    void notifyTurnReceived(BLETurn turn);

    void notifyNumberOfSessionsRequested(int numberOfSessions);

    void notifyBLEAndroidTurnedOff();

    void notifyBLEAndroidTurnedOn();

    void notifyScanPeripheralStart();

    void notifyScanPeripheralStop();
}
