/*
 * Builds and shows BaseHelpDialog instances made of fixed pages of drawables and strings, each
 * page made by a Content.Builder and added in the order shown. The three methods differ in how
 * many pages they show and in the analytics names they pass: showQuickstartDialog uses three pages
 * and fixed Firebase naming, showHelpDialog uses those three plus two more and adds an Adobe
 * screen, and showSkiMetricsDialog shows only the last of those pages. Each call creates a new
 * dialog and shows it at once, with nothing kept between calls.
 */
package net.bridevex.ski.uiv2;

import android.app.Activity;

import net.bridevex.ski.R;
import net.bridevex.ski.uimanagersv2.AnalyticsManager;
import net.bridevex.ski.viewsv2.BaseHelpDialog;

public class DialogsProvider {

    /**
     * The caller supplies every tracking name and the Adobe screen, unlike the other two methods,
     * which fix the Firebase screen name themselves.
     */
    public static void showSkiMetricsDialog(Activity activity, String screenName, String screenParentName,
                                            AnalyticsManager.Adobe.ScreenWithParent adobeScreen) {
        // One page only, the same closing page that ends showHelpDialog, with a header image and
        // an action label but no title, subtitle or warning.
        new BaseHelpDialog.Builder(activity, activity.getResources().getDisplayMetrics(), screenName, screenParentName, adobeScreen)
                .addContent(new BaseHelpDialog.Content.Builder()
                        .headerImage(R.drawable.ic_dialog_help_page5_header_v2)
                        .setStyleBigImage(true, "1500:2430")
                        .action(activity.getString(R.string.services_help_dialog_5_action))
                        .build())
                .show();
    }

    /**
     * The caller's screenName becomes the parent name, so when the dialog stops the Firebase view
     * goes back to the calling screen; no Adobe screen is passed.
     */
    public static void showQuickstartDialog(Activity activity, String screenName) {
        // Three pages, each with header, title, subtitle, warning and action; these same three
        // pages open showHelpDialog, so any change to them has to be made in both methods.
        new BaseHelpDialog.Builder(activity, activity.getResources().getDisplayMetrics(), "services_quickstart", screenName)
                .addContent(new BaseHelpDialog.Content.Builder()
                        .headerImage(R.drawable.asset_quickstart_1_help_header_v2)
                        .title(activity.getString(R.string.services_help_dialog_1_title))
                        .subtitle(activity.getString(R.string.services_help_dialog_1_subtitle))
                        .warning(activity.getString(R.string.services_help_dialog_1_warning))
                        .action(activity.getString(R.string.services_help_dialog_1_action))
                        .build())
                .addContent(new BaseHelpDialog.Content.Builder()
                        .headerImage(R.drawable.asset_quickstart_2_help_header_v2)
                        .title(activity.getString(R.string.services_help_dialog_2_title))
                        .subtitle(activity.getString(R.string.services_help_dialog_2_subtitle))
                        .warning(activity.getString(R.string.services_help_dialog_2_warning))
                        .action(activity.getString(R.string.services_help_dialog_2_action))
                        .build())
                .addContent(new BaseHelpDialog.Content.Builder()
                        .headerImage(R.drawable.asset_quickstart_3_help_header_v2)
                        .title(activity.getString(R.string.services_help_dialog_3_title))
                        .subtitle(activity.getString(R.string.services_help_dialog_3_subtitle))
                        .warning(activity.getString(R.string.services_help_dialog_3_warning))
                        .action(activity.getString(R.string.services_help_dialog_3_action))
                        .build())
                .show();
    }

    /**
     * The Firebase name is fixed to "services_help" with the caller's screenName as parent, and
     * adobeParentScreen becomes the parent of a new Adobe screen built from fixed strings.
     */
    public static void showHelpDialog(Activity activity, String screenName, AnalyticsManager.Adobe.Screen adobeParentScreen) {
        // Five pages: the three quickstart pages, a fourth page with the same layout, and then the
        // single-page content that showSkiMetricsDialog also uses.
        new BaseHelpDialog.Builder(activity, activity.getResources().getDisplayMetrics(), "services_help", screenName,
                new AnalyticsManager.Adobe.ScreenWithParent("Services", "services_quickstart", adobeParentScreen))
                .addContent(new BaseHelpDialog.Content.Builder()
                        .headerImage(R.drawable.asset_quickstart_1_help_header_v2)
                        .title(activity.getString(R.string.services_help_dialog_1_title))
                        .subtitle(activity.getString(R.string.services_help_dialog_1_subtitle))
                        .warning(activity.getString(R.string.services_help_dialog_1_warning))
                        .action(activity.getString(R.string.services_help_dialog_1_action))
                        .build())
                .addContent(new BaseHelpDialog.Content.Builder()
                        .headerImage(R.drawable.asset_quickstart_2_help_header_v2)
                        .title(activity.getString(R.string.services_help_dialog_2_title))
                        .subtitle(activity.getString(R.string.services_help_dialog_2_subtitle))
                        .warning(activity.getString(R.string.services_help_dialog_2_warning))
                        .action(activity.getString(R.string.services_help_dialog_2_action))
                        .build())
                .addContent(new BaseHelpDialog.Content.Builder()
                        .headerImage(R.drawable.asset_quickstart_3_help_header_v2)
                        .title(activity.getString(R.string.services_help_dialog_3_title))
                        .subtitle(activity.getString(R.string.services_help_dialog_3_subtitle))
                        .warning(activity.getString(R.string.services_help_dialog_3_warning))
                        .action(activity.getString(R.string.services_help_dialog_3_action))
                        .build())
                .addContent(new BaseHelpDialog.Content.Builder()
                        .headerImage(R.drawable.asset_quickstart_4_help_header_v2)
                        .title(activity.getString(R.string.services_help_dialog_4_title))
                        .subtitle(activity.getString(R.string.services_help_dialog_4_subtitle))
                        .warning(activity.getString(R.string.services_help_dialog_4_warning))
                        .action(activity.getString(R.string.services_help_dialog_4_action))
                        .build())
                .addContent(new BaseHelpDialog.Content.Builder()
                        .headerImage(R.drawable.ic_dialog_help_page5_header_v2)
                        .setStyleBigImage(true, "1500:2430")
                        .action(activity.getString(R.string.services_help_dialog_5_action))
                        .build())
                .show();
    }
}
