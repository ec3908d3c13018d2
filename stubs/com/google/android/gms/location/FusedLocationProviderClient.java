// Stand-in for play-services-location's FusedLocationProviderClient: requests go to
// android.location.LocationManager (the GPS provider for PRIORITY_HIGH_ACCURACY), which sends the
// PendingIntent each fix under LocationManager.KEY_LOCATION_CHANGED; LocationResult reads it there.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.location.LocationManager;
import android.os.Build;

public class FusedLocationProviderClient {

    private final LocationManager locationManager;

    FusedLocationProviderClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * From Android 12 the fastest interval is LocationManager's minimum update interval, so no fix
     * comes sooner; before that LocationManager takes only the interval.
     */
    public void requestLocationUpdates(LocationRequest request, PendingIntent pendingIntent) {
        String provider = request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            locationManager.requestLocationUpdates(provider,
                    new android.location.LocationRequest.Builder(request.getInterval())
                            .setMinUpdateIntervalMillis(request.getFastestInterval()).build(),
                    pendingIntent);
        } else {
            locationManager.requestLocationUpdates(provider, request.getInterval(), 0f, pendingIntent);
        }
    }

    public void removeLocationUpdates(PendingIntent pendingIntent) {
        locationManager.removeUpdates(pendingIntent);
    }
}
