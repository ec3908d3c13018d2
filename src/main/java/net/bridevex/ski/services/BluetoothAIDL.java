/*
 * Declares the methods that a Bluetooth service implements and that its clients call through a
 * Binder. They cover notifications about the adapter, scanning and sensor connections, commands
 * sent to the sensor for sessions, turns and battery, and handlers for the byte payloads it
 * returns, wrapped in ParcelableByteArray. Stub attaches an implementation to its own Binder under
 * a fixed descriptor. asInterface then turns that IBinder back into the same object.
 */
package net.bridevex.ski.services;

import android.bluetooth.BluetoothDevice;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import net.bridevex.ski.services.ble.ParcelableByteArray;

/**
 * Binder interface of BLEManagerService, which runs in the app's own process: asInterface hands
 * back the service's local Stub.
 */
public interface BluetoothAIDL extends IInterface {
    /**
     * Every method declares RemoteException, as Binder interfaces do, even though calls reached
     * through asInterface run directly on the local object.
     */
    void notifyBLEAndroidTurnedOff() throws RemoteException;

    void notifyBLEAndroidTurnedOn() throws RemoteException;

    void notifyScanPeripheralStop() throws RemoteException;

    void notifyScanPeripheralStart() throws RemoteException;

    void notifyDidFoundPeripheral(BluetoothDevice peripheral) throws RemoteException;

    void notifySensorConnecting(String peripheralAddress) throws RemoteException;

    void notifySensorConnected(String peripheralAddress) throws RemoteException;

    void notifySensorDisconnected(String peripheralAddress) throws RemoteException;

    void saveDeviceToDB(String peripheralAddress, String peripheralName) throws RemoteException;

    void tryReconnectingPeripheral(String peripheralMAC) throws RemoteException;

    void scanStartStopPeripheral(boolean status, String peripheralMAC) throws RemoteException;

    void disconnect() throws RemoteException;

    void readRSSI() throws RemoteException;

    void connect(BluetoothDevice peripheral) throws RemoteException;

    boolean initialize() throws RemoteException;

    int getConnectionState() throws RemoteException;

    void requestCurrentSession() throws RemoteException;

    void requestSessionStatus() throws RemoteException;

    void requestNumberOfSessions() throws RemoteException;

    void startSession() throws RemoteException;

    void stopSession() throws RemoteException;

    void createTurnPackage() throws RemoteException;

    void readBatteryLevel() throws RemoteException;

    void requestTurn(int session_position, int session_id, int status) throws RemoteException;

    void requestTurnPackage(int status, int session_status) throws RemoteException;

    void requestSession(int session) throws RemoteException;

    void sessionStatusResponse(int status, int error) throws RemoteException;

    void sessionRequestedReceived(ParcelableByteArray bytes) throws RemoteException;

    void sessionStatusRequestedReceived(int status, int error) throws RemoteException;

    void turnPackageRequestedReceived(ParcelableByteArray bytes) throws RemoteException;

    void turnRequestedReceived(ParcelableByteArray bytes) throws RemoteException;

    void setDeviceInfo(String type, String value) throws RemoteException;

    void currentSessionReceived(ParcelableByteArray bytes) throws RemoteException;

    void currentTurnPackageReceived(ParcelableByteArray bytes) throws RemoteException;

    void numberOfSessionsRequestedReceived(int number) throws RemoteException;

    void firmwareVersionError() throws RemoteException;

    public abstract static class Stub extends Binder implements BluetoothAIDL {
        /**
         * This string links attachInterface and queryLocalInterface; both must use the same value,
         * or asInterface finds nothing.
         */
        private static final String DESCRIPTOR = "net.bridevex.ski.services.BluetoothAIDL";

        public Stub() {
            // Registers this object as the local interface of its own Binder, which is what
            // queryLocalInterface later returns.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder and for any binder with no local BluetoothAIDL under the
         * descriptor, such as one from another process, because no proxy is ever built. A binder
         * that came from a Stub returns that Stub itself.
         */
        public static BluetoothAIDL asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof BluetoothAIDL) {
                return (BluetoothAIDL) iin;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            // The Stub is its own Binder.
            return this;
        }
    }
}
