package net.bridevex.ski.managers.algorithm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import net.bridevex.ski.managers.FirebaseManager;
import net.bridevex.ski.managers.RealmManager;
import net.bridevex.ski.model.Run;
import net.bridevex.ski.services.ble.models.BLESession;
import net.bridevex.ski.services.ble.models.BLETurn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlgorithmManagerTest {

    private String sessionUuid;

    @Test
    public void fatigueAndSkiLevelAreStoredOnTheRunAndErrorCodesOnARunWithoutTurns() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("bob@example.com", "secret");
        FirebaseManager.setUserDataToFirebase(FirebaseAuth.getInstance().getUid(), null, "Bob", 180, 90,
                new Date(315532800000L), "M", null, null, null, null);
        Calendar morning = Calendar.getInstance();
        morning.set(2025, Calendar.FEBRUARY, 10, 10, 0, 0);
        List<String> runs = recordDay(morning.getTimeInMillis());

        for (String run : runs.subList(3, 5)) {
            AlgorithmManager.sharedInstance().fatigue(sessionUuid, run);
            AlgorithmManager.sharedInstance().skiLevel(sessionUuid, run);
        }
        shadowOf(Looper.getMainLooper()).idle();

        Realm realm = RealmManager.getRealmInstance();
        Run fourth = RealmManager.getRun(realm, runs.get(3));
        Run withoutTurns = RealmManager.getRun(realm, runs.get(4));
        assertTrue(fourth.getSkiMetric().getFatigueLevel() > 0);
        assertTrue(fourth.getSkiMetric().getSkiLevel() >= 1.2f);
        assertEquals(-3f, withoutTurns.getSkiMetric().getFatigueLevel(), 0);
        assertEquals(-3f, withoutTurns.getSkiMetric().getSkiLevel(), 0);
        RealmManager.closeRealmInstance(realm);
    }

    /**
     * A session of five descending runs, one every 2 minutes: 13 points 5 s and about 50 m apart,
     * 5 m lower each, at 36 km/h; the first four runs with 12 turns each, alternating sides. Its
     * metrics are computed as at the end of a recording.
     */
    private List<String> recordDay(long start) {
        BLESession bleSession = new BLESession();
        bleSession.setStartTime(start);
        sessionUuid = RealmManager.createSession(bleSession, false);
        List<String> runs = new ArrayList<>();
        for (int r = 0; r < 5; r++) {
            long runDate = start + r * 120_000L;
            String runUuid = RealmManager.createRun(sessionUuid, runDate, false);
            runs.add(runUuid);
            List<Location> locations = new ArrayList<>();
            for (int i = 0; i < 13; i++) {
                Location location = new Location("gps");
                location.setLatitude(46 + (r * 13 + i) * 0.00045);
                location.setLongitude(7);
                location.setAltitude(2000 - (r * 13 + i) * 5);
                location.setSpeed(10);
                location.setTime(runDate + i * 5000L);
                locations.add(location);
            }
            RealmManager.createPoints(locations, Collections.nCopies(13, runUuid), sessionUuid, Collections.nCopies(13, false));
            for (int i = 0; r < 4 && i < 12; i++) {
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
        Realm realm = RealmManager.getRealmInstance();
        RealmManager.sessionSetValues(realm, sessionUuid);
        RealmManager.closeRealmInstance(realm);
        return runs;
    }
}
