/*
 * Creates, without showing, a two-button UpSkiDialog reporting an unresponsive sensor, so the
 * caller must call show on the result. Back press and outside taps are disabled, which leaves the
 * positive and neutral buttons as the user's only exits.
 */
package net.bridevex.ski.uiv2.tracking.dialogs;

import android.app.Activity;

import net.bridevex.ski.R;
import net.bridevex.ski.uimanagersv2.AnalyticsManager;
import net.bridevex.ski.uiv2.UpSkiDialog;

public class TrackingSensorUnresponsiveDialog {

    /**
     * No firebase screen name is passed; only the ScreenWithParent naming,
     * alert_sensor_not_responding under Tracking, reaches the builder.
     */
    public static UpSkiDialog build(Activity activity, AnalyticsManager.Adobe.Screen screen, UpSkiDialog.SingleButtonCallback positiveCallback, UpSkiDialog.SingleButtonCallback neutralCallback) {
        return new UpSkiDialog.Builder(activity, "alert_sensor_not_responding", null, new AnalyticsManager.Adobe.ScreenWithParent("Tracking", "alert_sensor_not_responding", screen))
                .title(activity.getString(R.string.tracking_dialog_sensorunresponsive_title))
                .message(activity.getString(R.string.tracking_dialog_sensorunresponsive_message))
                .positive(activity.getString(R.string.tracking_dialog_sensorunresponsive_positive))
                .neutral(activity.getString(R.string.tracking_dialog_sensorunresponsive_neutral))
                .setCancelableOnTouchOutside(false)
                .setCancelable(false)
                .onPositive(positiveCallback)
                .onNeutral(neutralCallback)
                .build();
    }
}
