/*
 * Offers sign-up through Google or through an email form, then decides where the signed-in user
 * lands. Button clicks hand off to the two manager objects, which start their flows with
 * startActivityForResult. onActivityResult routes each result back to its manager by request code,
 * and that manager then calls onSignupDone or onError on this activity. onSignupDone loads the
 * stored user record and opens the profile completion screen when details are missing, otherwise
 * the main screen. Both paths share one loading dialog, which init must build before any result
 * can arrive.
 */
package net.bridevex.ski.uiv2.auth.signup;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.firebase.auth.FirebaseAuth;

import java.util.Date;
import java.util.List;

import net.bridevex.ski.R;
import net.bridevex.ski.managers.FirebaseManager;
import net.bridevex.ski.uiv2.UpSkiDialog;
import net.bridevex.ski.uiv2.BrideVexActivity;
import net.bridevex.ski.uiv2.auth.login.LoginWithEmailActivity;
import net.bridevex.ski.uiv2.auth.signup_complete.SignupCompleteActivity;
import net.bridevex.ski.uiv2.main.MainActivity;
import net.bridevex.ski.utilsv2.UiUtils;
import net.bridevex.ski.viewsv2.GenericLoadingDialog;

public class SignupActivity extends BrideVexActivity implements SignupManagerInterface {

    @BindView(R.id.content)
    View mContentView;

    private UpSkiDialog mLoadingDialog;

    private SignupWithEmailManager mSignupWithEmailManager;
    private SignupWithGoogleManager mSignupWithGoogleManager;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_v2);
        ButterKnife.bind(this);
        init();
    }

    /**
     * Both managers get this activity twice: as the parent that starts their screens and as the
     * callback. The dialog must exist before showLoadingDialog or dismissLoadingDialog is first
     * called.
     */
    private void init() {
        mSignupWithGoogleManager = new SignupWithGoogleManager(this, this);
        mSignupWithEmailManager = new SignupWithEmailManager(this, this);
        mLoadingDialog = GenericLoadingDialog.build(this, R.string.all_loading, R.string.all_loading_content);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A request code that matches neither manager falls through with no action.
        switch (requestCode) {
            case SignupWithGoogleManager.REQUEST_CODE:
                // The dialog goes up before the Google result is handled because that manager
                // continues with an asynchronous Firebase sign-in. It stays up until onError or
                // the user data lookup dismisses it.
                showLoadingDialog();
                mSignupWithGoogleManager.onActivityResult(requestCode, resultCode, data);
                break;
            case SignupWithEmailManager.REQUEST_CODE:
                // No dialog here: the email form has already created the account before it
                // returns, and a result other than RESULT_OK makes the manager do nothing.
                mSignupWithEmailManager.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }


    /* ------------------------------ UI ------------------------------ */

    @OnClick(R.id.login_button_google)
    public void onLoginButtonGoogleClicked() {
        mSignupWithGoogleManager.login();
    }

    @OnClick(R.id.signup_button_email)
    public void onSignUpButtonEmailClicked() {
        mSignupWithEmailManager.signup();
    }

    @OnClick(R.id.login_button_email)
    public void onLoginButtonEmailClicked() {
        Intent intent = new Intent(this, LoginWithEmailActivity.class);
        startActivity(intent);
    }


    /* ------------------------------ SignupManagerInterface ------------------------------ */

    @Override
    public void onSignupDone() {
        checkUserDetailsComplete();
    }

    /**
     * Uses the uid of the current Firebase user, which either manager has signed in before calling
     * onSignupDone. The user's stored record is then fetched asynchronously and the dialog stays
     * up until it answers.
     */
    private void checkUserDetailsComplete() {
        showLoadingDialog();
        final String userId = FirebaseAuth.getInstance().getCurrentUser().getUid();
        FirebaseManager.getUserDataFromFirebase(userId, new FirebaseManager.UserDataListener() {
            @Override
            public void onReceive(String id, String email, long createdAt, long modifiedAt, Date birthdate, String gender,
                                  String picUrl, String language, List<String> sports, List<String> badges) {
                // Gender counts as missing when it is null or empty, but the other fields count as
                // missing only when null. An empty sports list, for example, still passes as
                // complete.
                dismissLoadingDialog();

                // check whether any of the user details are missing
                if (birthdate == null || TextUtils.isEmpty(gender) || picUrl == null || language == null
                        || sports == null || badges == null) {
                    onUserDetailsIncomplete();
                } else {
                    onUserDetailsCompleteOrUnavailable();
                }
            }
            @Override
            public void onReceiveFail(String errorMessage) {
                // A failed lookup is treated like complete details, so the user goes to the main
                // screen rather than to the completion form.
                dismissLoadingDialog();
                onUserDetailsCompleteOrUnavailable();
            }
        });
    }

    private void onUserDetailsIncomplete() {
        Intent intent = new Intent(this, SignupCompleteActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK); // don't want user to go back to signup form
        startActivity(intent);
        finish();
    }

    private void onUserDetailsCompleteOrUnavailable() {
        Intent intent = new MainActivity.IntentBuilder(this)
                .build();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK); // don't want user to go back to signup form
        startActivity(intent);
        finish();
    }

    @Override
    public void onError(String error) {
        // Dismisses the dialog that may still be showing from a Google result, then reports the
        // message in a snackbar on the content view.
        dismissLoadingDialog();
        showError(error);
    }

    private void showError(String error) {
        UiUtils.makeSnackbar(mContentView, error, 0)
                .show();
    }

    private void showLoadingDialog() {
        mLoadingDialog.show();
    }

    private void dismissLoadingDialog() {
        mLoadingDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog in case the activity is destroyed while a Google sign-in or a user
        // lookup still has it showing.
        dismissLoadingDialog();
    }

}
