/*
 * Sends the app's analytics to two back ends: Firebase Analytics for screen views, events and user
 * properties, and the Adobe Mobile SDK for lifecycle data, screen states and actions. One static
 * map of default Adobe context data is built in init and refreshed in three ways: the visitor ID
 * through a posted Handler task, the language on resume, and ski level and sensor status before
 * every Adobe call. Each Adobe call copies that map, lays the caller's pairs on top and sends the
 * copy. init must run before any other method, because both static fields start out null.
 * FirebaseEvent and its Builder bundle an event type with a parameter Bundle for
 * trackFirebaseEvent.
 */
package net.bridevex.ski.uimanagersv2;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;

import com.adobe.mobile.Analytics;
import com.adobe.mobile.Config;
import com.adobe.mobile.Visitor;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.bridevex.ski.R;
import net.bridevex.ski.managers.ManagersEnums;
import net.bridevex.ski.managers.RealmManager;
import net.bridevex.ski.managers.ble.BLEManager;

import timber.log.Timber;

/**
 * All state is static and shared across the process. Nothing guards against init not having run,
 * so any tracking call made before it fails with a NullPointerException on one of the two fields.
 */
public class AnalyticsManager {

    /**
     * Set once by init and used by all three Firebase methods.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Default Adobe context data that every state and action call starts from. Calls never send
     * this map itself, only a fresh copy of it, so later changes to it leave already-sent data
     * unchanged.
     */
    private static Map<String, Object> mAdobeDefaultExtras;

    /**
     * Sets up both SDKs and fills the fixed defaults: app name from resources and a literal
     * version string. It then starts the visitor-ID lookup and fills the per-call defaults.
     * Calling it again replaces the map, and keys set only by resume, such as language, are lost
     * until the next doAnalyticsOnResume.
     */
    public static void init(Context context) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        // The Adobe Config must receive a context before lifecycle collection or tracking calls go
        // through the Adobe SDK.
        Config.setContext(context);
        Config.setDebugLogging(false);

