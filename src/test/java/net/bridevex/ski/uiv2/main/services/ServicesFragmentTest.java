/*
 * Robolectric tests of the services tab, each opening the main screen and tapping the services tab
 * first. They cover the feature switches and the preferences those switches write, and the
 * insurance shop's web view and its done address. They also cover the ski lessons list filtered by
 * location, saving and reading back the user profile, the two sign-out paths, and the choice of
 * pairing screen by sensor state. Every click is followed by AppFlow.idle through click(). Screen
 * changes are read from the intents the activity started, through nextScreen.
 */
package net.bridevex.ski.uiv2.main.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;

import net.bridevex.ski.AppFlow;
import net.bridevex.ski.R;
import net.bridevex.ski.SensorLink;
import net.bridevex.ski.managers.PreferencesManager;
import net.bridevex.ski.uiv2.auth.signup.SignupActivity;
import net.bridevex.ski.uiv2.main.MainActivity;
import net.bridevex.ski.uiv2.main.services.insurance.dialogs.ServicesInsuranceAlreadyPurchasedDialog;
import net.bridevex.ski.uiv2.pairing.connected.PairingConnectedActivity;
import net.bridevex.ski.uiv2.pairing.search.PairingSearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SensorLink.ShadowSensorServer.class)
public class ServicesFragmentTest {

    private static MainActivity services() {
        MainActivity main = AppFlow.openMain();
        click(main, R.id.services_tab);
        return main;
    }

    private static void click(MainActivity main, int id) {
        // Idling after the click lets the work posted by the click's handler run before the caller
        // asserts.
        main.findViewById(id).performClick();
        AppFlow.idle();
    }

    private static String nextScreen(Activity activity) {
        // Gives the class name of the next activity that the given activity started, for
        // comparison with a screen class.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void eachSwitchTurnsOffThePreferenceItsReaderReads() {
        MainActivity main = services();
        // A single click on each switch must leave its preference false.
        click(main, R.id.fatigue_switch);
        click(main, R.id.skianalysis_switch);
        click(main, R.id.skitest_switch);
        // SessionRecorderManager reads the first two, TrackingStartIntentFactory the third.
        assertFalse(PreferencesManager.getFatigueDetector());
        assertFalse(PreferencesManager.getSkiAnalysisDetector());
        assertFalse(PreferencesManager.getSkiTestModeEnabled());
    }

