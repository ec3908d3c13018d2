/*
 * Checks the typed e-mail and password, signs in with Firebase Authentication, then reads the
 * stored profile to choose the next screen. login validates the fields, shows a progress indicator
 * and starts the sign-in. Its completion listener calls checkUserDetailsComplete, whose callbacks
 * dismiss the progress and pass the chosen intent to startActivityClearingTask.
 */
package net.bridevex.ski.uiv2.auth.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;

import java.util.Date;
import java.util.List;

import net.bridevex.ski.R;
import net.bridevex.ski.managers.FirebaseManager;
import net.bridevex.ski.uimanagersv2.AuthManager;
import net.bridevex.ski.uiv2.BrideVexActivity;
import net.bridevex.ski.uiv2.auth.signup_complete.SignupCompleteActivity;
import net.bridevex.ski.uiv2.main.MainActivity;
import net.bridevex.ski.utilities.Utils;

import timber.log.Timber;

/**
 * E-mail and password sign-in. On success it routes as SignupActivity does after a sign-in: to
 * SignupCompleteActivity when the stored profile is incomplete, otherwise to MainActivity, with
 * the task cleared.
 */
public class LoginWithEmailActivity extends BrideVexActivity {

    /**
     * The root view, used as the anchor for the authentication failure message.
     */
    private View mContentView;
    private EditText mLoginEmail;
    private EditText mLoginPassword;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_email_v2);
        mContentView = findViewById(R.id.content);
        mLoginEmail = findViewById(R.id.login_email);
        mLoginPassword = findViewById(R.id.login_password);
        findViewById(R.id.login_button).setOnClickListener(v -> login());
    }

    private void login() {
        String email = mLoginEmail.getText().toString();
        String password = mLoginPassword.getText().toString();

        // The e-mail is checked first and each failed check returns at once, so a tap shows at
        // most one field error and sends no request.
        if (!Utils.isEmailValid(email)) {
            mLoginEmail.setError(getString(R.string.textfield_error_invalidemail));
            return;
        }
        if (!Utils.isPasswordValid(password)) {
            mLoginPassword.setError(getString(R.string.textfield_error_invalidpassword));
            return;
        }

        hideKeyboardV2();
        showProgress(R.string.loading);
        // The listener is bound to this activity, so the Tasks API removes it when the activity
        // stops.
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, password)
                .addOnCompleteListener(this, task -> {
                    // A null current user counts as a failure, because checkUserDetailsComplete
                    // reads its uid without a null check.
                    if (task.isSuccessful() && FirebaseAuth.getInstance().getCurrentUser() != null) {
                        Timber.d("signInWithEmailAndPassword:success");
                        // The provider is recorded before the profile read, so it is kept even if
                        // that read fails.
                        AuthManager.setAuthProvider(AuthManager.PROVIDER_EMAIL);
                        checkUserDetailsComplete();
                    } else {
                        Timber.w(task.getException(), "signInWithEmailAndPassword:failure");
                        // The progress is dismissed only here and in the profile callbacks; on
                        // failure the typed fields stay filled for another try.
                        dismissProgress();
                        showError(mContentView, getString(R.string.login_authenticationfailed));
                    }
                });
    }

    /**
     * Same rule as SignupActivity: a failed read also opens MainActivity.
     */
    private void checkUserDetailsComplete() {
        // The progress shown in login stays up until one of these two callbacks runs.
        FirebaseManager.getUserDataFromFirebase(FirebaseAuth.getInstance().getCurrentUser().getUid(), new FirebaseManager.UserDataListener() {
            @Override
            public void onReceive(String avatar, String name, long height, long weight, Date birthdate, String gender,
                                  String dataSkiLevel, String skiingFrequency, List<String> skisTypes, List<String> otherSports) {
                dismissProgress();
                // Avatar, name, height and weight are not checked. For example, a profile with
                // every other field set but a null skiingFrequency counts as incomplete and opens
                // SignupCompleteActivity.
                boolean complete = birthdate != null && !TextUtils.isEmpty(gender) && dataSkiLevel != null
                        && skiingFrequency != null && skisTypes != null && otherSports != null;
                startActivityClearingTask(complete
                        ? new MainActivity.IntentBuilder(LoginWithEmailActivity.this).build()
                        : new Intent(LoginWithEmailActivity.this, SignupCompleteActivity.class));
            }

            @Override
            public void onReceiveFail(String errorMessage) {
                dismissProgress();
                startActivityClearingTask(new MainActivity.IntentBuilder(LoginWithEmailActivity.this).build());
            }
        });
    }

    private void startActivityClearingTask(Intent intent) {
        // CLEAR_TASK together with NEW_TASK empties the current task before the new screen opens,
        // so back cannot return to the login screens; finish ends this one at once.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
