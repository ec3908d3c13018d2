/*
 * Runs a bound foreground service that owns the single GATT connection to a sensor: it scans,
 * connects, reads the sensor's info and session characteristics in a fixed chain, writes the
 * phone's UTC time, then subscribes to notifications, and only then enters the connected state.
 * Every GATT callback and scan callback decodes or forwards its event through methods of the
 * binder stub, which also serves client commands and hands decoded results to BLEManager. A
 * TimeoutManager is stopped and restarted around each chain step, and its timeout() restarts the
 * read chain from the firmware revision. Commands are encoded differently when the firmware major
 * version is "2". Firmware update responses drive FirmwareManager's chunk sending, retries and
 * abort. initialize() must run before scanning or reconnecting, because it sets the adapter and
 * the handler.
 */
package net.bridevex.ski.services.ble;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ParcelUuid;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

import net.bridevex.ski.R;
import net.bridevex.ski.managers.PreferencesManager;
import net.bridevex.ski.managers.TimeoutManager;
import net.bridevex.ski.managers.battery.SensorBatteryManager;
import net.bridevex.ski.managers.ble.BLEManager;
import net.bridevex.ski.managers.firmware.FirmwareManager;
import net.bridevex.ski.services.BluetoothAIDL;
import net.bridevex.ski.services.ble.models.BLEBatteryInformation;
import net.bridevex.ski.services.ble.models.BLESession;
import net.bridevex.ski.services.ble.models.BLETurn;
import net.bridevex.ski.services.ble.models.BLETurnPackage;
import net.bridevex.ski.utilities.BitDecoderUtility;
import net.bridevex.ski.utilities.Const;
import net.bridevex.ski.utilities.Utils;
import net.bridevex.ski.utilities.Version;

/**
 * Implements TimeoutListener so that the timeoutManager field can call back into timeout() when a
 * connection step stalls.
 */
public class BLEManagerService extends Service implements TimeoutManager.TimeoutListener {

    /**
     * These INFO_* strings are the type keys passed to setDeviceInfo. Each one selects which
     * BLEManager setter receives the value read from the sensor.
     */
    public static final String INFO_FW = "INFO_FW";
    public static final String INFO_NAME = "INFO_NAME";
    public static final String INFO_HW = "INFO_HW";
    public static final String INFO_MANUFACTURER = "INFO_MANUFACTURER";
    public static final String INFO_MODEL = "INFO_MODEL";
    private static final int REQUEST_FOREGROUND = 1000;
    /**
     * Passed to startForeground together with the ongoing notification built in
     * createAndShowForegroundNotification.
     */
    private static final int NOTIFICATION_ID = 1002;
    /**
     * Scan duration in milliseconds. scanStartStopPeripheral posts scanStopRunnable with this
     * delay, so a scan stops on its own after 30 s.
     */
    private static final long SCAN_PERIOD = 30000;
    /**
     * Public static readiness flags. In this class, resetService only sets them back to false.
     */
    public static boolean isSensorReady = false;
    public static boolean isSensorInfoReady = false;
    public static boolean isSensorDateTimeReady = false;
    public static boolean isSensorBatteryDataReady = false;
    public static boolean isSensorDataReady = false;
    public static boolean isUpdateReady = false;
    /**
     * Computed each time the firmware revision is read: true when the sensor firmware orders at or
     * after 2.2.1. turnRequestedReceived uses it to decide whether turns flagged real-time are
     * reported as live turns.
     */
    private static boolean canReceiveRealTimeTurns = false;
    /**
     * Counts consecutive failed chunk responses during a firmware update. All error kinds share
     * it, and only a success response resets it to 0.
     */
    private int updateRetryCounter;
    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * The one live GATT client, or null after close(). The read, write and subscribe helpers
     * return early when it is null, so nothing is sent without a connection.
     */
    private BluetoothGatt bluetoothGatt;
    /**
     * Address of the device last passed to connect or reconnect. connect() compares against it to
     * reuse the existing GATT, and the connection notifications report it.
     */
    private String bluetoothDeviceAddress;
    /**
     * -1 marks "nothing seen yet", so the first status notification after a connect or disconnect
     * always differs and is forwarded. After that, onCharacteristicChanged uses these to suppress
     * repeated identical status and error pairs.
     */
    private int lastsSessionStatus = -1, lastSessionError = -1;
    /**
     * Created in initialize() on the calling thread's looper. It runs the delayed disconnect
     * notice, the delayed reconnect after a discovery error, and the scan auto-stop.
     */
    private Handler handler;
    /**
     * Attempt budget shared by every characteristic write. writeCharacteristic decrements it on
     * each attempt and restores it to 3 on success or once the budget is used up.
     */
    private int writeTries = 3;

    /**
     * Prevents starting a scan twice or stopping one that is not running. scanStopRunnable is kept
     * so a manual stop can cancel the pending auto-stop.
     */
    private boolean isScanningPeripheral = false;
    private Runnable scanStopRunnable;

    /**
     * Read from preferences at construction and again in resetService. It is passed to
     * connectGatt, and when false, tryReconnectingPeripheral closes any existing GATT first.
     */
    private boolean autoConnect = PreferencesManager.getBluetoothAutoconnect();

    // 0 disconnected, 1 disconnecting, 2 connecting, 3 reading sensor data, 4 notifications subscribed
    private int connectionStatus = Const.STATE_DISCONNECTED;

    /**
     * Set only when the firmware revision characteristic is read. The major part is the text
     * before the first dot, for example "2.2.1" gives "2". The binder's command methods branch on
     * it.
     */
    private String firmwareVersion, firmwareMajorVersion;

