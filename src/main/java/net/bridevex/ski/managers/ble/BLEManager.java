/*
 * Acts as the app's front for a bound Bluetooth LE service. startService binds to and starts
 * BLEManagerService, and the static ServiceConnection stores the service's AIDL proxy in a static
 * field. Every command method forwards through that proxy and does nothing while it is null. Once
 * the service initialises, the singleton tries to reconnect to the sensor stored in Realm for the
 * signed-in Firebase user. The service reports back through the BLEManagerSubject callbacks:
 * connection, scan and RSSI events go to BLEManagerInterface listeners, and session and turn data
 * go to BLEManagerDataInterface listeners.
 */
package net.bridevex.ski.managers.ble;

import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.google.firebase.auth.FirebaseAuth;

import io.realm.Realm;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import net.bridevex.ski.R;
import net.bridevex.ski.BrideVexApplication;
import net.bridevex.ski.managers.ManagersEnums;
import net.bridevex.ski.managers.RealmManager;
import net.bridevex.ski.model.Device;
import net.bridevex.ski.services.BluetoothAIDL;
import net.bridevex.ski.services.ble.BLEManagerService;
import net.bridevex.ski.services.ble.BLEManagerSubject;
import net.bridevex.ski.services.ble.models.BLESession;
import net.bridevex.ski.services.ble.models.BLETurn;
import net.bridevex.ski.services.ble.models.BLETurnPackage;
import net.bridevex.ski.utilities.Const;

public class BLEManager implements BLEManagerSubject {

    /**
     * Created lazily by sharedInstance under LOCK and cleared by destroy. The listener lists
     * belong to the instance, but the proxy and ServiceConnection are static, so they outlive a
     * destroy.
     */
    private static BLEManager instance;
    private static final Object LOCK = new Object();

    /**
     * Key returned by the last saveDeviceToDB on this instance. The setters and saveCompleteDevice
     * use it, and it stays null until that call is made, including on a fresh instance after
     * destroy.
     */
    private String currentDeviceUUID;
    /**
     * Static so the static ServiceConnection can assign it. It is null before binding completes
     * and after onServiceDisconnected, which is why each command checks it first.
     */
    private static BluetoothAIDL mBluetoothLeService;
    /**
     * Created in sharedInstance rather than the constructor, which is private, so every instance
     * gets both lists before it is returned.
     */
    private ArrayList<BLEManagerInterface> listenersBLE;
    private ArrayList<BLEManagerDataInterface> listenersData;

    /**
     * Static so that bindService and unbindService receive the same object whichever BLEManager
     * instance is current; Android matches an unbind to its bind by this connection object.
     */
    private static final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // Wraps the binder in an AIDL proxy, so every later call on it can throw
            // RemoteException.
            mBluetoothLeService = BluetoothAIDL.Stub.asInterface(service);
            try {
                // If initialize reports false, the proxy stays set but no reconnect is attempted.
                if (!mBluetoothLeService.initialize()) {
                    Log.d("UpSki_BLEManager", "Unable to initialize Bluetooth");
                } else {
                    // Reaches the singleton through sharedInstance(), which recreates it after
                    // destroy().
                    sharedInstance().notifyBLEServiceBinded();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Android calls this when the connection to a running service is lost, not on a normal
            // unbind. Nulling the proxy turns every command into a no-op until the service binds
            // again.
            mBluetoothLeService = null;
        }
    };

