package net.bridevex.ski.uimanagersv2;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

import timber.log.Timber;

public class BannerActionManager {

    /**
     * Do the action url.
     */
    public static void doAction(Context context, String actionUrl) {
        doAction(context, Collections.singletonList(actionUrl));
    }

    /**
     * Do a random action url from the list.
     */
    public static void doAction(Context context, List<String> actionUrls) {
        // A null or empty list does nothing. A single null URL from the other overload is stopped
        // by the isEmpty check below.
        if (actionUrls == null || actionUrls.size() == 0) {
            return;
        }
        // Math.random() is in [0, 1), so the index runs from 0 to size - 1. For example, 3 URLs
        // and 0.9 give index 2.
        String actionUrl = actionUrls.get((int) (Math.random() * actionUrls.size()));

        if (TextUtils.isEmpty(actionUrl)) {
            return;
        }
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse(actionUrl));
        startActivityCatchingErrors(context, browserIntent);
    }

    /**
     * Starts an activity, logging the error when no activity can handle the intent.
     *
     * @param intent Intent to send.
     */
    private static void startActivityCatchingErrors(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Timber.e(ex);
        }
    }
}
