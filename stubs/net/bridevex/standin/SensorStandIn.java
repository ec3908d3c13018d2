/*
 * Stand-in for the BLE ski sensor (a device): a GATT server, on the plain Android API, with the
 * services and characteristics of Const. It records sessions while its status is RUN, generates
 * turns (angle, g-force, duration, direction) on the main looper, splits them into turn packages
 * (runs), and answers reads, requests and notifications with the bit layout that
 * BitDecoderUtility decodes. It keeps a clock set by the time write, a battery level, and takes an
 * over-the-air update (the image starts with its version text, ended by a zero byte) whose
 * version it reports once installed. The host links its server to the phone's GATT client.
 */
package net.bridevex.standin;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.AdvertiseData;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.zip.CRC32;

import net.bridevex.ski.utilities.Const;

public class SensorStandIn {
    public static final String NAME = "WIT";
    public static final String MANUFACTURER = "BrideVex";
    public static final String MODEL = "WIT-S";
    public static final String HARDWARE = "1.0";
    private static final long TURN_GAP = 1500;

    private static final int UPDATE_INITIALIZED = 1, UPDATE_SUCCESS = 2, UPDATE_READY = 3, UPDATE_APPLYING = 4;
    private static final int UPDATE_SEQUENCE_ERROR = 0x8004, UPDATE_CHECKSUM_ERROR = 0x8008, UPDATE_INVALID_INIT = 0x8010, UPDATE_CRC32_ERROR = 0x8040;

    private static class Turn {
        int id, run, direction, style, angleTenths, gForceRaw;
        long startDelta, duration;
    }

    private static class Run {
        int id;
        long uuid, startDelta, duration, startUptime;
        int turns;
    }

    private static class Session {
        int id;
        long uuid, startTime, startUptime, duration;
        final List<Run> runs = new ArrayList<>();
        final List<Turn> turns = new ArrayList<>();
    }

    private final String address;
    private String firmware;
    private int batteryLevel = 80;
    private long clockBase = System.currentTimeMillis(), clockSetAt = SystemClock.uptimeMillis();
    private final Random random;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothGattServer server;
    private BluetoothDevice central;
    private final Set<UUID> subscribed = new HashSet<>();

    private final List<Session> sessions = new ArrayList<>();
    private Session current;
    private int status = 1;

    private byte[] updateInfo = new byte[0];
    private byte[] image;
    private int chunksReceived, updateStatus;

    public SensorStandIn(String address, String firmware, long seed) {
        this.address = address;
        this.firmware = firmware;
        this.random = new Random(seed);
    }

    public String getAddress() {
        return address;
    }

    public String getFirmware() {
        return firmware;
    }

    /**
     * Opens the GATT server and adds the sensor's services.
     */
    public BluetoothGattServer start(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        server = manager.openGattServer(context, callback);
        server.addService(service(Const.UUID_BLE_SERVICE_GENERIC_ACCESS, Const.UUID_BLE_CHAR_DEVICE_NAME));
        server.addService(service(Const.UUID_BLE_SERVICE_DEVICE_INFO, Const.UUID_BLE_CHAR_FW_REVISION,
                Const.UUID_BLE_CHAR_DEVICE_MANUFACTURER, Const.UUID_BLE_CHAR_HW_REVISION, Const.UUID_BLE_CHAR_DEVICE_MODEL));
        server.addService(service(Const.UUID_BLE_SERVICE_BATTERY, Const.UUID_BLE_CHAR_BATTERY_READ));
        server.addService(service(Const.UUID_BLE_SERVICE_TIMESTAMP, Const.UUID_BLE_CHAR_TIMESTAMP_READ_WRITE));
        server.addService(service(Const.UUID_BLE_SERVICE_SESSION, Const.UUID_BLE_CHAR_STATUS, Const.UUID_BLE_CHAR_CURRENT_SESSION,
                Const.UUID_BLE_CHAR_CURRENT_RUN, Const.UUID_BLE_CHAR_TURN, Const.UUID_BLE_CHAR_SESSIONS, Const.UUID_BLE_CHAR_SESSION,
                Const.UUID_BLE_CHAR_TURN_PACKAGE, Const.UUID_BLE_CHAR_COMMAND));
        server.addService(service(Const.UUID_BLE_SERVICE_UPDATE, Const.UUID_BLE_CHAR_UPDATE_CRC32,
                Const.UUID_BLE_CHAR_UPDATE_RESPONSE, Const.UUID_BLE_CHAR_UPDATE_WRITE));
        return server;
    }

