/*
 * Builds, shows and returns a dialog whose title, message and positive label come from the
 * gpsturnedoff strings and whose neutral button uses the shared cancel string. The caller's two
 * callbacks are attached to the positive and neutral buttons.
 */
package net.bridevex.ski.uiv2.main.dialogs;

import android.content.Context;

import net.bridevex.ski.R;
import net.bridevex.ski.uiv2.UpSkiDialog;

public class TrackingGpsTurnedOffDialog {

    public static UpSkiDialog show(Context context,
                                        UpSkiDialog.SingleButtonCallback positiveCallback,
                                        UpSkiDialog.SingleButtonCallback neutralCallback) {
        return new UpSkiDialog.Builder(context)
                .title(context.getString(R.string.main_dialog_gpsturnedoff_title))
                .message(context.getString(R.string.main_dialog_gpsturnedoff_message))
                .positive(context.getString(R.string.main_dialog_gpsturnedoff_positive))
                .setCancelableOnTouchOutside(false)
                .setCancelable(false)
                .neutral(context.getString(R.string.all_cancel))
                .onPositive(positiveCallback)
                .onNeutral(neutralCallback)
                .show();
    }
}
