/*
 * Builds the dialog shown while a tracking session starts, in one of two modes chosen by the
 * caller's isShown flag. The shared Builder first gets the header image, title, message and an
 * analytics screen nested under the caller's parent screen. The flag then picks the button label
 * and whether the dialog can be cancelled.
 */
package net.bridevex.ski.uiv2.tracking.dialogs;

import android.app.Activity;

import net.bridevex.ski.R;
import net.bridevex.ski.uimanagersv2.AnalyticsManager;
import net.bridevex.ski.uiv2.UpSkiDialog;

public class TrackingStartingDialog extends UpSkiDialog {

    public TrackingStartingDialog(Activity context, Builder builder) {
        super(context, builder);
    }

    public TrackingStartingDialog(Builder builder) {
        super(builder);
    }

    public static UpSkiDialog build(Activity activity, String eventKey, AnalyticsManager.Adobe.Screen parentScreen, boolean isShown) {
        Builder builder = new Builder(activity,
                "navigation_tracking_starting_session",
                eventKey,
                new AnalyticsManager.Adobe.ScreenWithParent("Tracking", "navigation_tracking_starting_session", parentScreen)
        )
                .headerImage(R.drawable.ic_dialog_tracking_starting_header_v2, activity.getResources().getDisplayMetrics())
                .title(activity.getString(R.string.tracking_dialog_starting_title))
                .message(activity.getString(R.string.tracking_dialog_starting_message));

        // When isShown is true the dialog gets the ready label with a true flag and can be
        // cancelled by back press or an outside touch. Tapping the button logs a continue action
        // under the same screen name, then dismisses.
        if (isShown) {
            builder.positive(activity.getResources().getString(R.string.tracking_dialog_starting_ready_btn), true)
                    .setCancelableOnTouchOutside(true)
                    .setCancelable(true)
                    .onPositive((dialog) -> {
                        AnalyticsManager.setAdobeTrackInternalAction("Tracking", "navigation_tracking_starting_session", "continue", null);
                        dialog.dismiss();
                    });
        } else {
            // Otherwise the button shows the waiting label with a false flag. Neither back press
            // nor an outside touch cancels the dialog, and no click handler is set.
            builder.positive(activity.getResources().getString(R.string.tracking_dialog_starting_waiting_btn), false)
                    .setCancelableOnTouchOutside(false)
                    .setCancelable(false);
        }


        return builder.build();
    }
}