    /**
     * What the sensor advertises: its session service, which is the scan filter, and its name.
     */
    public AdvertiseData advertiseData() {
        return new AdvertiseData.Builder().addServiceUuid(new ParcelUuid(Const.UUID_BLE_SERVICE_SESSION))
                .setIncludeDeviceName(true).build();
    }

    public void setBatteryLevel(int level) {
        batteryLevel = level;
        send(Const.UUID_BLE_CHAR_BATTERY_READ, new byte[]{(byte) level});
    }

    private static BluetoothGattService service(UUID uuid, UUID... characteristics) {
        BluetoothGattService service = new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (UUID c : characteristics) {
            BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(c,
                    BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                    BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
            characteristic.setValue(new byte[0]);
            characteristic.addDescriptor(new BluetoothGattDescriptor(Const.CHARACTERISTIC_UPDATE_NOTIFICATION_DESCRIPTOR_UUID,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(characteristic);
        }
        return service;
    }

    private final BluetoothGattServerCallback callback = new BluetoothGattServerCallback() {
        @Override
        public void onConnectionStateChange(BluetoothDevice device, int state, int newState) {
            central = newState == 2 ? device : null;
            subscribed.clear();
        }

        @Override
        public void onCharacteristicReadRequest(BluetoothDevice device, int requestId, int offset, BluetoothGattCharacteristic characteristic) {
            server.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, read(characteristic));
        }

        @Override
        public void onCharacteristicWriteRequest(BluetoothDevice device, int requestId, BluetoothGattCharacteristic characteristic,
                                                 boolean preparedWrite, boolean responseNeeded, int offset, byte[] value) {
            if (responseNeeded) {
                server.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, null);
            }
            write(characteristic.getUuid(), value);
        }

        @Override
        public void onDescriptorWriteRequest(BluetoothDevice device, int requestId, BluetoothGattDescriptor descriptor,
                                             boolean preparedWrite, boolean responseNeeded, int offset, byte[] value) {
            if (responseNeeded) {
                server.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, null);
            }
            UUID uuid = descriptor.getCharacteristic().getUuid();
            if (Arrays.equals(value, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                subscribed.add(uuid);
                if (uuid.equals(Const.UUID_BLE_CHAR_UPDATE_RESPONSE) && updateStatus == UPDATE_INITIALIZED) {
                    updateResponse(UPDATE_SUCCESS);
                }
            } else {
                subscribed.remove(uuid);
            }
        }
    };

    private byte[] read(BluetoothGattCharacteristic characteristic) {
        UUID uuid = characteristic.getUuid();
        if (uuid.equals(Const.UUID_BLE_CHAR_FW_REVISION)) return firmware.getBytes();
        if (uuid.equals(Const.UUID_BLE_CHAR_DEVICE_MANUFACTURER)) return MANUFACTURER.getBytes();
        if (uuid.equals(Const.UUID_BLE_CHAR_HW_REVISION)) return HARDWARE.getBytes();
        if (uuid.equals(Const.UUID_BLE_CHAR_DEVICE_MODEL)) return MODEL.getBytes();
        if (uuid.equals(Const.UUID_BLE_CHAR_DEVICE_NAME)) return NAME.getBytes();
        if (uuid.equals(Const.UUID_BLE_CHAR_BATTERY_READ)) return new byte[]{(byte) batteryLevel};
        if (uuid.equals(Const.UUID_BLE_CHAR_STATUS)) return new byte[]{(byte) status, 0, 0};
        if (uuid.equals(Const.UUID_BLE_CHAR_SESSIONS)) return new byte[]{(byte) sessions.size()};
        if (uuid.equals(Const.UUID_BLE_CHAR_TIMESTAMP_READ_WRITE)) return clock();
        if (uuid.equals(Const.UUID_BLE_CHAR_CURRENT_SESSION) && current != null) return session(current);
        if (uuid.equals(Const.UUID_BLE_CHAR_CURRENT_RUN) && current != null) return run(current, lastRun(current));
        if (uuid.equals(Const.UUID_BLE_CHAR_UPDATE_CRC32)) return updateInfo;
        if (uuid.equals(Const.UUID_BLE_CHAR_UPDATE_RESPONSE)) return updateResponseBytes();
        return characteristic.getValue();
    }

    private void write(UUID uuid, byte[] value) {
        if (uuid.equals(Const.UUID_BLE_CHAR_TIMESTAMP_READ_WRITE)) {
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            calendar.clear();
            calendar.set((value[0] & 0xFF) | (value[1] & 0xFF) << 8, value[2] - 1, value[3], value[4], value[5], value[6]);
            clockBase = calendar.getTimeInMillis() + (value[8] & 0xFF) * 1000L / 256;
            clockSetAt = SystemClock.uptimeMillis();
        } else if (uuid.equals(Const.UUID_BLE_CHAR_STATUS)) {
            if (value[0] == 2 && current == null) startSession();
            else if (value[0] == 1 && current != null) stopSession();
        } else if (uuid.equals(Const.UUID_BLE_CHAR_COMMAND)) {
            command(value);
        } else if (uuid.equals(Const.UUID_BLE_CHAR_UPDATE_CRC32)) {
            updateInfo = value;
            updateInfo(value);
        } else if (uuid.equals(Const.UUID_BLE_CHAR_UPDATE_WRITE)) {
            chunk(value);
        }
    }

    private void command(byte[] value) {
        if (value[0] == 1 && current != null) {
            newRun(current);
        } else if (value[0] == 2) {
            Session session = find(value[1] & 0xFF);
            if (session != null) send(Const.UUID_BLE_CHAR_SESSION, session(session));
        } else if (value[0] == 3) {
            Session session = find(value[1] & 0xFF);
            int id = value[2] & 0xFF;
            if (session != null && id >= 1 && id <= session.runs.size()) {
                send(Const.UUID_BLE_CHAR_TURN_PACKAGE, run(session, session.runs.get(id - 1)));
            }
        } else if (value[0] == 4) {
            Session session = find(value[1] & 0xFF);
            int index = ((value[2] & 0xFF) - 1) * 4096 + ((value[3] & 0xFF) << 4 | (value[4] & 0xFF) >> 4);
            if (session != null && index >= 1 && index <= session.turns.size()) {
                send(Const.UUID_BLE_CHAR_TURN, turn(session, session.turns.get(index - 1), false));
            }
        }
    }

    // ******************** Sessions and turns ********************

    /**
     * The sensor's clock runs on its own ticks (the looper's uptime) from the last time write.
     */
    private long now() {
        return clockBase + SystemClock.uptimeMillis() - clockSetAt;
    }

    private Session find(int id) {
        for (Session session : sessions) {
            if (session.id == id) return session;
        }
        return null;
    }

    private static Run lastRun(Session session) {
        return session.runs.get(session.runs.size() - 1);
    }

    private void startSession() {
        current = new Session();
        current.id = sessions.isEmpty() ? 1 : sessions.get(sessions.size() - 1).id % 255 + 1;
        current.uuid = random.nextInt() & 0xFFFFFFFFL;
        current.startTime = now();
        current.startUptime = SystemClock.uptimeMillis();
        sessions.add(current);
        if (sessions.size() > 255) sessions.remove(0);
        status = 2;
        send(Const.UUID_BLE_CHAR_STATUS, new byte[]{(byte) status, 0, 0});
        send(Const.UUID_BLE_CHAR_CURRENT_SESSION, session(current));
        newRun(current);
        handler.postDelayed(turnMaker, TURN_GAP);
    }

    private void stopSession() {
        handler.removeCallbacks(turnMaker);
        Session session = current;
        long uptime = SystemClock.uptimeMillis();
        closeRun(session, uptime);
        session.duration = uptime - session.startUptime;
        current = null;
        status = 1;
        send(Const.UUID_BLE_CHAR_STATUS, new byte[]{(byte) status, 0, 0});
        send(Const.UUID_BLE_CHAR_CURRENT_SESSION, session(session));
    }

    private static void closeRun(Session session, long uptime) {
        if (!session.runs.isEmpty()) {
            Run run = lastRun(session);
            run.duration = uptime - run.startUptime;
        }
    }

    private void newRun(Session session) {
        long uptime = SystemClock.uptimeMillis();
        closeRun(session, uptime);
        Run run = new Run();
        run.id = session.runs.size() + 1;
        run.uuid = random.nextInt() & 0xFFFFFFFFL;
        run.startUptime = uptime;
        run.startDelta = uptime - session.startUptime;
        session.runs.add(run);
        send(Const.UUID_BLE_CHAR_CURRENT_RUN, run(session, run));
    }

    /**
     * One turn ends every TURN_GAP ms of the looper's clock while a session runs.
     */
    private final Runnable turnMaker = new Runnable() {
        @Override
        public void run() {
            Session session = current;
            Run run = lastRun(session);
            Turn turn = new Turn();
            turn.id = session.turns.size() + 1;
            turn.run = run.id;
            turn.duration = 600 + random.nextInt(800);
            turn.startDelta = Math.max(0, SystemClock.uptimeMillis() - turn.duration - run.startUptime);
            turn.direction = 1 + turn.id % 2;
            turn.style = random.nextInt(4);
            turn.angleTenths = 150 + random.nextInt(600);
            turn.gForceRaw = 80 + random.nextInt(250);
            session.turns.add(turn);
            run.turns++;
            send(Const.UUID_BLE_CHAR_TURN, turn(session, turn, true));
            handler.postDelayed(this, TURN_GAP);
        }
    };

    /**
     * Session { id, UUID (4B), start time in ms (8B), duration in ms (4B), turn packages }, big-endian.
     */
    private static byte[] session(Session session) {
        byte[] value = new byte[18];
        value[0] = (byte) session.id;
        put(value, 1, session.uuid, 4);
        put(value, 5, session.startTime, 8);
        put(value, 13, session.duration, 4);
        value[17] = (byte) session.runs.size();
        return value;
    }

    /**
     * Turn package { session id, run id, UUID (4B), start delta (4B), duration (4B), turns (12 bits) }.
     */
    private static byte[] run(Session session, Run run) {
        byte[] value = new byte[16];
        value[0] = (byte) session.id;
        value[1] = (byte) run.id;
        put(value, 2, run.uuid, 4);
        put(value, 6, run.startDelta, 4);
        put(value, 10, run.duration, 4);
        value[14] = (byte) (run.turns >> 4);
        value[15] = (byte) (run.turns << 4);
        return value;
    }

    /**
     * Turn { session id, run id, id (12 bits), start delta (32 bits), duration (32 bits), direction
     * (2 bits), style (2 bits), max angle in tenths of a degree (12 bits), max g-force in tenths of
     * m/s2 (12 bits), flags (bit 0: real time) }, packed on nibbles.
     */
    private static byte[] turn(Session session, Turn turn, boolean realTime) {
        byte[] value = new byte[16];
        value[0] = (byte) session.id;
        value[1] = (byte) turn.run;
        value[2] = (byte) (turn.id >> 4);
        value[3] = (byte) ((turn.id & 0xF) << 4 | (turn.startDelta >> 28 & 0xF));
        put(value, 4, turn.startDelta >> 4, 3);
        value[7] = (byte) ((turn.startDelta & 0xF) << 4 | (turn.duration >> 28 & 0xF));
        put(value, 8, turn.duration >> 4, 3);
        value[11] = (byte) ((turn.duration & 0xF) << 4 | turn.direction << 2 | turn.style);
        value[12] = (byte) (turn.angleTenths >> 4);
        value[13] = (byte) ((turn.angleTenths & 0xF) << 4 | (turn.gForceRaw >> 8 & 0xF));
        value[14] = (byte) turn.gForceRaw;
        value[15] = (byte) (realTime ? 1 : 0);
        return value;
    }

    private static void put(byte[] value, int at, long number, int size) {
        for (int i = 0; i < size; i++) {
            value[at + i] = (byte) (number >> (8 * (size - 1 - i)));
        }
    }

    /**
     * The clock in the layout of the phone's time write.
     */
    private byte[] clock() {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTimeInMillis(now());
        int year = calendar.get(Calendar.YEAR);
        return new byte[]{(byte) year, (byte) (year >> 8), (byte) (calendar.get(Calendar.MONTH) + 1),
                (byte) calendar.get(Calendar.DAY_OF_MONTH), (byte) calendar.get(Calendar.HOUR_OF_DAY),
                (byte) calendar.get(Calendar.MINUTE), (byte) calendar.get(Calendar.SECOND),
                (byte) calendar.get(Calendar.DAY_OF_WEEK), (byte) (calendar.get(Calendar.MILLISECOND) * 256 / 1000), 0};
    }

    private void send(UUID uuid, byte[] value) {
        if (server == null || central == null || !subscribed.contains(uuid)) return;
        for (BluetoothGattService service : server.getServices()) {
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(uuid);
            if (characteristic != null) {
                characteristic.setValue(value);
                server.notifyCharacteristicChanged(central, characteristic, false);
                return;
            }
        }
    }

    // ******************** Firmware update ********************

    private static int little(byte[] value, int at, int size) {
        int number = 0;
        for (int i = size - 1; i >= 0; i--) {
            number = number << 8 | (value[at + i] & 0xFF);
        }
        return number;
    }

    /**
     * UpdateInfo { flags (4B), total size (4B), CRC32 (4B), window (2B) }, little-endian. Flag 0
     * erases and starts a write, flag 2 applies a complete image.
     */
    private void updateInfo(byte[] value) {
        int flags = little(value, 0, 4);
        int size = little(value, 4, 4);
        if (flags == 2) {
            if (updateStatus == UPDATE_READY) {
                updateStatus = UPDATE_APPLYING;
                int end = 0;
                while (end < image.length && image[end] != 0) end++;
                firmware = new String(image, 0, end);
            } else {
                updateStatus = UPDATE_INVALID_INIT;
            }
        } else if (size > 0) {
            image = new byte[size];
            chunksReceived = 0;
            updateStatus = UPDATE_INITIALIZED;
        } else {
            updateStatus = UPDATE_INVALID_INIT;
        }
    }

    /**
     * Chunk { checksum (XOR of the data bytes, flags and index), data (16B, padded), flags, index (2B, little-endian) }.
     */
    private void chunk(byte[] value) {
        if (image == null || updateStatus == UPDATE_READY) return;
        int at = chunksReceived * 16;
        byte checksum = (byte) (value[17] ^ value[18] ^ value[19]);
        for (int i = 1; i <= Math.min(16, image.length - at); i++) checksum ^= value[i];
        if (checksum != value[0]) {
            updateResponse(UPDATE_CHECKSUM_ERROR);
        } else if (little(value, 18, 2) != chunksReceived) {
            updateResponse(UPDATE_SEQUENCE_ERROR);
        } else {
            System.arraycopy(value, 1, image, at, Math.min(16, image.length - at));
            chunksReceived++;
            if (chunksReceived * 16 < image.length) {
                updateResponse(UPDATE_SUCCESS);
            } else {
                CRC32 crc32 = new CRC32();
                crc32.update(image);
                updateResponse((int) crc32.getValue() == little(updateInfo, 8, 4) ? UPDATE_READY : UPDATE_CRC32_ERROR);
            }
        }
    }

    private void updateResponse(int code) {
        updateStatus = code;
        send(Const.UUID_BLE_CHAR_UPDATE_RESPONSE, updateResponseBytes());
    }

    private byte[] updateResponseBytes() {
        return new byte[]{(byte) updateStatus, (byte) (updateStatus >> 8), (byte) chunksReceived, (byte) (chunksReceived >> 8)};
    }
}
