/*
 * Checks where launching the app leads from the splash screen. With no user it goes to signup; a
 * blacklisted device model stops at a dialog that closes the app; a greylisted model gets a
 * warning that can be dismissed for good.
 */
package net.bridevex.ski.uiv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import net.bridevex.ski.AppFlow;
import net.bridevex.ski.R;
import net.bridevex.ski.uiv2.auth.signup.SignupActivity;
import net.bridevex.ski.uiv2.blacklist.StartDeviceBlacklistedDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void noUserOpensSignup() {
        assertEquals(SignupActivity.class.getName(), AppFlow.launch().getComponent().getClassName());
    }

    @Test
    public void blacklistedModelStopsAtADialogWhoseButtonCloses() {
        ShadowBuild.setModel("gt-i9100");
        SplashActivity splash = AppFlow.splash();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof StartDeviceBlacklistedDialog);
        // Nothing is started while the dialog shows.
        assertNull(shadowOf(splash).getNextStartedActivity());

        dialog.findViewById(R.id.negative_button).performClick();
        // The negative button finishes the splash and starts nothing.
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void greylistedModelWarnsUntilNeverAgain() {
        ShadowBuild.setModel("SM-J320F");
        SplashActivity splash = AppFlow.splash();
        assertNull(shadowOf(splash).getNextStartedActivity());

        // The neutral button dismisses the warning for good and continues to signup.
        ShadowDialog.getLatestDialog().findViewById(R.id.neutral_button).performClick();
        assertEquals(SignupActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        assertEquals(SignupActivity.class.getName(), AppFlow.launch().getComponent().getClassName());
        // A second launch shows no new dialog, so only the dialog from the first launch is
        // counted.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
