package net.bridevex.ski.managers;

import android.location.Location;

import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.bridevex.ski.services.ble.models.BLESession;
import net.bridevex.ski.services.ble.models.BLETurn;

/**
 * Records a session through RealmManager as the recorder and the sensor sync do, started an hour
 * ago by the sensor: a descending run
 * of five points 100 m and 10 s apart (drops 10, 20, 30 and 20 m, speeds 8, 10, 12, 10 and 10 m/s)
 * then a paused point at 70 s, and from 90 s an ascending run of three points up to
 * 210 s. Turns: three in the descent with styles 0, 1, 2, inclinations 30, 40, 50 and g-forces 1,
 * 1.5, 2; a fourth on pause; one in the climb.
 */
public class SessionFixture {

    public static final double LATITUDE_STEP = 100 / 111_150.0; // about 100 m at 46 degrees north

    /** For the signed-in user, or a new one when none is. */
    public static String record() {
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            FirebaseAuth.getInstance().createUserWithEmailAndPassword(UUID.randomUUID() + "@example.com", "secret");
        }
        BLESession sensorSession = new BLESession();
        long date = System.currentTimeMillis() - 3_600_000;
        sensorSession.setStartTime(date);
        String sessionUuid = RealmManager.createSession(sensorSession, false);

        String descent = RealmManager.createRun(sessionUuid, date, false);
        double[] altitudes = {2000, 1990, 1970, 1940, 1920, 1920};
        float[] speeds = {8, 10, 12, 10, 10, 0};
        List<Location> locations = new ArrayList<>();
        List<Boolean> pauses = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            locations.add(location(46 - Math.min(i, 4) * LATITUDE_STEP, altitudes[i], speeds[i], date + (i < 5 ? i * 10_000 : 70_000)));
            pauses.add(i == 5);
        }
        RealmManager.createPoints(locations, Collections.nCopies(6, descent), sessionUuid, pauses);

        String climb = RealmManager.createRun(sessionUuid, date + 90_000, true);
        for (int i = 0; i < 3; i++) {
            RealmManager.createPoint(location(46 - 4 * LATITUDE_STEP + i * 2 * LATITUDE_STEP, 1920 + i * 100, 5, date + 90_000 + i * 60_000),
                    climb, sessionUuid, false);
        }

        for (int i = 0; i < 3; i++) {
            RealmManager.createTurn(turn(i + 1, 10_000 + i * 5_000, i, 30 + i * 10, 1 + i * 0.5), sessionUuid, descent, 0, false, false);
        }
        RealmManager.createTurn(turn(4, 60_000, 2, 60, 3), sessionUuid, descent, 0, true, false);
        RealmManager.createTurn(turn(5, 120_000, 2, 60, 3), sessionUuid, climb, 0, false, true);
        return sessionUuid;
    }

    private static Location location(double latitude, double altitude, float speed, long time) {
        Location location = new Location("gps");
        location.setLatitude(latitude);
        location.setLongitude(7);
        location.setAltitude(altitude);
        location.setSpeed(speed);
        location.setTime(time);
        location.setAccuracy(5);
        location.setBearing(180);
        return location;
    }

    private static BLETurn turn(long id, long startDelta, int style, double inclination, double gforce) {
        BLETurn turn = new BLETurn();
        turn.setTurnID(id);
        turn.setStartDelta(startDelta);
        turn.setStyle(style);
        turn.setMaxInclination(inclination);
        turn.setMaxGforce(gforce);
        turn.setDuration(1200);
        turn.setScore(70);
        turn.setTurnPackageID(1);
        turn.setTurnDirection(id % 2 == 0 ? 2 : 1);
        return turn;
    }
}
