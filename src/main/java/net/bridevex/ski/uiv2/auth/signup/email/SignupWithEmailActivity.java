/*
 * Collects a name, email and password, checks them, and creates a Firebase account. On success it
 * sets the display name to the entered name and then returns RESULT_OK to the activity that
 * started it. Any failure shows a message on the content view and leaves the form open. The login
 * button switches to the email login screen instead.
 */
package net.bridevex.ski.uiv2.auth.signup.email;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserProfileChangeRequest;

import net.bridevex.ski.R;
import net.bridevex.ski.uiv2.BrideVexActivity;
import net.bridevex.ski.uiv2.auth.login.LoginWithEmailActivity;
import net.bridevex.ski.utilities.Utils;

import timber.log.Timber;

public class SignupWithEmailActivity extends BrideVexActivity {

    @BindView(R.id.content)
    View mContentView;

    @BindView(R.id.signup_name)
    EditText mSignupName;

    @BindView(R.id.signup_email)
    EditText mSignupEmail;

    @BindView(R.id.signup_password)
    EditText mSignupPassword;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_email_v2);
        ButterKnife.bind(this);
    }


    /* ------------------------------ UI ------------------------------ */

    @OnClick(R.id.signup_button)
    public void onSignupButtonClicked() {
        signup();
    }

    @OnClick(R.id.login_button)
    public void onLoginButtonClicked() {
        Intent intent = new Intent(this, LoginWithEmailActivity.class);
        // CLEAR_TOP brings back an existing login screen in the back stack by removing the
        // activities above it, rather than stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void signup() {
        String name = mSignupName.getText().toString();
        String email = mSignupEmail.getText().toString();
        String password = mSignupPassword.getText().toString();

        // An empty name stops sign-up silently, unlike the email and password checks below, which
        // set an error on their field.
        if (TextUtils.isEmpty(name)) {
            return;
        }

        // check validity
        if (!Utils.isEmailValid(email)) {
            mSignupEmail.setError(getString(R.string.textfield_error_invalidemail));
            return;
        }
        // Email is checked before password, so each click marks only the first invalid field; the
        // password error appears only once the email passes.
        if (!Utils.isPasswordValid(password)) {
            mSignupPassword.setError(getString(R.string.textfield_error_invalidpassword));
            return;
        }

        hideKeyboardV2();
        onSignupFormValid();
    }

    private void onSignupFormValid() {
        // Re-reads the fields rather than taking them from signup. name is captured by the
        // completion listener below, where it becomes the display name.
        String name = mSignupName.getText().toString();
        String email = mSignupEmail.getText().toString();
        String password = mSignupPassword.getText().toString();

        // The progress indicator covers only the account creation; it is dismissed at the start of
        // the callback, before any profile update.
        showProgress(R.string.loading);
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, password)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        // Dismissed before branching so it is gone on every path, including both
                        // failure paths.
                        dismissProgress();
                        if (task.isSuccessful()) {
                            Timber.d("createUserWithEmailAndPassword:success");

                            // Firebase signs in the newly created user, so this is normally the
                            // new account. A null user is reported as an authentication failure
                            // and no result is set.
                            FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
                            UserProfileChangeRequest profileChangeRequest = new UserProfileChangeRequest.Builder()
                                    .setDisplayName(name)
                                    .build();

                            // RESULT_OK and finish wait for the display name update. The account
                            // exists, so a failed update is only logged.
                            if (currentUser != null) {
                                currentUser.updateProfile(profileChangeRequest)
                                        .addOnCompleteListener(SignupWithEmailActivity.this, new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(Task<Void> profileTask) {
                                                if (!profileTask.isSuccessful()) {
                                                    Timber.w(profileTask.getException(), "updateProfile:failure");
                                                }
                                                // RESULT_OK is returned even if the name update
                                                // failed, because the account itself already exists.
                                                setResult(RESULT_OK);
                                                finish();
                                            }
                                        });
                            } else {
                                showError(mContentView, getString(R.string.login_authenticationfailed));
                            }
                        } else {
                            Timber.w(task.getException(), "createUserWithEmailAndPassword:failure");
                            showError(mContentView, getError(task));
                        }
                    }
                });
    }

    /**
     * Same rule as in SignupWithGoogleManager: a missing task or exception, or a message of four
     * characters or fewer, yields the generic authentication failure string; any longer message is
     * shown as is.
     */
    private String getError(Task task) {
        if (task == null
                || task.getException() == null
                || task.getException().getLocalizedMessage().isEmpty()
                || task.getException().getLocalizedMessage().length() <= 4) {
            return getString(R.string.login_authenticationfailed);
        } else {
            return task.getException().getLocalizedMessage();
        }
    }

}
