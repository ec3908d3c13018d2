package net.bridevex.ski.uiv2.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.location.Location;
import android.os.PowerManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import io.realm.Realm;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import net.bridevex.ski.AppFlow;
import net.bridevex.ski.GpsLink;
import net.bridevex.ski.R;
import net.bridevex.ski.SensorLink;
import net.bridevex.ski.managers.FirebaseManager;
import net.bridevex.ski.managers.RealmManager;
import net.bridevex.ski.managers.ble.BLEManager;
import net.bridevex.ski.services.ble.models.BLESession;
import net.bridevex.ski.services.ble.models.BLETurn;
import net.bridevex.ski.uiv2.main.MainActivity;
import net.bridevex.ski.uiv2.main.feed.activity_detail.ActivityDetailFragment;
import net.bridevex.ski.uiv2.pairing.PairingTest;
import net.bridevex.ski.uiv2.pairing.connected.PairingConnectedActivity;
import net.bridevex.ski.uiv2.pairing.search.PairingSearchActivity;
import net.bridevex.ski.uiv2.tracking.dialogs.TrackingFatigueDetectedDialog;
import net.bridevex.ski.uiv2.tracking.dialogs.TrackingPurchaseInsuranceDialog;
import net.bridevex.ski.uiv2.tracking.ski_model.SkiModelSelectionActivity;
import net.bridevex.standin.SensorStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SensorLink.ShadowSensorServer.class, GpsLink.ShadowTestProviders.class})
public class TrackingTest {

    @Before
    public void hostRecorder() throws ReflectiveOperationException {
        AppFlow.newProcess();
        // SensorLink is hosted by PairingTest.openSearch, which every test here goes through, so
        // only GpsLink needs hosting before each test.
        GpsLink.hostService();
    }

    @After
    public void stopServices() {
        AppFlow.closeAll();
        GpsLink.stopService();
        SensorLink.stopService();
    }

    /** No sensor answers the search: 'GPS only' opens the ski model selection. */
    private static ActivityController<SkiModelSelectionActivity> gpsOnly() {
        ActivityController<PairingSearchActivity> search = PairingTest.openSearch();
        SensorLink.idle(30000);
        search.get().findViewById(R.id.gpsonly_button).performClick();
        return AppFlow.next(search);
    }

