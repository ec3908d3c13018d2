package net.bridevex.ski;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import net.bridevex.ski.providers.FakeLocationProvider;
import net.bridevex.ski.services.SessionRecorderService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test-side GPS for the tracking screens: location granted and GPS on, SessionRecorderService
 * hosted for TrackingActivity's bind, and fixes from the fake GPS provider carried to it as the
 * system does (a test registers {@code @Config(shadows = GpsLink.ShadowTestProviders.class)}).
 */
public final class GpsLink {
    private static ServiceController<SessionRecorderService> service;
    private static FakeLocationProvider gps;
    private static double latitude;
    private static double altitude;

    private GpsLink() {
    }

    /**
     * Robolectric's LocationManager with the call FakeLocationProvider makes: a test provider's
     * location reaches that provider's requests, as on a device.
     */
    @Implements(LocationManager.class)
    public static class ShadowTestProviders extends ShadowLocationManager {
        @Implementation
        protected void setTestProviderLocation(String provider, Location location) {
            simulateLocation(provider, location);
        }
    }

    /** Grants location, switches GPS on, and plays the system for SessionRecorderService's bind. */
    public static void hostService() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        service = Robolectric.buildService(SessionRecorderService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SessionRecorderService.class), service.get().onBind(null));
        gps = null;
        latitude = 46.5;
        altitude = 2000;
    }

    public static void stopService() {
        service.destroy();
    }

    /** A fix this far north and this much higher than the last, 2 s after it. */
    public static void fix(double metres, double climb) {
        if (gps == null) gps = new FakeLocationProvider(LocationManager.GPS_PROVIDER, RuntimeEnvironment.getApplication());
        latitude += metres / 111320;
        altitude += climb;
        gps.injectLocation(System.currentTimeMillis(), latitude, 11.3, altitude, 5, 5, 3);
        deliver();
    }

    /**
     * Plays the system: the intents started for SessionRecorderService (the fixes that
     * LocationManager sends to its PendingIntent) reach it, its worker broadcasts them, and the
     * main looper runs 2 s on.
     */
    public static void deliver() {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (intent.getComponent().getClassName().equals(SessionRecorderService.class.getName())) {
                service.withIntent(intent).startCommand(0, 0);
            }
        }
        shadowOf((Looper) ReflectionHelpers.getField(service.get(), "mServiceLooper")).idle();
        SensorLink.idle(2000);
        try {
            Thread.sleep(2); // the recorder stamps fixes with the wall clock, and splits runs by it
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
