package net.bridevex.ski.services;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import net.bridevex.ski.R;

public class SessionRecorderService extends IntentService {
    private static final int REQUEST_FOREGROUND = 1000;
    private static final int REQUEST_LOCATION = 1001;
    private static final int NOTIFICATION_ID = 1002;
    private PendingIntent locationPendingIntent;
    private FusedLocationProviderClient fusedLocationClient;

    private final SessionRecorderAIDL.Stub binder = new SessionRecorderAIDL.Stub() {
        @Override
        public void initialize() throws RemoteException {
            SessionRecorderService.this.initialize();
        }
    };

    public SessionRecorderService() {
        super("SessionRecorderService");
    }

    public SessionRecorderService(String name) {
        super(name);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("UpSki_Utils", "SessionRecorderService onCreate");

        createAndShowForegroundNotification();
        locationPendingIntent = PendingIntent.getService(this.getApplicationContext(), REQUEST_LOCATION, new Intent(this, SessionRecorderService.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        if (isGooglePlayServicesAvailable()
                && ActivityCompat.checkSelfPermission(this.getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this.getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationRequest locationRequest = new LocationRequest().setInterval(2000).setFastestInterval(1000).setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

            fusedLocationClient.requestLocationUpdates(locationRequest, locationPendingIntent);
        } else {
            Log.d("UpSki_Utils", "SessionRecorderService permissions denied or play services not available");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForeground(true);
        Log.d("UpSki_Utils", "SessionRecorderService onDestroy");

        if(fusedLocationClient != null && locationPendingIntent != null) {
            fusedLocationClient.removeLocationUpdates(locationPendingIntent);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d("UpSki_Utils", "SessionRecorderService onBind");
        return binder;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null && LocationResult.hasResult(intent)) {
            LocationResult locationResult = LocationResult.extractResult(intent);
            if (locationResult != null) {
                Location location = locationResult.getLastLocation();
                if (location != null) {
                    Intent locationChangedIntent = new Intent("INTENT_LOCATION_CHANGED");
                    locationChangedIntent.setPackage(getPackageName());
                    locationChangedIntent.putExtra("INTENT_LOCATION_CHANGED_OBJ", location);
                    getApplicationContext().sendBroadcast(locationChangedIntent);
                }
            }
        }
    }

    private void initialize() {
        Log.d("UpSki_Utils", "SessionRecorderService initialize");
    }

    private boolean isGooglePlayServicesAvailable() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this.getApplicationContext());
        return result == ConnectionResult.SUCCESS;
    }

    /**
     * Constructs and displays the foreground service notification
     */
    private void createAndShowForegroundNotification() {
        NotificationCompat.Builder builder = getNotificationBuilder(this, getString(R.string.notification_channel_id), NotificationManager.IMPORTANCE_DEFAULT);
        builder.setOngoing(true)
                .setSmallIcon(R.drawable.ic_notif_icon)
                .setContentTitle(getString(R.string.app_name))
                .build();

        startForeground(NOTIFICATION_ID, builder.build());
    }

    public static NotificationCompat.Builder getNotificationBuilder(Context context, String channelId, int importance) {
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            prepareChannel(context, channelId, importance);
            builder = new NotificationCompat.Builder(context, channelId);
        } else {
            builder = new NotificationCompat.Builder(context);
        }
        return builder;
    }

    @TargetApi(26)
    private static void prepareChannel(Context context, String id, int importance) {
        final String appName = context.getString(R.string.app_name);
        String description = context.getString(R.string.notification_channel_description);
        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager != null && notificationManager.getNotificationChannel(id) == null) {
            NotificationChannel notificationChannel = new NotificationChannel(id, appName, importance);
            notificationChannel.setDescription(description);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }
}
