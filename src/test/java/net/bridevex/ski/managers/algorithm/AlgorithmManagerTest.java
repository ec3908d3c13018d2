package net.bridevex.ski.managers.algorithm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import io.realm.Realm;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import net.bridevex.ski.managers.CloudSessions;
import net.bridevex.ski.managers.FirebaseManager;
import net.bridevex.ski.managers.RealmManager;
import net.bridevex.ski.model.Run;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlgorithmManagerTest {

    @Test
    public void fatigueAndSkiLevelAreStoredOnTheRunAndErrorCodesOnARunWithoutTurns() throws Exception {
        String uid = CloudSessions.signUp();
        FirebaseManager.setUserDataToFirebase(uid, null, "Bob", 180, 90, new Date(315532800000L), "M", null, null, null, null);
        Calendar morning = Calendar.getInstance();
        morning.set(2025, Calendar.FEBRUARY, 10, 10, 0, 0);
        // runs 0-3 with turns, run 4 fast and without turns
        String sessionUuid = CloudSessions.record(morning.getTimeInMillis(), 5, 4);
        String[] runs = new String[5];
        Realm realm = RealmManager.getRealmInstance();
        for (int i = 0; i < 5; i++) {
            runs[i] = RealmManager.getRunsForSession(realm, sessionUuid, false).get(i).getUuid();
        }
        RealmManager.closeRealmInstance(realm);

        for (String run : Arrays.asList(runs[3], runs[4])) {
            AlgorithmManager.sharedInstance().fatigue(sessionUuid, run);
            AlgorithmManager.sharedInstance().skiLevel(sessionUuid, run);
        }
        CloudSessions.settle();

        realm = RealmManager.getRealmInstance();
        Run last = RealmManager.getRun(realm, runs[3]);
        Run withoutTurns = RealmManager.getRun(realm, runs[4]);
        assertTrue(last.getSkiMetric().getFatigueLevel() > 0);
        assertTrue(last.getSkiMetric().getSkiLevel() >= 1.2f);
        assertEquals(-3f, withoutTurns.getSkiMetric().getFatigueLevel(), 0);
        assertEquals(-3f, withoutTurns.getSkiMetric().getSkiLevel(), 0);
        RealmManager.closeRealmInstance(realm);
    }
}
