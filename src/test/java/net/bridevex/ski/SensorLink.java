package net.bridevex.ski;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothStatusCodes;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.storage.FirebaseStorage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.bridevex.ski.managers.FirebaseManager;
import net.bridevex.ski.managers.ble.BLEManager;
import net.bridevex.ski.managers.firmware.FirmwareManager;
import net.bridevex.ski.services.ble.BLEManagerService;
import net.bridevex.standin.SensorStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothGattServer;

/**
 * Test-side radio between the phone and the sensor stand-in, since Robolectric's GATT client
 * answers on its own: it puts the sensor's advertisement in the LE scanner, and on connectGatt
 * hands the client's reads, writes and descriptor writes to the sensor's GATT server callback and
 * the server's notifications (through ShadowSensorServer, which a test registers with
 * {@code @Config(shadows = SensorLink.ShadowSensorServer.class)})
 * back to the client, each answer posted on the main looper as a real link would.
 */
public final class SensorLink extends BluetoothGattCallback {
    /**
     * The address given to the phone side. The sensor's server callback sees it as the connected
     * device.
     */
    private static final String PHONE = "02:00:00:00:00:01";
    /**
     * The link made by the latest connectGatt. A later connect replaces it. ShadowSensorServer
     * sends notifications to it, and drops them while it is null.
     */
    private static SensorLink current;
    /**
     * Set by hostService and cleared by stopService, so stopService can tell whether a service is
     * running.
     */
    private static ServiceController<BLEManagerService> service;

    /**
     * Every answer to the client is posted here, so the app gets its callbacks on the main thread,
     * in the order they were posted, once the looper is idled.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final BluetoothGatt gatt;
    /**
     * The callback the app passed to connectGatt. Callbacks the link receives are passed on to it.
     */
    private final BluetoothGattCallback app;
    private final BluetoothGattServer server;
    private final BluetoothGattServerCallback sensor;
    private final BluetoothDevice phone;
    /**
     * Counts up once per read, write or descriptor write, so each request the sensor sees has its
     * own id.
     */
    private int requestId;

    private SensorLink(BluetoothGatt gatt, BluetoothGattServer server, BluetoothDevice phone) {
        this.gatt = gatt;
        // Reads the app's callback before install replaces it with this link. If the order were
        // reversed, app would be the link itself and every callback would loop back into it.
        this.app = ((ShadowBluetoothGatt) Shadow.extract(gatt)).getGattCallback();
        this.server = server;
        this.sensor = ((ShadowBluetoothGattServer) Shadow.extract(server)).getGattServerCallback();
        this.phone = phone;
    }

    public static final String ADDRESS = "C4:7C:8D:6A:00:01";

