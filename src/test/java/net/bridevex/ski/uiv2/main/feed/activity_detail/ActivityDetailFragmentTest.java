/*
 * Robolectric tests of a session's detail screen. They compare the stats on its two tabs with
 * SessionFixture's known values and the second tab's map track with the fixture's points. Sessions
 * come from three sources: one recorded locally, one uploaded and then removed so that it must
 * come back from the cloud, and one recorded through the simulated sensor with GPS points but no
 * turns. The sensor tests use recordOnTheSensor, which keeps the turns the sensor sent live. They
 * check that a sync from the detail needs a connected sensor and stores those turns unchanged, and
 * that a batch holding an unknown session still syncs the known one.
 */
package net.bridevex.ski.uiv2.main.feed.activity_detail;

import static net.bridevex.ski.AppFlow.feedRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.location.Location;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import io.realm.Realm;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import net.bridevex.ski.AppFlow;
import net.bridevex.ski.R;
import net.bridevex.ski.SensorLink;
import net.bridevex.ski.managers.FirebaseManager;
import net.bridevex.ski.managers.RealmManager;
import net.bridevex.ski.managers.SessionFixture;
import net.bridevex.ski.managers.ble.BLEManager;
import net.bridevex.ski.managers.ble.BLEManagerDataInterface;
import net.bridevex.ski.managers.sync.firebase.FirebaseUploadSyncManager;
import net.bridevex.ski.managers.sync.session.SessionSyncManager;
import net.bridevex.ski.model.Session;
import net.bridevex.ski.model.Turn;
import net.bridevex.ski.services.ble.models.BLESession;
import net.bridevex.ski.services.ble.models.BLETurn;
import net.bridevex.ski.uiv2.main.MainActivity;
import net.bridevex.ski.uiv2.main.feed.activity_detail.items.Tab2Item;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SensorLink.ShadowSensorServer.class)
public class ActivityDetailFragmentTest {

    /** SessionFixture's values on the two tabs: runs, distance, time, speed, angle, g-force; descent, slope. */
    private static final String FIXTURE_VALUES = "2 0.4 km 00:40 43.2 km/h Avg 36.0 km/h 50° Avg 40° 2.0 g Avg 1.5 g 80 Max slope 30%";

    @Test
    public void recordedSessionShowsItsValuesOnBothTabsAndItsTrackOnTheMap() {
        MainActivity main = AppFlow.openMain();
        SessionFixture.record(); // left at status 1, as a recording never stopped: the detail rebuilds it
        AppFlow.idle();

        // open() taps the first session row and returns the fragment now in the content frame,
        // which the map lookup needs.
        Fragment detail = open(main);

        assertEquals(FIXTURE_VALUES, values(main));
        // A hidden incomplete-status group means the rebuilt session is not offered for sync.
        assertEquals(View.GONE, main.findViewById(R.id.status_incomplete_group).getVisibility());
        assertTrack(map(detail));
    }

    @Test
    public void sessionOnlyInTheCloudIsDownloadedAndShown() throws Exception {
        AppFlow.newProcess();
        AppFlow.signUpWithProfile();
        String uuid = SessionFixture.record();
        // The session is marked synced and uploaded before it is removed, so the values and track
        // asserted later must come from the upload.
        RealmManager.sessionSetStatus(uuid, Session.SESSION_END_SYNCED);
        FirebaseUploadSyncManager.getInstance(RuntimeEnvironment.getApplication()).sync(Arrays.asList(uuid));
        AppFlow.settle();
        FirebaseManager.deleteSession(uuid, RuntimeEnvironment.getApplication(), true);
        SensorLink.hostService();

        // The activity is started from the launch intent of a new process, so nothing is left in
        // memory from before. AppFlow.settle is called after the start and after opening the
        // detail, each time before anything is asserted.
        MainActivity main = AppFlow.<MainActivity>start(AppFlow.launch()).get();
        AppFlow.settle();
        Fragment detail = open(main);
        AppFlow.settle();

        assertEquals(FIXTURE_VALUES, values(main));
        assertTrack(map(detail));
    }

