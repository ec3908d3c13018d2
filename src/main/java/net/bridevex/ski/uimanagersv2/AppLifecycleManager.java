package net.bridevex.ski.uimanagersv2;

import android.content.Context;

import net.bridevex.ski.managers.ble.BLEManager;
import net.bridevex.ski.managers.sync.session.SessionSyncManager;

import timber.log.Timber;

/**
 * Keeps a process-wide count of created activities. The BLE service is started when the count
 * leaves 0 and stopped when it returns to 0.
 */
public class AppLifecycleManager {
    private static final Object LOCK = new Object();

    private static int mCreatedActivitiesCount;

    /**
     * Counts a created activity and starts the BLE service when the first one is created.
     */
    public static void onActivityCreated(Context appContext) {
        // Both callbacks hold LOCK, so the zero check and the count change happen together.
        // Without it, two activities created at once could both see 0 and start the service twice.
        synchronized (LOCK) {
            Timber.d("onActivityCreated running activities %1$d", mCreatedActivitiesCount);
            if (mCreatedActivitiesCount == 0) {
                // Start BLE service.
                Timber.d("Starting ble manager service");
                BLEManager.sharedInstance().startService(appContext);
            }

            mCreatedActivitiesCount++;
        }
    }

    /**
     * Counts a destroyed activity and stops the BLE service when the last one is destroyed.
     */
    public static void onActivityDestroyed(Context context) {
        synchronized (LOCK) {
            mCreatedActivitiesCount--;

            // An unmatched destroy would drive the count negative. Resetting it to 0 means the
            // next create still starts the service.
            if (mCreatedActivitiesCount < 0) {
                Timber.wtf("In onActivityDestroyed found %1$d created activities", mCreatedActivitiesCount);
                mCreatedActivitiesCount = 0;
            }

            Timber.d("onActivityDestroyed running activities %1$d", mCreatedActivitiesCount);
            if (mCreatedActivitiesCount == 0) {
                // Stop BLE service.
                Timber.d("Stopping ble manager service");
                // stopService runs on the shared instance before BLEManager.destroy().
                // SessionSyncManager is torn down last.
                BLEManager.sharedInstance().stopService(context);
                BLEManager.destroy();

                // Destroying Session Sync Manager
                Timber.d("Destroying Session Sync Manager");
                SessionSyncManager.destroy();
            }
        }
    }


}
