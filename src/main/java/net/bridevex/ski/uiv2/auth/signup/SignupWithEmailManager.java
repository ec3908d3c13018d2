/*
 * Opens the email sign-up form for a result. When the form returns RESULT_OK, it records the email
 * provider and reports success to the callback. Any other result is ignored, so cancelling the
 * form triggers neither callback.
 */
package net.bridevex.ski.uiv2.auth.signup;

import android.app.Activity;
import android.content.Intent;

import net.bridevex.ski.uimanagersv2.AuthManager;
import net.bridevex.ski.uiv2.auth.signup.email.SignupWithEmailActivity;

import timber.log.Timber;

public class SignupWithEmailManager {

    /**
     * Must differ from SignupWithGoogleManager.REQUEST_CODE, because the host activity picks the
     * manager by request code alone.
     */
    public static final int REQUEST_CODE = 19962;

    private Activity mParent;
    private SignupManagerInterface mCallback;

    public SignupWithEmailManager(Activity parent, SignupManagerInterface callback) {
        mParent = parent;
        mCallback = callback;
    }

    public void signup() {
        Intent intent = new Intent(mParent, SignupWithEmailActivity.class);
        mParent.startActivityForResult(intent, REQUEST_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Timber.d("Signup with email: success");
            AuthManager.setAuthProvider("EMAIL");
            mCallback.onSignupDone();
        }
    }

}
