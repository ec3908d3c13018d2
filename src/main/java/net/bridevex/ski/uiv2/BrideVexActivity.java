/*
 * Base activity that turns on the action bar's up button, reports resume and pause to
 * AnalyticsManager, and offers status-bar helpers, one shared progress dialog and an optional
 * Realm instance. The progress methods post their work with runOnUiThread and share the one
 * progress field. showProgress reuses a dialog that is already showing, while dismissProgress and
 * progressOnDismiss act only on a showing one. A subclass opts into Realm by overriding usesRealm
 * to return true; the instance is opened in onCreate, handed out by getRealm and closed in
 * onDestroy.
 */
package net.bridevex.ski.uiv2;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import io.realm.Realm;

import net.bridevex.ski.R;
import net.bridevex.ski.managers.RealmManager;
import net.bridevex.ski.uimanagersv2.AnalyticsManager;
import net.bridevex.ski.utilsv2.UiUtils;

public class BrideVexActivity extends AppCompatActivity {

    /**
     * The one dialog shared by showProgress, dismissProgress and progressOnDismiss; null until
     * first shown and again after onDestroy.
     */
    private ProgressDialog progress;
    /**
     * Set only when usesRealm returns true during onCreate; onDestroy closes it and sets it back
     * to null.
     */
    private Realm mRealm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        // usesRealm is read here, in getRealm and in onDestroy, so an override must return the
        // same value for the whole lifetime, otherwise getRealm and onDestroy throw.
        if (usesRealm()) {
            mRealm = RealmManager.getRealmInstance();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsManager.doAnalyticsOnResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsManager.doAnalyticsOnPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onDestroy already runs on the UI thread, so runOnUiThread dismisses a dialog still on
        // screen at once, before the reference is dropped below.
        dismissProgress();
        progress = null;
        if (usesRealm()) {
            if (mRealm != null) {
                RealmManager.closeRealmInstance(mRealm);
                mRealm = null;
            } else {
                throw new RuntimeException("You changed usesRealm() return value at runtime, that's a bad thing to do!");
            }
        }
    }

    /**
     * Set translucent state on status bar.
     */
    public void setStatusBarTranslucent(boolean makeTranslucent) {
        // Setting the flag lets content draw beneath the status bar; clearing it gives the bar its
        // own background again.
        if (makeTranslucent) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public void setStatusBarGradiant() {
        Window w = getWindow();
        Drawable background = getResources().getDrawable(R.drawable.actionbar_gradient);
        // The system-bar background flag is needed for the transparent bar colours below to take
        // effect, so the gradient set as window background shows behind both bars.
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        w.setStatusBarColor(getResources().getColor(android.R.color.transparent));
        w.setNavigationBarColor(getResources().getColor(android.R.color.transparent));
        w.setBackgroundDrawable(background);
    }

    public ProgressDialog showProgress(final String message) {
        final Context context = this;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new dialog is created when none exists or the earlier one was dismissed; a
                // dialog still showing only gets its message replaced, so repeated calls never
                // stack dialogs.
                if (progress == null || !progress.isShowing()) {
                    progress = ProgressDialog.show(context, null, message);
                } else {
                    progress.setMessage(message);
                }
                // Every show resets the dialog to non-cancelable with no listener, undoing any
                // earlier progressOnDismiss.
                progress.setCancelable(false);
                progress.setCanceledOnTouchOutside(false);
                progress.setOnCancelListener(null);
            }
        });
        // runOnUiThread runs the block at once when called on the UI thread, so in that case this
        // returns the dialog just shown or updated.
        return progress;
    }

    public ProgressDialog showProgress(final int stringId) {
        String message = getString(stringId);
        return showProgress(message);
    }

    public void dismissProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Nothing happens when no dialog exists or it is already hidden.
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                    progress.setCancelable(false);
                    progress.setCanceledOnTouchOutside(false);
                    progress.setOnCancelListener(null);
                }
            }
        });
    }

    /**
     * Only a dialog showing at the time of the call becomes cancelable by back or outside touch,
     * with the listener called on cancel; the next showProgress undoes this.
     */
    public void progressOnDismiss(final DialogInterface.OnCancelListener listener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progress != null && progress.isShowing()) {
                    progress.setCancelable(true);
                    progress.setCanceledOnTouchOutside(true);
                    progress.setOnCancelListener(listener);
                }
            }
        });
    }

    protected void hideKeyboardV2() {
        // Check if no view has focus:
        View view = this.getCurrentFocus();
        // Without a focused view there is no window token to hide the keyboard from, so the call
        // does nothing.
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    protected void showError(View view, String message) {
        UiUtils.makeSnackbar(view, message, 0).show();
    }

    /**
     * Throws when the subclass did not opt in, or when usesRealm began returning true only after
     * onCreate, so callers never receive a null Realm.
     */
    public Realm getRealm() {
        if (!usesRealm()) {
            throw new RuntimeException("You are requesting a Realm instance on a fragment that did not request Realm");
        }
        if (mRealm == null) {
            throw new RuntimeException("You changed usesRealm() return value at runtime, that's a bad thing to do!");
        }
        return mRealm;
    }

    /**
     * If you need Realm to be available during the lifetime of your activity, return true in your
     * implementation of this method.
     */
    public boolean usesRealm() {
        return false;
    }
}