    /**
     * mBLEManager comes from BLEManager.sharedInstance() and firmwareManager from
     * FirmwareManager.init in onCreate. resetService destroys both singletons and nulls these
     * fields.
     */
    private BLEManager mBLEManager;
    private FirmwareManager firmwareManager;
    /**
     * Armed after each chained GATT request and stopped when its answer arrives. If no answer
     * comes in time, timeout() is called.
     */
    private final TimeoutManager timeoutManager = new TimeoutManager(this);
    // Binder interface
    private final BluetoothAIDL.Stub mBinder = new BluetoothAIDL.Stub() {
        // The stub is used in two ways. Clients call it, and the GATT and scan callbacks below
        // call mBinder directly so that raw bytes are decoded and forwarded to BLEManager in one
        // place. The first group of methods simply relays adapter and scan events.
        @Override
        public void notifyBLEAndroidTurnedOff() {
            mBLEManager.notifyBLEAndroidTurnedOff();
        }

        @Override
        public void notifyBLEAndroidTurnedOn() {
            mBLEManager.notifyBLEAndroidTurnedOn();
        }

        @Override
        public void notifyScanPeripheralStop() {
            mBLEManager.notifyScanPeripheralStop();
        }

        @Override
        public void notifyScanPeripheralStart() {
            mBLEManager.notifyScanPeripheralStart();
        }

        @Override
        public void notifyDidFoundPeripheral(BluetoothDevice peripheral) {
            mBLEManager.notifyDidFoundPeripheral(peripheral);
        }

        @Override
        public void notifySensorConnecting(String peripheralAddress) {
            mBLEManager.notifyPeripheralConnecting(peripheralAddress);
        }

        @Override
        public void notifySensorConnected(String peripheralAddress) {
            // Clearing the last status on a fresh connection means the next status notification is
            // forwarded even if it equals the value seen before the link dropped.
            lastsSessionStatus = -1;
            lastSessionError = -1;
            mBLEManager.notifyPeripheralConnected(peripheralAddress);
        }

        @Override
        public void notifySensorDisconnected(String peripheralAddress) {
            // Stops the step timer so that timeout() does not restart the read chain for a link
            // that is already gone.
            timeoutManager.stop();
            Log.d("UpSki_BLEService", "sensor disconnected");

            lastsSessionStatus = -1;
            lastSessionError = -1;
            mBLEManager.notifyPeripheralDisconnected(peripheralAddress);
        }

        @Override
        public void saveDeviceToDB(String peripheralAddress, String peripheralName) {
            mBLEManager.saveDeviceToDB(peripheralAddress, peripheralName);
        }

        @Override
        public void tryReconnectingPeripheral(String peripheralMAC) {
            BLEManagerService.this.tryReconnectingPeripheral(peripheralMAC);

        }

        @Override
        public void scanStartStopPeripheral(boolean status, String peripheralMAC) {
            BLEManagerService.this.scanStartStopPeripheral(status, peripheralMAC);
        }

        @Override
        public void disconnect() {
            BLEManagerService.this.disconnect();
        }

        @Override
        public void readRSSI() {
            // The result arrives asynchronously in onReadRemoteRssi, which forwards it only when
            // the read succeeded.
            if (bluetoothGatt != null) bluetoothGatt.readRemoteRssi();
        }

        @Override
        public void connect(BluetoothDevice peripheral) {
            BLEManagerService.this.connect(peripheral);
        }

        @Override
        public boolean initialize() {
            return BLEManagerService.this.initialize();
        }

        @Override
        public int getConnectionState() {
            return BLEManagerService.this.getConnectionState();
        }

        @Override
        public void requestCurrentSession() {
            // The value arrives asynchronously in onCharacteristicRead. Session data is also
            // pushed through notifications, which onCharacteristicChanged handles.
            readCharacteristicFromUUID(Const.UUID_BLE_SERVICE_SESSION, Const.UUID_BLE_CHAR_CURRENT_SESSION);
        }

        @Override
        public void requestSessionStatus() {
            // Once connectionStatus is STATE_CONNECTED, onCharacteristicRead decodes this reply
            // and forwards it through sessionStatusResponse, not through the notification path.
            readCharacteristicFromUUID(Const.UUID_BLE_SERVICE_SESSION, Const.UUID_BLE_CHAR_STATUS);
        }

        @Override
        public void requestNumberOfSessions() {
            readCharacteristicFromUUID(Const.UUID_BLE_SERVICE_SESSION, Const.UUID_BLE_CHAR_SESSIONS);
        }

        @Override
        public void startSession() {
            // Writes the single byte 2 to the status characteristic. stopSession writes 1 to the
            // same characteristic.
            byte[] val = new byte[]{2};
            writeCharacteristic(Const.UUID_BLE_SERVICE_SESSION, Const.UUID_BLE_CHAR_STATUS, val);
        }

        @Override
        public void stopSession() {
            byte[] val = new byte[]{1};
            writeCharacteristic(Const.UUID_BLE_SERVICE_SESSION, Const.UUID_BLE_CHAR_STATUS, val);
        }

        @Override
        public void createTurnPackage() {
            // For firmware major version "2", every request goes to one shared command
            // characteristic with an opcode as its first byte. Other supported versions use a
            // dedicated characteristic per request and send no opcode.
            if (firmwareMajorVersion.equals(Const.FW_VER_2)) {
                byte[] val = new byte[]{Const.COMMAND_NEW_RUN, 1};
                writeCharacteristic(Const.UUID_BLE_SERVICE_SESSION, Const.UUID_BLE_CHAR_COMMAND, val);
            } else {
                byte[] value = new byte[]{1};
                writeCharacteristic(Const.UUID_BLE_SERVICE_SESSION, Const.UUID_BLE_CHAR_REQUEST_NEW_RUN, value);
            }

        }

        @Override
        public void readBatteryLevel() {
            readCharacteristicFromUUID(Const.UUID_BLE_SERVICE_BATTERY, Const.UUID_BLE_CHAR_BATTERY_READ);
        }

        @Override
        public void requestTurn(int session_position, int session_id, int status) {
            if (firmwareMajorVersion.equals(Const.FW_VER_2)) {
                // Only the low byte of status and session_id is sent. session_position is sent as
                // 12 bits: bits 4 to 11 fill one byte and bits 0 to 3 go in the high nibble of the
                // next. For example, position 0x123 becomes the bytes 0x12 and 0x30. Bits above 11
                // are dropped.
                byte[] val = new byte[]{Const.COMMAND_REQUEST_TURN, (byte) (status & 0xFF), (byte) (session_id & 0xFF), (byte) ((session_position & 0xFF0) >> 4), (byte) ((session_position & 0x00F) << 4)};
                writeCharacteristic(Const.UUID_BLE_SERVICE_SESSION, Const.UUID_BLE_CHAR_COMMAND, val);
            } else {
                // Same layout as the command form above, without the leading opcode byte.
                byte[] val = new byte[]{(byte) (status & 0xFF), (byte) (session_id & 0xFF), (byte) ((session_position & 0xFF0) >> 4), (byte) ((session_position & 0x00F) << 4)};
                writeCharacteristic(Const.UUID_BLE_SERVICE_SESSION, Const.UUID_BLE_CHAR_REQUEST_TURN, val);
            }
        }

        @Override
        public void requestTurnPackage(int status, int session_status) {
            if (firmwareMajorVersion.equals(Const.FW_VER_2)) {
                // On the wire, session_status comes before status, which is the reverse of the
                // parameter order. Both are truncated to their low byte.
                byte[] val = new byte[]{Const.COMMAND_REQUEST_TURN_PACKAGE, (byte) (session_status & 0xFF), (byte) (status & 0xFF)};
                writeCharacteristic(Const.UUID_BLE_SERVICE_SESSION, Const.UUID_BLE_CHAR_COMMAND, val);
            } else {
                byte[] val = new byte[]{(byte) (session_status & 0xFF), (byte) (status & 0xFF)};
                writeCharacteristic(Const.UUID_BLE_SERVICE_SESSION, Const.UUID_BLE_CHAR_REQUEST_TURN_PACKAGE, val);
            }

        }

        @Override
        public void requestSession(int session) {

            Log.d("UpSki_BLEService", "Requesting session " + session + " firmware major version is " + firmwareMajorVersion);
            if (firmwareMajorVersion.equals(Const.FW_VER_2)) {
                // Only the low byte of the session number is sent, so for example 300 goes out as
                // 44.
                byte[] val = new byte[]{Const.COMMAND_REQUEST_SESSION, (byte) (session & 0xFF)};
                writeCharacteristic(Const.UUID_BLE_SERVICE_SESSION, Const.UUID_BLE_CHAR_COMMAND, val);
            } else {
                byte[] val = new byte[]{(byte) (session & 0xFF)};
                writeCharacteristic(Const.UUID_BLE_SERVICE_SESSION, Const.UUID_BLE_CHAR_REQUEST_SESSION, val);
            }
        }

        @Override
        public void sessionStatusResponse(int status, int error) {
            // status is used as an ordinal index into BLESessionStatus. A value outside the enum's
            // range, including a negative signed byte, throws, and the GATT callbacks that call
            // this catch it.
            mBLEManager.notifySessionStatusResponse(BLESession.BLESessionStatus.values()[status], error);
        }

        @Override
        public void sessionRequestedReceived(ParcelableByteArray bytes) {
            // Decoding is delegated to BitDecoderUtility, so any change to the session byte layout
            // belongs there, not here.
            BLESession session = BitDecoderUtility.generateBLESessionFromData(bytes.getBytes());
            mBLEManager.notifySessionRequested(session);
        }

        @Override
        public void sessionStatusRequestedReceived(int status, int error) {
            mBLEManager.notifySessionStatusRequested(BLESession.BLESessionStatus.values()[status], error);
        }

        @Override
        public void turnPackageRequestedReceived(ParcelableByteArray bytes) {
            BLETurnPackage turn_pack = BitDecoderUtility.generateBLETurnPackageFromData(bytes.getBytes());
            mBLEManager.notifyTurnPackageRequested(turn_pack);
        }

        @Override
        public void turnRequestedReceived(ParcelableByteArray bytes) {
            // With firmware that can stream real-time turns, a turn flagged real-time goes to
            // notifyTurnReceived. Every other turn, and every turn from older firmware, is treated
            // as a reply to requestTurn.
            BLETurn turn = BitDecoderUtility.generateTurnFromData(bytes.getBytes());
            if (canReceiveRealTimeTurns) {
                if (turn.isRealTime()) {
                    mBLEManager.notifyTurnReceived(turn);
                } else {
                    mBLEManager.notifyTurnRequestedReceived(turn);
                }
            } else {
                mBLEManager.notifyTurnRequestedReceived(turn);
            }
        }

        @Override
        public void setDeviceInfo(String type, String value) {
            // Maps the string key to an index first, then dispatches on the index. An unknown type
            // leaves -1, so no setter runs, but saveCompleteDevice is still called.
            int case_value = -1;
            switch (type) {
                case INFO_FW:
                    case_value = 0;
                    break;
                case INFO_NAME:
                    case_value = 1;
                    break;
                case INFO_HW:
                    case_value = 2;
                    break;
                case INFO_MANUFACTURER:
                    case_value = 3;
                    break;
                case INFO_MODEL:
                    case_value = 4;
                    break;
            }
            switch (case_value) {
                case 0:
                    mBLEManager.setFirmwareRevision(value);
                    break;
                case 1:
                    // Only the name is trimmed. The other info strings are stored exactly as
                    // decoded.
                    mBLEManager.setName(value.trim());
                    break;
                case 2:
                    mBLEManager.setHardwareRevision(value);
                    break;
                case 3:
                    mBLEManager.setManufacturer(value);
                    break;
                case 4:
                    mBLEManager.setModel(value);
                    break;
            }
            // Saving after every single field means the device record is saved once for each info
            // characteristic read during the connection chain.
            mBLEManager.saveCompleteDevice();
        }

        @Override
        public void currentSessionReceived(ParcelableByteArray bytes) {
            BLESession session = BitDecoderUtility.generateBLESessionFromData(bytes.getBytes());
            mBLEManager.notifyCurrentSessionReceived(session);
        }

        @Override
        public void currentTurnPackageReceived(ParcelableByteArray bytes) {
            BLETurnPackage turn_pack = BitDecoderUtility.generateBLETurnPackageFromData(bytes.getBytes());
            mBLEManager.notifyCurrentTurnPackageReceived(turn_pack);
        }

        @Override
        public void numberOfSessionsRequestedReceived(int number) {
            mBLEManager.notifyNumberOfSessionsRequested(number);
        }

        @Override
        public void firmwareVersionError() {
            mBLEManager.notifyFirmwareVersionError();
        }
    };

