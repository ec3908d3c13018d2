package net.bridevex.ski.uiv2.pairing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;

import io.realm.Realm;


import java.io.IOException;
import java.util.Arrays;

import net.bridevex.ski.AppFlow;
import net.bridevex.ski.R;
import net.bridevex.ski.SensorLink;
import net.bridevex.ski.managers.RealmManager;
import net.bridevex.ski.managers.ble.BLEManager;
import net.bridevex.ski.model.Device;
import net.bridevex.ski.uiv2.main.MainActivity;
import net.bridevex.ski.uiv2.pairing.connected.PairingConnectedActivity;
import net.bridevex.ski.uiv2.pairing.fw_update.PairingFwUpdateActivity;
import net.bridevex.ski.uiv2.pairing.search.PairingSearchActivity;
import net.bridevex.standin.SensorStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SensorLink.ShadowSensorServer.class)
public class PairingTest {

    @Before
    public void newProcess() throws ReflectiveOperationException {
        // JUnit runs this before every test, so each test begins from AppFlow.newProcess and not
        // from whatever the previous test left behind.
        AppFlow.newProcess();
    }

    @After
    public void stopService() {
        AppFlow.closeAll();
        // Screens are closed before the sensor service is stopped, the reverse of the order in
        // which openSearch brings them up.
        SensorLink.stopService();
    }

    /** MainActivity with location granted, GPS and Bluetooth on; its tracking button opens the sensor search. */
    public static ActivityController<PairingSearchActivity> openSearch() {
        Context app = RuntimeEnvironment.getApplication();
        // The permission, the GPS provider and the Bluetooth adapter are set in Robolectric's
        // shadows before the sign-up and launch, so they are in place when MainActivity is
        // created.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        AppFlow.signUpWithProfile();
        SensorLink.hostService();
        ActivityController<MainActivity> main = AppFlow.start(AppFlow.launch());
        // idle runs the work the click queued before next looks for the screen it opened.
        main.get().findViewById(R.id.tracking_fab).performClick();
        AppFlow.idle();
        // next gives the controller of the screen that main started, typed by this method's return
        // type.
        return AppFlow.next(main);
    }

    /** The sensor stand-in is switched on while the search runs, and tapped in the list: the connected screen. */
    public static ActivityController<PairingConnectedActivity> pair(SensorStandIn sensor) {
        ActivityController<PairingSearchActivity> search = openSearch();
        SensorLink.install(sensor);
        AppFlow.idle();
        RecyclerView list = search.get().findViewById(R.id.sensors_found_rv);
        // RecyclerView creates its row views only during a layout pass, so without this measure
        // and a 480 by 800 layout getChildAt(0) would be null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).performClick();
        // idle(1000) lets the connection run on the link before the connected screen is taken from
        // the search.
        SensorLink.idle(1000);
        return AppFlow.next(search);
    }

    private static String text(ActivityController<?> screen, int id) {
        return ((TextView) screen.get().findViewById(id)).getText().toString();
    }

    @Test
    public void pairedSensorShowsItsDetails() {
        ActivityController<PairingConnectedActivity> connected = pair(new SensorStandIn(SensorLink.ADDRESS, "2.3.0", 7));
        assertEquals("2.3.0", text(connected, R.id.fwv_text));
        assertEquals(SensorStandIn.NAME, text(connected, R.id.name_text));
        assertEquals("80%", text(connected, R.id.battery_text));
        // the connected sensor is saved as the user's device
        try (Realm realm = RealmManager.getRealmInstance()) {
            Device device = RealmManager.getDeviceForUser(realm, FirebaseAuth.getInstance().getUid());
            // Comparing the three fields as lists makes a failure show address, firmware and model
            // together.
            assertEquals(Arrays.asList(SensorLink.ADDRESS, "2.3.0", SensorStandIn.MODEL),
                    Arrays.asList(device.getAddress(), device.getFirmwareRevision(), device.getModel()));
        } finally {
            // The try-with-resources closes the Realm before this finally runs, and the reference
            // taken with getRealmInstance is released even when an assertion above fails.
            RealmManager.releaseRealmReferenceCount();
        }
    }

    @Test
    public void nothingAnsweringTheScanShowsNotFound() {
        ActivityController<PairingSearchActivity> search = openSearch();
        SensorLink.idle(30000);
        assertNotNull(search.get().findViewById(R.id.retry_button));
        // The check is for null rather than a visibility, so the results list must be absent from
        // the view tree, not just hidden.
        assertEquals(null, search.get().findViewById(R.id.sensors_found_rv));
    }

    @Test
    public void readyFirmwareIsInstalledFromTheDetailsScreen() throws IOException {
        SensorLink.publishFirmware("2.4.0");
        SensorStandIn sensor = new SensorStandIn(SensorLink.ADDRESS, "2.3.0", 7);

        ActivityController<PairingConnectedActivity> connected = pair(sensor);
        // The positive button of the latest dialog accepts the update, and the update screen is
        // then taken from the connected one.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        AppFlow.idle();
        ActivityController<PairingFwUpdateActivity> update = AppFlow.next(connected);
        AppFlow.idle();
        assertEquals("2.4.0", sensor.getFirmware());

        // The update screen is checked only after a disconnect and a reconnect, each given
        // idle(1000) on the link, and it is then expected to have started MainActivity.
        BLEManager.sharedInstance().disconnectDevice(null);
        SensorLink.idle(1000);
        BLEManager.sharedInstance().connectDevice(null);
        SensorLink.idle(1000);
        assertEquals(MainActivity.class.getName(), shadowOf(update.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void readyFirmwarePutOffStaysOnTheUpdateButton() throws IOException {
        SensorLink.publishFirmware("2.4.0");
        ActivityController<PairingConnectedActivity> connected = pair(new SensorStandIn(SensorLink.ADDRESS, "2.3.0", 7));
        // The neutral button puts the update off, and the connected screen must then still offer
        // update_fwv_button, whose click starts PairingFwUpdateActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.neutral_button).performClick();
        AppFlow.idle();
        TextView update = connected.get().findViewById(R.id.update_fwv_button);
        assertEquals(View.VISIBLE, update.getVisibility());
        update.performClick();
        AppFlow.idle();
        assertEquals(PairingFwUpdateActivity.class.getName(), shadowOf(connected.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
