/*
 * Runs Google sign-in and turns its result into a Firebase sign-in. login launches the Google
 * sign-in screen for a result, and the host passes that result back to onActivityResult. There the
 * account is extracted and its ID token is exchanged for a Firebase credential. The asynchronous
 * Firebase result then records the Google provider and calls onSignupDone, or calls onError with a
 * message from getError. A failure at either stage ends in onError.
 */
package net.bridevex.ski.uiv2.auth.signup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;

import net.bridevex.ski.R;
import net.bridevex.ski.uimanagersv2.AuthManager;

import timber.log.Timber;

public class SignupWithGoogleManager {

    public static final int REQUEST_CODE = 1001;

    private Activity mParent;
    private SignupManagerInterface mCallback;

    public SignupWithGoogleManager(Activity parent, SignupManagerInterface callback) {
        mParent = parent;
        mCallback = callback;
    }

    public void login() {
        // The options and client are rebuilt on every call from the parent's resources; neither is
        // kept.
        GoogleSignInOptions googleSignInOptions = getGoogleSignInOptions(mParent);
        GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(mParent, googleSignInOptions);
        final Intent signInIntent = googleSignInClient.getSignInIntent();
        mParent.startActivityForResult(signInIntent, REQUEST_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked; success or failure is read from the intent data instead.
        if (requestCode == SignupWithGoogleManager.REQUEST_CODE) {
            // The Task returned from this call is always completed, no need to attach a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when the sign-in task failed, which sends control
                // to the catch branch.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                Timber.d("signInWithGoogle result:success");
                firebaseAuthWithGoogle(account);
            } catch (ApiException e) {
                Timber.w(e, "signInWithGoogle result:failed code=%1$d", e.getStatusCode());
                mCallback.onError(getError(task));
            }
        }
    }

    private void firebaseAuthWithGoogle(GoogleSignInAccount account) {
        Timber.d("signInWithGoogle: %1$s", account.getId());
        // Passes the ID token, which getGoogleSignInOptions requests with the OAuth client id; no
        // access token is given.
        AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
        FirebaseAuth.getInstance().signInWithCredential(credential)
                .addOnCompleteListener(mParent, task -> {
                    if (task.isSuccessful()) {
                        Timber.d("signInWithGoogleCredentials:success");
                        AuthManager.setAuthProvider("GOOGLE");
                        mCallback.onSignupDone();
                    } else {
                        Timber.w(task.getException(), "signInWithGoogleCredentials:failure ");
                        mCallback.onError(getError(task));
                    }
                });
    }

    /**
     * Falls back to the generic authentication failure string when there is no task or exception,
     * or when the exception's localized message is empty or at most four characters long. For
     * example, a three-character message yields the generic string, while a full sentence is
     * passed through unchanged.
     */
    private String getError(Task task) {
        if (task == null
                || task.getException() == null
                || task.getException().getLocalizedMessage().isEmpty()
                || task.getException().getLocalizedMessage().length() <= 4) {
            return mParent.getString(R.string.login_authenticationfailed);
        } else {
            return task.getException().getLocalizedMessage();
        }
    }

    /**
     * Public and static, so any caller with a Context can build the same options. The ID token is
     * requested with the client id string resource, along with the email and basic profile.
     */
    public static GoogleSignInOptions getGoogleSignInOptions(Context context) {
        return new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(context.getString(R.string.oauth_client_id))
                .requestEmail()
                .requestProfile()
                .build();
    }

}
