/*
 * Decides where the app starts. When this activity is not the root of its task on a launcher
 * start, it fires the package's launch intent and finishes. Otherwise it runs the model checks in
 * order: a blacklisted model is stopped for good, and a greylisted model is warned unless the user
 * asked not to be told again. After that it routes to signup, profile completion or the main
 * screen, using the Firebase sign-in state, cached preference flags, and a profile fetch when no
 * flags are cached yet. Each route ends in _startActivityAndFinish, so this activity never stays
 * on the back stack.
 */
package net.bridevex.ski.uiv2;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;

import java.util.Date;
import java.util.List;

import net.bridevex.ski.R;
import net.bridevex.ski.managers.FirebaseManager;
import net.bridevex.ski.uimanagersv2.UiPreferencesManager;
import net.bridevex.ski.uiv2.auth.signup.SignupActivity;
import net.bridevex.ski.uiv2.auth.signup_complete.SignupCompleteActivity;
import net.bridevex.ski.uiv2.blacklist.StartDeviceBlacklistedDialog;
import net.bridevex.ski.uiv2.greylist.StartDeviceGreylistedDialog;
import net.bridevex.ski.uiv2.main.MainActivity;

import timber.log.Timber;

public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A launcher MAIN intent reaching a non-root instance means a task for the app already
        // exists. It fires the launch intent and finishes this instance without running the
        // startup checks.
        if (!isTaskRoot()
                && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                && getIntent().getAction() != null
                && getIntent().getAction().equals(Intent.ACTION_MAIN)) {
            Context context = getApplicationContext();
            Intent startActivityIntent = context.getPackageManager()
                    .getLaunchIntentForPackage(context.getPackageName());
            // Adds the launcher action and category so the new intent matches the ones tested in
            // the condition above.
            startActivityIntent.setAction(Intent.ACTION_MAIN);
            startActivityIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            context.startActivity(startActivityIntent);
            finish();
        } else {
            openApp();
        }
    }

    /**
     * Blacklist runs before greylist. A true result means a dialog is now in charge of the flow,
     * so routing only continues from its callbacks.
     */
    private void openApp() {
        if (checkBlacklisted()) return;
        if (checkGreylisted()) return;
        moveToNextActivity();
    }

    private boolean checkBlacklisted() {
        // Matching compares the whole model string and ignores case: a model "ABC-1" matches an
        // entry "abc-1" but not "ABC".
        String[] blacklisted = getResources().getStringArray(R.array.blacklisted_devices_model);
        for (String entry : blacklisted) {
            if (Build.MODEL.equalsIgnoreCase(entry)) {
                Timber.d("Blocking startup on %1$s", Build.MODEL);
                // The dialog's only handler finishes the activity, so a blacklisted model never
                // reaches moveToNextActivity.
                new StartDeviceBlacklistedDialog.Builder(this, getClass().getSimpleName())
                        .onNegative((dialog) -> finish())
                        .show();
                return true;
            }
        }
        return false;
    }

    private boolean checkGreylisted() {
        String[] greylisted = getResources().getStringArray(R.array.greylisted_devices_model);
        for (String entry : greylisted) {
            if (Build.MODEL.equalsIgnoreCase(entry)) {
                Timber.d("Found greylisted device %1$s", Build.MODEL);
                // Returning false lets openApp go straight on to routing, with no dialog shown.
                if (UiPreferencesManager.getInstance().shouldNeverShowAgainGreylistedWarning()) {
                    Timber.d("User asked to not be informed anymore about his device being greylisted, continuing with app startup");
                    return false;
                }
                Timber.d("Blocking startup, device greylisted");
                // Both buttons dismiss the dialog and continue. The second also stores the
                // never-show-again flag, so the check above returns false on later launches.
                StartDeviceGreylistedDialog.show(this, getClass().getSimpleName(),
                        (dialog) -> {
                            dialog.dismiss();
                            moveToNextActivity();
                        },
                        (dialog) -> {
                            dialog.dismiss();
                            UiPreferencesManager.getInstance().setNeverShowAgainGreylistedWarning();
                            moveToNextActivity();
                        });
                return true;
            }
        }
        return false;
    }

    private void moveToNextActivity() {
        // A signed-in user is routed by profile state; anyone else goes to signup.
        boolean isUserConnected = FirebaseAuth.getInstance().getCurrentUser() != null;
        if (isUserConnected) {
            // Cached flags let later launches route without fetching user data again.
            if (UiPreferencesManager.getInstance().hasBeenFirebaseUserdataDownloadedOnce()) {
                if (UiPreferencesManager.getInstance().isFirebaseUserdataComplete()) {
                    Intent intent = new MainActivity.IntentBuilder(SplashActivity.this).build();
                    _startActivityAndFinish(intent);
                } else {
                    Intent intent = new Intent(SplashActivity.this, SignupCompleteActivity.class);
                    _startActivityAndFinish(intent);
                }
            } else {
                // Routing waits for this async callback; the completeness result is cached before
                // moving on.
                FirebaseManager.getUserDataFromFirebase(FirebaseAuth.getInstance().getCurrentUser().getUid(), new FirebaseManager.UserDataListener() {
                    @Override
                    public void onReceive(String email, String emailAlt, long accountCreation, long lastActivity, @Nullable Date birthDate, @Nullable String firstName, @Nullable String lastName, @Nullable String nationality, @NonNull List<String> centralServices, @NonNull List<String> favoriteServices) {
                        // Needs a birth date, a non-empty first name, and non-null last name and
                        // nationality. An empty last name still counts as complete, and the list
                        // arguments are already marked @NonNull.
                        boolean completed = (
                                birthDate != null &&
                                        !TextUtils.isEmpty(firstName) &&
                                        lastName != null &&
                                        nationality != null &&
                                        centralServices != null &&
                                        favoriteServices != null);
                        UiPreferencesManager.getInstance().setFirebaseUserdataCompleted(completed);
                        if (completed) {
                            Intent intent = new MainActivity.IntentBuilder(SplashActivity.this).build();
                            _startActivityAndFinish(intent);
                        } else {
                            Intent intent = new Intent(SplashActivity.this, SignupCompleteActivity.class);
                            _startActivityAndFinish(intent);
                        }
                    }

                    @Override
                    public void onReceiveFail(String errorMessage) {
                        Intent intent = new MainActivity.IntentBuilder(SplashActivity.this).build();
                        _startActivityAndFinish(intent);
                    }
                });
            }
        } else {
            // No Firebase user is signed in, so the user goes to signup.
            Intent intent = new Intent(SplashActivity.this, SignupActivity.class);
            _startActivityAndFinish(intent);
        }
    }

    /**
     * Finishing keeps the splash screen out of the back stack, and the fade override applies to
     * this start-and-finish transition.
     */
    private void _startActivityAndFinish(Intent intent) {
        startActivity(intent);
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
