/*
 * Builds a non-cancelable alert telling the user there is no GPS signal. The alert has a title, a
 * message and a single abort button that runs the given callback.
 */
package net.bridevex.ski.uiv2.tracking.dialogs;

import android.app.Activity;

import net.bridevex.ski.R;
import net.bridevex.ski.uimanagersv2.AnalyticsManager;
import net.bridevex.ski.uiv2.UpSkiDialog;

public class TrackingNoGPSDialog {

  /**
   * The Firebase parent screen name is null here. The Adobe screen sits under Tracking and links
   * to the caller's previous screen.
   */
  public static UpSkiDialog build(Activity activity, AnalyticsManager.Adobe.Screen adobePreviousScreen, UpSkiDialog.SingleButtonCallback callback) {
    return new UpSkiDialog.Builder(activity,
        "alert_nogps_signal",
        null,
        new AnalyticsManager.Adobe.ScreenWithParent("Tracking", "alert_nogps_signal", adobePreviousScreen)
    )
        .title(activity.getString(R.string.tracking_dialog_nogps_title))
        .message(activity.getString(R.string.tracking_dialog_nogps_message))
        .negative(activity.getString(R.string.tracking_dialog_nogps_action_abort))
        .setCancelableOnTouchOutside(false)
        .setCancelable(false)
        .onNegative(callback)
        .build();
  }
}