    @Test
    public void syncFromTheDetailNeedsTheSensorConnected() throws Exception {
        AppFlow.newProcess();
        MainActivity main = AppFlow.openMain();
        // A session in the to-sync state shows the sync menu item. Without a connected sensor,
        // choosing it only shows the session_no_sensor snackbar.
        RealmManager.sessionSetStatus(SessionFixture.record(), Session.SESSION_END_TO_SYNC);
        AppFlow.idle();
        open(main);
        assertTrue(shadowOf(main).getOptionsMenu().findItem(R.id.activity_sync).isVisible());
        shadowOf(main).clickMenuItem(R.id.activity_sync);
        AppFlow.idle();
        assertEquals(main.getString(R.string.session_no_sensor),
                ((TextView) main.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
        // Popping the detail returns to the feed, so the next open() taps a feed row again.
        main.getSupportFragmentManager().popBackStackImmediate();

        SensorLink.connect("2.3.0");
        List<Object[]> live = new ArrayList<>();
        // The sensor recording gives a to-sync session that has points but no turns, and fills
        // live with the turn calls the sensor made.
        String uuid = recordOnTheSensor(live);
        open(main);
        // The incomplete-status group is shown for such a session, and tapping its text starts the
        // sync. SensorLink.idle(0) then runs the sensor exchange.
        assertEquals(View.VISIBLE, main.findViewById(R.id.status_incomplete_group).getVisibility());
        main.findViewById(R.id.status_incomplete_text).performClick();
        SensorLink.idle(0);

        assertEquals(View.GONE, main.findViewById(R.id.status_incomplete_group).getVisibility());
        try (Realm realm = RealmManager.getRealmInstance()) {
            assertEquals(Session.SESSION_CLOUD, RealmManager.getSession(realm, uuid).getStatus());
            // each turn the sensor sent live is synced with its values
            List<Turn> turns = RealmManager.getTurnsForSession(realm, uuid, false).sort("id", Sort.ASCENDING);
            assertTrue(live.size() > 0);
            assertEquals(live.size(), turns.size());
            for (int i = 0; i < turns.size(); i++) {
                // As the cast shows, index 1 of each recorded call holds the BLETurn the sensor
                // passed.
                BLETurn sent = (BLETurn) live.get(i)[1];
                assertEquals(Arrays.asList(sent.getTurnID(), sent.getTurnPackageID(), sent.getMaxInclination(), sent.getMaxGforce(), sent.getDuration()),
                        Arrays.asList(turns.get(i).getId(), turns.get(i).getTurnPackageID(), turns.get(i).getMaxInclination(),
                                turns.get(i).getMaxGforce(), turns.get(i).getDuration()));
            }
        } finally {
            RealmManager.releaseRealmReferenceCount();
        }
    }

    @Test
    public void aSessionMissingFromTheBatchIsSkipped() {
        AppFlow.newProcess();
        AppFlow.openMain();
        SensorLink.connect("2.3.0");
        List<Object[]> live = new ArrayList<>();
        String uuid = recordOnTheSensor(live);
        // A random UUID that the sensor never recorded comes first in the batch. The known
        // session's turns must still all be stored, so the unknown entry does not stop the batch.
        SessionSyncManager.sharedInstance().syncSessions(Arrays.asList(UUID.randomUUID().toString(), uuid));
        SensorLink.idle(0);
        try (Realm realm = RealmManager.getRealmInstance()) {
            assertEquals(live.size(), RealmManager.getTurnsForSession(realm, uuid, false).size());
        } finally {
            RealmManager.releaseRealmReferenceCount();
        }
    }

    /**
     * A session recorded with the sensor, as the recorder leaves it to be synced: its GPS points, no
     * turns. The turns that the sensor sent live go to the list.
     */
    private static String recordOnTheSensor(List<Object[]> live) {
        BLEManager ble = BLEManager.sharedInstance();
        List<Object[]> data = new ArrayList<>();
        // The recording listener appends each BLEManagerDataInterface call to data, and
        // SensorLink.calls later filters those calls by method name.
        ble.addListenerData(SensorLink.record(BLEManagerDataInterface.class, data));
        ble.startNewSession();
        // The idle periods of 5000 and 4000 let the simulated sensor run between the session
        // start, the turn package and the stop.
        SensorLink.idle(5000);
        ble.createTurnPackage();
        SensorLink.idle(4000);
        ble.stopCurrentSession();
        SensorLink.idle(0);
        live.addAll(SensorLink.calls(data, "turnReceived"));
        // The first currentSessionReceived call carries the sensor's session, whose start time
        // anchors the run and the points.
        BLESession started = (BLESession) SensorLink.calls(data, "currentSessionReceived").get(0)[1];
        String uuid = RealmManager.createSession(started, true);
        String run = RealmManager.createRun(uuid, started.getStartTime(), false);
        List<Location> points = new ArrayList<>();
        // Two points are timed one minute apart from the session start, e.g. a start t gives t and
        // t + 60000 ms. Both belong to the single run.
        for (int i = 0; i < 2; i++) {
            points.add(new Location("gps"));
            points.get(i).setTime(started.getStartTime() + i * 60_000);
        }
        RealmManager.createPoints(points, Arrays.asList(run, run), uuid, Arrays.asList(false, false));
        // The session is left in the to-sync state, as the recorder would leave it, so that the
        // detail offers the sync.
        RealmManager.sessionSetStatus(uuid, Session.SESSION_END_TO_SYNC);
        SensorLink.idle(0);
        return uuid;
    }

    /** Opens the first session of the feed. */
    private static Fragment open(MainActivity main) {
        feedRow(main, 1).performClick();
        AppFlow.idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static String values(Activity main) {
        StringBuilder values = new StringBuilder();
        for (int id : new int[]{R.id.runs_count, R.id.distance_value, R.id.time_value, R.id.speed_value, R.id.speed_avg,
                R.id.angle_value, R.id.angle_avg, R.id.gforce_value, R.id.gforce_avg, R.id.vertical_value, R.id.slope_max_value}) {
            // The eleven texts are joined with single spaces into FIXTURE_VALUES' form; the speed,
            // angle and g-force views carry their own units and "Avg" labels.
            values.append(values.length() == 0 ? "" : " ").append(((TextView) main.findViewById(id)).getText());
        }
        return values.toString();
    }

    /** The map of the detail's second tab. */
    private static GoogleMap map(Fragment detail) {
        // The one-slot array receives the map from getMapAsync's callback, which arrives only
        // after AppFlow.idle. It stays null if no Tab2Item is among the child fragments.
        GoogleMap[] map = new GoogleMap[1];
        for (Fragment tab : detail.getChildFragmentManager().getFragments()) {
            if (tab instanceof Tab2Item) {
                ((SupportMapFragment) tab.getChildFragmentManager().findFragmentById(R.id.map_fragment)).getMapAsync(m -> map[0] = m);
            }
        }
        AppFlow.idle();
        return map[0];
    }

    /** SessionFixture's nine points, from the top of the descent to the top of the climb, its start and end marked. */
    private static void assertTrack(GoogleMap map) {
        // The track is the last polyline, and the start and end markers are the last two markers.
        // The latitude goes from 46 down four steps to its lowest at index 4, e.g. 46 - 4 *
        // LATITUDE_STEP, and back up to 46 at index 8.
        List<Polyline> polylines = map.getPolylines();
        List<LatLng> track = polylines.get(polylines.size() - 1).getPoints();
        assertEquals(9, track.size());
        assertEquals(46, track.get(0).latitude, 1e-9);
        assertEquals(46 - 4 * SessionFixture.LATITUDE_STEP, track.get(4).latitude, 1e-9);
        assertEquals(46, track.get(8).latitude, 1e-9);
        List<Marker> markers = map.getMarkers();
        assertEquals(track.get(0).latitude, markers.get(markers.size() - 2).getPosition().latitude, 1e-9);
        assertEquals(track.get(8).latitude, markers.get(markers.size() - 1).getPosition().latitude, 1e-9);
    }
}
