/*
 * Starts and stops FakeLocationService for the whole process. startService both binds and starts
 * the service, and once the binding connects, the service's startServer is called. The service
 * reference and the connection are static, so every caller shares them whatever instance
 * sharedInstance returns.
 */
package net.bridevex.ski.managers;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import net.bridevex.ski.services.FakeLocationService;

public class FakeLocationManager {

    // singleton part
    private static FakeLocationManager instance;

    /**
     * Creates the instance on the first call; it holds no state of its own.
     */
    public static FakeLocationManager sharedInstance() {
        if (instance == null) {
            instance = new FakeLocationManager();
        }
        return instance;
    }

    /**
     * Set when the binding connects and cleared when the system reports the service gone; it is
     * null before the first connection.
     */
    private static FakeLocationService mFakeLocationService = null;

    private static final ServiceConnection mServiceConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName className, IBinder binder) {
            // The binder must be the FakeLocationBinder the service returns, or this cast throws;
            // startServer runs again on every connection.
            mFakeLocationService = ((FakeLocationService.FakeLocationBinder)binder).getService();
            mFakeLocationService.startServer();
        }

        public void onServiceDisconnected(ComponentName className) {
            mFakeLocationService = null;
        }
    };

    public void startService(Context cxt) {
        Intent intent = new Intent(cxt, FakeLocationService.class);
        // BIND_AUTO_CREATE creates the service if needed, and the separate start keeps it running
        // after an unbind until stopService is called.
        cxt.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
        cxt.startService(intent);
    }

    public void stopService(Context cxt) {
        // unbindService throws when the connection is not bound, as on a second stop. The
        // exception is caught and only printed; the service is stopped before it.
        try {
            Intent intent = new Intent(cxt, FakeLocationService.class);
            cxt.stopService(intent);
            cxt.unbindService(mServiceConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
