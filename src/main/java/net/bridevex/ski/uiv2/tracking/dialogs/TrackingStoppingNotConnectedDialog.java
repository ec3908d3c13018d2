/*
 * Builds the dialog shown when tracking is stopped while the device is unresponsive. It offers a
 * single negative button wired to the caller's confirmCallback. Back press and outside touches
 * cannot cancel it, so that button is the only action set on it. Its analytics screen is nested
 * under the given parent screen.
 */
package net.bridevex.ski.uiv2.tracking.dialogs;

import android.app.Activity;

import net.bridevex.ski.R;
import net.bridevex.ski.uimanagersv2.AnalyticsManager;
import net.bridevex.ski.uiv2.UpSkiDialog;

/**
 * Unlike the sibling dialogs this class holds only a static factory and returns a plain
 * UpSkiDialog instead of a subclass.
 */
public class TrackingStoppingNotConnectedDialog {
    public static UpSkiDialog build(Activity activity, String eventKey, AnalyticsManager.Adobe.Screen parentScreen, UpSkiDialog.SingleButtonCallback confirmCallback) {
        UpSkiDialog.Builder builder = new UpSkiDialog.Builder(activity,
                "tracking_stopping_unresponsive",
                eventKey,
                new AnalyticsManager.Adobe.ScreenWithParent("Tracking", "tracking_stopping_unresponsive", parentScreen)
        )
                .headerImage(R.drawable.ic_dialog_tracking_stopping_not_connected_header_v2, activity.getResources().getDisplayMetrics())
                .title(activity.getString(R.string.tracking_dialog_stopping_notconnected_subtitle))
                .message(activity.getString(R.string.tracking_dialog_stopping_notconnected_message))
                .negative(activity.getString(R.string.tracking_dialog_stopping_notconnected_negative))
                .setCancelableOnTouchOutside(false)
                .setCancelable(false)
                .onNegative(confirmCallback)
                ;
        return builder.build();
    }
}