    /**
     * Disables the same characteristics the subscription chain enables, plus the update response.
     * Each call writes a notification descriptor, and onDescriptorWrite passes the disabled value
     * on to the next link of the chain.
     */
    private void unsubscribeNotifications() {
        //handle all characteristics notifications from subscription
        subscribeNotification(Const.UUID_BLE_SERVICE_SESSION, Const.UUID_BLE_CHAR_STATUS, false);
        subscribeNotification(Const.UUID_BLE_SERVICE_SESSION, Const.UUID_BLE_CHAR_CURRENT_RUN, false);
        subscribeNotification(Const.UUID_BLE_SERVICE_SESSION, Const.UUID_BLE_CHAR_CURRENT_SESSION, false);
        subscribeNotification(Const.UUID_BLE_SERVICE_SESSION, Const.UUID_BLE_CHAR_SESSION, false);
        subscribeNotification(Const.UUID_BLE_SERVICE_SESSION, Const.UUID_BLE_CHAR_TURN_PACKAGE, false);
        subscribeNotification(Const.UUID_BLE_SERVICE_SESSION, Const.UUID_BLE_CHAR_TURN, false);
        subscribeNotification(Const.UUID_BLE_SERVICE_BATTERY, Const.UUID_BLE_CHAR_BATTERY_READ, false);
        subscribeNotification(Const.UUID_BLE_SERVICE_UPDATE, Const.UUID_BLE_CHAR_UPDATE_RESPONSE, false);
    }

