package net.bridevex.ski.providers;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.SystemClock;

public class FakeLocationProvider {
    private String providerName;
    private Context ctx;

    public FakeLocationProvider(String provider, Context ctx) {
        this.providerName = provider;
        this.ctx = ctx;

        LocationManager lm = (LocationManager)ctx.getSystemService(Context.LOCATION_SERVICE);
        lm.addTestProvider(providerName,
                false,false,false,false,true,
                true, true, Criteria.POWER_LOW, Criteria.ACCURACY_FINE);

        lm.setTestProviderEnabled(providerName, true);
    }

    public void injectLocation(long timestamp, double latitude, double longitude, double alt, float speed, float accuracyH, float accuracyV) {
        LocationManager lm = (LocationManager)ctx.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(providerName);

        // Populate position
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAltitude(alt);
        location.setSpeed(speed);
        location.setAccuracy(accuracyH);
        location.setTime(timestamp);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            location.setVerticalAccuracyMeters(accuracyV);
        }

        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());

        try {
            lm.setTestProviderLocation(providerName, location);
        } catch (NullPointerException ee) {
            ee.printStackTrace();
        }
    }

    public void shutdown() {
        LocationManager lm = (LocationManager)ctx.getSystemService(Context.LOCATION_SERVICE);
        try {
            lm.removeTestProvider(providerName);
        } catch (NullPointerException ee) {
            ee.printStackTrace();
        }
    }
}
