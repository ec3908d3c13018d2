/*
 * Runs an over-the-air firmware update of a BLE sensor. It compares the sensor's firmware revision
 * stored in Realm with the latest version listed in Firebase Realtime Database, downloads the
 * image from Firebase Storage into a local file, and streams it through BLEManagerService. One
 * shared instance holds the state machine (STOP, CHECK, DOWNLOAD, UPDATE, READY) together with the
 * image bytes and the target version across calls. The flow is check, then startUpdate
 * (downloading first if no image is held), then an update-info write with the start flag. After
 * that, each sendNextChunk call, given a chunk counter by its caller, writes one 20-byte chunk and
 * rearms a 5-second timeout. updateReady moves the state to READY, install then sends the apply
 * flag, and listeners receive availability, progress and result callbacks.
 */
package net.bridevex.ski.managers.firmware;

import android.util.Log;

import com.google.android.gms.common.util.IOUtils;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import io.realm.Realm;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.bridevex.ski.managers.FirebaseManager;
import net.bridevex.ski.managers.ManagersEnums;
import net.bridevex.ski.managers.RealmManager;
import net.bridevex.ski.managers.recorder.SessionRecorderManager;
import net.bridevex.ski.model.Device;
import net.bridevex.ski.services.ble.BLEManagerService;
import net.bridevex.ski.utilities.CRC32;
import net.bridevex.ski.utilities.FileManager;
import net.bridevex.ski.utilities.Version;

/**
 * class FirmwareManager
 * singleton class used to manage firmware update
 * <p>
 * checkUpdate if recorder IDLE or COMPLETED else abort
 * checkUpdate if startUpdate in progress continue update
 * startUpdate if already downloaded .ota update start install, else download
 * installUpdate if updateReady to install else abort
 * check over network last available version
 * if online version > sensor version start update
 * downloadUpdate Download FW to device with ota update format
 * sendUpdateInfo Send update info with the window size (actually 1)
 * sendNextChunk Send next chunk of data with its checksum
 * updateReady to install
 * sendUpdateInfo
 * Send flag 0x02 to save and apply new update FW
 * notifyUpdateFinish
 * notifyUpdateError
 * notifyUpdateCanceled
 */
public class FirmwareManager {
    private static final String TAG = "UpSki_Firmware";

    /**
     * Milliseconds allowed after a chunk is written before the timer calls timeout(); each
     * sendNextChunk call cancels and rearms it.
     */
    private static final long TIMEOUT = 5000;
    /**
     * Chunks sent per sendNextChunk call, and the window size written into the update info.
     */
    private static final int WINDOW = 1;

    // Update Information Characteristic Flags
    private static final int FLAG_START_WRITE = 0x00000000;
    private static final int FLAG_START_WRITE_WITH_RESET = 0x00000001;
    /**
     * Sent by install() to make the sensor apply the written image, while FLAG_START_WRITE begins
     * a transfer.
     */
    private static final int FLAG_APPLY_UPDATE = 0x00000002;

    /**
     * Monitor guarding the singleton reference in init, destroy and sharedInstance.
     */
    private static final Object LOCK = new Object();
    private static FirmwareManager instance;
    private BLEManagerService bleManagerService;

    public enum FirmwareUpdateStatus {
        STOP(0),
        CHECK(1),
        DOWNLOAD(2),
        UPDATE(3),
        READY(4);

        public final int value;

        FirmwareUpdateStatus(int value) {
            this.value = value;
        }
    }

    // If status if different from 0 there is already an update in progress. In this case continue the update using the current status
    private FirmwareUpdateStatus status = FirmwareUpdateStatus.STOP;
    /**
     * Whole image read from update.ota. Nothing here clears it, so once it is non-empty,
     * startUpdate reuses it instead of downloading again.
     */
    private byte[] update;
    /**
     * Latest version read from updates_last in the database; it also names the storage folder of
     * the image.
     */
    private String lastUpdate;
    /**
     * Per-chunk timeout timer; it is null when none is running.
     */
    private Timer timeoutTimer;
    private ArrayList<FirmwareManagerInterface> listeners = new ArrayList<>();

