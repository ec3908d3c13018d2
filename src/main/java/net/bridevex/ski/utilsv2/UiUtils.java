package net.bridevex.ski.utilsv2;

import android.view.View;

import androidx.annotation.StringRes;

import com.google.android.material.snackbar.Snackbar;

public class UiUtils {

    /**
     * The duration is a Snackbar length (0 is LENGTH_LONG). The caller shows the result.
     */
    public static Snackbar makeSnackbar(View view, String message, int duration) {
        return Snackbar.make(view, message, duration);
    }

    public static Snackbar makeSnackbar(View view, @StringRes int messageResId, int duration) {
        return Snackbar.make(view, messageResId, duration);
    }
}
