/*
 * Checks MainActivity for a user with a complete profile. It covers the feed as first fragment,
 * tab switching, the permission and GPS checks before pairing, the first-open overlay and the
 * upload of sensor sessions at startup. Each test begins with AppFlow.newProcess and ends by
 * stopping the service that SensorLink hosts. The click helper idles after each click, so fragment
 * changes and dialogs are in place before the assertions.
 */
package net.bridevex.ski.uiv2.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import net.bridevex.ski.AppFlow;
import net.bridevex.ski.R;
import net.bridevex.ski.SensorLink;
import net.bridevex.ski.managers.FirebaseManager;
import net.bridevex.ski.managers.PreferencesManager;
import net.bridevex.ski.managers.RealmManager;
import net.bridevex.ski.managers.SessionFixture;
import net.bridevex.ski.uiv2.main.feed.FeedFragment;
import net.bridevex.ski.uiv2.main.games.GamesFragment;
import net.bridevex.ski.uiv2.main.services.ServicesFragment;
import net.bridevex.ski.uiv2.pairing.search.PairingSearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SensorLink.ShadowSensorServer.class)
public class MainActivityTest {

    @Before
    public void newProcess() throws ReflectiveOperationException {
        AppFlow.newProcess();
    }

    @After
    public void stopService() {
        SensorLink.stopService();
    }

    @Test
    public void completeProfileOpensTheFeed() {
        MainActivity main = AppFlow.openMain();
        // The feed is the fragment in content_frame right after opening.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof FeedFragment);
    }

    @Test
    public void tabsSwitchFragments() {
        MainActivity main = AppFlow.openMain();
        assertEquals("Feed", tabText(main, R.id.feed_tab));
        assertEquals("Services", tabText(main, R.id.services_tab));
        assertEquals("Games", tabText(main, R.id.games_tab));
        // Each tab click replaces the fragment in content_frame, and the last click goes back to
        // the feed.
        click(main, R.id.services_tab);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ServicesFragment);
        click(main, R.id.games_tab);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof GamesFragment);
        click(main, R.id.feed_tab);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof FeedFragment);
    }

    @Test
    public void trackingButtonAsksForLocationThenForGpsThenOpensPairing() {
        MainActivity main = AppFlow.openMain();
        // Without the location permission, the first tap only requests ACCESS_FINE_LOCATION.
        click(main, R.id.tracking_fab);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        // With the permission granted but the GPS provider off, the tap shows a dialog whose
        // positive button opens the location settings.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        click(main, R.id.tracking_fab);
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // With both the permission and GPS in place, the tap opens pairing search.
        click(main, R.id.tracking_fab);
        assertEquals(PairingSearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void firstLoginOverlayShowsUntilTapped() {
        MainActivity main = AppFlow.openMain();
        assertEquals(View.VISIBLE, main.findViewById(R.id.out_of_box_group).getVisibility());
        // Tapping the overlay background hides it and records that the first open is done.
        click(main, R.id.out_of_box_fill_background);
        assertEquals(View.GONE, main.findViewById(R.id.out_of_box_group).getVisibility());
        assertTrue(PreferencesManager.getFirstOpenDone());
    }

    @Test
    public void openingUploadsTheSessionsSyncedFromTheSensor() throws Exception {
        AppFlow.signUpWithProfile();
        // SessionFixture writes a session with runs, points and turns in Realm for the signed-in
        // user.
        String synced = SessionFixture.record();
        // Status 3 is set before the app opens, and the test then expects the session under
        // sessions/<uuid> in the database.
        RealmManager.sessionSetStatus(synced, 3);

        SensorLink.hostService();
        AppFlow.start(AppFlow.launch());
        // settle lets the startup work run before the database is read.
        AppFlow.settle();

        // A one-element array lets the anonymous listener hand back the snapshot.
        DataSnapshot[] remote = new DataSnapshot[1];
        FirebaseManager.getDatabase().child("sessions").child(synced).addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot data) { remote[0] = data; }
            public void onCancelled(DatabaseError error) { }
        });
        // Runs the pending read so the callback has filled remote[0].
        AppFlow.idle();
        assertTrue(remote[0].exists());
    }

    private static String tabText(MainActivity main, int tab) {
        // Each tab view holds its label in tab_text_tv.
        return ((TextView) main.findViewById(tab).findViewById(R.id.tab_text_tv)).getText().toString();
    }

    private static void click(MainActivity main, int id) {
        main.findViewById(id).performClick();
        AppFlow.idle();
    }
}
