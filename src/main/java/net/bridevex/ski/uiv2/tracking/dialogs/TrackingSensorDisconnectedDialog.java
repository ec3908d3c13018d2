/*
 * Builds and shows, in a single call, an UpSkiDialog warning that the sensor looks disconnected.
 * The dialog has a header image, a title, a message, and positive and neutral buttons whose
 * callbacks come from the caller. It is tagged with the name alert_sensor_looks_disconnected, the
 * parent name Tracking and the caller's screen.
 */
package net.bridevex.ski.uiv2.tracking.dialogs;

import android.app.Activity;

import net.bridevex.ski.R;
import net.bridevex.ski.uimanagersv2.AnalyticsManager;
import net.bridevex.ski.uiv2.UpSkiDialog;

public class TrackingSensorDisconnectedDialog {

    /**
     * All text comes from the activity's string resources. The returned dialog is already visible,
     * so the caller can keep it to dismiss later.
     */
    public static UpSkiDialog show(Activity activity, String firebaseScreen, AnalyticsManager.Adobe.Screen screen, UpSkiDialog.SingleButtonCallback callbackPositive, UpSkiDialog.SingleButtonCallback callbackNeutral) {
        return new UpSkiDialog.Builder(activity, "alert_sensor_looks_disconnected", firebaseScreen, new AnalyticsManager.Adobe.ScreenWithParent("Tracking", "alert_sensor_looks_disconnected", screen))
                .headerImage(R.drawable.ic_dialog_sensordisconnected_header_v2, activity.getResources().getDisplayMetrics())
                .title(activity.getString(R.string.tracking_dialog_sensordisconnected_title))
                .message(activity.getString(R.string.tracking_dialog_sensordisconnected_message))
                .positive(activity.getString(R.string.tracking_dialog_sensordisconnected_positive))
                .neutral(activity.getString(R.string.tracking_dialog_sensordisconnected_neutral))
                .onPositive(callbackPositive)
                .onNeutral(callbackNeutral)
                .show();
    }
}