        mAdobeDefaultExtras = new HashMap<>();
        mAdobeDefaultExtras.put(Adobe.ExtraKeys.a_appName, context.getString(R.string.app_name));
        mAdobeDefaultExtras.put(Adobe.ExtraKeys.a_appVersion, "4.0.0-tda-prod");
        // The visitor ID arrives later, through a posted task, so a track call made right after
        // init in the same message may still lack a_visitorID.
        updateMarketingCloudId();
        updateVariableAdobeDefaultExtras();
    }

    /**
     * Recomputes the defaults that can change between calls: ski level and two sensor flags. It
     * runs at the start of every Adobe state or action call, so each event reflects the current
     * user and BLE connection.
     */
    private static void updateVariableAdobeDefaultExtras() {
        // User properties
        int lastSkiLevel = UiPreferencesManager.getInstance().getLastCalculatedSkiLevel();
        // A level of 0 is sent as an empty string, not "0". For example, a stored 0 gives "" and a
        // stored 7 gives "7".
        mAdobeDefaultExtras.put(Adobe.ExtraKeys.a_skiLevel, lastSkiLevel == 0 ? "" : String.valueOf(lastSkiLevel));

        // Sensor status
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        // With no signed-in Firebase user, the check short-circuits and the Realm lookup is
        // skipped, so the status is "OFF".
        boolean userHasSensor = currentUser != null && RealmManager.userHasDevice(FirebaseAuth.getInstance().getCurrentUser().getUid());
        mAdobeDefaultExtras.put(Adobe.ExtraKeys.a_sensorStatus, userHasSensor ? "ON" : "OFF");

        // Sensor feedback
        boolean sensorFeedback = userHasSensor && BLEManager.sharedInstance().sensorConnectionStatus() == ManagersEnums.SensorConnectionStatus.CONNECTED;
        mAdobeDefaultExtras.put(Adobe.ExtraKeys.a_sensorFeedback, sensorFeedback ? "CON" : "DISC");
    }

    /**
     * Starts Adobe lifecycle collection for the activity and refreshes the language and visitor ID
     * in the shared defaults. It must come after init, because it writes into the map that init
     * creates.
     */
    public static void doAnalyticsOnResume(Activity activity) {
        Config.collectLifecycleData(activity);
        // From API 24 the configuration exposes a locale list and the first entry is used; older
        // releases read the single locale field. Only the country part is kept, lowercased with
        // the root locale, so a country of "CH" becomes "ch". A locale with no country gives "".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mAdobeDefaultExtras.put(Adobe.ExtraKeys.a_appLanguage, activity.getResources().getConfiguration().getLocales().get(0).getCountry().toLowerCase(Locale.ROOT));
        } else {
            mAdobeDefaultExtras.put(Adobe.ExtraKeys.a_appLanguage, activity.getResources().getConfiguration().locale.getCountry().toLowerCase(Locale.ROOT));
        }

        // Re-fetching on every resume lets the ID pick up a value the Adobe SDK may not have had
        // at init time.
        updateMarketingCloudId();
    }

    /**
     * Reads the Adobe Marketing Cloud ID inside a task posted to the current thread's Looper, so
     * the calling thread must have a Looper. Before the task runs, the map keeps whatever ID it
     * held before, or no entry at all.
     */
    private static void updateMarketingCloudId() {
        // The posted task runs after the current message finishes, not during this call, so
        // callers see the ID only in later track calls.
        new Handler().post(() -> {
            String marketingCloudId = Visitor.getMarketingCloudId();
            mAdobeDefaultExtras.put(Adobe.ExtraKeys.a_visitorID, marketingCloudId);
            Timber.tag("AA").v("Marketing cloud id: %1$s", marketingCloudId);
        });
    }

    /**
     * Pauses the lifecycle collection that doAnalyticsOnResume started, and leaves the shared
     * defaults untouched.
     */
    public static void doAnalyticsOnPause() {
        Config.pauseCollectingLifecycleData();
    }

    /**
     * Reports a Firebase screen view. The class is passed as its simple name, and a null class is
     * passed on as a null override.
     */
    public static void setFirebaseScreenView(Activity activity,
                                             String screenName,
                                             Class screenClass) {
        mFirebaseAnalytics.setCurrentScreen(activity, screenName, screenClass == null ? null : screenClass.getSimpleName());
    }

    /**
     * Reads the event's private type and Bundle directly. The enclosing class can see them because
     * FirebaseEvent is nested. An event built with the public constructor has a null Bundle, so it
     * is logged with no parameters and no event ID entry.
     */
    public static void trackFirebaseEvent(FirebaseEvent firebaseEvent) {
        mFirebaseAnalytics.logEvent(firebaseEvent.mEventType, firebaseEvent.mArgs);
    }

    /**
     * Passes the property straight to Firebase with no local check or caching.
     */
    public static void setFirebaseUserProperty(String property,
                                               String value) {
        mFirebaseAnalytics.setUserProperty(property, value);
    }

    /**
     * Sends an Adobe screen state. Keys are merged in this order, later writes winning: refreshed
     * defaults, then the caller's pairs in list order, then channel and screen name. A pair keyed
     * a.channelLabel or a.screenName is therefore always overwritten. For example, pairs
     * [("a.skiLevel","3")] replace the computed ski level for this one call only.
     */
    public static void setAdobeTrackState(String channel,
                                          String screenName,
                                          List<Pair<String, Object>> additionalInfoList) {
        updateVariableAdobeDefaultExtras();
        // The copy keeps per-call pairs out of the shared defaults, so one screen's extras never
        // leak into the next event.
        Map<String, Object> fullTrackInfo = new HashMap<>(mAdobeDefaultExtras);
        // A null list is allowed and simply adds nothing. Duplicate keys within the list resolve
        // to the last pair.
        if (additionalInfoList != null) {
            for (Pair<String, Object> infoPair : additionalInfoList) {
                fullTrackInfo.put(infoPair.first, infoPair.second);
            }
        }
        fullTrackInfo.put(Adobe.ExtraKeys.a_channelLabel, channel);
        fullTrackInfo.put(Adobe.ExtraKeys.a_screenName, screenName);

        // Random number in 0 to 1234566 that groups this call's log lines together. Math.random()
        // giving 0.5 yields 617283.5, truncated by the cast to 617283.
        int logTag = (int) (Math.random() * 1234567.0);
        Timber.tag("AA").d("[%1$d] TrackState %2$s - %3$s", logTag, channel, screenName);

        // Logs each merged key and value at verbose level under the same number, in HashMap order
        // rather than insertion order.
        for (String key : fullTrackInfo.keySet()) {
            Timber.tag("AA").v("[%1$d] %2$s - %3$s", logTag, key, fullTrackInfo.get(key));
        }

        // The screen name serves as the Adobe state name and is also sent in the context data.
        Analytics.trackState(screenName, fullTrackInfo);
    }

    /**
     * Copies the caller's list before appending, so the caller's list is never modified and may be
     * immutable. It appends the a.ctaAction flag with value 1, then delegates to
     * setAdobeTrackAction. Because the flag is added last, it overrides any caller pair with the
     * same key.
     */
    public static void setAdobeTrackInternalAction(String channel,
                                                   String screenName,
                                                   String elementName,
                                                   List<Pair<String, Object>> additionalInfoList) {
        if (additionalInfoList != null) {
            additionalInfoList = new ArrayList<>(additionalInfoList);
        } else {
            additionalInfoList = new ArrayList<>();
        }
        // A raw Pair is constructed here, so the Integer 1 ends up in the list without a generic
        // type check.
        additionalInfoList.add(new Pair(Adobe.ExtraKeys.a_ctaInternalAction, 1));
        setAdobeTrackAction(channel, screenName, elementName, additionalInfoList);
    }

    /**
     * Follows the same steps as the internal variant: a defensive copy of the list, one appended
     * flag pair with value 1, then delegation to setAdobeTrackAction.
     */
    public static void setAdobeTrackExternalAction(String channel,
                                                   String screenName,
                                                   String elementName,
                                                   List<Pair<String, Object>> additionalInfoList) {
        // A fresh ArrayList is needed because add would fail on an unmodifiable caller list and
        // would otherwise change the caller's data.
        if (additionalInfoList != null) {
            additionalInfoList = new ArrayList<>(additionalInfoList);
        } else {
            additionalInfoList = new ArrayList<>();
        }
        additionalInfoList.add(new Pair(Adobe.ExtraKeys.a_ctaInternalAction, 1));
        setAdobeTrackAction(channel, screenName, elementName, additionalInfoList);
    }

    /**
     * Sends an Adobe action. The action name is the screen name and element name joined by a dot,
     * and that same joined string is sent as a.ctaInternalName. Merging follows the same order as
     * setAdobeTrackState, except that only the channel and the internal name are forced at the
     * end; a.screenName is not added here.
     */
    public static void setAdobeTrackAction(String channel,
                                           String screenName,
                                           String elementName,
                                           List<Pair<String, Object>> additionalInfoList) {
        updateVariableAdobeDefaultExtras();
        // Reassigns the parameter itself, so every later line uses the joined name. For example,
        // "services" and "logout" become "services.logout". A null part is printed as "null", as
        // in "null.logout".
        elementName = screenName + "." + elementName;
        // Copied for the same reason as in setAdobeTrackState: the shared defaults must stay free
        // of per-call pairs.
        Map<String, Object> fullTrackInfo = new HashMap<>(mAdobeDefaultExtras);
        if (additionalInfoList != null) {
            for (Pair<String, Object> infoPair : additionalInfoList) {
                fullTrackInfo.put(infoPair.first, infoPair.second);
            }
        }
        fullTrackInfo.put(Adobe.ExtraKeys.a_channelLabel, channel);
        // Written after the caller's pairs, so the joined name always wins over any pair using
        // this key.
        fullTrackInfo.put(Adobe.ExtraKeys.a_ctaInternalName, elementName);

        // Random log grouping number, derived the same way as in setAdobeTrackState.
        int logTag = (int) (Math.random() * 1234567.0);
        Timber.tag("AA").d("[%1$d] TrackAction %2$s - %3$s", logTag, channel, elementName);

        for (String key : fullTrackInfo.keySet()) {
            Timber.tag("AA").v("[%1$d] %2$s - %3$s", logTag, key, fullTrackInfo.get(key));
        }

        // The joined name doubles as the Adobe action name.
        Analytics.trackAction(elementName, fullTrackInfo);
    }

    /**
     * Constant strings and small value holders for the Adobe calls. Besides Screen and
     * ScreenWithParent it holds only static nested classes of String constants.
     */
    public static class Adobe {
        /**
         * Screen names passed as the screenName argument of the Adobe state calls.
         */
        public static class ScreenNames {
            public static final String NAVIGATION_SMART_SERVICES = "navigation_smart_services";
            public static final String NAVIGATION_ACTIVITY_FEED = "navigation_activity_feed";
            public static final String NAVIGATION_GAMES = "navigation_games";

            public static final String ACTIVITY_TAB_1 = "activity_tab_1";
            public static final String ACTIVITY_TAB_2 = "activity_tab_2";
            public static final String ACTIVITY_RUNS_DETAIL = "activity_runs_detail";
            public static final String ACTIVITY_SKI_METRICS = "activity_ski_metrics";

            public static final String FEED_INSURANCE_BUY = "feed_insurance_buy";
            public static final String FEED_INSURANCE_PROPOSAL = "feed_insurance_proposal";

            public static final String SERVICES_QUICKSTART = "services_quickstart";
            public static final String SERVICES_USERPROFILE = "services_userprofile";
            public static final String SERVICES_MYPASS = "services_mypass";
            public static final String SERVICES_LEGALINFO = "services_legalinfo";
            public static final String SERVICES_HELVETIA = "services_helvetia";
            public static final String SERVICES_LOGOUT = "services_logout";

            public static final String NAVIGATION_TRACKING_STARTING_SESSION = "navigation_tracking_starting_session";
            public static final String NAVIGATION_TRACKING_MAP = "navigation_tracking_map";
            public static final String NAVIGATION_TRACKING_SKI_METRICS = "navigation_tracking_ski_metrics";
            public static final String NAVIGATION_TRACKING_DATA = "navigation_tracking_data";

            public static final String TRACKING_STOPPING = "tracking_stopping";
            public static final String TRACKING_STOPPING_UNRESPONSIVE = "tracking_stopping_unresponsive";

            public static final String TRACKING_SKILEVEL = "tracking_skilevel";
            public static final String TRACKING_SELECTSKIS_SPITFIREPRO = "tracking_selectskis_spitfirepro";
            public static final String TRACKING_SELECT_SKI = "tracking_select_ski";


            public static final String TRACKING_FATIGUE_WITHOUT_INSURANCE = "tracking_fatigue_without_insurance";
            public static final String TRACKING_FATIGUE_WITH_INSURANCE = "tracking_fatigue_with_insurance";
            public static final String TRACKING_FATIGUE_BUY_INSURANCE = "tracking_fatigue_buy_insurance";

            public static final String PAIRING_SEARCING = "pairing_searcing";
            public static final String PAIRING_NO_SENSOR_FOUND = "pairing_no_sensor_found";
            public static final String PAIRING_SENSORS_FOUND = "pairing_sensors_found";
            public static final String PAIRING_SENSOR_CONNECTING = "pairing_sensor_connecting";
            public static final String PAIRING_SENSOR_CONNECTION_TIMEOUT = "pairing_sensor_connection_timeout";
            public static final String PAIRING_SENSOR_CONNECTION_SUCCESS = "pairing_sensor_connection_success";

            public static final String ALERT_BT_OFF = "alert_bt_off";
            public static final String ALERT_MPU_ERROR = "alert_mpu_error";
            public static final String ALERT_SENSOR_NOT_RESPONDING = "alert_sensor_not_responding";
            public static final String ALERT_NOGPS_SIGNAL = "alert_nogps_signal";
            public static final String ALERT_SENSOR_LOOKS_DISCONNECTED = "alert_sensor_looks_disconnected";
            public static final String ALERT_SENSOR_DATA_UNALIGNED = "alert_sensor_data_unaligned";

            public static final String SERVICES_POPUP_PROMACHINE = "services_popup_promachine";
        }

        /**
         * Channel labels sent under a.channelLabel.
         */
        public static class Channels {
            public static final String AUTH = "Auth";
            public static final String MAIN = "Main";
            public static final String ACTIVITY = "Activity";
            public static final String INSURANCE = "Insurance";
            public static final String SERVICES = "Services";
            public static final String TRACKING = "Tracking";
            public static final String PAIRING = "Pairing";
            public static final String ALERTS = "Alerts";
        }

        /**
         * Context-data keys used in the Adobe maps. Several values are equal, so entries written
         * under equal keys replace one another in the merged map.
         */
        public static class ExtraKeys {
            public static final String a_appName = "a.appName";
            public static final String a_appVersion = "a.appVersion";
            public static final String a_appLanguage = "a.appLanguage";
            public static final String a_visitorID = "a.visitorID";
            public static final String a_screenName = "a.screenName";
            public static final String a_channelLabel = "a.channelLabel";

            public static final String a_sensorStatus = "a.sensorStatus";
            public static final String a_sensorFeedback = "a.sensorFeedback";

            public static final String a_registrationCompleted = "a.registrationCompleted";
            public static final String a_insuranceStatus = "a.insuranceStatus";
            public static final String a_skiLevel = "a.skiLevel";

            public static final String a_ctaInternalAction = "a.ctaAction";
            public static final String a_ctaInternalName = "a.ctaInternalName";

            public static final String a_ctaExternalAction = "a.ctaAction";
            public static final String a_ctaExternalName = "a.ctaExternalName";

            public static final String a_skiLink = "a.skiLink";
            public static final String a_skiLinkName = "a.skiLinkName";
            public static final String a_sensorInteracion = "a.sensorInteracion";
            public static final String a_sessionStart = "a.sessionStart";
            public static final String a_sessionEnd = "a.sessionEnd";
            public static final String a_sessionDuration = "a.sessionDuration";
        }

        /**
         * Action name pieces, held as String constants with no behaviour of their own.
         */
        public static class Action {
            public static class Suffix {
                public static final String GPS_ONLY = "gps_only";
                public static final String SIX_ACCEPT = "6_accept";
                public static final String CANCEL = "cancel";
                public static final String OK = "ok";
                public static final String SKIP = "skip";
                public static final String RETRY = "retry";
                public static final String LOGOUT = "logout";
                public static final String OPTOUT = "optout";
                public static final String MYPASS = "mypass";
                public static final String LEGALINFO = "legalinfo";
                public static final String HELVETIA = "helvetia";
                public static final String SEE_DETAILS = "see_details";
                public static final String CONTINUE = "continue";
                public static final String PRO_MACHINE = "pro_machine";
                public static final String GET = "get";
                public static final String QUICKSTART = "quickstart";
                public static final String ACTIVITY_DETAIL = "activity_detail";
                public static final String ACTIVITY_FEED = "activity_feed";
                public static final String CONNECT_SENSOR = "connect_sensor";
                public static final String CONTINUE_WITHOUT_SENSOR = "continue_without_sensor";
                public static final String BUY_INSURANCE = "buy_insurance";
                public static final String IGNORE = "ignore";
                public static final String CLOSE = "close";
                public static final String SMART_SERVICES = "smart_services";
                public static final String SEARCH_AGAIN = "search_again";
                public static final String UPDATE = "update";
                public static final String DISCONNECT = "disconnect";
                public static final String TAP_SENSOR = "tap_sensor";
                public static final String DATA = "data";
                public static final String MAP = "map";
                public static final String RUNS_DETAIL = "runs_detail";
                public static final String GAMES = "games";
                public static final String USERPROFILE = "userprofile";

                public static final String TRACKING_START = "tracking_start";
                public static final String TRACKING_STOP = "tracking_stop";
                public static final String PURCHASE_COMPLETED = "purchase_completed";

                public static final String ABORT = "abort";

                public static final String IMPRESSION_HOTEL = "impression_hotel";
                public static final String FORCEQUIT = "forcequit";
                public static final String OPEN_URL = "open_url";
            }

            /**
             * Counterpart to Suffix. These constants are plain strings and are not combined
             * anywhere in this class.
             */
            public static class Prefix {
                public static final String ACTIVITY_FEED = "activity_feed";
                public static final String ACTIVITY_DETAIL = "activity_detail";
                public static final String AUTH_REGISTRATION = "auth_registration";
                public static final String NAVIGATION_ACTIVITY_FEED = "navigation_activity_feed";
                public static final String NAVIGATION = "navigation";
                public static final String NAVIGATION_TRACKING = "navigation_tracking";
                public static final String NAVIGATION_TRACKING_STARTING_SESSION = "navigation_tracking_starting_session";
                public static final String SERVICES = "services";
                public static final String TRACKSKI_ADS = "trackski_ads";

                public static final String TRACKING_INSURANCE_BUY = "tracking_insurance_buy";
                public static final String TRACKING_FATIGUE_WITHOUT_INSURANCE = "tracking_fatigue_without_insurance";
                public static final String TRACKING_FATIGUE_WITH_INSURANCE = "tracking_fatigue_with_insurance";

                public static final String FEED_INSURANCE_BUY = "feed_insurance_buy";
                public static final String FEED_INSURANCE_PROPOSAL = "feed_insurance_proposal";

                public static final String TRACKING_SELECT_SKI = "tracking_select_ski";
                public static final String TRACKING_SELECTSKI_SPITFIREPRO = "tracking_selectski_spitfirepro";
                public static final String TRACKING_SKILEVEL = "tracking_skilevel";
                public static final String TRACKING_STOPPING_UNRESPONSIVE = "tracking_stopping_unresponsive";

                public static final String SERVICES_PROMACHINE = "services_promachine";
                public static final String SERVICES_HELVETIA = "services_helvetia";

                public static final String SERVICES_LEGALINFO = "services_legalinfo";
                public static final String SERVICES_LOGOUT = "services_logout";
                public static final String SERVICES_USERPROFILE = "services_userprofile";

                public static final String PAIRING_NO_SENSOR_FOUND = "pairing_no_sensor_found";
                public static final String PAIRING_SENSORS_FOUND = "pairing_sensors_found";
                public static final String PAIRING_SENSOR_CONNECTION_SUCCESS = "pairing_sensor_connection_success";

                public static final String ALERT_MPU_ERROR = "alert_mpu_error";
                public static final String ALERT_SENSOR_NOT_RESPONDING = "alert_sensor_not_responding";
                public static final String ALERT_NOGPS_SIGNAL = "alert_nogps_signal";
                public static final String ALERT_SENSOR_LOOKS_DISCONNECTED = "alert_sensor_looks_disconnected";
                public static final String ALERT_SENSOR_DATA_UNALIGNED = "alert_sensor_data_unaligned";
            }
        }

        /**
         * Pairs a channel with a screen name, matching the two leading arguments of the Adobe
         * track methods. The fields are public and mutable.
         */
        public static class Screen {
            public String channel;
            public String screenName;

            public Screen(String channel, String screenName) {
                this.channel = channel;
                this.screenName = screenName;
            }
        }

        /**
         * A Screen that also records the channel and screen name of a parent screen.
         */
        public static class ScreenWithParent extends Screen {

            public String parentChannel;
            public String parentScreenName;

            public ScreenWithParent(String channel, String screenName, String parentChannel, String parentScreenName) {
                super(channel, screenName);
                this.parentChannel = parentChannel;
                this.parentScreenName = parentScreenName;
            }

            /**
             * Copies the parent's two fields when one is given. A null parent leaves both parent
             * fields null rather than failing.
             */
            public ScreenWithParent(String channel, String screenName, Screen parentScreen) {
                super(channel, screenName);
                if (parentScreen != null) {
                    this.parentChannel = parentScreen.channel;
                    this.parentScreenName = parentScreen.screenName;
                }
            }
        }
    }

    /**
     * String constants for Firebase: screen names, event IDs, parameter keys and event types.
     */
    public static class Firebase {
        public static class ScreenNames {
            public static final String AUTH_OOBE = "auth_oobe";
            public static final String NAVIGATION_SMART_SERVICES = "navigation_smart_services";
            public static final String NAVIGATION_ACTIVITY_FEED = "navigation_activity_feed";
            public static final String NAVIGATION_TRACKING_STARTING_SESSION = "navigation_tracking_starting_session";
            public static final String NAVIGATION_TRACKING_MAP = "navigation_tracking_map";
            public static final String NAVIGATION_TRACKING_SKI_METRICS = "navigation_tracking_ski_metrics";
            public static final String NAVIGATION_TRACKING_DATA = "navigation_tracking_data";
            public static final String NAVIGATION_UPSKI_GAMES = "navigation_upski_games";
            public static final String ACTIVITY_TAB_1 = "activity_tab_1";
            public static final String ACTIVITY_TAB_2 = "activity_tab_2";
            public static final String ACTIVITY_TAB_3 = "activity_tab_3";
            public static final String ACTIVITY_RUNS_DETAIL = "activity_runs_detail";
            public static final String ACTIVITY_SKI_METRICS = "activity_ski_metrics";
            public static final String SERVICES_QUICKSTART = "services_quickstart";
            public static final String SERVICES_USERPROFILE = "services_userprofile";
            public static final String SERVICES_MYPASS = "services_mypass";
            public static final String SERVICES_LEGALINFO = "services_legalinfo";
            public static final String SERVICES_SKIMETRICS = "services_skimetrics";
            public static final String SERVICES_SKISCHOOLS = "services_skischools";
            public static final String SERVICES_SKIANALYSIS = "services_skianalysis";
            public static final String SERVICES_FATIGUE = "services_fatigue";
            public static final String SERVICES_BESTGEAR = "services_bestgear";
            public static final String SERVICES_HELVETIA = "services_helvetia";
            public static final String SERVICES_HELP = "services_help";
            public static final String SERVICES_LOGOUT = "services_logout";
            public static final String TRACKING_STOPPING = "tracking_stopping";
            public static final String TRACKING_STOP_WELLDONE = "tracking_stop_welldone";
            public static final String TRACKING_STOPPING_UNRESPONSIVE = "tracking_stopping_unresponsive";
            public static final String TRACKING_SKILEVEL = "tracking_skilevel";
            public static final String TRACKING_SKISCHOOLS = "tracking_skischools";
            public static final String TRACKING_FATIGUE = "tracking_fatigue";
            public static final String TRACKING_INSURANCE_BUY = "tracking_insurance_buy";
            public static final String TRACKING_INSURANCE_PROPOSAL = "tracking_insurance_proposal";
            public static final String ALERT_SENSOR_NOT_RESPONDING = "alert_sensor_not_responding";
            public static final String ALERT_SENSOR_LOOKS_DISCONNECTED = "alert_sensor_looks_disconnected";
            public static final String ALERT_SENSOR_DATA_UNALIGNED = "alert_sensor_data_unaligned";
            public static final String ALERT_NOGPS_SIGNAL = "alert_nogps_signal";
            public static final String ALERT_MPU_ERROR = "alert_mpu_error";
            public static final String ALERT_BT_OFF = "alert_bt_off";
            public static final String ALERT_BLACKLISTED_PHONE = "alert_blacklisted_phone";
            public static final String ALERT_SENSOR_NOT_CONNECTED = "alert_sensor_not_connected";
            public static final String ALERT_GREYLISTED_PHONE = "alert_greylisted_phone";
        }

        /**
         * Values stored under the upski_event_id parameter, given as the eventId argument of a
         * FirebaseEvent.
         */
        public static class EventIds {
            public static final String SERVICES_CONNECTSENSOR_ACTION = "services_connectsensor_action";
            public static final String SERVICES_USERPROFILE_ACTION = "services_userprofile_action";
            public static final String SERVICES_LOGOUT_ACTION = "services_logout_action";
            public static final String TRACKING_INSURANCE_PROPOSAL = "tracking_insurance_proposal";
            public static final String TRACKING_INSURANCE_BUY_ACTION = "tracking_insurance_buy_action";
            public static final String TRACKING_START = "tracking_start";
            public static final String TRACKING_STOP = "tracking_stop";
            public static final String TRACKING_FATIGUE_ACTION = "tracking_fatigue_action";
            public static final String TRACKING_SKILEVEL_ACTION = "tracking_skilevel_action";
            public static final String TRACKING_SKISCHOOLS_ACTION = "tracking_skischools_action";
            public static final String IMPRESSION_BRANDBANNERS = "impression_brandbanners";
            public static final String IMPRESSION_BRANDSQUARE = "impression_brandsquare";
            public static final String IMPRESSION_HOTEL = "impression_hotel";
            public static final String IMPRESSION_SKISCHOOLS = "impression_skischools";
            public static final String TRACKING_STOP_WELLDONE = "tracking_stop_welldone";
            public static final String TRACKING_STOPPING_UNRESPONSIVE_FORCEQUIT = "tracking_stopping_unresponsive_forcequit";
            public static final String FEED_ACTIVITY_SYNC_SUCCESS = "feed_activity_sync_success";
        }

        /**
         * Bundle keys for Builder.putParam. UPSKI_EVENT_ID is also filled automatically by
         * Builder.build.
         */
        public static class ParamKeys {
            public static final String UPSKI_BOOT_BRAND = "upski_boot_brand";
            public static final String UPSKI_CALL_ID = "upski_call_id";
            public static final String UPSKI_SKI_BRAND = "upski_ski_brand";
            public static final String UPSKI_WITH_SENSOR = "upski_with_sensor";
            public static final String UPSKI_SKILEVEL = "upski_skilevel";
            public static final String UPSKI_EVENT_ID = "upski_event_id";
            public static final String UPSKI_LOGOUT_ACTION = "upski_logout_action";
            public static final String UPSKI_USERPROFILE_ACTION = "upski_userprofile_action";
            public static final String UPSKI_LESSONS_ACTION = "upski_lessons_action";
            public static final String UPSKI_FATIGUE = "upski_fatigue";
            public static final String UPSKI_IMPRESSION_ACTION = "upski_impression_action";
            public static final String UPSKI_IMPRESSION_SHOWN = "upski_impression_shown";
            public static final String UPSKI_INSURANCE_ACTION = "upski_insurance_action";
            public static final String UPSKI_SESSION_COMPLETE = "upski_session_complete";
        }

        /**
         * Firebase event names passed to logEvent as the event type.
         */
        public static class EventTypes {
            public static final String UPSKI_SYSTEM_ACTION = "upski_system_action";
            public static final String UPSKI_USER_ACTION = "upski_user_action";
            public static final String UPSKI_ADS = "upski_ads";
        }
    }

    /**
     * Immutable once built: the fields are private and have no setters, though its Bundle stays
     * shared with the Builder that made it.
     */
    public static class FirebaseEvent {

        private String mEventType;
        private String mEventId;
        private Bundle mArgs;

        /**
         * Leaves the Bundle null. Unlike build, this path does not write the event ID into any
         * parameters, so the ID is stored but never logged.
         */
        public FirebaseEvent(String eventType, String eventId) {
            this.mEventType = eventType;
            this.mEventId = eventId;
        }

        /**
         * Takes the Builder's Bundle by reference, not by copy, so the event and its Builder share
         * one Bundle.
         */
        private FirebaseEvent(Builder builder) {
            mEventType = builder.mEventType;
            mEventId = builder.mEventId;
            mArgs = builder.mArgs;
        }

        /**
         * Collects an event type, an event ID and string parameters, then produces a
         * FirebaseEvent. A Builder can be reused, but any events built from it share the same
         * Bundle instance.
         */
        public static final class Builder {

            private String mEventType;
            private String mEventId;
            private Bundle mArgs;

            /**
             * Both values can be replaced later through eventType and eventId, right up until
             * build.
             */
            public Builder(String eventType, String eventId) {
                mEventType = eventType;
                mEventId = eventId;
            }

            /**
             * Each setter returns this so calls can be chained, for example new Builder(t,
             * id).putParam(k, v).build().
             */
            public Builder eventType(String val) {
                mEventType = val;
                return this;
            }

            public Builder eventId(String val) {
                mEventId = val;
                return this;
            }

            /**
             * Creates the Bundle on first use. A repeated key replaces its earlier value, and a
             * null value is stored as null.
             */
            public Builder putParam(String key, String value) {
                initArgsIfNeeded();
                mArgs.putString(key, value);
                return this;
            }

            /**
             * Lazy creation keeps the Bundle null until a parameter or build needs it.
             */
            private void initArgsIfNeeded() {
                if (mArgs == null) {
                    mArgs = new Bundle();
                }
            }

            /**
             * Always returns an event with a non-null Bundle that contains the event ID. Calling
             * putParam after build also changes the event already returned, and a second build
             * writes into the same Bundle again.
             */
            public FirebaseEvent build() {
                initArgsIfNeeded();
                // Written at build time, so it reflects the last eventId set. A null ID is stored
                // as a null string, and a caller-supplied upski_event_id parameter is overwritten.
                mArgs.putString(Firebase.ParamKeys.UPSKI_EVENT_ID, mEventId);
                return new FirebaseEvent(this);
            }
        }
    }
}