    private static void click(ActivityController<?> screen, int id) {
        screen.get().findViewById(id).performClick();
        // Every click is followed by idle, so the work it queued has run before the caller looks
        // for the next screen or view.
        AppFlow.idle();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Stops on the FAB and leaves the ski level result for the session detail. */
    private static MainActivity stop(ActivityController<TrackingActivity> tracking) {
        click(tracking, R.id.tracking_fab);
        SensorLink.idle(1000);
        // After the stop and idle(1000) on the link, the latest dialog's neutral button is
        // pressed, and only once that has run is MainActivity taken from the tracking screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.neutral_button).performClick();
        AppFlow.idle();
        // The explicit <MainActivity> is needed because the result is dereferenced with get()
        // rather than assigned, so Java has no target type to infer next's type from.
        return AppFlow.<MainActivity>next(tracking).get();
    }

    /** The sensor is paired, and its connected screen starts a session: tracking with the sensor. */
    private static ActivityController<TrackingActivity> sensorTracking() {
        ActivityController<PairingConnectedActivity> connected = PairingTest.pair(new SensorStandIn(SensorLink.ADDRESS, "2.3.0", 7));
        // The shadow PowerManager reports the app as ignoring battery optimisations before the
        // session is started from the connected screen.
        shadowOf((PowerManager) connected.get().getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(connected.get().getPackageName(), true);
        click(connected, R.id.start_session_button);
        ActivityController<SkiModelSelectionActivity> skis = AppFlow.next(connected);
        // skip_btn leaves the ski model unchosen and goes straight on to tracking.
        click(skis, R.id.skip_btn);
        return AppFlow.next(skis);
    }

    private static String dialogTitle() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void gpsOnlyDescentClimbAndGentleDescentStoppedOnTheFabOpenTheirSessionDetail() {
        ActivityController<SkiModelSelectionActivity> skis = gpsOnly();
        click(skis, R.id.skip_btn);
        ActivityController<TrackingActivity> tracking = AppFlow.next(skis);
        // One fix at 0, 0 comes first, then three groups of 40, 30 and 40 fixes, with a negative
        // second argument in both descents and a positive one in the climb.
        GpsLink.fix(0, 0);
        for (int i = 0; i < 40; i++) GpsLink.fix(10, -4);
        for (int i = 0; i < 30; i++) GpsLink.fix(30, 12);
        for (int i = 0; i < 40; i++) GpsLink.fix(25, -2); // 8%

        MainActivity main = stop(tracking);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ActivityDetailFragment);
        // the climb and the gentle descent are runs of their own; only the descents count for the distance
        assertEquals("3", text(main, R.id.runs_count));
        assertEquals("0.8 km", text(main, R.id.distance_value));
        // the session's average slope, as uploaded, spans its descents and not the lift between them
        try (Realm realm = RealmManager.getRealmInstance()) {
            // The delta of 0.5 accepts any average from 15.7 to 16.7.
            assertEquals(16.2, RealmManager.getSessions(realm).first().getSkiMetric().getSlopeAvg(), 0.5);
        } finally {
            RealmManager.releaseRealmReferenceCount();
        }
    }

    @Test
    public void chosenSkiModelIsShownWhileTracking() {
        ActivityController<SkiModelSelectionActivity> skis = gpsOnly();
        // next_btn, unlike skip_btn, leads to choosing a family and then a model from a bottom
        // sheet before continue_button starts tracking.
        click(skis, R.id.next_btn);
        click(skis, R.id.family_selected_select_model_btn);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The sheet's list is measured and laid out by hand, as in PairingTest.pair, so that its
        // rows exist. Row 1 is the model the asserts expect as Ridge 94.
        RecyclerView models = sheet.findViewById(R.id.recycler_view);
        models.measure(0, 0);
        models.layout(0, 0, 480, 800);
        models.getChildAt(1).performClick();
        // idle after the row tap lets the choice apply before the sheet's done button is pressed.
        AppFlow.idle();
        sheet.findViewById(R.id.button_done).performClick();
        AppFlow.idle();
        click(skis, R.id.continue_button);

        ActivityController<TrackingActivity> tracking = AppFlow.next(skis);
        // The ski labels are read only after show_data_button is clicked.
        click(tracking, R.id.show_data_button);
        assertEquals("Ridge", text(tracking.get(), R.id.selected_ski_family));
        assertEquals("Ridge 94", text(tracking.get(), R.id.selected_ski_line2));
    }

    @Test
    public void sensorRecordingGetsTurnsOverTheSensorsRuns() throws InterruptedException {
        ActivityController<TrackingActivity> tracking = sensorTracking();
        GpsLink.fix(0, 0);
        for (int i = 0; i < 10; i++) GpsLink.fix(10, -4);
        BLEManager.sharedInstance().createTurnPackage(); // the sensor starts its second run
        for (int i = 0; i < 10; i++) GpsLink.fix(10, -4);
        click(tracking, R.id.show_data_button);
        AppFlow.settle();
        // every turn came live, so none is missing
        assertEquals(View.GONE, tracking.get().findViewById(R.id.partial_banner_group).getVisibility());
        // With the partial banner gone, the title group is the one shown.
        assertEquals(View.VISIBLE, tracking.get().findViewById(R.id.title_group).getVisibility());

        MainActivity main = stop(tracking);
        // The session detail's angle must differ from 0° once the sensor's turns are saved with
        // the session.
        assertNotEquals("0°", text(main, R.id.angle_value));
    }

    @Test
    public void startWithoutAFixShowsTheNoGpsDialogWhoseAbortLeaves() {
        ActivityController<SkiModelSelectionActivity> skis = gpsOnly();
        click(skis, R.id.skip_btn);
        ActivityController<TrackingActivity> tracking = AppFlow.next(skis);
        // No fix is ever sent in this test, so after idle(5000) the latest dialog must be the
        // no-GPS one, and it must be showing.
        SensorLink.idle(5000);
        Dialog noGps = ShadowDialog.getLatestDialog();
        assertTrue(noGps.isShowing());
        assertEquals(tracking.get().getString(R.string.tracking_dialog_nogps_title), dialogTitle());

        // Its negative button aborts the start, and the tracking screen is expected to start
        // MainActivity.
        noGps.findViewById(R.id.negative_button).performClick();
        AppFlow.idle();
        assertEquals(MainActivity.class.getName(), shadowOf(tracking.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sensorLostBeforeTheStartSwapsTheNoGpsDialogForTheUnresponsiveSensorOne() {
        ActivityController<TrackingActivity> tracking = sensorTracking();
        // As in the test above, no fix is sent, so the no-GPS dialog is up before the sensor is
        // lost.
        SensorLink.idle(2000);
        assertEquals(tracking.get().getString(R.string.tracking_dialog_nogps_title), dialogTitle());
        // the sensor drops out of reach: Bluetooth off, so the link is not made again
        shadowOf(((BluetoothManager) tracking.get().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(false);
        BLEManager.sharedInstance().disconnectDevice(null);
        SensorLink.idle(2000);
        // Both checks read ShadowDialog's latest dialog, so they hold whether the first dialog was
        // retitled or replaced.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(tracking.get().getString(R.string.tracking_dialog_sensorunresponsive_title), dialogTitle());
    }

    @Test
    public void sensorOutOfReachAtTheStartHoldsItUntilItIsBack() {
        // The steps of sensorTracking are written out here so the sensor can be lost between
        // choosing the skis and starting tracking.
        ActivityController<PairingConnectedActivity> connected = PairingTest.pair(new SensorStandIn(SensorLink.ADDRESS, "2.3.0", 7));
        shadowOf((PowerManager) connected.get().getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(connected.get().getPackageName(), true);
        click(connected, R.id.start_session_button);
        ActivityController<SkiModelSelectionActivity> skis = AppFlow.next(connected);
        // the sensor drops out of reach while the skis are chosen
        BluetoothAdapter bluetooth = ((BluetoothManager) connected.get().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // The adapter is kept in a local so the same shadow can be switched back on once tracking
        // waits on the sensor.
        shadowOf(bluetooth).setEnabled(false);
        BLEManager.sharedInstance().disconnectDevice(null);
        SensorLink.idle(2000);
        click(skis, R.id.skip_btn);
        ActivityController<TrackingActivity> tracking = AppFlow.next(skis);
        SensorLink.idle(2000);
        // The start is held on the sensor, so the unresponsive-sensor dialog is up instead of the
        // no-GPS one.
        assertEquals(tracking.get().getString(R.string.tracking_dialog_sensorunresponsive_title), dialogTitle());
        // back in reach: the start goes on, waiting for a fix
        shadowOf(bluetooth).setEnabled(true);
        BLEManager.sharedInstance().connectDevice(null);
        SensorLink.idle(2000);
        // After the reconnect the dialog moves on to the no-GPS one, since no fix has been sent.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(tracking.get().getString(R.string.tracking_dialog_nogps_title), dialogTitle());
    }

    /**
     * Earlier today, from 09:00: ten descents 25 min apart, each 3 km and 500 m down in 6 min, at
     * 30 km/h, with 12 turns; its metrics computed as at the end of a recording.
     */
    private static void recordMorning() {
        Calendar nine = Calendar.getInstance();
        // Only the hour and minute are set, so seconds and milliseconds keep the current clock's
        // and the session starts within the minute 09:00 of the default zone, which the fatigue
        // test moves before calling this.
        nine.set(Calendar.HOUR_OF_DAY, 9);
        nine.set(Calendar.MINUTE, 0);
        BLESession morning = new BLESession();
        morning.setStartTime(nine.getTimeInMillis());
        String sessionUuid = RealmManager.createSession(morning, true);
        for (int r = 0; r < 10; r++) {
            // Run r starts r × 25 min after nine. The last run, r = 9, starts 225 min later at
            // 12:45 and ends at 12:51, before the 14:00 the fatigue test sets.
            long start = nine.getTimeInMillis() + r * 25 * 60_000L;
            String runUuid = RealmManager.createRun(sessionUuid, start, false);
            List<Location> points = new ArrayList<>();
            for (int i = 0; i < 13; i++) {
                Location point = new Location("gps");
                // A degree of latitude is about 111,320 m, so each step moves 250 m north and the
                // 12 steps cover 3 km.
                point.setLatitude(46 + i * 250 / 111_320.0);
                point.setLongitude(7);
                // 500 / 12 m per step takes the 13 points from 2600 m down to 2100 m.
                point.setAltitude(2600 - i * 500 / 12.0);
                // Location speed is in m/s, and 8.3 m/s is about 29.9 km/h.
                point.setSpeed(8.3f);
                // 30 s between points over 12 intervals gives the 6-minute run.
                point.setTime(start + i * 30_000L);
                points.add(point);
            }
            // The two parallel lists give each of the 13 points the run's uuid and false.
            RealmManager.createPoints(points, Collections.nCopies(13, runUuid), sessionUuid, Collections.nCopies(13, false));
            for (int i = 0; i < 12; i++) {
                BLETurn turn = new BLETurn();
                // r × 12 + i + 1 numbers the 120 turns 1 to 120 across the session without
                // repeats; r = 1, i = 0 gives 13.
                turn.setTurnID(r * 12 + i + 1);
                turn.setDuration(1000);
                turn.setMaxInclination(40);
                turn.setMaxGforce(2);
                // The delta counts from the session start: the run's offset plus 30 s per turn, so
                // turn i lines up with the time of point i.
                turn.setStartDelta(start - nine.getTimeInMillis() + i * 30_000L);
                // Directions alternate 1, 2, 1, and so on; FileManagerTest maps the WPX left
                // direction to 1.
                turn.setTurnDirection(i % 2 + 1);
                RealmManager.createTurn(turn, sessionUuid, runUuid, 0, false, false);
            }
        }
        Realm realm = RealmManager.getRealmInstance();
        // sessionSetValues runs only after every run, point and turn exists, since the metrics are
        // computed from them.
        RealmManager.sessionSetValues(realm, sessionUuid);
        RealmManager.closeRealmInstance(realm);
    }

    @Test
    public void descentAfterAHeavyDayRaisesTheFatigueDialogAndItsInsuranceOffer() throws InterruptedException {
        TimeZone zone = TimeZone.getDefault();
        // the clock reads 14:00, so the day's runs fit before now whenever the test runs
        TimeZone.setDefault(new SimpleTimeZone((int) (14 * 3_600_000L - System.currentTimeMillis() % 86_400_000L), "Afternoon"));
        try {
            ActivityController<SkiModelSelectionActivity> skis = gpsOnly();
            // recordMorning runs after the zone change, so its 09:00 is in the shifted zone, five
            // hours before the 14:00 the clock now reads.
            recordMorning();
            click(skis, R.id.skip_btn);
            ActivityController<TrackingActivity> tracking = AppFlow.next(skis);
            GpsLink.fix(0, 0);
            // 25 fixes with a 1300 ms sleep after each take 32.5 s of wall clock, just over the 30
            // s.
            for (int i = 0; i < 25; i++) {
                GpsLink.fix(10, -4);
                Thread.sleep(1300); // a run counts from 30 s of the wall clock, by which the recorder times it
            }
            // The remaining 20 descending fixes come without sleeps, and the 30 climbing fixes
            // follow before the latest dialog is checked.
            for (int i = 0; i < 20; i++) GpsLink.fix(10, -4);
            for (int i = 0; i < 30; i++) GpsLink.fix(30, 12);

            Dialog fatigue = ShadowDialog.getLatestDialog();
            assertTrue(fatigue instanceof TrackingFatigueDetectedDialog);
            // Each of the five answers must carry non-empty text.
            for (int answer : new int[]{R.id.feedback_0_text, R.id.feedback_1_text, R.id.feedback_2_text, R.id.feedback_3_text, R.id.feedback_4_text}) {
                assertNotEquals("", ((TextView) fatigue.findViewById(answer)).getText().toString());
            }
            // Checking feedback_3 is expected to store 4.0, one more than its index, under the
            // day's fatigue user_feedback.
            fatigue.findViewById(R.id.feedback_3_checkbox).performClick();
            fatigue.findViewById(R.id.get_insurance_button).performClick();
            AppFlow.idle();
            assertTrue(ShadowDialog.getLatestDialog() instanceof TrackingPurchaseInsuranceDialog);
            // A one-element array lets the anonymous listener hand back its result, since it can
            // capture only effectively final locals.
            DataSnapshot[] stored = new DataSnapshot[1];
            // The date key is formatted in the shifted default zone, which is restored only in the
            // finally, so it names the day the test's clock reads.
            FirebaseManager.getDatabase().child("users").child(FirebaseAuth.getInstance().getUid()).child("analysis")
                    .child(new SimpleDateFormat("yyyy-MM-dd").format(new Date())).child("fatigue").child("user_feedback")
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        public void onDataChange(DataSnapshot data) { stored[0] = data; }
                        public void onCancelled(DatabaseError error) { }
                    });
            // idle lets the single-value listener fire; without it stored[0] would still be null
            // when read.
            AppFlow.idle();
            assertEquals(4.0, ((Number) stored[0].getValue()).doubleValue(), 0);
        } finally {
            // The saved zone is restored even if an assertion fails, so later tests run in the
            // real one.
            TimeZone.setDefault(zone);
        }
    }
}
