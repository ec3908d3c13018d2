/*
 * Builds sensor sessions in Realm through RealmManager and checks the fatigue and ski-level
 * figures AlgorithmManager derives for a run. Each test signs in a new user with a stored profile.
 * recordDay then writes five descending runs, with turns on the first four only, computes the
 * session's values and keeps the session UUID in a field. The later fatigue and skiLevel calls
 * read that field, so recordDay must run first. Results are read back from the run's ski metric
 * after the main looper is drained, or are caught by a listener.
 */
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
import java.util.UUID;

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

    /**
     * Set by each recordDay call, so after a loop over days it holds the latest day's session.
     */
    private String sessionUuid;

    @Test
    public void fatigueAndSkiLevelAreStoredOnTheRunAndErrorCodesOnARunWithoutTurns() {
        signIn();
        Calendar morning = Calendar.getInstance();
        morning.set(2025, Calendar.FEBRUARY, 10, 10, 0, 0);
        List<String> runs = recordDay(morning.getTimeInMillis(), 2000, 10, 5000L);

        // Indexes 3 and 4 are the fourth run, which has 12 turns, and the fifth, which recordDay
        // leaves without turns.
        for (String run : runs.subList(3, 5)) {
            AlgorithmManager.sharedInstance().fatigue(sessionUuid, run);
            AlgorithmManager.sharedInstance().skiLevel(sessionUuid, run);
        }
        // Drains the main looper so anything the manager posted there has run before the stored
        // metrics are read.
        shadowOf(Looper.getMainLooper()).idle();

        Realm realm = RealmManager.getRealmInstance();
        Run fourth = RealmManager.getRun(realm, runs.get(3));
        Run withoutTurns = RealmManager.getRun(realm, runs.get(4));
        assertTrue(fourth.getSkiMetric().getFatigueLevel() > 0);
        assertTrue(fourth.getSkiMetric().getSkiLevel() >= 1.2f);
        // -3 is the code the test expects in both metrics of a run that has no turns.
        assertEquals(-3f, withoutTurns.getSkiMetric().getFatigueLevel(), 0);
        assertEquals(-3f, withoutTurns.getSkiMetric().getSkiLevel(), 0);
        RealmManager.closeRealmInstance(realm);
    }

    @Test
    public void belowAThousandMetresTheAltitudeLeavesFatigueAlone() {
        signIn();
        float[] fatigue = new float[2];
        for (int day = 0; day < 2; day++) {
            Calendar morning = Calendar.getInstance();
            morning.set(2025, Calendar.FEBRUARY, 11 + day, 10, 0, 0);
            // Day 0 starts at 600 m and day 1 at 900 m. The fourth run covers point indexes 39 to
            // 51, so it spans 405 to 345 m on day 0 and 705 to 645 m on day 1, both under 1000 m.
            String fourth = recordDay(morning.getTimeInMillis(), 600 + day * 300, 10, 5000L).get(3);
            AlgorithmManager.sharedInstance().fatigue(sessionUuid, fourth);
            shadowOf(Looper.getMainLooper()).idle();
            // The try-with-resources closes the Realm, and the finally block calls
            // releaseRealmReferenceCount in place of closeRealmInstance.
            try (Realm realm = RealmManager.getRealmInstance()) {
                fatigue[day] = RealmManager.getRun(realm, fourth).getSkiMetric().getFatigueLevel();
            } finally {
                RealmManager.releaseRealmReferenceCount();
            }
        }
        assertTrue(fatigue[0] > 0);
        // Equal fatigue at the two altitudes means altitude changes nothing below 1000 m.
        assertEquals(fatigue[0], fatigue[1], 1e-4);
    }

    @Test
    public void aDayOfEasyRunsPublishesItsSkiLevel() {
        signIn();
        Calendar morning = Calendar.getInstance();
        morning.set(2025, Calendar.FEBRUARY, 13, 10, 0, 0);
        // 18 km/h, 10% and 6 turns a minute: each run is easy, at about 1.4
        String fourth = recordDay(morning.getTimeInMillis(), 2000, 5, 10_000L).get(3);
        List<Float> published = new ArrayList<>();
        AlgorithmManager.sharedInstance().addListener(new AlgorithmManagerInterface() {
            public void algorithmManagerFatigueDetected(float skiLoad) { }
            public void algorithmManagerSkiLevelDetected(float skiLevel) { published.add(skiLevel); }
        });
        // No looper is drained before the assertion, so the level must reach the listener during
        // this call, exactly once, as 1.
        AlgorithmManager.sharedInstance().skiLevel(sessionUuid, fourth);
        assertEquals(Collections.singletonList(1f), published);
    }

    private static void signIn() {
        // The uid is read right after the create call, so the profile write relies on the new user
        // being current by then.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(UUID.randomUUID() + "@example.com", "secret");
        FirebaseManager.setUserDataToFirebase(FirebaseAuth.getInstance().getUid(), null, "Bob", 180, 90,
                new Date(315532800000L), "M", null, null, null, null);
    }

    /**
     * A session of five descending runs, one every 2 minutes, from this altitude: 13 points this
     * many ms apart and 5 m lower each, at this speed in m/s; the first four runs with 12 turns
     * each, alternating sides. Its metrics are computed as at the end of a recording.
     */
    private List<String> recordDay(long start, double altitude, float speed, long pointGap) {
        BLESession bleSession = new BLESession();
        bleSession.setStartTime(start);
        sessionUuid = RealmManager.createSession(bleSession, false);
        List<String> runs = new ArrayList<>();
        for (int r = 0; r < 5; r++) {
            // Runs start 120 000 ms apart. With a 10 000 ms gap the 13 points span 120 s, so a
            // run's last point shares its time with the next run's first.
            long runDate = start + r * 120_000L;
            String runUuid = RealmManager.createRun(sessionUuid, runDate, false);
            runs.add(runUuid);
            List<Location> locations = new ArrayList<>();
            for (int i = 0; i < 13; i++) {
                Location location = new Location("gps");
                // The point index counts across the whole day (r * 13 + i), so each run continues
                // where the last ended. speed * pointGap / 1000 is metres per step: 10 m/s and
                // 5000 ms give 50 m, which is divided by 111 150 m per degree of latitude.
                location.setLatitude(46 + (r * 13 + i) * speed * pointGap / 1000 / 111_150.0);
                location.setLongitude(7);
                // Altitude falls 5 m per point across the day: from 2000 m the fourth run starts
                // at 2000 - 39 * 5 = 1805 m.
                location.setAltitude(altitude - (r * 13 + i) * 5);
                location.setSpeed(speed);
                location.setTime(runDate + i * pointGap);
                locations.add(location);
            }
            RealmManager.createPoints(locations, Collections.nCopies(13, runUuid), sessionUuid, Collections.nCopies(13, false));
            // The r < 4 condition gives the fifth run no turns.
            for (int i = 0; r < 4 && i < 12; i++) {
                BLETurn turn = new BLETurn();
                // IDs run from 1 to 48 over the day without repeats.
                turn.setTurnID(r * 12 + i + 1);
                // As i varies, durations range from 800 to 1099, inclinations from 30 to 49 and
                // g-forces from 1.5 to 2.7.
                turn.setDuration(800 + (i * 37) % 300);
                turn.setMaxInclination(30 + (i * 7) % 20);
                turn.setMaxGforce(1.5 + (i % 5) * 0.3);
                // startDelta counts from the session start. Turn i sits 0.8 point gaps into its
                // run: with a 5000 ms gap that is every 4 s up to 44 s, inside the run's 60 s.
                turn.setStartDelta(runDate - start + i * pointGap * 4 / 5);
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