    public static BLEManager sharedInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                Log.d("UpSki_BLEManager", "BLEManager instance created");
                instance = new BLEManager();
                instance.listenersBLE = new ArrayList<>();
                instance.listenersData = new ArrayList<>();
            }
            return instance;
        }
    }

    /**
     * Only drops the reference. The binding and proxy remain, and the next sharedInstance call
     * builds a new instance with empty listener lists.
     */
    public static void destroy() {
        synchronized (LOCK) {
            instance = null;
        }
    }

    private BLEManager() {
    }

    /**
     * contains compares with equals, so a listener equal to one already registered is ignored and
     * each listener is notified once per event.
     */
    public void addListener(BLEManagerInterface blemi) {
        if (listenersBLE != null && !listenersBLE.contains(blemi)) {
            listenersBLE.add(blemi);
        }
    }

    public void removeListener(BLEManagerInterface blemi) {
        if (listenersBLE != null && listenersBLE.contains(blemi)) {
            listenersBLE.remove(blemi);
        }
    }

    public void addListenerData(BLEManagerDataInterface blemdi) {
        if (listenersData != null && !listenersData.contains(blemdi)) {
            listenersData.add(blemdi);
        }
    }

    public void removeListenerData(BLEManagerDataInterface blemdi) {
        if (listenersData != null && listenersData.contains(blemdi)) {
            listenersData.remove(blemdi);
        }
    }

    /**
     * Binding is asynchronous: commands issued right after this returns are skipped until
     * onServiceConnected has stored the proxy. Also starting the service as a foreground service
     * keeps it running independently of the binding.
     */
    public void startService(Context context) {
        Intent gattServiceIntent = new Intent(context, BLEManagerService.class);
        context.bindService(gattServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
        ContextCompat.startForegroundService(context, gattServiceIntent);
    }

    /**
     * Android destroys a started and bound service only once it has been stopped and has no
     * bindings left, so both calls are needed.
     */
    public void stopService(Context context) {
        try {
            Intent gattServiceIntent = new Intent(context, BLEManagerService.class);
            // unbindService throws IllegalArgumentException if the connection is not bound; the
            // catch absorbs that, after stopService has run.
            context.stopService(gattServiceIntent);
            context.unbindService(mServiceConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ManagersEnums.BLEStatus BLEStatus() {
        return ManagersEnums.BLEStatus.UNKNOWN;
    }

    /**
     * Maps the service's connection state onto the app's enum. A missing proxy, a RemoteException
     * or an unlisted state falls through to Realm. If the signed-in user has a stored device the
     * result is DISCONNECTED, otherwise NO_SENSOR. For example, a user who paired earlier gets
     * DISCONNECTED before the service binds.
     */
    public ManagersEnums.SensorConnectionStatus sensorConnectionStatus() {
        try {
            if (mBluetoothLeService != null) {
                int state = mBluetoothLeService.getConnectionState();
                if (state == Const.STATE_DISCONNECTED || state == Const.STATE_DISCONNECTING) {
                    return ManagersEnums.SensorConnectionStatus.DISCONNECTED;
                } else if (state == Const.STATE_CONNECTING || state == Const.STATE_CONNECTING_DISCOVERING) {
                    return ManagersEnums.SensorConnectionStatus.CONNECTING;
                } else if (state == Const.STATE_CONNECTED) {
                    return ManagersEnums.SensorConnectionStatus.CONNECTED;
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        // Needs a signed-in Firebase user, whose uid selects the stored device. The Realm is
        // closed on both return paths.
        Realm realm = RealmManager.getRealmInstance();
        Device device = RealmManager.getDeviceForUser(realm, FirebaseAuth.getInstance().getCurrentUser().getUid());

        if (device != null) {
            RealmManager.closeRealmInstance(realm);
            return ManagersEnums.SensorConnectionStatus.DISCONNECTED;
        }
        RealmManager.closeRealmInstance(realm);
        return ManagersEnums.SensorConnectionStatus.NO_SENSOR;
    }

    /**
     * Start and stop share one service call: true with the UUID starts a scan, and stopScan passes
     * false with no UUID.
     */
    public void startScan(String Uuid) {
        if (mBluetoothLeService != null) {
            try {
                mBluetoothLeService.scanStartStopPeripheral(true, Uuid);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void stopScan() {
        if (mBluetoothLeService != null) {
            try {
                mBluetoothLeService.scanStartStopPeripheral(false, null);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A non-null device is connected directly. With null, the address of the user's stored device
     * is used for a reconnect instead.
     */
    public void connectDevice(BluetoothDevice device) {
        try {
            if (mBluetoothLeService != null) {
                if (device != null) {
                    mBluetoothLeService.connect(device);
                } else {
                    // Try to reconnect from DB
                    Realm realm = RealmManager.getRealmInstance();
                    Device storedDevice = RealmManager.getDeviceForUser(realm, FirebaseAuth.getInstance().getCurrentUser().getUid());
                    Device detachedDevice = null;
                    if (storedDevice != null) {
                        // Copying detaches the object so its address can still be read after the
                        // Realm is closed on the following lines.
                        detachedDevice = realm.copyFromRealm(storedDevice);
                    }
                    RealmManager.closeRealmInstance(realm);

                    // Without a stored device or address nothing happens, and no listener is told.
                    if (detachedDevice != null && detachedDevice.getAddress() != null) {
                        mBluetoothLeService.tryReconnectingPeripheral(detachedDevice.getAddress());
                    }
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Disconnects only while CONNECTED or CONNECTING. Each sensorConnectionStatus call is a
     * separate query to the service.
     */
    public void disconnectDevice(BluetoothDevice device) {
        try {
            if (mBluetoothLeService != null && (sensorConnectionStatus() == ManagersEnums.SensorConnectionStatus.CONNECTED || sensorConnectionStatus() == ManagersEnums.SensorConnectionStatus.CONNECTING)) {
                mBluetoothLeService.disconnect();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void cancelConnectDevice(BluetoothDevice device) {
    }

    /**
     * The value arrives later through onReadRemoteRssi, which passes it to the BLEManagerInterface
     * listeners.
     */
    public void readRSSI() {
        Log.d("BLEManager", "readRSSI");
        try {
            if (mBluetoothLeService != null) mBluetoothLeService.readRSSI();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void enableBLE() {

    }

    public boolean isScannig() {
        return false;
    }

    /**
     * Must run before the setters below, since they all key their updates by the UUID stored here.
     */
    public void saveDeviceToDB(String address, String name) {
        currentDeviceUUID = RealmManager.saveDeviceToDB(address, name);
    }

    public void setFirmwareRevision(String firmwareRevision) {
        RealmManager.setFirmwareRevision(currentDeviceUUID, firmwareRevision);
    }

    public void setName(String name) {
        RealmManager.setName(currentDeviceUUID, name);
    }

    public void setHardwareRevision(String hardwareRevision) {
        RealmManager.setHardwareRevision(currentDeviceUUID, hardwareRevision);
    }

    public void setManufacturer(String manufacturer) {
        RealmManager.setManufacturer(currentDeviceUUID, manufacturer);
    }

    public void setModel(String model) {
        RealmManager.setModel(currentDeviceUUID, model);
    }

    /**
     * Reads the record saved under currentDeviceUUID, detaches it before closing the Realm, and
     * saves it only when manufacturer, address, firmware revision, hardware revision and model are
     * all non-null; name is not checked.
     */
    public void saveCompleteDevice(){
        Realm realm = RealmManager.getRealmInstance();
        Device storedDevice = RealmManager.getDeviceWithUUID(realm, currentDeviceUUID);

        Device detachedDevice = null;
        if (storedDevice != null) {
            detachedDevice = realm.copyFromRealm(storedDevice);
        }

        RealmManager.closeRealmInstance(realm);

        // If the firmware revision has not been read yet, nothing is saved. A later call after it
        // is set saves the record.
        if(detachedDevice != null && detachedDevice.getManufacturer() != null &&
                detachedDevice.getAddress() != null && detachedDevice.getFirmwareRevision() != null
                && detachedDevice.getHardwareRevision() != null && detachedDevice.getModel() != null)
            RealmManager.saveDevice(detachedDevice);
    }

    /**
     * Like the request methods below, this only sends a command. Any reply comes later through the
     * notify callbacks, not as a return value.
     */
    public void startNewSession() {
        if (mBluetoothLeService != null) {
            try {
                mBluetoothLeService.startSession();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void createTurnPackage() {
        if (mBluetoothLeService != null) {
            try {
                mBluetoothLeService.createTurnPackage();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void stopCurrentSession() {
        if (mBluetoothLeService != null) {
            try {
                mBluetoothLeService.stopSession();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike the other commands, this one logs when the service is not bound.
     */
    public void requestSession(int sessionId) {
        if (mBluetoothLeService != null) {
            try {
                mBluetoothLeService.requestSession(sessionId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        else{
            Log.d("UpSki_BLEManager", "Null session!");
        }
    }

    public void requestSessionStatus() {
        if (mBluetoothLeService != null) {
            try {
                mBluetoothLeService.requestSessionStatus();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void requestTurnPackage(int sessionId, int turnPackageId) {
        if (mBluetoothLeService != null) {
            try {
                mBluetoothLeService.requestTurnPackage(sessionId, turnPackageId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void requestTurn(int sessionId, int turnPackageId, int turnId) {
        if (mBluetoothLeService != null) {
            try {
                mBluetoothLeService.requestTurn(sessionId, turnPackageId, turnId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void requestCurrentSession() {
        if (mBluetoothLeService != null) {
            try {
                mBluetoothLeService.requestCurrentSession();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void requestNumberOfSessions() {
        if (mBluetoothLeService != null) {
            try {
                mBluetoothLeService.requestNumberOfSessions();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs once the service has initialised. Auto-reconnect happens only in the DISCONNECTED
     * state; connectDevice(null) then does nothing if the user has no stored device or address.
     */
    @Override
    public void notifyBLEServiceBinded() {
        if (sensorConnectionStatus() == ManagersEnums.SensorConnectionStatus.DISCONNECTED) {
            connectDevice(null);
        }
    }

    @Override
    public void notifyPeripheralConnecting(String uuid) {
        if (!(listenersBLE == null || listenersBLE.size() <= 0)) {
            for (BLEManagerInterface blemi : listenersBLE) {
                // Passes the uuid received to listeners.
                blemi.BLEManagerConnectingDevice(uuid);
            }
        }
    }

    @Override
    public void notifyPeripheralConnected(String uuid) {
        if (!(listenersBLE == null || listenersBLE.size() <= 0)) {
            for (BLEManagerInterface blemi : listenersBLE) {
                blemi.BLEManagerDidConnectDevice(uuid);
            }
        }
    }

    /**
     * The reconnect attempt is started before listeners hear about the disconnect. Here the uid is
     * taken from FirebaseAuth.getUid rather than from getCurrentUser.
     */
    @Override
    public void notifyPeripheralDisconnected(String uuid) {
        // Try reconnection with saved device
        if (RealmManager.userHasDevice(FirebaseAuth.getInstance().getUid()))
            sharedInstance().connectDevice(null);
        if (!(listenersBLE == null || listenersBLE.size() <= 0)) {
            for (BLEManagerInterface blemi : listenersBLE) {
                blemi.BLEManagerDidDisconnectDevice(uuid);
            }
        }
    }

    /**
     * After telling the user, the sensor is disconnected if the user has a stored device, so
     * connectDevice's reconnect path can still run on the next disconnect event.
     */
    @Override
    public void notifyFirmwareVersionError() {
        BrideVexApplication.showMessageToUser(BrideVexApplication.getBrideVexContext().getString(R.string.sensor_firmware_snack));

        if (RealmManager.userHasDevice(FirebaseAuth.getInstance().getCurrentUser().getUid())) {
            BLEManager.sharedInstance().disconnectDevice(null);
        }
    }

    /**
     * Android turning Bluetooth off is reported to listeners as BLEStatus.OFF; the next method
     * sends ON.
     */
    @Override
    public void notifyBLEAndroidTurnedOff() {
        if (!(listenersBLE == null || listenersBLE.size() <= 0)) {
            for (BLEManagerInterface blemi : listenersBLE) {
                blemi.BLEManagerBLEStatusChanged(ManagersEnums.BLEStatus.OFF);
            }
        }
    }

    @Override
    public void notifyBLEAndroidTurnedOn() {
        if (!(listenersBLE == null || listenersBLE.size() <= 0)) {
            for (BLEManagerInterface blemi : listenersBLE) {
                blemi.BLEManagerBLEStatusChanged(ManagersEnums.BLEStatus.ON);
            }
        }
    }

    @Override
    public void notifyScanPeripheralStart() {
        if (!(listenersBLE == null || listenersBLE.size() <= 0)) {
            for (BLEManagerInterface blemi : listenersBLE) {
                blemi.BLEManagerDidStartScanning();
            }
        }
    }

    @Override
    public void notifyScanPeripheralStop() {
        if (!(listenersBLE == null || listenersBLE.size() <= 0)) {
            for (BLEManagerInterface blemi : listenersBLE) {
                blemi.BLEManagerDidStopScanning();
            }
        }
    }

    @Override
    public void notifyDidFoundPeripheral(BluetoothDevice device) {
        if (!(listenersBLE == null || listenersBLE.size() <= 0)) {
            for (BLEManagerInterface blemi : listenersBLE) {
                blemi.BLEManagerDidDiscoverDevice(device);
            }
        }
    }

    @Override
    public void notifySessionRequested(BLESession session) {
        Log.d("UpSki_BLEManager", "notifySessionRequested");
        if (!(listenersData == null || listenersData.size() <= 0)) {
            for (BLEManagerDataInterface blemdi : listenersData) {
                blemdi.sessionRequestedReceived(session);
            }
        }
    }

    @Override
    public void notifySessionStatusResponse(BLESession.BLESessionStatus status, int sensorError) {
        Log.d("UpSki_BLEManager", "notifySessionStatusRequested status " + status + " error " + sensorError);
        if (!(listenersData == null || listenersData.size() <= 0)) {
            for (BLEManagerDataInterface blemdi : listenersData) {
                blemdi.sessionStatusResponse(status, sensorError);
            }
        }
    }

    @Override
    public void notifySessionStatusRequested(BLESession.BLESessionStatus status, int sensorError) {
        Log.d("UpSki_BLEManager", "notifySessionStatusRequested status " + status + " error " + sensorError);
        if (!(listenersData == null || listenersData.size() <= 0)) {
            for (BLEManagerDataInterface blemdi : listenersData) {
                blemdi.sessionStatusRequestedReceived(status, sensorError);
            }
        }
    }

    @Override
    public void notifyTurnPackageRequested(BLETurnPackage blet) {
        Log.d("UpSki_BLEManager", "notifyTurnPackageRequested");
        if (!(listenersData == null || listenersData.size() <= 0)) {
            for (BLEManagerDataInterface blemdi : listenersData) {
                blemdi.turnPackageRequestedReceived(blet);
            }
        }
    }

    @Override
    public void notifyTurnRequestedReceived(BLETurn turn) {
        Log.d("UpSki_BLEManager", "notifyTurnRequestedReceived");
        if (!(listenersData == null || listenersData.size() <= 0)) {
            for (BLEManagerDataInterface blemdi : listenersData) {
                blemdi.turnRequestedReceived(turn);
            }
        }
    }

    @Override
    public void notifyTurnReceived(BLETurn turn) {
        Log.d("UpSki_BLEManager", "notifyTurnReceived");
        if (!(listenersData == null || listenersData.size() <= 0)) {
            for (BLEManagerDataInterface blemdi : listenersData) {
                blemdi.turnReceived(turn);
            }
        }
    }

    @Override
    public void notifyCurrentSessionReceived(BLESession session) {
        Log.d("UpSki_BLEManager", "notifyCurrentSessionReceived");
        if (!(listenersData == null || listenersData.size() <= 0)) {
            for (BLEManagerDataInterface blemdi : listenersData) {
                blemdi.currentSessionReceived(session);
            }
        }
    }

    @Override
    public void notifyCurrentTurnPackageReceived(BLETurnPackage blet) {
        Log.d("UpSki_BLEManager", "notifyCurrentTurnPackageReceived");
        if (!(listenersData == null || listenersData.size() <= 0)) {
            for (BLEManagerDataInterface blemdi : listenersData) {

                blemdi.currentTurnPackageReceived(blet);
            }
        }
    }

    @Override
    public void notifyNumberOfSessionsRequested(int sessionNumbers) {
        Log.d("UpSki_BLEManager", "notifyNumberOfSessionsRequested");
        if (!(listenersData == null || listenersData.size() <= 0)) {
            for (BLEManagerDataInterface blemdi : listenersData) {
                blemdi.numberOfSessionsRequestedReceived(sessionNumbers);
            }
        }
    }

    @Override
    public void notifySensorTimeWrong(long timeWrong) {
        Log.d("UpSki_BLEManager", "notifySensorTimeWrong deltaTime = " + timeWrong);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss.SSS");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        BrideVexApplication.showMessageToUser(BrideVexApplication.getBrideVexContext().getString(R.string.recording_time_wrong, sdf.format(new Date(timeWrong))));
    }

    /**
     * Delivers the value requested by readRSSI to every BLEManagerInterface listener.
     */
    @Override
    public void onReadRemoteRssi(int rssi) {
        if (!(listenersBLE == null || listenersBLE.size() <= 0)) {
            for (BLEManagerInterface blemi : listenersBLE) {
                blemi.BLEManagerDidReceiveRSSI(rssi);
            }
        }
    }
}