    /**
     * Loaded from Realm by check(); getStorageReference reads its manufacturer, model and hardware
     * revision.
     */
    private Device device;

    /**
     * The first call creates the instance; later calls return it and ignore their argument.
     */
    public static FirmwareManager init(BLEManagerService bleManagerService) {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new FirmwareManager(bleManagerService);
            }
            return instance;
        }
    }

    /**
     * Only drops the reference; a running timeout timer is not cancelled here.
     */
    public static void destroy() {
        synchronized (LOCK) {
            instance = null;
        }
    }

    /**
     * Returns null before init or after destroy.
     */
    public static FirmwareManager sharedInstance() {
        synchronized (LOCK) {
            return instance;
        }
    }

    /**
     * When the service is null the field stays null, and check() logs and returns at once.
     */
    private FirmwareManager(BLEManagerService bleManagerService) {
        if (bleManagerService != null) {
            this.bleManagerService = bleManagerService;
        }
    }

    /**
     * A listener already present by equals is not added twice.
     */
    public void addListener(FirmwareManagerInterface fmi) {
        if (listeners != null && !listeners.contains(fmi)) {
            listeners.add(fmi);
        }
    }

    public void removeListener(FirmwareManagerInterface fmi) {
        if (listeners != null && listeners.contains(fmi)) {
            listeners.remove(fmi);
        }
    }

    /**
     * this method is used to start check for new update in cloud
     */
    public void check() {
        Log.d(TAG, "checkUpdate");
        if (bleManagerService == null) {
            Log.e(TAG, "checkUpdate bleManagerService == null");
            return;
        }
        // Updating is refused while a session is being recorded; only IDLE and COMPLETED let the
        // check go on.
        if (SessionRecorderManager.getRecordingStatus() != ManagersEnums.SessionRecorderManagerStatus.IDLE &&
                SessionRecorderManager.getRecordingStatus() != ManagersEnums.SessionRecorderManagerStatus.COMPLETED) {
            Log.d(TAG, "Check cancelled, sensor in recording state is " + SessionRecorderManager.getRecordingStatus());
            return;
        }
        // Check if there is already an update in progress; an UPDATE in progress goes on below
        if (status != FirmwareUpdateStatus.STOP) {
            // A READY image skips the cloud lookup and listeners are told again that it is ready.
            // CHECK and DOWNLOAD return here, so only STOP and UPDATE reach the lookup.
            if (status == FirmwareUpdateStatus.READY) {
                Log.d(TAG, "update is Ready");
                updateReady();
                return;
            } else if (status != FirmwareUpdateStatus.UPDATE) {
                Log.d(TAG, "checkUpdate sensor not stopped, status is " + status);
                return;
            }
        }

        Realm realm = RealmManager.getRealmInstance();

        // Device of the signed-in Firebase user. If any of the four fields below is missing, the
        // check ends with an error, which also sets STOP.
        device = RealmManager.getDeviceForUser(realm, FirebaseAuth.getInstance().getCurrentUser().getUid());

        if (device == null || device.getHardwareRevision() == null || device.getFirmwareRevision() == null || device.getManufacturer() == null || device.getModel() == null) {
            notifyUpdateError();
            RealmManager.closeRealmInstance(realm);
            return;
        }

        final String firmwareVersion = device.getFirmwareRevision();
        Log.d(TAG, "firmwareVersion is " + firmwareVersion);

        // Only UPDATE can pass here, since READY returned above. The transfer resumes without a
        // new lookup when the already known version is newer; a Version compareTo result of
        // exactly 1 is taken as newer.
        if (status.value >= FirmwareUpdateStatus.UPDATE.value) {
            if (lastUpdate != null && firmwareVersion != null
                    && (new Version(lastUpdate)).compareTo(new Version(firmwareVersion)) == 1) {
                Log.d(TAG, "startUpdate, fw update is already in progress!");
                startUpdate();
                RealmManager.closeRealmInstance(realm);
                return;
            }
        }

        Log.d(TAG, "checking FW update, status is  " + status);
        // STOP, or UPDATE with no newer known version, starts a fresh lookup.
        status = FirmwareUpdateStatus.CHECK;

        // Path is updates/manufacturer/model/hardware revision with dots removed, as Realtime
        // Database keys may not contain dots; for example, revision "1.2" becomes key "12".
        DatabaseReference updateRef = FirebaseManager.getDatabase().child("updates").child(device.getManufacturer()).child(device.getModel()).child(device.getHardwareRevision().replace(".", ""));
        RealmManager.closeRealmInstance(realm);
        updateRef.addListenerForSingleValueEvent(
                new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // A missing node or a missing updates_last counts as no update, the same
                        // as a version that is not newer.
                        if (dataSnapshot.exists() && dataSnapshot.hasChild("updates_last")) {
                            lastUpdate = (String) dataSnapshot.child("updates_last").getValue();
                            if ((new Version(lastUpdate)).compareTo(new Version(firmwareVersion)) == 1) {
                                Log.d(TAG, "checkUpdate update available");
                                notifyUpdateAvailable();
                                // Status is CHECK here, so startUpdate downloads the image unless
                                // its bytes are already held.
                                startUpdate();
                            } else {
                                Log.d(TAG, "checkUpdate update not available");
                                stop();
                                notifyUpdateNotAvailable();
                            }
                        } else {
                            Log.d(TAG, "checkUpdate update not available");
                            stop();
                            notifyUpdateNotAvailable();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Log.e(TAG, "checkUpdate cancelled: " + databaseError.getMessage());
                        notifyUpdateError();
                    }
                });
    }

    /**
     * this method is used to start update install
     * only if status = READY => the FW is written and ready to apply
     */
    public void install() {
        Log.d(TAG, "installUpdate");
        // READY is set only by updateReady. Status stays READY after the apply flag is sent, which
        // sendUpdateInfo accepts.
        if (status != FirmwareUpdateStatus.READY)
            return;
        stopTimeoutTimer();
        sendUpdateInfo(FLAG_APPLY_UPDATE);
    }

    /**
     * this method is called to cancel the update
     */
    public void stop() {
        // Only the status changes: no timer is cancelled and listeners are not notified.
        if (status != FirmwareUpdateStatus.STOP)
            Log.d(TAG, "stopUpdate");
        status = FirmwareUpdateStatus.STOP;
    }

    /**
     * this method is called to get the update status
     *
     * @return status FirmwareUpdateStatus
     */
    public FirmwareUpdateStatus status() {
        return status;
    }

    /**
     * Start send the firmware to the sensor
     */
    public void startUpdate() {
        Log.d(TAG, "startUpdate");
        // Runs only in CHECK, DOWNLOAD or UPDATE; from STOP or READY it does nothing.
        if (status.value < FirmwareUpdateStatus.CHECK.value || status.value > FirmwareUpdateStatus.UPDATE.value)
            return;

        // downloadUpdate proceeds only from CHECK, so a call during DOWNLOAD with no bytes yet
        // does nothing.
        if (update == null || update.length == 0) {
            downloadUpdate();
        } else {
            status = FirmwareUpdateStatus.UPDATE;
            sendUpdateInfo(FLAG_START_WRITE);
        }
    }

    /**
     * this method is called to download firmware from remote site
     */
    private void downloadUpdate() {
        Log.d(TAG, "downloadUpdate");
        if (status != FirmwareUpdateStatus.CHECK) {
            return;
        }
        status = FirmwareUpdateStatus.DOWNLOAD;
        // The image is saved into local update.ota, the same file loadUpdateFromFolder reads.
        File destinationFile = FileManager.pathForOTAFile("update.ota");

        StorageReference storageRef = getStorageReference();
        storageRef.getFile(destinationFile)
                .addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                        // UPDATE is set before sendUpdateInfo, which returns unless status is
                        // UPDATE or READY.
                        status = FirmwareUpdateStatus.UPDATE;
                        update = loadUpdateFromFolder();
                        // An empty file, or a read that failed and returned no bytes, reports an
                        // error and resets to STOP.
                        if (update.length > 0)
                            sendUpdateInfo(FLAG_START_WRITE);
                        else
                            notifyUpdateError();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception exception) {
                        // Any download failure also sets STOP through notifyUpdateError.
                        notifyUpdateError();
                    }
                });
    }

    /**
     * Storage path is updates/manufacturer/model/hardware revision/lastUpdate/update.ota; unlike
     * the database key, the revision keeps its dots.
     */
    private StorageReference getStorageReference() {
        return FirebaseStorage.getInstance().getReference().child("updates")
                .child(device.getManufacturer())
                .child(device.getModel())
                .child(device.getHardwareRevision())
                .child(lastUpdate)
                .child("update.ota");
    }

    /**
     * this method is called to load from sorage firmware to be uploaded byte by byte
     */
    private byte[] loadUpdateFromFolder() {
        // Returns the file's bytes, or an empty array when the path is null or reading throws
        // IOException.
        Log.d(TAG, "loadUpdateFromFolder");
        byte[] checksumSHA256 = new byte[0];
        try {
            File file = FileManager.pathForOTAFile("update.ota");
            if (file != null) {
                // try-with-resources closes the stream even when reading fails.
                try (FileInputStream fis = new FileInputStream(file)) {
                    checksumSHA256 = IOUtils.toByteArray(fis);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return checksumSHA256;
    }

    /**
     * sendUpdateInfo
     * UpdateInfo { Flags(4B), Total size(4B, Little-endian), CRC32(4B, Little-endian), Window(2B, Little-endian) }
     */
    private void sendUpdateInfo(int flag) {
        Log.d(TAG, "sendUpdateInfo");

        // Writes nothing unless a transfer or an apply is under way.
        if (status != FirmwareUpdateStatus.UPDATE && status != FirmwareUpdateStatus.READY) {
            return;
        }

        // Checksum and size always cover the whole image, so the start and apply messages describe
        // the same data.
        CRC32 crc32 = new CRC32();
        crc32.reset();
        crc32.update(ByteBuffer.wrap(update));
        long checksum = crc32.getValue();
        long size = update.length;

        // Example for flag 0 and a 4810-byte image: bytes 0-3 are 00 00 00 00, bytes 4-7 are CA 12
        // 00 00 (4810 = 0x12CA, low byte first), bytes 8-11 are the CRC low byte first, and byte
        // 12 is the window, 1.
        byte[] value = new byte[14];
        value[0] = (byte) ((flag) & 0xFF);
        value[1] = (byte) ((flag >> 8) & 0xFF);
        value[2] = (byte) ((flag >> 16) & 0xFF);
        value[3] = (byte) ((flag >> 24) & 0xFF);
        value[4] = (byte) ((size) & 0xFF);
        value[5] = (byte) ((size >> 8) & 0xFF);
        value[6] = (byte) ((size >> 16) & 0xFF);
        value[7] = (byte) ((size >> 24) & 0xFF);
        value[8] = (byte) ((checksum) & 0xFF);
        value[9] = (byte) ((checksum >> 8) & 0xFF);
        value[10] = (byte) ((checksum >> 16) & 0xFF);
        value[11] = (byte) ((checksum >> 24) & 0xFF);
        value[12] = (byte) WINDOW;
        value[13] = (byte) WINDOW >> 8;

        bleManagerService.writeUpdateInfo(value);
    }

    /**
     * Mark the firmware as ready to install and notify listeners
     */
    public void updateReady() {
        // Also called from check() when already READY, so listeners can be told again without a
        // new transfer.
        status = FirmwareUpdateStatus.READY;
        notifyUpdateReadyToInstall();
    }

    /**
     * Send next chunk for flash the sensor
     */
    public void sendNextChunk(int replyCounter) {
        Log.d(TAG, "sendNextChunk");
        // Calls arriving in any other state are ignored, so no chunk or timer follows STOP or
        // READY.
        if (status != FirmwareUpdateStatus.UPDATE) {
            Log.d(TAG, "sendNextChunk: status is not UPDATE, is " + status);
            return;
        }

        // Each call cancels the previous timer. If the new one fires while status is still UPDATE,
        // timeout() is asked to restart through the BLE service.
        stopTimeoutTimer();

        timeoutTimer = new Timer();
        // The TimerTask runs on the Timer's own thread, so status is checked again there because
        // it may have changed.
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Log.d(TAG, "timeoutTimer run");
                if (status == FirmwareUpdateStatus.UPDATE) {
                    timeout();
                }
            }
        }, TIMEOUT);

        // With WINDOW 1 this is always 1 - 0 = 1.
        int window = WINDOW - (replyCounter % WINDOW);
        Log.d(TAG, "sendNextChunk from replyCounter " + replyCounter + " with window " + window);
        // Counts full 16-byte chunks. For example, 4810 bytes give 300, and the 10 bytes left sit
        // in chunk index 300.
        int totalChunks = update.length / 16;
        // For example, 300 - 300 + 1 = 1, so the partial chunk 300 is still sent, while index 301
        // gives 0 and nothing is sent.
        int chunksRemaining = totalChunks - replyCounter + 1;
        int packetsToSend = Math.min(window, chunksRemaining);

        for (int n = 0; n < packetsToSend; n++) {
            // replyCounter is the index of the first chunk to send.
            int i = replyCounter + n;
            Log.d(TAG, "sendNextChunk " + i);

            // Write Chunk Characteristic
            // Chunk { Checksum(1B), Data(16B, padded with 0xFF), Flags(1B), Chunk index(2B, Little-endian) }
            // The checksum is simply the XOR of all the bytes in the chunk
            byte checksum = 0;
            // The index is masked to 16 bits so it fits the two index bytes.
            int counter = 0xFFFF & i;
            // Byte 0 is the checksum, bytes 1-16 are data prefilled with 0xFF (-1) so a short last
            // chunk stays padded, byte 17 is flags, and bytes 18-19 are the index.
            byte[] value = {0, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 0, 0, 0};
            int startingByte = counter * 16;
            int bytesRemaining = update.length - startingByte;
            // For example, index 300 of a 4810-byte image starts at byte 4800, copies 10 bytes and
            // leaves bytes 11-16 as 0xFF.
            int bytesToSend = Math.min(16, bytesRemaining);
            
            for (int k = 0; k < bytesToSend; k++) {
                value[k + 1] = update[k + startingByte];
                // The XOR runs over the copied data bytes only; the padding bytes are not
                // included.
                checksum = (byte) (value[k + 1] ^ checksum);
            }

            value[17] = 0;
            value[18] = (byte) (counter & 0xFF);
            value[19] = (byte) ((counter >> 8) & 0xFF);
            // Folds the flag and index bytes into the data XOR; index 300 puts 0x2C at byte 18 and
            // 0x01 at byte 19.
            value[0] = (byte) (value[17] ^ value[18] ^ value[19] ^ checksum);

            bleManagerService.writeUpdateChunk(value);

            // Integer division plus one; for example, index 149 of 300 chunks gives 14900 / 300 =
            // 49, and 49 + 1 = 50.
            int percentage = (counter * 100 / totalChunks) + 1;

            Log.d(TAG, "firmware update progress " + percentage + "%");
            notifyUpdatePercentage(percentage);
        }
    }

    /**
     * cancel stops the scheduled task, purge drops it, and null marks that none is running, so
     * repeated calls do nothing.
     */
    private void stopTimeoutTimer() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer.purge();
            timeoutTimer = null;
        }
    }

    /**
     * Error updating
     */
    public void errorUpdating() {
        // Stops the timer before listeners are told, so no timeout fires after the failure is
        // reported.
        Log.d(TAG, "errorUpdating");
        status = FirmwareUpdateStatus.STOP;
        stopTimeoutTimer();
        notifyUpdateFinish(false);
    }

    /**
     * Timeout notified by timer
     */
    private void timeout() {
        Log.d(TAG, "timeout");
        // Runs on the timer thread, not the caller's.
        bleManagerService.restartFirmwareUpdate();
    }

    private void notifyUpdateAvailable() {
        Log.d(TAG, "notifyUpdateAvailable");
        if (listeners != null) {
            for (FirmwareManagerInterface fmi : listeners) {
                // Passes the version string read from updates_last.
                fmi.firmwareManagerNewFirmwareAvailable(lastUpdate);
            }
        }
    }

    private void notifyUpdateNotAvailable() {
        Log.d(TAG, "notifyUpdateNotAvailable");
        if (listeners != null) {
            for (FirmwareManagerInterface fmi : listeners) {
                fmi.firmwareManagerNoNewFirmwareAvailable();
            }
        }
    }

    private void notifyUpdateReadyToInstall() {
        Log.d(TAG, "notifyUpdateReadyToInstall");
        if (listeners != null) {
            for (FirmwareManagerInterface fmi : listeners) {
                fmi.firmwareManagerNewFirmwareReadyToInstall();
            }
        }
    }

    /**
     * Sets STOP first, then reports NO_ERROR on success or UNKNOWN on failure.
     */
    public void notifyUpdateFinish(boolean fwUpdateSuccess) {
        Log.d(TAG, "notifyUpdateFinish");
        status = FirmwareUpdateStatus.STOP;
        if (listeners != null) {
            for (FirmwareManagerInterface fmi : listeners) {
                fmi.firmwareManagerNewFirmwareFinishInstall(fwUpdateSuccess, (fwUpdateSuccess ? ManagersEnums.FirmwareManagerError.NO_ERROR : ManagersEnums.FirmwareManagerError.UNKNOWN));
            }
        }
    }

    /**
     * Reached for missing device data, a cancelled database read, a failed download and an empty
     * image.
     */
    public void notifyUpdateError() {
        Log.d(TAG, "notifyUpdateError");
        status = FirmwareUpdateStatus.STOP;
        if (listeners != null) {
            for (FirmwareManagerInterface fmi : listeners) {
                fmi.firmwareManagerNewFirmwareFinishInstall(false, ManagersEnums.FirmwareManagerError.UNKNOWN);
            }
        }
    }

    /**
     * Like the error path, but reports UPDATE_CANCELED as the reason.
     */
    private void notifyUpdateCanceled() {
        Log.d(TAG, "notifyUpdateCanceled");
        status = FirmwareUpdateStatus.STOP;
        if (listeners != null) {
            for (FirmwareManagerInterface fmi : listeners) {
                fmi.firmwareManagerNewFirmwareFinishInstall(false, ManagersEnums.FirmwareManagerError.UPDATE_CANCELED);
            }
        }
    }

    /**
     * Tells listeners that installation is in progress, without changing status.
     */
    private void notifyUpdateInstalling() {
        if (listeners != null) {
            for (FirmwareManagerInterface fmi : listeners) {
                fmi.firmwareManagerNewFirmwareInstalling();
            }
        }
    }

    /**
     * Called once per chunk with the value computed in sendNextChunk.
     */
    private void notifyUpdatePercentage(int percentage) {
        if (listeners != null) {
            for (FirmwareManagerInterface fmi : listeners) {
                fmi.firmwareManagerNewFirmwarePercentage(percentage);
            }
        }
    }
}
