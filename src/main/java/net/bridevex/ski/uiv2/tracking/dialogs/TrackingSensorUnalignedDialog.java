/*
 * Builds and shows a single-button UpSkiDialog about unaligned sensor data. Back press and outside
 * taps are turned off, so the user can leave it only through its positive button.
 */
package net.bridevex.ski.uiv2.tracking.dialogs;

import android.app.Activity;

import net.bridevex.ski.R;
import net.bridevex.ski.uimanagersv2.AnalyticsManager;
import net.bridevex.ski.uiv2.UpSkiDialog;

public class TrackingSensorUnalignedDialog {
    /**
     * Texts are read from the activity's resources. The dialog is returned already shown and
     * tagged alert_sensor_data_unaligned under Tracking.
     */
    public static UpSkiDialog show(Activity activity, String firebaseScreen, AnalyticsManager.Adobe.Screen screen, UpSkiDialog.SingleButtonCallback callback) {
        return new UpSkiDialog.Builder(activity, "alert_sensor_data_unaligned", firebaseScreen, new AnalyticsManager.Adobe.ScreenWithParent("Tracking", "alert_sensor_data_unaligned", screen))
                .title(activity.getString(R.string.tracking_dialog_sensorunaligned_title))
                .message(activity.getString(R.string.tracking_dialog_sensorunaligned_message))
                .positive(activity.getString(R.string.tracking_dialog_sensorunaligned_positive))
                .setCancelableOnTouchOutside(false)
                .setCancelable(false)
                .onPositive(callback)
                .show();
    }
}
