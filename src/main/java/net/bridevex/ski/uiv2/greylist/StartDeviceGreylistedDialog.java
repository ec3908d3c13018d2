/*
 * Builds and immediately shows the greylisted-device alert as an UpSkiDialog, filling the header
 * image, title, subtitle, message and two button labels from resources. The caller's positive and
 * neutral callbacks are attached unchanged. Back press and outside touch cannot cancel the dialog,
 * so only those buttons can close it. The builder receives a fixed screen name together with the
 * caller's parent screen name.
 */
package net.bridevex.ski.uiv2.greylist;

import android.app.Activity;

import net.bridevex.ski.R;
import net.bridevex.ski.uiv2.UpSkiDialog;

public class StartDeviceGreylistedDialog {

    public static void show(Activity activity,
                            String parentFirebaseScreenName,
                            UpSkiDialog.SingleButtonCallback positiveCallback,
                            UpSkiDialog.SingleButtonCallback neutralCallback) {
        (new UpSkiDialog.Builder(activity, "alert_greylisted_phone", parentFirebaseScreenName)
                .headerImage(R.drawable.ic_dialog_greylisted_header_v2, activity.getResources().getDisplayMetrics())
                .title(activity.getString(R.string.start_dialog_device_greylisted_title))
                .subtitle(activity.getString(R.string.start_dialog_device_greylisted_subtitle))
                .message(activity.getString(R.string.start_dialog_device_greylisted_message))
                .positive(activity.getString(R.string.start_dialog_device_greylisted_positive))
                .neutral(activity.getString(R.string.start_dialog_device_greylisted_neutral))
                .onPositive(positiveCallback)
                .onNeutral(neutralCallback)
                .setCancelable(false)
                .setCancelableOnTouchOutside(false)).show();
    }
}
