package net.bridevex.ski.managers;

import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.os.AsyncTask;
import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import net.bridevex.ski.services.ble.models.BLESession;
import net.bridevex.ski.services.ble.models.BLETurn;

/** Test helper: a signed-in user and sessions recorded through RealmManager, as the recorder writes them. */
public class CloudSessions {

    public static String signUp() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(UUID.randomUUID() + "@test.example", "secret12");
        return FirebaseAuth.getInstance().getUid();
    }

    /**
     * A session starting at start with one descending run every 2 minutes: 13 points 5 s apart, 50 m
     * apart and 5 m lower each, at 36 km/h; the first runsWithTurns runs also get 12 turns each.
     * Its metrics are computed and it is finished (status 3).
     */
    public static String record(long start, int runs, int runsWithTurns) {
        BLESession bleSession = new BLESession();
        bleSession.setStartTime(start);
        String sessionUuid = RealmManager.createSession(bleSession, false);
        for (int r = 0; r < runs; r++) {
            long runDate = start + r * 120_000L;
            String runUuid = RealmManager.createRun(sessionUuid, runDate, false);
            List<Location> locations = new ArrayList<>();
            List<String> runUuids = new ArrayList<>();
            List<Boolean> pauses = new ArrayList<>();
            for (int i = 0; i < 13; i++) {
                Location location = new Location("gps");
                location.setLatitude(46 + (r * 13 + i) * 0.00045);
                location.setLongitude(7);
                location.setAltitude(2000 - (r * 13 + i) * 5);
                location.setSpeed(10);
                location.setTime(runDate + i * 5000L);
                locations.add(location);
                runUuids.add(runUuid);
                pauses.add(false);
            }
            RealmManager.createPoints(locations, runUuids, sessionUuid, pauses);
            for (int i = 0; i < (r < runsWithTurns ? 12 : 0); i++) {
                BLETurn turn = new BLETurn();
                turn.setTurnID(r * 12 + i + 1);
                turn.setDuration(800 + (i * 37) % 300);
                turn.setMaxInclination(30 + (i * 7) % 20);
                turn.setMaxGforce(1.5 + (i % 5) * 0.3);
                turn.setStartDelta(runDate - start + i * 4000L);
                turn.setTurnDirection(i % 2 + 1);
                turn.setStyle(i % 3);
                RealmManager.createTurn(turn, sessionUuid, runUuid, 0, false, false);
            }
        }
        try (io.realm.Realm realm = RealmManager.getRealmInstance()) {
            RealmManager.sessionSetValues(realm, sessionUuid);
        } finally {
            RealmManager.releaseRealmReferenceCount();
        }
        RealmManager.sessionSetStatus(sessionUuid, 3);
        return sessionUuid;
    }

    /** Runs what is posted to the main Looper and what AsyncTask runs in the background, until both are done. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            CountDownLatch done = new CountDownLatch(1);
            AsyncTask.execute(done::countDown);
            done.await(10, TimeUnit.SECONDS);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
