package net.bridevex.ski.managers.sync.session;

import static net.bridevex.ski.SensorLink.calls;
import static net.bridevex.ski.SensorLink.idle;
import static net.bridevex.ski.SensorLink.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.location.Location;

import io.realm.Realm;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.bridevex.ski.SensorLink;
import net.bridevex.ski.managers.RealmManager;
import net.bridevex.ski.managers.ble.BLEManager;
import net.bridevex.ski.managers.ble.BLEManagerDataInterface;
import net.bridevex.ski.model.Turn;
import net.bridevex.ski.services.ble.models.BLESession;
import net.bridevex.ski.services.ble.models.BLETurn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SensorLink.ShadowSensorServer.class)
public class SessionSyncManagerTest {

    @After
    public void stopService() {
        SessionSyncManager.destroy();
        SensorLink.stopService();
    }

    private static Location location(long time) {
        Location location = new Location("gps");
        location.setTime(time);
        return location;
    }

    @Test
    public void sessionRecordedOnTheSensorIsSyncedIntoTurns() {
        SensorLink.connect("2.3.0");
        BLEManager ble = BLEManager.sharedInstance();
        List<Object[]> data = new ArrayList<>();
        ble.addListenerData(record(BLEManagerDataInterface.class, data));
        ble.startNewSession();
        idle(5000);
        ble.createTurnPackage();
        idle(4000);
        ble.stopCurrentSession();
        idle(0);
        List<Object[]> live = calls(data, "turnReceived");
        assertFalse(live.isEmpty());

        // As the recorder does: the session from the sensor's current session, one run, its points
        BLESession started = (BLESession) calls(data, "currentSessionReceived").get(0)[1];
        String sessionUuid = RealmManager.createSession(started, true);
        String runUuid = RealmManager.createRun(sessionUuid, started.getStartTime(), false);
        List<Location> points = Arrays.asList(location(started.getStartTime()), location(started.getStartTime() + 60000));
        RealmManager.createPoints(points, Arrays.asList(runUuid, runUuid), sessionUuid, Arrays.asList(false, false));
        RealmManager.sessionSetStatus(sessionUuid, 2);

        List<Object[]> sync = new ArrayList<>();
        SessionSyncManager.sharedInstance().addListener(record(SessionSyncManagerInterface.class, sync));
        SessionSyncManager.sharedInstance().syncSessions(Collections.singletonList(sessionUuid));
        idle(0);
        assertEquals(1, calls(sync, "sessionSyncManagerSyncedSuccess").size());

        Realm realm = RealmManager.getRealmInstance();
        assertEquals(3, RealmManager.getSession(realm, sessionUuid).getStatus());
        List<Turn> turns = RealmManager.getTurnsForSession(realm, sessionUuid, false).sort("id", Sort.ASCENDING);
        assertEquals(live.size(), turns.size());
        for (int i = 0; i < turns.size(); i++) {
            BLETurn produced = (BLETurn) live.get(i)[1];
            assertEquals(produced.getTurnID(), turns.get(i).getId());
            assertEquals(produced.getTurnPackageID(), turns.get(i).getTurnPackageID());
            assertEquals(produced.getMaxInclination(), turns.get(i).getMaxInclination(), 1e-9);
            assertEquals(produced.getMaxGforce(), turns.get(i).getMaxGforce(), 1e-9);
            assertEquals(produced.getDuration(), turns.get(i).getDuration());
        }
        RealmManager.closeRealmInstance(realm);
    }
}
