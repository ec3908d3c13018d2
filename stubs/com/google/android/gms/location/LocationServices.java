// Stand-in for play-services-location's LocationServices (Google Play services' fused location
// provider), which can't deliver a fix without Google Play services. The client it returns hands
// on to android.location.LocationManager.
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
