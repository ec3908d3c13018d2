/*
 * Builds a dialog shown while a tracking session stops. It has a header image, title and message,
 * plus a custom layout whose loading image keeps spinning. The analytics screen is nested under
 * the caller's parent screen. No button is configured and cancelling is turned off, so closing it
 * is left to whoever holds the returned dialog.
 */
package net.bridevex.ski.uiv2.tracking.dialogs;

import android.app.Activity;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import net.bridevex.ski.R;
import net.bridevex.ski.uimanagersv2.AnalyticsManager;
import net.bridevex.ski.uiv2.UpSkiDialog;

public class TrackingStoppingDialog extends UpSkiDialog {

    public TrackingStoppingDialog(Activity context, Builder builder) {
        super(context, builder);
    }

    public TrackingStoppingDialog(Builder builder) {
        super(builder);
    }

    public static UpSkiDialog build(Activity activity, String eventKey, AnalyticsManager.Adobe.Screen parentScreen) {
        // The screen name given to the Builder must match the one inside ScreenWithParent, so both
        // analytics entries report the same dialog.
        Builder builder = new Builder(activity,
                "tracking_stopping",
                eventKey,
                new AnalyticsManager.Adobe.ScreenWithParent("Tracking", "tracking_stopping", parentScreen)
        )
                .headerImage(R.drawable.ic_dialog_tracking_stopping_header_v2, activity.getResources().getDisplayMetrics())
                .title(activity.getString(R.string.tracking_dialog_stopping_connected_title))
                .message(activity.getString(R.string.tracking_dialog_stopping_connected_message))
                .setCancelableOnTouchOutside(false)
                .setCancelable(false)
                .customContent(
                        R.layout.dialog_tracking_stopping_v2,
                        (view) -> {
                            // Spin the loader image endlessly around its center
                            ImageView loaderImage = view.findViewById(R.id.loading_image);
                            RotateAnimation rotation = new RotateAnimation(0, 360,
                                    Animation.RELATIVE_TO_SELF, 0.5f,
                                    Animation.RELATIVE_TO_SELF, 0.5f);
                            // A linear interpolator keeps the turn rate constant, so each restart
                            // at 0 degrees joins the previous 360 without a visible slowdown or
                            // jump.
                            rotation.setInterpolator(new LinearInterpolator());
                            // With INFINITE repeats the animation never ends on its own. It only
                            // stops when the view clears it or goes away.
                            rotation.setRepeatCount(Animation.INFINITE);
                            // One full turn takes 2000 ms, which is 180 degrees per second.
                            rotation.setDuration(2000);
                            loaderImage.startAnimation(rotation);
                        }
                );
        return builder.build();
    }
}
