/*
 * Checks how RealmManager derives run and session metrics from stored points and turns. The first
 * test computes the values of SessionFixture's two runs, a descent and a climb, sets their
 * fatigue, and derives the session from them. Only the descent counts toward the session's active
 * figures. The second test computes a session with no points twice, and its total duration must
 * stay the same.
 */
package net.bridevex.ski.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.auth.FirebaseAuth;

import io.realm.Realm;

import java.util.Arrays;
import java.util.List;

import net.bridevex.ski.model.Run;
import net.bridevex.ski.model.Session;
import net.bridevex.ski.model.SkiMetric;
import net.bridevex.ski.services.ble.models.BLESession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RealmManagerTest {

    @Test
    public void runAndSessionValuesComeFromPointsAndTurns() {
        String sessionUuid = SessionFixture.record();
        Realm realm = RealmManager.getRealmInstance();
        List<Run> runs = RealmManager.getRunsForSession(realm, sessionUuid, false);
        // The fixture's first run descends and the second climbs, as the negative descent asserted
        // for the climb shows.
        Run descent = runs.get(0);
        Run climb = runs.get(1);

        RealmManager.runSetValues(descent.getUuid());
        SkiMetric run = descent.getSkiMetric();
        assertEquals(400, run.getDistance(), 4);
        assertEquals(80, run.getDescent());
        // 40 s of movement. Combined with 400 m of distance, this gives the speed asserted below.
        assertEquals(40_000, descent.getActiveDuration());
        // the turn on pause is left out
        assertEquals(Arrays.asList(3L, 1L, 1L, 1L), Arrays.asList(run.getTurnsNum(), run.getTurnsSmall(), run.getTurnsMedium(), run.getTurnsBig()));
        assertEquals(Arrays.asList(40.0, 50.0, 1.5, 2.0), Arrays.asList(run.getInclinationAvg(), run.getInclinationMax(), run.getAccelerationAvg(), run.getAccelerationMax()));
        // 400 m in 40 s is 10 m/s, which is 10 × 3.6 = 36 km/h. The maximum of 43.2 km/h likewise
        // corresponds to 12 m/s.
        assertEquals(36, run.getSpeedAvg(), 0.01);
        assertEquals(43.2, run.getSpeedMax(), 0.01);
        assertEquals(20, run.getSlopeAvg(), 0.2);
        assertEquals(30, run.getSlopeMax(), 0.3);

        RealmManager.runSetFatigue(descent.getUuid(), 2);
        RealmManager.runSetFatigue(climb.getUuid(), 4);
        // Run values must be set first: session values are derived from the runs' metrics and
        // fatigue.
        RealmManager.sessionSetValues(realm, sessionUuid);
        Session session = RealmManager.getSession(realm, sessionUuid);
        // The total of 210 s is the descent's 90 s plus the climb's 120 s. The active time of 40 s
        // is the descent's alone, even though the climb itself counts 120 s active.
        assertEquals(Arrays.asList(210_000L, 40_000L, 2L), Arrays.asList(session.getTotalDuration(), session.getActiveDuration(), session.getRunsNum()));
        assertEquals(Arrays.asList(90_000L, 120_000L, 120_000L), Arrays.asList(descent.getTotalDuration(), climb.getTotalDuration(), climb.getActiveDuration()));
        // A climbing run keeps a negative descent and slope instead of zero, so it can be told
        // apart from a descent.
        assertEquals(-200, climb.getSkiMetric().getDescent());
        assertEquals(-50, climb.getSkiMetric().getSlopeAvg(), 0.5);
        // only the descending run counts for the session
        SkiMetric metric = session.getSkiMetric();
        assertEquals(Arrays.asList(run.getDistance(), 80L, 3L), Arrays.asList(metric.getDistance(), metric.getDescent(), metric.getTurnsNum()));
        assertEquals(36, metric.getSpeedAvg(), 0.01);
        assertEquals(20, metric.getSlopeAvg(), 0.2);
        // The session takes the descent's fatigue of 2. The climb's fatigue of 4 plays no part.
        assertEquals(2, metric.getFatigueLevel(), 0);
        RealmManager.closeRealmInstance(realm);
    }

    @Test
    public void aSessionWithoutPointsKeepsItsDurationWhenComputedAgain() {
        // A signed-in user is created first, so createSession has a user to own the session.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("skier@example.com", "secret1");
        BLESession sensorSession = new BLESession();
        // The start time is set 600 s before now, so even without points the total duration must
        // be at least 600_000 ms.
        sensorSession.setStartTime(System.currentTimeMillis() - 600_000);
        String sessionUuid = RealmManager.createSession(sensorSession, false);
        Realm realm = RealmManager.getRealmInstance();
        RealmManager.sessionSetValues(realm, sessionUuid);
        long total = RealmManager.getSession(realm, sessionUuid).getTotalDuration();
        // as the detail screen and the upload compute it again
        RealmManager.sessionSetValues(realm, sessionUuid);
        assertTrue(total >= 600_000);
        // The second computation, with no points to measure from, must keep the first total
        // instead of resetting it.
        assertEquals(total, RealmManager.getSession(realm, sessionUuid).getTotalDuration());
        RealmManager.closeRealmInstance(realm);
    }
}
