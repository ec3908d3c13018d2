/*
 * Drives the signup screen through its three entries: Google sign-in, the email signup form and
 * email login. Each test gets its own SignupActivity started from the launch intent. Results of
 * started activities are handed back with receiveResult, and AppFlow.idle lets the asynchronous
 * auth work finish before the current user and the next started activity are checked.
 */
package net.bridevex.ski.uiv2.auth.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.auth.FirebaseAuth;

import net.bridevex.ski.AppFlow;
import net.bridevex.ski.R;
import net.bridevex.ski.uiv2.auth.login.LoginWithEmailActivity;
import net.bridevex.ski.uiv2.auth.signup.email.SignupWithEmailActivity;
import net.bridevex.ski.uiv2.auth.signup_complete.SignupCompleteActivity;
import net.bridevex.ski.uiv2.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignupActivityTest {

    /**
     * JUnit builds a new test instance per method, so each test starts a new activity with no user
     * signed in.
     */
    private final SignupActivity signup = AppFlow.<SignupActivity>start(AppFlow.launch()).get();

    @Test
    public void googleSignInOpensTheProfileFormOnceTheHostAnswers() {
        signup.findViewById(R.id.login_button_google).performClick();
        Intent signIn = shadowOf(signup).getNextStartedActivity();
        assertEquals(GoogleSignIn.ACTION_SIGN_IN, signIn.getAction());

        // A cancelled sign-in leaves no user and opens nothing.
        shadowOf(signup).receiveResult(signIn, Activity.RESULT_CANCELED, null);
        AppFlow.idle();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(shadowOf(signup).getNextStartedActivity());

        // The extras carry the email, ID token and display name that a sign-in result holds.
        shadowOf(signup).receiveResult(signIn, Activity.RESULT_OK, new Intent()
                .putExtra(GoogleSignIn.EXTRA_EMAIL, "ann@example.com")
                .putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "token")
                .putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, "Ann"));
        AppFlow.idle();
        assertEquals("ann@example.com", FirebaseAuth.getInstance().getCurrentUser().getEmail());
        assertEquals(SignupCompleteActivity.class.getName(), shadowOf(signup).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emailSignupRefusesAnInvalidAddressThenTakesAValidOne() {
        signup.findViewById(R.id.signup_button_email).performClick();
        Intent form = shadowOf(signup).getNextStartedActivity();
        SignupWithEmailActivity email = AppFlow.<SignupWithEmailActivity>start(form).get();
        ((EditText) email.findViewById(R.id.signup_name)).setText("Ann");
        ((EditText) email.findViewById(R.id.signup_password)).setText("secret1");
        EditText address = email.findViewById(R.id.signup_email);
        // Lacking a domain suffix, this address must set an error on the field and create no user.
        address.setText("ann@example");
        email.findViewById(R.id.signup_button).performClick();
        AppFlow.idle();
        assertNotNull(address.getError());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        address.setText("ann@example.com");
        email.findViewById(R.id.signup_button).performClick();
        AppFlow.idle();
        assertEquals("ann@example.com", FirebaseAuth.getInstance().getCurrentUser().getEmail());
        // Success finishes the form with a result code.
        assertTrue(email.isFinishing());

        // The form's result code is passed back by hand, and that is what makes the signup screen
        // open SignupCompleteActivity.
        shadowOf(signup).receiveResult(form, shadowOf(email).getResultCode(), null);
        AppFlow.idle();
        assertEquals(SignupCompleteActivity.class.getName(), shadowOf(signup).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emailLoginOpensMainForACompleteProfile() {
        // A user with a complete profile is created and then signed out, so the login must sign it
        // back in.
        AppFlow.signUpWithProfile();
        String address = FirebaseAuth.getInstance().getCurrentUser().getEmail();
        FirebaseAuth.getInstance().signOut();

        signup.findViewById(R.id.login_button_email).performClick();
        LoginWithEmailActivity login = AppFlow.<LoginWithEmailActivity>start(shadowOf(signup).getNextStartedActivity()).get();
        ((EditText) login.findViewById(R.id.login_email)).setText(address);
        EditText password = login.findViewById(R.id.login_password);
        // A wrong password leaves no user and opens no next screen.
        password.setText("wrong12");
        login.findViewById(R.id.login_button).performClick();
        AppFlow.idle();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(shadowOf(login).getNextStartedActivity());

        // This is the password the test expects signUpWithProfile to have set.
        password.setText("secret1");
        login.findViewById(R.id.login_button).performClick();
        AppFlow.idle();
        assertEquals(address, FirebaseAuth.getInstance().getCurrentUser().getEmail());
        // A complete profile skips the profile form and opens MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