    /**
     * Registered in onBind and unregistered in onUnbind, so adapter power changes are handled only
     * while a client is bound.
     */
    private final BroadcastReceiver mBLEStatusReceiver = new BroadcastReceiver() {

        /**
         * Called when the BroadcastReceiver is receiving an Intent broadcast.
         * @param context The Context in which the receiver is running.
         * @param intent  The Intent being received.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action != null) {
                if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                    // Reads the adapter's current state instead of the intent extra, so
                    // bluetoothAdapter must already have been set by initialize().
                    if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
                        Log.d("UpSki_BLEService", "Bluetooth OFF");
                        try {
                            if (bluetoothGatt != null) {
                                Log.i("UpSki_BLEService", "Clear GATT cache");

                                // refresh is looked up by reflection, not called directly. If the
                                // lookup or the call throws, the catch below skips the turned-off
                                // notification and close() as well.
                                Method refresh = bluetoothGatt.getClass().getMethod("refresh");
                                if (refresh != null) {
                                    refresh.invoke(bluetoothGatt);
                                }
                            }
                            mBinder.notifyBLEAndroidTurnedOff();
                            close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
                        Log.d("UpSki_BLEService", "Bluetooth ON");
                        // When the adapter powers back on, reconnection is handed to BLEManager
                        // before clients are told that Bluetooth is on.
                        mBLEManager.connectDevice(null);
                        try {
                            mBinder.notifyBLEAndroidTurnedOn();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    };

    /**
     * Receives the battery level from both the chained read and later battery notifications.
     */
    private SensorBatteryManager sensorBatteryManager = SensorBatteryManager.sharedInstance();

    /**
     * Drives the connection lifecycle. A successful discovery starts the read chain in
     * onCharacteristicRead, the timestamp readback starts the subscription chain in
     * onDescriptorWrite, and the battery descriptor write ends it by setting STATE_CONNECTED.
     */
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
            Log.w("UpSki_BLEService", "onConnectionStateChange: " + status + " newState: " + newState + " connectionStatus: " + connectionStatus);
            // With the error status, only a transition to disconnected is handled, and any other
            // newState is ignored. The disconnect notice is delayed 5 s and sent only if the state
            // is still disconnected, so a connect() within that window, which sets
            // STATE_CONNECTING, suppresses it.
            if (status == Const.GATT_ERROR) {
                if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    // Notifications can only have been enabled once the read chain started, so
                    // unsubscribing is skipped for links that never got that far.
                    if (connectionStatus >= Const.STATE_CONNECTING_DISCOVERING) {
                        unsubscribeNotifications();
                    }
                    timeoutManager.stop();
                    firmwareManager.stop();
                    connectionStatus = Const.STATE_DISCONNECTED;

                    handler.postDelayed(() -> {
                        try {
                            if (connectionStatus == Const.STATE_DISCONNECTED) {
                                Log.w("UpSki_BLEService", "notifySensorDisconnected - status: " + status + " newState: " + newState);
                                mBinder.notifySensorDisconnected(bluetoothDeviceAddress);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }, 5000);
                }
            } else if (newState == BluetoothProfile.STATE_CONNECTED) {
                Log.i("UpSki_BLEService", "Connected to GATT server");
                // Discovery is asynchronous. The timer started next guards it, and
                // onServicesDiscovered stops it.
                gatt.discoverServices();
                timeoutManager.start();

            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                timeoutManager.stop();
                Log.d("UpSki_BLEService", "Disconnected from GATT server");
                if (connectionStatus >= Const.STATE_CONNECTING_DISCOVERING) {
                    unsubscribeNotifications();
                }
                firmwareManager.stop();
                // The GATT is closed only when disconnect() asked for this drop. For an unexpected
                // drop it is kept, so connect() can reuse it for the same address through
                // bluetoothGatt.connect().
                if (connectionStatus == Const.STATE_DISCONNECTING) {
                    close();
                }
                connectionStatus = Const.STATE_DISCONNECTED;

                try {
                    mBinder.notifySensorDisconnected(bluetoothDeviceAddress);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
            Log.d("UpSki_BLEService", "onServicesDiscovered received: " + status);
            timeoutManager.stop();
            // On this status, the same GATT object is disconnected and reconnected 2.5 s later,
            // instead of a new one being created.
            if (status == Const.GATT_INTERNAL_ERROR) { // GATT_INTERNAL_ERROR it should disconnect

                Log.d("UpSki_BLEService", "onServicesDiscovered: GATT_INTERNAL_ERROR, disconnect gatt");

                gatt.disconnect();

                handler.postDelayed(() -> {
                    Log.d("UpSki_BLEService", "onServicesDiscovered: GATT_INTERNAL_ERROR, connect gatt");

                    gatt.connect();
                }, 2500);
            } else if (status == BluetoothGatt.GATT_SUCCESS) {
                if (gatt != null && gatt.getDevice() != null) {
                    // Entering the reading stage is what lets each handler in onCharacteristicRead
                    // issue the next read. Reads made later in STATE_CONNECTED do not advance the
                    // chain.
                    bluetoothGatt = gatt;
                    connectionStatus = Const.STATE_CONNECTING_DISCOVERING;
                    try {
                        mBinder.saveDeviceToDB(bluetoothGatt.getDevice().getAddress(), bluetoothGatt.getDevice().getName());
                        // First link of the chain. The order is firmware revision, manufacturer,
                        // hardware revision, model, device name, battery, status, current run,
                        // current session, session, turn package, turn, sessions, and finally the
                        // timestamp write.
                        readCharacteristicFromUUID(Const.UUID_BLE_SERVICE_DEVICE_INFO, Const.UUID_BLE_CHAR_FW_REVISION);
                        timeoutManager.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onCharacteristicRead(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
            Log.d("UpSki_BLEService", String.format("onCharRead %s", Const.getUUIDName(characteristic.getUuid())));
            // Failed reads are ignored entirely. A stalled chain is recovered by timeout(), which
            // starts again from the firmware revision.
            if (status == BluetoothGatt.GATT_SUCCESS) {

                try {
                    if (Utils.compareUUID(characteristic.getUuid(), Const.UUID_BLE_CHAR_FW_REVISION)) {
                        String value = BitDecoderUtility.generateDeviceStringFromBytes(characteristic.getValue());
                        firmwareVersion = value;
                        // Under Comparable's contract, a result of 0 or less means 2.2.1 orders at
                        // or before the sensor's version. For example, a sensor reporting exactly
                        // "2.2.1" compares equal, so the flag becomes true.
                        canReceiveRealTimeTurns = firmwareVersion != null && new Version("2.2.1").compareTo(new Version(firmwareVersion)) <= 0;
                        // If the version string has no dot, split returns the whole string as the
                        // major version.
                        firmwareMajorVersion = value.split("\\.")[0];
                        // For an unsupported major version no next read is issued and INFO_FW is
                        // not stored, so the chain ends here and the error is reported instead.
                        if (Const.FW_SUPPORTED_VERS.contains(firmwareMajorVersion)) {
                            // The next read is requested before the value is forwarded, so the
                            // sensor can answer while this value is being stored.
                            if (connectionStatus == Const.STATE_CONNECTING_DISCOVERING) {
                                readCharacteristicFromUUIDWithTimeout(Const.UUID_BLE_SERVICE_DEVICE_INFO, Const.UUID_BLE_CHAR_DEVICE_MANUFACTURER);
                            }
                            mBinder.setDeviceInfo(INFO_FW, value);
                        } else {
                            // this firmware version is not supported management
                            mBinder.firmwareVersionError();
                        }
                    } else if (Utils.compareUUID(characteristic.getUuid(), Const.UUID_BLE_CHAR_DEVICE_MANUFACTURER)) {
                        if (connectionStatus == Const.STATE_CONNECTING_DISCOVERING) {
                            readCharacteristicFromUUIDWithTimeout(Const.UUID_BLE_SERVICE_DEVICE_INFO, Const.UUID_BLE_CHAR_HW_REVISION);
                        }
                        final String value = BitDecoderUtility.generateDeviceStringFromBytes(characteristic.getValue());
                        mBinder.setDeviceInfo(INFO_MANUFACTURER, value);
                    } else if (Utils.compareUUID(characteristic.getUuid(), Const.UUID_BLE_CHAR_HW_REVISION)) {
                        if (connectionStatus == Const.STATE_CONNECTING_DISCOVERING) {
                            readCharacteristicFromUUIDWithTimeout(Const.UUID_BLE_SERVICE_DEVICE_INFO, Const.UUID_BLE_CHAR_DEVICE_MODEL);
                        }
                        final String value = BitDecoderUtility.generateDeviceStringFromBytes(characteristic.getValue());
                        mBinder.setDeviceInfo(INFO_HW, value);
                    } else if (Utils.compareUUID(characteristic.getUuid(), Const.UUID_BLE_CHAR_DEVICE_MODEL)) {
                        if (connectionStatus == Const.STATE_CONNECTING_DISCOVERING) {
                            readCharacteristicFromUUIDWithTimeout(Const.UUID_BLE_SERVICE_GENERIC_ACCESS, Const.UUID_BLE_CHAR_DEVICE_NAME);
                        }
                        final String value = BitDecoderUtility.generateDeviceStringFromBytes(characteristic.getValue());
                        mBinder.setDeviceInfo(INFO_MODEL, value);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The device name is handled outside the try block above, and it comes from the
                // Generic Access service, not the device information service.
                if (Utils.compareUUID(characteristic.getUuid(), Const.UUID_BLE_CHAR_DEVICE_NAME)) {
                    if (connectionStatus == Const.STATE_CONNECTING_DISCOVERING) {
                        readCharacteristicFromUUIDWithTimeout(Const.UUID_BLE_SERVICE_BATTERY, Const.UUID_BLE_CHAR_BATTERY_READ);
                    }
                    final String value = BitDecoderUtility.generateDeviceStringFromBytes(characteristic.getValue());

                    try {
                        mBinder.setDeviceInfo(INFO_NAME, value);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Battery
                if (Utils.compareUUID(characteristic.getUuid(), Const.UUID_BLE_CHAR_BATTERY_READ)) {
                    // The battery level is read once during the chain and then arrives through
                    // notifications after the subscription chain enables them.
                    if (connectionStatus == Const.STATE_CONNECTING_DISCOVERING) {
                        readCharacteristicFromUUIDWithTimeout(Const.UUID_BLE_SERVICE_SESSION, Const.UUID_BLE_CHAR_STATUS);
                    }
                    BLEBatteryInformation batteryInfo = BitDecoderUtility.generateBatteryInformationFromBytes(characteristic.getValue());
                    sensorBatteryManager.receivedChangedBatteryLevel(batteryInfo.getBatteryLevel());
                }
                // Sessions (Status, current run, current session, session, number of turn package) data
                if (Utils.compareUUID(characteristic.getUuid(), Const.UUID_BLE_CHAR_STATUS)) {
                    if (connectionStatus == Const.STATE_CONNECTING_DISCOVERING) {
                        readCharacteristicFromUUIDWithTimeout(Const.UUID_BLE_SERVICE_SESSION, Const.UUID_BLE_CHAR_CURRENT_RUN);
                    } else if (connectionStatus == Const.STATE_CONNECTED) {
                        Log.d("UpSki_BLEService", "STATUS READ " + characteristic.getValue()[0]);

                        try {
                            int error = 0;
                            // An error code exists only in values of at least 3 bytes. Shorter
                            // values report error 0.
                            if (characteristic.getValue().length >= 3) {
                                error = BitDecoderUtility.generateSessionStatusErrorFromData(characteristic.getValue());
                                if (error != 0) {
                                    Log.d("UpSki_BLEService", "STATUS ERROR " + error);
                                }
                            }
                            // Recording the read result here means an identical status
                            // notification arriving later is not forwarded a second time.
                            lastsSessionStatus = characteristic.getValue()[0];
                            lastSessionError = error;

                            mBinder.sessionStatusResponse(characteristic.getValue()[0], error);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (Utils.compareUUID(characteristic.getUuid(), Const.UUID_BLE_CHAR_CURRENT_RUN)) {
                    if (connectionStatus == Const.STATE_CONNECTING_DISCOVERING) {
                        readCharacteristicFromUUIDWithTimeout(Const.UUID_BLE_SERVICE_SESSION, Const.UUID_BLE_CHAR_CURRENT_SESSION);
                    }
                } else if (Utils.compareUUID(characteristic.getUuid(), Const.UUID_BLE_CHAR_CURRENT_SESSION)) {
                    if (connectionStatus == Const.STATE_CONNECTING_DISCOVERING) {
                        readCharacteristicFromUUIDWithTimeout(Const.UUID_BLE_SERVICE_SESSION, Const.UUID_BLE_CHAR_SESSION);
                    }
                } else if (Utils.compareUUID(characteristic.getUuid(), Const.UUID_BLE_CHAR_SESSION)) {
                    if (connectionStatus == Const.STATE_CONNECTING_DISCOVERING) {
                        readCharacteristicFromUUIDWithTimeout(Const.UUID_BLE_SERVICE_SESSION, Const.UUID_BLE_CHAR_TURN_PACKAGE);
                    }
                } else if (Utils.compareUUID(characteristic.getUuid(), Const.UUID_BLE_CHAR_TURN_PACKAGE)) {
                    if (connectionStatus == Const.STATE_CONNECTING_DISCOVERING) {
                        readCharacteristicFromUUIDWithTimeout(Const.UUID_BLE_SERVICE_SESSION, Const.UUID_BLE_CHAR_TURN);
                    }
                } else if (Utils.compareUUID(characteristic.getUuid(), Const.UUID_BLE_CHAR_TURN)) {
                    if (connectionStatus == Const.STATE_CONNECTING_DISCOVERING) {
                        readCharacteristicFromUUIDWithTimeout(Const.UUID_BLE_SERVICE_SESSION, Const.UUID_BLE_CHAR_SESSIONS);
                    }
                } else if (Utils.compareUUID(characteristic.getUuid(), Const.UUID_BLE_CHAR_SESSIONS)) {
                    // Last read of the chain, and its value is not used here. The timer is
                    // restarted around the timestamp write, whose completion triggers a readback
                    // in onCharacteristicWrite.
                    if (connectionStatus == Const.STATE_CONNECTING_DISCOVERING) {

                        //  timestamp
                        timeoutManager.stop();
                        writeCharacteristic(Const.UUID_BLE_SERVICE_TIMESTAMP, Const.UUID_BLE_CHAR_TIMESTAMP_READ_WRITE, getCharWriteCurrentTime());
                        timeoutManager.start();
                    }
                }

                // The readback of the written time is compared with the phone. The threshold 4 *
                // 1000 treats the delta as milliseconds, so a delta of 5000 is reported through
                // notifySensorTimeWrong and a delta of 3000 is not.
                if (Utils.compareUUID(characteristic.getUuid(), Const.UUID_BLE_CHAR_TIMESTAMP_READ_WRITE)) {
                    long deltaTime = BitDecoderUtility.sensorDeltaTime(characteristic.getValue());
                    // Delta time is > 4s bad.
                    if (deltaTime >= 4 * 1000) {
                        mBLEManager.notifySensorTimeWrong(deltaTime);
                    }
                    // The time check is the end of the read chain. Enabling STATUS here starts the
                    // subscription chain that onDescriptorWrite continues.
                    if (connectionStatus == Const.STATE_CONNECTING_DISCOVERING) {
                        subscribeNotificationWithTimeout(Const.UUID_BLE_SERVICE_SESSION, Const.UUID_BLE_CHAR_STATUS, true);

                    }
                }

                // Update info sent

                if (Utils.compareUUID(characteristic.getUuid(), Const.UUID_BLE_CHAR_UPDATE_CRC32)) {
                    // Part of the update handshake: writing the update info triggers a read of
                    // CRC32 in onCharacteristicWrite, and that read's completion leads here to
                    // read the update response.
                    readCharacteristicFromUUID(Const.UUID_BLE_SERVICE_UPDATE, Const.UUID_BLE_CHAR_UPDATE_RESPONSE);

                } else if (Utils.compareUUID(characteristic.getUuid(), Const.UUID_BLE_CHAR_UPDATE_RESPONSE)) {
                    receiveFirmwareUpdateResponse(characteristic);
                }
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // The write status is not checked, so the readbacks below are issued even when the
            // write failed.
            super.onCharacteristicWrite(gatt, characteristic, status);
            Log.d("UpSki_BLEService", String.format("onCharWrite %s status %d", Const.getUUIDName(characteristic.getUuid()), status));
            if (Utils.compareUUID(characteristic.getUuid(), Const.UUID_BLE_CHAR_UPDATE_CRC32)) {
                // Update CRC32 has been send, next up is the response
                boolean r = readCharacteristicFromUUID(Const.UUID_BLE_SERVICE_UPDATE, Const.UUID_BLE_CHAR_UPDATE_CRC32);
                if (!r) {
                    firmwareManager.notifyUpdateError();
                }
            }
            // Reading the timestamp back is what lets onCharacteristicRead measure how far the
            // sensor clock is from the phone's.
            if (Utils.compareUUID(characteristic.getUuid(), Const.UUID_BLE_CHAR_TIMESTAMP_READ_WRITE)) {
                readCharacteristicFromUUID(Const.UUID_BLE_SERVICE_TIMESTAMP, Const.UUID_BLE_CHAR_TIMESTAMP_READ_WRITE);
            }
        }

        @Override
        public void onDescriptorWrite(final BluetoothGatt gatt, final BluetoothGattDescriptor descriptor, final int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            // The chain order is STATUS, CURRENT_RUN, CURRENT_SESSION, SESSION, TURN_PACKAGE,
            // TURN, then BATTERY. The enabled flag passed on is taken from the descriptor just
            // written, so an enable keeps enabling and a disable keeps disabling down the chain.
            Log.d("UpSki_BLEService", String.format("OnDescriptorWrite %s", Const.getUUIDName(descriptor.getCharacteristic().getUuid())));

            // Notifiable characteristics subscription

            if (Utils.compareUUID(descriptor.getCharacteristic().getUuid(), Const.UUID_BLE_CHAR_STATUS)) {
                subscribeNotificationWithTimeout(Const.UUID_BLE_SERVICE_SESSION, Const.UUID_BLE_CHAR_CURRENT_RUN, Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE));
            } else if (Utils.compareUUID(descriptor.getCharacteristic().getUuid(), Const.UUID_BLE_CHAR_CURRENT_RUN)) {
                subscribeNotificationWithTimeout(Const.UUID_BLE_SERVICE_SESSION, Const.UUID_BLE_CHAR_CURRENT_SESSION, Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE));
            } else if (Utils.compareUUID(descriptor.getCharacteristic().getUuid(), Const.UUID_BLE_CHAR_CURRENT_SESSION)) {
                subscribeNotificationWithTimeout(Const.UUID_BLE_SERVICE_SESSION, Const.UUID_BLE_CHAR_SESSION, Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE));
            } else if (Utils.compareUUID(descriptor.getCharacteristic().getUuid(), Const.UUID_BLE_CHAR_SESSION)) {
                subscribeNotificationWithTimeout(Const.UUID_BLE_SERVICE_SESSION, Const.UUID_BLE_CHAR_TURN_PACKAGE, Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE));
            } else if (Utils.compareUUID(descriptor.getCharacteristic().getUuid(), Const.UUID_BLE_CHAR_TURN_PACKAGE)) {
                subscribeNotificationWithTimeout(Const.UUID_BLE_SERVICE_SESSION, Const.UUID_BLE_CHAR_TURN, Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE));
            } else if (Utils.compareUUID(descriptor.getCharacteristic().getUuid(), Const.UUID_BLE_CHAR_TURN)) {
                // Subscribe to the battery level
                subscribeNotificationWithTimeout(Const.UUID_BLE_SERVICE_BATTERY, Const.UUID_BLE_CHAR_BATTERY_READ, Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE));
            } else if (Utils.compareUUID(descriptor.getCharacteristic().getUuid(), Const.UUID_BLE_CHAR_BATTERY_READ)) {
                // The battery descriptor is the final link. The state becomes STATE_CONNECTED
                // whether it was enabled or disabled, but clients are told they are connected only
                // after an enable.
                timeoutManager.stop();
                Log.d("UpSki_BLEService", "All the notifications has been set");
                //Here all the characteristics notifications should be set
                connectionStatus = Const.STATE_CONNECTED;
                if (Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {

                    try {
                        mBinder.notifySensorConnected(bluetoothDeviceAddress);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onCharacteristicChanged(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
            // Dispatches pushed values by characteristic UUID. Payloads are wrapped in
            // ParcelableByteArray and passed to binder methods, which decode them with
            // BitDecoderUtility and notify BLEManager. Any exception is caught so one bad value
            // does not break the callback.
            Log.d("UpSki_BLEService", String.format("onCharChanged %s", Const.getUUIDName(characteristic.getUuid())));
            try {
//         ********************************************************         Battery         ************************************************************
                if (Utils.compareUUID(characteristic.getUuid(), Const.UUID_BLE_CHAR_BATTERY_READ)) {
                    BLEBatteryInformation batteryInfo = BitDecoderUtility.generateBatteryInformationFromBytes(characteristic.getValue());
                    Log.d("UpSki_BLEService", "BATTERY RECEIVED " + batteryInfo.getBatteryLevel());
                    sensorBatteryManager.receivedChangedBatteryLevel(batteryInfo.getBatteryLevel());
                }
//         **************************************************        Update Response        *********************************************************
                else if (Utils.compareUUID(characteristic.getUuid(), Const.UUID_BLE_CHAR_UPDATE_RESPONSE)) {
                    receiveFirmwareUpdateResponse(characteristic);
                }

//         ********************************************************         Status         ************************************************************
                else if (Utils.compareUUID(characteristic.getUuid(), Const.UUID_BLE_CHAR_STATUS)) {
                    Log.d("UpSki_BLEService", "STATUS CHANGED " + characteristic.getValue()[0]);

                    // The status is a signed Java byte, so values of 128 and above are negative
                    // here.
                    byte activeStatus = characteristic.getValue()[0];
                    int error = 0;
                    if (characteristic.getValue().length >= 3) {
                        error = BitDecoderUtility.generateSessionStatusErrorFromData(characteristic.getValue());
                        if (error != 0) {
                            Log.d("UpSki_BLEService", "STATUS ERROR RECEIVED " + error);
                        }
                    }
                    // The status is forwarded only when the status or the error changed. For
                    // example, after (2, 0), another (2, 0) is dropped, but (2, 5) is forwarded.
                    if (lastsSessionStatus != activeStatus || lastSessionError != error) {
                        mBinder.sessionStatusRequestedReceived(activeStatus, error);
                    }
                    lastsSessionStatus = characteristic.getValue()[0];
                    lastSessionError = error;
                }

//         ********************************************************         Session         ************************************************************
                else if (Utils.compareUUID(characteristic.getUuid(), Const.UUID_BLE_CHAR_SESSION)) {

                    Log.d("UpSki_BLEService", "SESSION RECEIVED");
                    final ParcelableByteArray bytes = new ParcelableByteArray();
                    bytes.setBytes(characteristic.getValue());
                    mBinder.sessionRequestedReceived(bytes);

                }

//         ********************************************************         Turn         ************************************************************
                else if (Utils.compareUUID(characteristic.getUuid(), Const.UUID_BLE_CHAR_TURN)) {

                    Log.d("UpSki_BLEService", "TURN RECEIVED");
                    final ParcelableByteArray bytes = new ParcelableByteArray();
                    bytes.setBytes(characteristic.getValue());
                    // Whether this turn counts as a live turn or a requested one is decided in
                    // turnRequestedReceived from the firmware flag and the turn itself.
                    mBinder.turnRequestedReceived(bytes);
                }

//         ********************************************************         Turn Package         ************************************************************
                else if (Utils.compareUUID(characteristic.getUuid(), Const.UUID_BLE_CHAR_TURN_PACKAGE)) {

                    Log.d("UpSki_BLEService", "TURN PACKAGE RECEIVED");
                    final ParcelableByteArray bytes = new ParcelableByteArray();
                    bytes.setBytes(characteristic.getValue());
                    mBinder.turnPackageRequestedReceived(bytes);
                }

//         ********************************************************         Number Of Sessions         ************************************************************
                else if (Utils.compareUUID(characteristic.getUuid(), Const.UUID_BLE_CHAR_SESSIONS)) {
                    final int numberOfSessions = BitDecoderUtility.generateNumberOfSessionFromData(characteristic.getValue());
                    Log.d("UpSki_BLEService", "SESSIONS RECEIVED " + numberOfSessions);

                    mBinder.numberOfSessionsRequestedReceived(numberOfSessions);
                }
//         ********************************************************         Current Session         ************************************************************
                else if (Utils.compareUUID(characteristic.getUuid(), Const.UUID_BLE_CHAR_CURRENT_SESSION)) {

                    Log.d("UpSki_BLEService", "CURRENT SESSION RECEIVED");
                    final ParcelableByteArray bytes = new ParcelableByteArray();
                    bytes.setBytes(characteristic.getValue());
                    mBinder.currentSessionReceived(bytes);
                }
//         ********************************************************         Current Turn Package         ************************************************************
                else if (Utils.compareUUID(characteristic.getUuid(), Const.UUID_BLE_CHAR_CURRENT_RUN)) {

                    Log.d("UpSki_BLEService", "CURRENT TURN PACKAGE RECEIVED");
                    final ParcelableByteArray bytes = new ParcelableByteArray();
                    bytes.setBytes(characteristic.getValue());
                    mBinder.currentTurnPackageReceived(bytes);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            // The RSSI is passed on only when the read succeeded. Failed reads are dropped
            // silently.
            super.onReadRemoteRssi(gatt, rssi, status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                mBLEManager.onReadRemoteRssi(rssi);
            }
        }
    };

    // Device scan callback.
    private final ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, final ScanResult result) {
            super.onScanResult(callbackType, result);
            Log.d("UpSki_BLEService", "onScanResult " + result.getDevice().getName() + " " + (result.getScanRecord() != null ? result.getScanRecord().getServiceUuids() : ""));

            if (result.getDevice().getName() != null) {
                try {
                    mBinder.notifyDidFoundPeripheral(result.getDevice());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            // A failure is only logged. The scheduled auto-stop still runs after SCAN_PERIOD and
            // clears isScanningPeripheral.
            super.onScanFailed(errorCode);
            Log.d("UpSki_BLEService", "onScanFailed " + errorCode);

        }
    };

    /**
     * Encodes the current UTC time as 10 bytes: the year little-endian in bytes 0 and 1, then
     * month (Calendar's 0-based month + 1), day, hour, minute, second, Calendar day of week, the
     * millisecond part scaled to 0..255, and a zero byte. For example, 500 ms encodes as 500 * 255
     * / 1000 = 127.
     */
    public static byte[] getCharWriteCurrentTime() {
        // Get UTC time.
        Calendar mCal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        byte[] currentTimeBytes = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

        // Year
        currentTimeBytes[0] = (byte) (mCal.get(Calendar.YEAR) & 0xFF);
        currentTimeBytes[1] = (byte) ((mCal.get(Calendar.YEAR) & 0xFF00) >> 8);

        // Month
        currentTimeBytes[2] = (byte) ((mCal.get(Calendar.MONTH) + 1) & 0xFF);

        // Day
        currentTimeBytes[3] = (byte) (mCal.get(Calendar.DAY_OF_MONTH) & 0xFF);

        // Hours
        currentTimeBytes[4] = (byte) (mCal.get(Calendar.HOUR_OF_DAY) & 0xFF);

        // Minutes
        currentTimeBytes[5] = (byte) (mCal.get(Calendar.MINUTE) & 0xFF);

        // Seconds
        currentTimeBytes[6] = (byte) (mCal.get(Calendar.SECOND) & 0xFF);

        // Day of the week
        currentTimeBytes[7] = (byte) (mCal.get(Calendar.DAY_OF_WEEK) & 0xFF);

        // Miliseconds
        currentTimeBytes[8] = (byte) ((mCal.get(Calendar.MILLISECOND) * 255 / 1000) & 0xFF);

        // Time resolution
        currentTimeBytes[9] = 0;


        // Calculate the current delta time between sensor and the phone for information purpose
        int year = (currentTimeBytes[0] & 0xFF) | ((currentTimeBytes[1] << 8) & 0xFF00);
        int month = currentTimeBytes[2];
        int day = currentTimeBytes[3];
        int hours = currentTimeBytes[4];
        int minutes = currentTimeBytes[5];
        int seconds = currentTimeBytes[6];

        // The sensor date is rebuilt from the encoded bytes only to log it in milliseconds. It has
        // no effect on the returned array.
        Calendar sensorDate = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        sensorDate.set(Calendar.SECOND, seconds);
        sensorDate.set(Calendar.MINUTE, minutes);
        sensorDate.set(Calendar.HOUR, hours);
        sensorDate.set(Calendar.AM_PM, 0);
        sensorDate.set(Calendar.MONTH, month - 1);
        sensorDate.set(Calendar.DATE, day);
        sensorDate.set(Calendar.YEAR, year);
        Log.d("UpSki_BLEService", "Write current time on sensor " + sensorDate.getTimeInMillis() + " ms");

        return currentTimeBytes;

    }

    @Override
    public void onCreate() {
        // The managers are obtained before going to the foreground, so the binder has its
        // BLEManager as soon as a client binds.
        super.onCreate();
        Log.d("UpSki_Utils", "BLEManagerService onCreate");

        this.firmwareManager = FirmwareManager.init(this);
        this.mBLEManager = BLEManager.sharedInstance();
        createAndShowForegroundNotification();
    }

    @Override
    public void onDestroy() {
        // resetService destroys the BLEManager and FirmwareManager singletons before the service
        // leaves the foreground and is destroyed.
        resetService();
        super.onDestroy();
        stopForeground(true);
    }

    private void createAndShowForegroundNotification() {

        // Uses minimum importance, so the required ongoing notification stays as unobtrusive as
        // the system allows.
        NotificationCompat.Builder notificationBuilder = getNotificationBuilder(this, getString(R.string.notification_channel_id), NotificationManagerCompat.IMPORTANCE_MIN);
        notificationBuilder.setOngoing(true).setSmallIcon(R.drawable.ic_notif_icon).setContentTitle(getString(R.string.app_name)).build();
        startForeground(NOTIFICATION_ID, notificationBuilder.build());
    }

    /**
     * Builds a notification (Depending on the api, new parameters might be needed
     *
     * @param context
     * @param channelId
     * @param notifImportance
     */
    public static NotificationCompat.Builder getNotificationBuilder(Context context, String channelId, int notifImportance) {
        // From Android O onward a builder must name an existing channel, so the channel is created
        // first when missing. Older versions use the channel-less constructor.
        NotificationCompat.Builder mBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            prepareChannel(context, channelId, notifImportance);
            mBuilder = new NotificationCompat.Builder(context, channelId);
        } else {
            mBuilder = new NotificationCompat.Builder(context);
        }
        return mBuilder;
    }

    /**
     * Prepares notification channels
     *
     * @param context
     * @param id
     * @param importance
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private static void prepareChannel(Context context, String id, int importance) {
        // The channel is created only when none with this id exists yet, so repeated calls leave
        // an existing channel as it is.
        final String appName = context.getString(R.string.app_name);
        String notifDescription = context.getString(R.string.notification_channel_description);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager != null && notificationManager.getNotificationChannel(id) == null) {
            NotificationChannel notificationChannel = new NotificationChannel(id, appName, importance);

            // Configure the notification channel.
            notificationChannel.setDescription(notifDescription);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The adapter state receiver lives only while the service is bound. onUnbind removes it.
        registerReceiver(mBLEStatusReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // After using a given device, you should make sure that BluetoothGatt.close() is called
        // such that resources are cleaned up properly.
        close();
        unregisterReceiver(mBLEStatusReceiver);
        return super.onUnbind(intent);
    }

    /**
     * Must be called before scanning, reconnecting or connecting, since those use bluetoothAdapter
     * and handler. It returns false when the system Bluetooth service or adapter is unavailable.
     * Each call replaces the handler with one bound to the calling thread's looper.
     */
    public boolean initialize() {
        // For API level 18 and above, get a reference to BluetoothAdapter through
        // BluetoothManager.
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                Log.e("UpSki_BLEService", "Unable to initialize BluetoothManager.");
                return false;
            }
        }

        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            Log.e("UpSki_BLEService", "Unable to obtain a BluetoothAdapter.");
            return false;
        }
        handler = new Handler();
        return true;
    }

    /**
     * Reconnects by MAC address. Without autoConnect, an existing GATT is closed so that a fresh
     * connectGatt is made. With autoConnect, an existing GATT is left untouched and only the
     * connecting notice is sent. Unlike connect(), this leaves connectionStatus unchanged.
     */
    public void tryReconnectingPeripheral(String peripheralMAC) {
        Log.d("UpSki_BLEService", "tryReconnectingPeripheral: " + peripheralMAC);
        final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(peripheralMAC);
        if (device == null) {
            return;
        } else {
            try {

                if (!autoConnect && bluetoothGatt != null) {
                    close();
                }
                mBinder.notifySensorConnecting(device.getAddress());
                if (bluetoothGatt == null) {
                    if (bluetoothAdapter.isEnabled()) {
                        bluetoothDeviceAddress = device.getAddress();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // TRANSPORT_LE, available from API 23, forces a low-energy link to
                            // dual-mode devices.
                            bluetoothGatt = device.connectGatt(this, autoConnect, mGattCallback, BluetoothDevice.TRANSPORT_LE);
                        } else {
                            //noinspection deprecation
                            bluetoothGatt = device.connectGatt(this, autoConnect,
                                    mGattCallback);
                        }
                        if (bluetoothGatt != null) {
                            // A high-priority connection asks for a shorter connection interval,
                            // which speeds up the long read and subscribe chains.
                            bluetoothGatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("UpSki_BLEService", "Error during connection.");
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts or stops the LE scan. A start while scanning or a stop while idle does nothing.
     */
    public void scanStartStopPeripheral(final boolean enable, final String peripheralMAC) {
        if (enable && !isScanningPeripheral) {
            Log.d("UpSki_BLEService", "Start scan");

            List<ScanFilter> filters = new ArrayList<>();
            // Android treats a list of scan filters as alternatives. When both an address filter
            // and a service UUID filter are present, a device matching either one is reported.
            if (peripheralMAC != null) {
                ScanFilter filter = new ScanFilter.Builder()
                        .setDeviceAddress(peripheralMAC)
                        .build();
                filters.add(filter);
            }
            // The service UUID filter is added only when "2" is the sole supported firmware major
            // version.
            if (Const.FW_SUPPORTED_VERS.size() == 1 && Const.FW_SUPPORTED_VERS.contains("2")) {
                ScanFilter filter = new ScanFilter.Builder()
                        .setServiceUuid(ParcelUuid.fromString(String.valueOf(Const.UUID_BLE_FILTER))).build();
                filters.add(filter);
            }

            ScanSettings settings = new ScanSettings.Builder().build();

            if (bluetoothAdapter != null && bluetoothAdapter.getBluetoothLeScanner() != null) {
                bluetoothAdapter.getBluetoothLeScanner().startScan(filters, settings, mScanCallback);
            } else {
                // If no scanner was available, the adapter is fetched again through
                // bluetoothManager. If still no scanner exists, no scan starts, yet the scanning
                // flag is set and the start notice is sent below.
                bluetoothAdapter = bluetoothManager.getAdapter();

                if (bluetoothAdapter != null && bluetoothAdapter.getBluetoothLeScanner() != null) {
                    bluetoothAdapter.getBluetoothLeScanner().startScan(filters, settings, mScanCallback);
                }
            }

            isScanningPeripheral = true;

            try {
                mBinder.notifyScanPeripheralStart();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The auto-stop sends a stop notice and then calls the stop branch, which sends
            // another one.
            handler.postDelayed(scanStopRunnable = new Runnable() {
                @Override
                public void run() {

                    try {
                        mBinder.notifyScanPeripheralStop();
                        scanStartStopPeripheral(false, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, SCAN_PERIOD);
        } else if (!enable && isScanningPeripheral) {
            Log.d("UpSki_BLEService", "Stop scan");
            // Cancels the pending auto-stop so it cannot end a later scan early.
            handler.removeCallbacks(scanStopRunnable);
            if (bluetoothAdapter != null && bluetoothAdapter.getBluetoothLeScanner() != null) {
                bluetoothAdapter.getBluetoothLeScanner().stopScan(mScanCallback);
            }
            isScanningPeripheral = false;
            try {
                mBinder.notifyScanPeripheralStop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops any scan first. For the address already in use with a GATT still open, it reuses that
     * GATT. Otherwise it closes the old GATT and opens a new one. When the adapter is off, no GATT
     * is created, yet it still returns true with the address and STATE_CONNECTING set.
     */
    public boolean connect(final BluetoothDevice peripheral) {
        Log.w("UpSki_BLEService", "connect to " + peripheral.getAddress());

        scanStartStopPeripheral(false, null);


        if (bluetoothAdapter == null) {
            Log.w("UpSki_BLEService", "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }

        // Previously connected device.  Try to reconnect.
        if (bluetoothDeviceAddress != null && peripheral.getAddress().equals(bluetoothDeviceAddress) && bluetoothGatt != null) {
            Log.d("UpSki_BLEService", "Trying to use an existing bluetoothGatt for connection.");
            try {

                mBinder.notifySensorConnecting(peripheral.getAddress());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Reusing the object keeps its callback and cached services. A false return means the
            // reconnect request could not be started.
            if (bluetoothGatt.connect()) {
                connectionStatus = Const.STATE_CONNECTING;
                return true;
            } else {
                Log.e("UpSki_BLEService", "Error during connection.");

                return false;
            }
        }
        if (bluetoothAdapter.isEnabled()) {
            // Closing first keeps at most one GATT client open, since only one is tracked in
            // bluetoothGatt.
            close();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                bluetoothGatt = peripheral.connectGatt(this, autoConnect, mGattCallback, BluetoothDevice.TRANSPORT_LE);
            } else {
                //noinspection deprecation
                bluetoothGatt = peripheral.connectGatt(this, autoConnect,
                        mGattCallback);
            }
            if (bluetoothGatt != null) {
                bluetoothGatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
            }
        }
        Log.d("UpSki_BLEService", "Trying to create a new connection.");

        bluetoothDeviceAddress = peripheral.getAddress();
        connectionStatus = Const.STATE_CONNECTING;
        return true;
    }

    public void disconnect() {
        Log.d("UpSki_BLEService", "disconnect");
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            Log.w("UpSki_BLEService", "BluetoothAdapter not initialized");
            return;
        }
        // Marking the state as disconnecting tells onConnectionStateChange to close the GATT when
        // the drop is confirmed. The disconnect itself completes asynchronously.
        connectionStatus = Const.STATE_DISCONNECTING;
        bluetoothGatt.disconnect();
    }

    /**
     * Releases the GATT client so that the next connection must create a new one. connectionStatus
     * is not changed here.
     */
    public void close() {
        Log.d("UpSki_BLEService", "close");

        if (bluetoothGatt == null) {
            return;
        }
        bluetoothGatt.close();
        bluetoothGatt = null;
    }

    public boolean readCharacteristicFromUUIDWithTimeout(UUID serviceUUID, UUID characteristicUUID) {
        // Stopping and then starting restarts the step timer for this request, instead of leaving
        // the previous step's countdown running.
        timeoutManager.stop();
        boolean success = readCharacteristicFromUUID(serviceUUID, characteristicUUID);
        timeoutManager.start();
        return success;
    }

    /**
     * Returns true once the read is requested, whatever readCharacteristic itself returns. The
     * value arrives in onCharacteristicRead.
     */
    public boolean readCharacteristicFromUUID(UUID serviceUUID, UUID characteristicUUID) {
        if (bluetoothGatt == null) {
            Log.w("UpSki_BLEService", "readCharacteristicFromUUID error: Gatt not initialized");
            return false;
        }
        BluetoothGattService service = bluetoothGatt.getService(serviceUUID);
        if (service == null) {
            Log.w("UpSki_BLEService", "readCharacteristicFromUUID error: Service not found");
            return false;
        }
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(characteristicUUID);
        if (characteristic == null) {
            Log.w("UpSki_BLEService", "readCharacteristicFromUUID error: Char not found");
            return false;
        }
        bluetoothGatt.readCharacteristic(characteristic);
        return true;
    }

    public void subscribeNotificationWithTimeout(final UUID serviceUUID, final UUID characteristicUUID, final boolean enabled) {
        // Restarts the step timer around the descriptor write, so each subscription link gets its
        // own full timeout.
        timeoutManager.stop();
        subscribeNotification(serviceUUID, characteristicUUID, enabled);
        timeoutManager.start();
    }

    /**
     * Enables or disables local delivery to onCharacteristicChanged, then writes the notification
     * descriptor so the sensor starts or stops sending. Enabling writes ENABLE_NOTIFICATION_VALUE
     * and disabling writes two zero bytes. Completion is reported in onDescriptorWrite.
     */
    public void subscribeNotification(final UUID serviceUUID, final UUID characteristicUUID, final boolean enabled) {
        if (bluetoothGatt == null) {
            Log.w("UpSki_BLEService", "BluetoothAdapter not initialized or unspecified address.");
            return;
        }
        BluetoothGattService service = bluetoothGatt.getService(serviceUUID);
        if (service == null) {
            Log.w("UpSki_BLEService", "Notification Service not found");
            return;
        }
        BluetoothGattCharacteristic charToListenNotification = service.getCharacteristic(characteristicUUID);
        if (charToListenNotification == null) {
            Log.w("UpSki_BLEService", "Notification Char not found");
            return;
        }

        if (bluetoothAdapter == null || bluetoothGatt == null) {
            Log.w("UpSki_BLEService", "BluetoothAdapter not initialized");
            return;
        }
        charToListenNotification.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        bluetoothGatt.setCharacteristicNotification(charToListenNotification, enabled);

        final BluetoothGattDescriptor descriptor = charToListenNotification.getDescriptor(Const.CHARACTERISTIC_UPDATE_NOTIFICATION_DESCRIPTOR_UUID);

        descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : new byte[]{0x00, 0x00});
        bluetoothGatt.writeDescriptor(descriptor);

    }


    // ********************Firmware update********************

    public void writeUpdateInfo(final byte[] data) {
        // Writes the update info to the CRC32 characteristic. Its write completion starts the
        // readback that ends in receiveFirmwareUpdateResponse.
        Log.d("UpSki_Firmware", "writeUpdateInfo");
        writeCharacteristic(Const.UUID_BLE_SERVICE_UPDATE, Const.UUID_BLE_CHAR_UPDATE_CRC32, data);
    }

    /**
     * Each chunk write is answered by the update response characteristic, which
     * receiveFirmwareUpdateResponse handles.
     */
    public void writeUpdateChunk(final byte[] data) {
        Log.d("UpSki_Firmware", "writeUpdateChunk bt");

        writeCharacteristic(Const.UUID_BLE_SERVICE_UPDATE, Const.UUID_BLE_CHAR_UPDATE_WRITE, data);
    }

    /**
     * The value must hold at least 4 bytes: a 16-bit little-endian status, then a 16-bit
     * little-endian count of bytes received. For example, the bytes 01 00 00 02 give status 1 and
     * 512 bytes received.
     */
    private void receiveFirmwareUpdateResponse(final BluetoothGattCharacteristic characteristic) {
        byte[] value = characteristic.getValue();
        int updateStatus = ((value[0] & 0xFF) + ((value[1] & 0xFF) << 8));
        // The firmware expects an int with little endian (the same is sent)
        int bytesReceived = (value[2] & 0xFF) | (value[3] << 8 & 0xFF00);
        // A missing update service is only logged here, and handling continues.
        if (bluetoothGatt.getService(Const.UUID_BLE_SERVICE_UPDATE) == null) {
            Log.d("UpSki_Firmware", "receiveFirmwareUpdateResponse UUID_BLE_SERVICE_UPDATE null");
        }
        // Once the update is initialized, response notifications are enabled so that later chunk
        // responses arrive through onCharacteristicChanged.
        if (updateStatus == Const.UPDATE_OTA_INITIALIZED) {
            Log.d("UpSki_Firmware", "receiveFirmwareUpdateResponse UPDATE_OTA_INITIALIZED");
            // 2 Notify update notifications
            subscribeNotification(Const.UUID_BLE_SERVICE_UPDATE, Const.UUID_BLE_CHAR_UPDATE_RESPONSE, true);

        } else if (updateStatus == Const.UPDATE_OTA_SUCCESS) {
            Log.d("UpSki_Firmware", "receiveFirmwareUpdateResponse UPDATE_OTA_SUCCESS");

            // 3 Send next chunk with index (or last index to finish)
            updateRetryCounter = 0; // Reset the error counter
            // The sensor's byte count tells FirmwareManager where the next chunk starts.
            firmwareManager.sendNextChunk(bytesReceived);

        } else if (updateStatus == Const.UPDATE_OTA_UPDATE_READY) {
            Log.d("UpSki_Firmware", "receiveFirmwareUpdateResponse UPDATE_OTA_UPDATE_READY");

            // 5 Apply update
            firmwareManager.updateReady();
        } else if ((updateStatus == Const.UPDATE_OTA_INVALID_INIT) ||
                (updateStatus == Const.UPDATE_OTA_FLASH_ERASE_FAILURE) ||
                (updateStatus == Const.UPDATE_OTA_CRC32_ERROR)) {
            Log.d("UpSki_Firmware", "receiveFirmwareUpdateResponse UPDATE_OTA_INVALID_INIT UPDATE_OTA_FLASH_ERASE_FAILURE UPDATE_OTA_CRC32_ERROR");
            // 2A Error during initializing, sending update info (ERASE error, wrong CRC32 or invalid INIT)
            firmwareManager.errorUpdating(); // We abort the operation
        } else if (updateStatus == Const.UPDATE_OTA_APPLYING_UPDATE) {
            Log.d("UpSki_Firmware", "receiveFirmwareUpdateResponse UPDATE_OTA_APPLYING_UPDATE");
            // Notify update done
            firmwareManager.stop();
            firmwareManager.notifyUpdateFinish(true);
        } else if ((updateStatus == Const.UPDATE_OTA_SEQUENCE_ERROR) ||
                (updateStatus == Const.UPDATE_OTA_CHECKSUM_ERROR)) {
            Log.d("UpSki_Firmware", "receiveFirmwareUpdateResponse UPDATE_OTA_SEQUENCE_ERROR UPDATE_OTA_CHECKSUM_ERROR");
            // 3A Error during sending update, either Checksum error or sequence error (retry up to twice)
            updateRetryCounter++;
            if (updateRetryCounter <= 2) {
                firmwareManager.sendNextChunk(bytesReceived); // Send again the last package
            } else {
                subscribeNotification(Const.UUID_BLE_SERVICE_UPDATE, Const.UUID_BLE_CHAR_UPDATE_RESPONSE, false);
                firmwareManager.errorUpdating(); // Too many error, abort operation
            }
        } else if ((updateStatus == Const.UPDATE_OTA_FLASH_VERIFY_ERROR) ||
                (updateStatus == Const.UPDATE_OTA_FLASH_WRITE_ERROR)) {
            Log.d("UpSki_Firmware", "receiveFirmwareUpdateResponse UPDATE_OTA_FLASH_VERIFY_ERROR UPDATE_OTA_FLASH_WRITE_ERROR");
            // 3B Error WRITE/VERIFYING the chunk (retry only once the chunk)
            updateRetryCounter++;
            // This branch allows one resend. Count 1 resends the chunk, and count 2 disables
            // response notifications and aborts.
            if (updateRetryCounter <= 1) {
                firmwareManager.sendNextChunk(bytesReceived); // Send again the last package
            } else {
                subscribeNotification(Const.UUID_BLE_SERVICE_UPDATE, Const.UUID_BLE_CHAR_UPDATE_RESPONSE, false);

                firmwareManager.errorUpdating(); // Too many error, abort operation
            }
        } else if (updateStatus == Const.UPDATE_OTA_UNKNOWN) {
            Log.d("UpSki_Firmware", "receiveFirmwareUpdateResponse UPDATE_OTA_UNKNOWN");
            firmwareManager.notifyUpdateFinish(false);
        }
    }

    public void restartFirmwareUpdate() {
        // Response notifications are disabled first. The update check runs again only when a
        // firmware manager exists and the sensor is fully connected.
        subscribeNotification(Const.UUID_BLE_SERVICE_UPDATE, Const.UUID_BLE_CHAR_UPDATE_RESPONSE, false);
        if (firmwareManager != null && connectionStatus == Const.STATE_CONNECTED) {
            firmwareManager.check();
        }
    }

    /**
     * The value is this class's own step, one of Const's STATE_* values: 0 disconnected, 1
     * disconnecting, 2 connecting, 3 reading sensor data, 4 subscribed. Only 0 matches a
     * BluetoothProfile constant, so BluetoothProfile states must not be compared with it.
     */
    public int getConnectionState() {
        return connectionStatus;
    }

    public void resetService() {
        // Called from onDestroy. Besides clearing the flags, it restores the write budget, rereads
        // the auto-connect preference, and destroys both manager singletons, leaving their fields
        // null.
        isSensorReady = false;
        isSensorBatteryDataReady = false;
        isSensorDateTimeReady = false;
        isSensorDataReady = false;
        isUpdateReady = false;
        isSensorInfoReady = false;

        isSensorReady = false;
        isSensorBatteryDataReady = false;
        isSensorDateTimeReady = false;
        isSensorDataReady = false;
        isUpdateReady = false;
        isSensorInfoReady = false;
        writeTries = 3;

        isScanningPeripheral = false;

        autoConnect = PreferencesManager.getBluetoothAutoconnect();

        connectionStatus = Const.STATE_DISCONNECTED;
        FirmwareManager.destroy();
        firmwareManager = null;
        BLEManager.destroy();
        mBLEManager = null;
    }


    /**
     * Writes with a retry budget shared across all writes. If every attempt fails, attempts run at
     * 0, 2 and 4 s. At 6 s the budget is 0, so it resets to 3 and the write is dropped. A success
     * at any point restores the budget to 3.
     */
    private void writeCharacteristic(final UUID serviceUUID, final UUID characteristicUUID, final byte[] dataToWrite) {
        Log.d("UpSki_BLEService", String.format("writeChar %s", Const.getUUIDName(characteristicUUID)));

        if (bluetoothGatt == null) {
            Log.d("UpSki_BLEService", "writeChar bluetoothGatt null");
            return;
        }
        final BluetoothGattService service = bluetoothGatt.getService(serviceUUID);

        if (service != null) {
            final BluetoothGattCharacteristic characteristic = service.getCharacteristic(characteristicUUID);
            if (characteristic != null) {
                characteristic.setValue(dataToWrite);
                if (writeTries > 0) {
                    writeTries--;
                    // writeCharacteristic returns false when the request could not be started. The
                    // value was set above, so a retry resends the same bytes.
                    final boolean b = bluetoothGatt.writeCharacteristic(characteristic);
                    Log.d("UpSki_BLEService", String.format("writeChar characteristic %s", b ? "true" : "false"));

                    if (!b) {
                        // On error try again after 2 seconds
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Log.d("UpSki_BLEService", "retry writeChar");
                                writeCharacteristic(serviceUUID, characteristicUUID, dataToWrite);
                            }
                        }, 2000);
                    } else {
                        writeTries = 3;
                    }
                } else {
                    writeTries = 3;
                    Log.d("UpSki_BLEService", "writeChar characteristic null");
                }
            } else {
                Log.d("UpSki_BLEService", "writeChar characteristic null");
            }
        } else {
            Log.d("UpSki_BLEService", "writeChar service null");
        }

    }

    /**
     * While the read or subscription chain is running, a stall restarts the read chain from the
     * firmware revision and re-arms the timer. In any other state the timeout is only logged.
     */
    @Override
    public void timeout() {
        // Restarts the sensor data reading chain if it stalled while reading
        Log.d("UpSki_BLEService", "Connection timeout!");
        if (connectionStatus == Const.STATE_CONNECTING_DISCOVERING) {
            if (bluetoothGatt != null) {
                try {
                    readCharacteristicFromUUID(Const.UUID_BLE_SERVICE_DEVICE_INFO, Const.UUID_BLE_CHAR_FW_REVISION);
                    timeoutManager.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.d("UpSki_BLEService", "Connection timeout and bluetoothgatt is null!");
            }
        } else {
            Log.d("UpSki_BLEService", "Connection timeout and connectionStatus is " + connectionStatus);
        }
    }
}