    /**
     * Signs a new user in when none is, starts the sensor with this firmware and
     * BLEManagerService, and connects to the sensor through BLEManager.
     */
    public static SensorStandIn connect(String firmware) {
        // A user is created only when none is signed in, so connecting again in one test keeps the
        // same user.
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            FirebaseAuth.getInstance().createUserWithEmailAndPassword(UUID.randomUUID() + "@example.com", "secret1");
        }
        SensorStandIn sensorStandIn = install(new SensorStandIn(ADDRESS, firmware, 7));
        startService();
        BLEManager.sharedInstance().connectDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS));
        // One second is enough for the link's 100 ms delayed connection notice and the callbacks
        // posted after it.
        idle(1000);
        return sensorStandIn;
    }

    /**
     * Plays the system for BLEManager's bind, which Robolectric leaves to the host: creates
     * BLEManagerService and hands its binder to bindService.
     */
    public static void hostService() {
        // The new service's FirmwareManager, not one bound to a service an earlier test left running.
        FirmwareManager.destroy();
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, BLEManagerService.class);
        // The controller is kept so stopService can later unbind and destroy this exact instance.
        service = Robolectric.buildService(BLEManagerService.class, intent).create();
        // Robolectric gives this binder to any bindService aimed at BLEManagerService. Without it,
        // BLEManager's bind would never connect.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context, BLEManagerService.class), service.get().onBind(intent));
    }

    public static void startService() {
        // The binder has to be registered before BLEManager binds. Calling startService first
        // would leave the bind unanswered.
        hostService();
        BLEManager.sharedInstance().startService(RuntimeEnvironment.getApplication());
        // Zero runs only the tasks already due, without moving the looper clock, so the bind
        // callback runs here.
        idle(0);
    }

    /** Ends the hosted service, if one runs. */
    public static void stopService() {
        // Returning early makes a second call, or a call with no service hosted, do nothing.
        if (service == null) return;
        BLEManager.sharedInstance().stopService(RuntimeEnvironment.getApplication());
        // The service is unbound before it is destroyed, in the order a service has to be torn
        // down.
        service.unbind().destroy();
        service = null;
    }

    /**
     * Publishes a firmware image of this version for the stand-in's hardware, as FirmwareManager
     * looks it up: the version in the database, the image in storage.
     */
    public static void publishFirmware(String version) throws IOException {
        // The image is 200 bytes, each byte (i * 7) cut down to a byte. For example byte 4 is 28,
        // and byte 40 is 280 & 0xFF = 24.
        byte[] image = new byte[200];
        for (int i = 0; i < image.length; i++) image[i] = (byte) (i * 7);
        // The version and a terminating NUL overwrite the start of the image. For "1.2", bytes 0
        // to 3 become '1', '.', '2', 0. The version must fit in 200 bytes including the NUL, or
        // arraycopy throws.
        System.arraycopy((version + "\0").getBytes(), 0, image, 0, version.length() + 1);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "update.ota");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(image);
        }
        // The database path strips the dots from the hardware name, since Realtime Database keys
        // cannot contain '.'. The storage path keeps the dots, and the version is its own folder
        // there.
        FirebaseManager.getDatabase().child("updates").child(SensorStandIn.MANUFACTURER).child(SensorStandIn.MODEL)
                .child(SensorStandIn.HARDWARE.replace(".", "")).child("updates_last").setValue(version);
        FirebaseStorage.getInstance().getReference().child("updates").child(SensorStandIn.MANUFACTURER)
                .child(SensorStandIn.MODEL).child(SensorStandIn.HARDWARE).child(version).child("update.ota").putFile(Uri.fromFile(file));
    }

    public static void idle(long millis) {
        // Moves the main looper's clock forward by millis and runs every task due by then,
        // including tasks posted with a delay within that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * A listener of this interface that adds each call, as its method name then its arguments.
     */
    public static <T> T record(Class<T> type, List<Object[]> calls) {
        // A dynamic proxy that implements only this one interface, so it can be passed wherever a
        // listener of that type is expected.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // Object's own methods are not recorded. equals compares identity, hashCode uses the
            // identity hash, and any other Object method, such as toString, returns the interface
            // name.
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getName();
            }
            // Index 0 holds the method name and the arguments follow. A method with no arguments
            // gets args as null, which yields a one-element array.
            Object[] call = new Object[1 + (args == null ? 0 : args.length)];
            call[0] = method.getName();
            if (args != null) System.arraycopy(args, 0, call, 1, args.length);
            calls.add(call);
            // Every recorded call returns null.
            return null;
        }));
    }

    /**
     * The arguments of each recorded call of this method.
     */
    public static List<Object[]> calls(List<Object[]> calls, String method) {
        // A new list in recorded order. It is empty when the method was never called. Each array
        // still holds the method name at index 0, with the arguments from index 1.
        List<Object[]> found = new ArrayList<>();
        for (Object[] call : calls) {
            if (call[0].equals(method)) found.add(call);
        }
        return found;
    }

    /**
     * Switches the phone's Bluetooth on, starts the sensor and makes it discoverable and
     * connectable.
     */
    public static SensorStandIn install(SensorStandIn sensorStandIn) {
        Context context = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothGattServer server = sensorStandIn.start(context);
        BluetoothDevice device = adapter.getRemoteDevice(sensorStandIn.getAddress());
        shadowOf(device).setName(SensorStandIn.NAME);
        // The scan result carries the packet built by advertisement and a fixed signal strength of
        // -60.
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(advertisement(sensorStandIn)), -60, System.nanoTime());
        // Stored in the scanner, so a scan started later lists this result.
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(result);
        // A scan already running hears the advertisement later, as over the air.
        for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result));
        }
        // Runs on each connectGatt to this device. The sensor's services become discoverable to
        // the client, so service discovery finds what the server offers.
        shadowOf(device).setGattConnectionInterceptor(gatt -> {
            ShadowBluetoothGatt shadowGatt = Shadow.extract(gatt);
            for (BluetoothGattService service : server.getServices()) {
                shadowGatt.addDiscoverableService(service);
            }
            current = new SensorLink(gatt, server, adapter.getRemoteDevice(PHONE));
            // From here Robolectric reports the client's GATT operations to the link instead of to
            // the app's own callback.
            shadowGatt.setGattCallback(current);
            // The 100 ms delay lets connectGatt return before either side hears of the connection.
            // The server is told first, then the client.
            current.handler.postDelayed(() -> {
                ((ShadowBluetoothGattServer) Shadow.extract(server)).notifyConnection(current.phone);
                shadowGatt.notifyConnection(sensorStandIn.getAddress());
            }, 100);
        });
        return sensorStandIn;
    }

    /**
     * The advertising packet: flags, 128-bit service UUIDs (little-endian) and the complete name.
     */
    private static byte[] advertisement(SensorStandIn sensorStandIn) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Each advertising structure is a length byte, then a type byte, then data. The length
        // counts the type byte and the data, so the flags entry is 2: one type byte plus one flags
        // byte.
        bytes.write(2);
        bytes.write(0x01);
        bytes.write(0x06);
        for (ParcelUuid uuid : sensorStandIn.advertiseData().getServiceUuids()) {
            // 17 is the type byte plus the 16 bytes of a 128-bit UUID.
            bytes.write(17);
            bytes.write(0x07);
            for (int i = 0; i < 16; i++) {
                // Bytes 0 to 7 come from the low half and bytes 8 to 15 from the high half, lowest
                // byte first. For example i = 9 takes the high half shifted right by 8, which is
                // its second-lowest byte.
                long half = i < 8 ? uuid.getUuid().getLeastSignificantBits() : uuid.getUuid().getMostSignificantBits();
                bytes.write((int) (half >> (8 * (i % 8))));
            }
        }
        // The name's length plus one, for the type byte.
        bytes.write(SensorStandIn.NAME.length() + 1);
        bytes.write(0x09);
        bytes.write(SensorStandIn.NAME.getBytes(), 0, SensorStandIn.NAME.length());
        return bytes.toByteArray();
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
        // On disconnect the server is told that the phone has gone, right away, before the client
        // hears of it.
        if (newState == BluetoothGatt.STATE_DISCONNECTED) {
            ((ShadowBluetoothGattServer) Shadow.extract(server)).notifyDisconnection(phone);
        }
        // Connection changes are only posted on to the app. They don't reach the sensor beyond the
        // disconnection notice above.
        handler.post(() -> app.onConnectionStateChange(g, status, newState));
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt g, int status) {
        handler.post(() -> app.onServicesDiscovered(g, status));
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
        // The sensor's callback runs right away. It has to send its response during this call,
        // because the read answer is taken from the server's recorded responses immediately
        // afterwards.
        sensor.onCharacteristicReadRequest(phone, ++requestId, 0, characteristic);
        List<byte[]> responses = ((ShadowBluetoothGattServer) Shadow.extract(server)).getResponses();
        // The newest response answers this read. Older ones belong to earlier requests.
        byte[] answer = responses.get(responses.size() - 1);
        handler.post(() -> {
            // The value is stored on the characteristic as well as passed in the callback, so app
            // code that reads either one sees the sensor's answer.
            characteristic.setValue(answer);
            app.onCharacteristicRead(g, characteristic, answer, status);
        });
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
        // Taken before the write-complete callback is posted. The sensor then receives this value
        // synchronously, as a write request that expects a response.
        byte[] value = characteristic.getValue();
        handler.post(() -> app.onCharacteristicWrite(g, characteristic, status));
        // The sensor handles the write before the app's completion callback runs, because that
        // callback only runs when the looper is idled.
        sensor.onCharacteristicWriteRequest(phone, ++requestId, characteristic, false, true, 0, value);
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
        // As with writes, the descriptor's value at this moment is what the sensor receives, for
        // example a subscription to notifications.
        byte[] value = descriptor.getValue();
        handler.post(() -> app.onDescriptorWrite(g, descriptor, status));
        sensor.onDescriptorWriteRequest(phone, ++requestId, descriptor, false, true, 0, value);
    }

    @Override
    public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
        // RSSI reads are only passed on. The sensor takes no part in them.
        handler.post(() -> app.onReadRemoteRssi(g, rssi, status));
    }

    /**
     * The sensor's GATT server: a notification reaches the linked client.
     */
    @Implements(BluetoothGattServer.class)
    public static class ShadowSensorServer extends ShadowBluetoothGattServer {
        /**
         * Returns SUCCESS whether or not a link exists, so a notification sent before any
         * connection is dropped without an error.
         */
        @Implementation
        protected int notifyCharacteristicChanged(BluetoothDevice device, BluetoothGattCharacteristic characteristic, boolean confirm, byte[] value) {
            // The link is read once, so the posted task delivers to the link that was current when
            // the notification was sent.
            SensorLink link = current;
            if (link != null) {
                link.handler.post(() -> {
                    // The value is set just before the app callback, so a read of the
                    // characteristic inside that callback returns the notified bytes.
                    characteristic.setValue(value);
                    link.app.onCharacteristicChanged(link.gatt, characteristic, value);
                });
            }
            return BluetoothStatusCodes.SUCCESS;
        }
    }
}