    @Test
    public void theDoneUrlMarksTheInsuranceBoughtAndTheNextOpenSaysSo() {
        MainActivity main = services();
        click(main, R.id.helvetia_layout);
        // The first open of the insurance shows the shop's web view without any dialog.
        assertNull(ShadowDialog.getLatestDialog());
        WebView shop = main.findViewById(R.id.webview);
        // the shop's last step, on the site of the page it loaded
        String lastStep = shadowOf(shop).getLastLoadedUrl().replaceFirst("step-2\\.html.*", "step-6.html");
        // Only the address carrying URLDONE=1 is checked to mark the insurance bought; the address
        // with id=1 follows before the shop is left.
        shadowOf(shop).getWebViewClient().shouldOverrideUrlLoading(shop, lastStep + "?URLDONE=1");
        assertTrue(PreferencesManager.shouldShowInsurance());
        shadowOf(shop).getWebViewClient().shouldOverrideUrlLoading(shop, lastStep + "?id=1");
        main.getOnBackPressedDispatcher().onBackPressed();
        // Once the insurance is marked bought, the next open shows the already-purchased dialog
        // instead of the shop.
        click(main, R.id.helvetia_layout);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ServicesInsuranceAlreadyPurchasedDialog && dialog.isShowing());
    }

    @Test
    public void skiLessonsListTheSchoolsWhoseRadiusHoldsTheFix() {
        LocationManager gps = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(gps).simulateLocation(AppFlow.fix(46.50, 9.84)); // 0.2 km from the first group, radius 15 km
        MainActivity main = services();
        click(main, R.id.skilessons_layout);
        // The tap asks for location permission. The test grants it and hands the granted result to
        // the activity, as the system would.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        AppFlow.idle();
        RecyclerView schools = main.findViewById(R.id.skilessons_list);
        // Two schools are listed at the first fix, and none after the fix moves away.
        assertEquals(2, schools.getAdapter().getItemCount());
        shadowOf(gps).simulateLocation(AppFlow.fix(46.70, 9.84)); // 22 km away
        AppFlow.idle();
        assertEquals(0, schools.getAdapter().getItemCount());
    }

    @Test
    public void aProfileEditIsSavedAndReadBack() {
        MainActivity main = services();
        click(main, R.id.userprofile_layout);
        ((EditText) main.findViewById(R.id.name_text)).setText("Bob");
        // Item 80 of the height list must read back as "180 cm", and item 2 of the level list as
        // "Advanced".
        choose(main, R.id.height_text, 80);
        choose(main, R.id.skilevel_text, 2);
        click(main, R.id.save_button);
        // Going back and opening the profile again makes the fields reload from what was saved.
        main.getOnBackPressedDispatcher().onBackPressed();
        click(main, R.id.userprofile_layout);
        assertEquals("Bob", text(main, R.id.name_text));
        assertEquals("180 cm", text(main, R.id.height_text));
        assertEquals("Advanced", text(main, R.id.skilevel_text));
    }

    @Test
    public void aProfileWithoutNameIsRefused() {
        MainActivity main = services();
        click(main, R.id.userprofile_layout);
        EditText name = main.findViewById(R.id.name_text);
        // Setting and then clearing the name leaves the field empty after an edit, and saving must
        // then show the no-name form error. The test also expects no toast.
        name.setText("Bob");
        name.setText("");
        click(main, R.id.save_button);
        assertEquals(View.VISIBLE, main.findViewById(R.id.form_error_text).getVisibility());
        assertEquals(main.getString(R.string.textfield_error_noname), text(main, R.id.form_error_text));
        assertNull(ShadowToast.getLatestToast());
    }

    private static void choose(MainActivity main, int id, int item) {
        click(main, id);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        AppFlow.idle();
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void optOutEndsSignedOut() {
        MainActivity main = services();
        click(main, R.id.legal_layout);
        // The legal screen leads to the flags screen, whose proceed button performs the opt-out.
        click(main, R.id.flags_layout);
        click(main, R.id.button_optout_proceed);
        assertSignedOutAtSignup(main);
    }

    @Test
    public void logOutEndsSignedOut() {
        MainActivity main = services();
        click(main, R.id.logout_layout);
        // The positive button of the logout dialog confirms the sign-out.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        AppFlow.idle();
        assertSignedOutAtSignup(main);
    }

    private static void assertSignedOutAtSignup(MainActivity main) {
        // After a sign-out, no user is signed in and the main screen is finishing.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(main.isFinishing());
        // The activity that main started next is run, and it must then send the user on to
        // sign-up.
        Activity splash = AppFlow.start(shadowOf(main).getNextStartedActivity()).get();
        assertEquals(SignupActivity.class.getName(), nextScreen(splash));
        // the finished screens are destroyed while signed out
        AppFlow.closeAll();
    }

    @Test
    public void connectOpensSearchForADisconnectedSensorAndDetailsForAConnectedOne() {
        MainActivity main = services();
        click(main, R.id.connect_layout);
        // The connect entry opens pairing search when no sensor is connected. Once the simulated
        // sensor is connected, the same tap opens the connected-sensor screen.
        assertEquals(PairingSearchActivity.class.getName(), nextScreen(main));
        SensorLink.connect("2.3.0");
        click(main, R.id.connect_layout);
        assertEquals(PairingConnectedActivity.class.getName(), nextScreen(main));
    }
}
