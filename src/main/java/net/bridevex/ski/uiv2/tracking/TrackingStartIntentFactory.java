/*
 * Builds the intent that starts tracking. It opens ski model selection first when a resource flag
 * enables that screen and test mode is on in preferences; otherwise it opens TrackingActivity
 * directly. The overload passes a GPS-only choice to whichever builder it picks.
 */
package net.bridevex.ski.uiv2.tracking;

import android.content.Context;
import android.content.Intent;

import net.bridevex.ski.R;
import net.bridevex.ski.managers.PreferencesManager;
import net.bridevex.ski.uiv2.tracking.ski_model.SkiModelSelectionActivity;

public class TrackingStartIntentFactory
{
    public static Intent getStartTrackingIntent(Context context)
    {
        // Both the resource flag and the preference must be true; if either is false, tracking
        // opens directly.
        boolean skiConfigActivityEnabled =  context.getResources().getBoolean(R.bool.tracking_skimodel_selection_enabled);
        if (skiConfigActivityEnabled == true && PreferencesManager.getSkiTestModeEnabled() == true)
        {
            return new SkiModelSelectionActivity.IntentBuilder(context).build();
        }
        else
        {
            return new TrackingActivity.IntentBuilder(context).build();
        }
    }

    public static Intent getStartTrackingIntent(Context context, boolean isGpsOnly)
    {
        boolean skiConfigActivityEnabled =  context.getResources().getBoolean(R.bool.tracking_skimodel_selection_enabled);
        if (skiConfigActivityEnabled == true && PreferencesManager.getSkiTestModeEnabled() == true)
        {
            // The GPS-only flag goes to the selection screen's builder, which carries it into its
            // built intent.
            return new SkiModelSelectionActivity.IntentBuilder(context).setGpsOnly(isGpsOnly).build();
        }
        else
        {
            return new TrackingActivity.IntentBuilder(context).setGpsOnly(isGpsOnly).build();
        }
    }
}
