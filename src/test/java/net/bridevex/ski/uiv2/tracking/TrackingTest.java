package net.bridevex.ski.uiv2.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.PowerManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.bridevex.ski.AppFlow;
import net.bridevex.ski.GpsLink;
import net.bridevex.ski.R;
import net.bridevex.ski.SensorLink;
import net.bridevex.ski.uiv2.main.MainActivity;
import net.bridevex.ski.uiv2.main.feed.activity_detail.ActivityDetailFragment;
import net.bridevex.ski.uiv2.pairing.PairingTest;
import net.bridevex.ski.uiv2.pairing.connected.PairingConnectedActivity;
import net.bridevex.ski.uiv2.pairing.search.PairingSearchActivity;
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
    public void hostRecorder() {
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
        AppFlow.idle();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Stops on the FAB and leaves the ski level result for the session detail. */
    private static MainActivity stop(ActivityController<TrackingActivity> tracking) {
        click(tracking, R.id.tracking_fab);
        SensorLink.idle(1000);
        ShadowDialog.getLatestDialog().findViewById(R.id.neutral_button).performClick();
        AppFlow.idle();
        return AppFlow.<MainActivity>next(tracking).get();
    }

    @Test
    public void gpsOnlyDescentStoppedOnTheFabOpensItsSessionDetail() {
        ActivityController<SkiModelSelectionActivity> skis = gpsOnly();
        click(skis, R.id.skip_btn);
        ActivityController<TrackingActivity> tracking = AppFlow.next(skis);
        GpsLink.fix(0, 0);
        for (int i = 0; i < 20; i++) GpsLink.fix(10, -4);

        MainActivity main = stop(tracking);
        ActivityDetailFragment detail = (ActivityDetailFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(detail != null);
        assertEquals("1", text(main, R.id.runs_count));
        assertEquals("0.2 km", text(main, R.id.distance_value));
    }

    @Test
    public void chosenSkiModelIsShownWhileTracking() {
        ActivityController<SkiModelSelectionActivity> skis = gpsOnly();
        click(skis, R.id.next_btn);
        click(skis, R.id.family_selected_select_model_btn);
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView models = sheet.findViewById(R.id.recycler_view);
        models.measure(0, 0);
        models.layout(0, 0, 480, 800);
        models.getChildAt(1).performClick();
        AppFlow.idle();
        sheet.findViewById(R.id.button_done).performClick();
        AppFlow.idle();
        click(skis, R.id.continue_button);

        ActivityController<TrackingActivity> tracking = AppFlow.next(skis);
        click(tracking, R.id.show_data_button);
        assertEquals("Ridge", text(tracking.get(), R.id.selected_ski_family));
        assertEquals("Ridge 94", text(tracking.get(), R.id.selected_ski_line2));
    }

    @Test
    public void sensorRecordingGetsTurns() {
        ActivityController<PairingConnectedActivity> connected = PairingTest.pair(new SensorStandIn(SensorLink.ADDRESS, "2.3.0", 7));
        shadowOf((PowerManager) connected.get().getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(connected.get().getPackageName(), true);
        click(connected, R.id.start_session_button);
        ActivityController<SkiModelSelectionActivity> skis = AppFlow.next(connected);
        click(skis, R.id.skip_btn);
        ActivityController<TrackingActivity> tracking = AppFlow.next(skis);
        GpsLink.fix(0, 0);
        for (int i = 0; i < 20; i++) GpsLink.fix(10, -4);

        MainActivity main = stop(tracking);
        assertNotEquals("0°", text(main, R.id.angle_value));
    }

    @Test
    public void startWithoutAFixShowsTheNoGpsDialogWhoseAbortLeaves() {
        ActivityController<SkiModelSelectionActivity> skis = gpsOnly();
        click(skis, R.id.skip_btn);
        ActivityController<TrackingActivity> tracking = AppFlow.next(skis);
        SensorLink.idle(5000);
        Dialog noGps = ShadowDialog.getLatestDialog();
        assertTrue(noGps.isShowing());
        assertEquals(tracking.get().getString(R.string.tracking_dialog_nogps_title), ((TextView) noGps.findViewById(R.id.title)).getText().toString());

        noGps.findViewById(R.id.negative_button).performClick();
        AppFlow.idle();
        assertEquals(MainActivity.class.getName(), shadowOf(tracking.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
