/*
 * Shows the main activity feed: a RecyclerView driven by FeedAdapter. It is fed with sessions from
 * an async Realm query, sponsors from AdsProvider, and a header and banner that AdsProvider picks
 * for the device location. Every onStart reloads all of it, first with the last known GPS fix or
 * null, then again when one fresh GPS fix arrives. onStop drops the Realm listeners and any
 * pending location request. Fine location permission is requested through
 * FeedFragmentPermissionsDispatcher as the view is created, and adapter clicks come back here to
 * log analytics and open a session, confirm a deletion, run a banner or sponsor action, or show
 * the insurance dialog.
 */
package net.bridevex.ski.uiv2.main.feed;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import io.realm.RealmResults;

import java.util.Arrays;
import java.util.Collections;

import net.bridevex.ski.R;
import net.bridevex.ski.adsv2.AdsProvider;
import net.bridevex.ski.adsv2.BannerImpression;
import net.bridevex.ski.adsv2.model.HeadersModel;
import net.bridevex.ski.adsv2.model.SponsorsModel;
import net.bridevex.ski.managers.FirebaseManager;
import net.bridevex.ski.managers.ManagersEnums;
import net.bridevex.ski.managers.PreferencesManager;
import net.bridevex.ski.managers.RealmManager;
import net.bridevex.ski.model.Session;
import net.bridevex.ski.permissionsv2.PermissionsHelper;
import net.bridevex.ski.uimanagersv2.AnalyticsManager;
import net.bridevex.ski.uimanagersv2.BannerActionManager;
import net.bridevex.ski.uiv2.UpSkiDialog;
import net.bridevex.ski.uiv2.main.MainFragment;
import net.bridevex.ski.uiv2.main.feed.activity_detail.ActivityDetailFragment;
import net.bridevex.ski.uiv2.tracking.dialogs.TrackingPurchaseInsuranceDialog;
import net.bridevex.ski.utilsv2.ResUtilsV2;
import net.bridevex.ski.viewsv2.LinearInsetDecoration;

import permissions.dispatcher.PermissionRequest;

public class FeedFragment extends MainFragment implements FeedAdapter.ClickListener {

    public static FeedFragment getInstance() {
        return new FeedFragment();
    }

    /**
     * Set when the view is bound; init reads it right after onCreateViewBind(view) in
     * onCreateView.
     */
    @BindView(R.id.feed)
    RecyclerView mFeed;

    private FeedAdapter mFeedAdapter;
    /**
     * Kept so that onStop can remove the listener loadData adds. Each onStart replaces it with a
     * fresh query.
     */
    private RealmResults<Session> mSessionsRealmResult;
    private LocationManager mLocationManager;
    /**
     * The GPS listener currently registered, or null. removeLocationUpdates clears it so that at
     * most one such request is active.
     */
    private LocationListener mLocationListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_feed_v2, container, false);
        // Binding has to come before init, which configures mFeed and creates the adapter that
        // loadData in onStart relies on.
        onCreateViewBind(view);
        parseArguments();
        init();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Data loads here and listeners are removed in onStop, so each return to the foreground
        // runs a new sessions query and location lookup.
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsManager.setFirebaseScreenView(getActivity(), "navigation_activity_feed", getClass());
        AnalyticsManager.setAdobeTrackState("Main", "navigation_activity_feed", null);
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterRealmListeners();
        removeLocationUpdates();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // NOTE: delegate the permission handling to generated method
        FeedFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public String getTitle() {
        return getString(R.string.feed_title);
    }

    private void init() {
        @SuppressWarnings("ConstantConditions")
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mFeed.setLayoutManager(layoutManager);

        mFeedAdapter = new FeedAdapter(this);
        mFeed.setAdapter(mFeedAdapter);

        mFeed.addItemDecoration(new LinearInsetDecoration.Builder(getContext())
                .setHorizontalSpacing(R.dimen.feed_items_horizontal_padding)
                .setVerticalSpacing(R.dimen.feed_items_vertical_padding)
                .build());

        mFeed.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // This runs before mLocationManager is assigned below. If the permission is already held,
        // the loadLocation it triggers finds no manager and loads the header and banner with a
        // null location; the GPS request itself then comes from onStart.
        FeedFragmentPermissionsDispatcher.requestFineLocationPermissionWithPermissionCheck(this);

        // getSystemService needs a context. Without one, the manager stays null and every location
        // step is skipped.
        if (getContext() != null) {
            mLocationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        }
    }

    private void loadData() {
        // Load Activity List
        mSessionsRealmResult = RealmManager.getSessionsAsync(getRealm());
        // When the query returns null, no listener is added and the feed keeps whatever sessions
        // it already had.
        if (mSessionsRealmResult != null) {
            mSessionsRealmResult.addChangeListener(sessions -> mFeedAdapter.setSessions(sessions));
        }

        // Load sponsors
        mFeedAdapter.setSponsors(AdsProvider.getSponsors());

        loadLocation();
    }

    @SuppressWarnings({"MissingPermission"})
    private void loadLocation() {
        // Load on start the location
        Location latestLocation = mLocationManager != null && PermissionsHelper.isPermissionGranted(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                ? mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
                : null;
        // Runs even when latestLocation is null, so the header and banner are always requested;
        // they get a null location when there is no permission, no manager or no cached GPS fix.
        onLocationAvailable(latestLocation);

        // Update the location on location changes
        LocationListener listener = new LocationListener() {

            @Override
            public void onLocationChanged(Location location) {
                // One fix is enough: the listener stops updates after the first location. It
                // only updates the feed while the fragment is added.
                mLocationManager.removeUpdates(this);
                if (isAdded()) {
                    onLocationAvailable(location);
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                // Nothing to do
            }

            @Override
            public void onProviderEnabled(String provider) {
                // Nothing to do
            }

            @Override
            public void onProviderDisabled(String provider) {
                // Nothing to do
            }
        };

        // Uses the same checks as above. Without the permission or a manager, no listener is
        // registered and the header and banner from the null location stay.
        if (mLocationManager != null && PermissionsHelper.isPermissionGranted(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            // loadLocation is reached from the permission callback and from every onStart, so the
            // previous listener is dropped first to keep a single request.
            removeLocationUpdates();
            mLocationListener = listener;
            // Thresholds of 0 ms and 0 m ask for the first fix as soon as one exists; the listener
            // then removes itself.
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0.0F, listener);
        }
    }

    private void onLocationAvailable(Location location) {
        // Load Header
        HeadersModel header = AdsProvider.getHeader(location);
        mFeedAdapter.setHeader(header);

        // Load Banner
        BannerImpression banner = AdsProvider.getBanner(location);
        mFeedAdapter.setBanner(banner);
    }

    private void unregisterRealmListeners() {
        if (mSessionsRealmResult != null) {
            mSessionsRealmResult.removeAllChangeListeners();
        }
    }

    private void removeLocationUpdates() {
        if (mLocationManager != null && mLocationListener != null) {
            // Clearing the field makes a later call, such as the one in onStop, do nothing for a
            // listener that has already been removed here.
            mLocationManager.removeUpdates(mLocationListener);
            mLocationListener = null;
        }
    }


    @Override
    public boolean usesRealm() {
        return true;
    }

    //region ======================================== Permissions ========================================
    void requestFineLocationPermission() {
        // The dispatcher calls this when the permission is already held or has just been granted,
        // so location loading starts with access available.
        loadLocation();
    }

    void showFineLocationPermissionRationale(PermissionRequest request) {
        // Dispatcher callbacks can arrive after the fragment is detached, when getContext()
        // returns null, so each one checks isAdded first.
        if (isAdded()) {
            PermissionsHelper.showRationaleForFineLocation(getContext(), request);
        }
    }

    void showDeniedForFineLocation() {
        if (isAdded()) {
            PermissionsHelper.showDeniedForFineLocation(getContext());
        }

    }

    void showNeverAskForFineLocation() {
        if (isAdded()) {
            PermissionsHelper.showNeverAskForFineLocation(getContext());
        }

    }
    //endregion Permissions

    //region ======================================== ClickListener ========================================
    @Override
    public void onSkiAreaCtaClicked(HeadersModel header) {
        // The analytics value and the action both use the string resolved from the header's CTA
        // key, with null as the fallback when it cannot be resolved.
        if (!isAdded()) return;

        AnalyticsManager.setAdobeTrackExternalAction(
                "Activity",
                "activity_feed",
                "open_url",
                Arrays.asList(
                        new Pair<>("a.ctaExternalName", ResUtilsV2.getStringSafe(getContext(), header.getCtaUrlLocalizableKey(), null))
                ));

        BannerActionManager.doAction(getContext(), ResUtilsV2.getStringSafe(getContext(), header.getCtaUrlLocalizableKey(), null));
    }

    @Override
    public void onSessionItemClicked(Session session) {
        AnalyticsManager.setAdobeTrackInternalAction(
                "Main",
                "navigation_activity_feed",
                "activity_detail",
                null
        );

        // The session's uuid is what ActivityDetailFragment receives to identify the activity.
        goToActivityDetail(session.getUuid());
    }

    @Override
    public void onSessionItemLongClicked(Session session) {
        // Only the positive button has a callback: it deletes the session by uuid through
        // FirebaseManager, then dismisses. The neutral button has no handler here.
        new UpSkiDialog.Builder(getContext())
                .title(getString(R.string.session_dialog_delete_title))
                .message(getString(R.string.session_dialog_delete_subtitle))
                .positive(getString(R.string.session_dialog_delete_positive))
                .neutral(getString(R.string.session_dialog_delete_negative))
                .onPositive(dialog -> {
                    FirebaseManager.deleteSession(session.getUuid(), getActivity(), false);
                    dialog.dismiss();
                })
                .show();
    }

    @Override
    public void onBannerItemClicked(BannerImpression banner) {
        if (!isAdded()) return;

        // This Firebase event is logged for every banner click, before the URL decides what
        // happens next.
        AnalyticsManager.trackFirebaseEvent(new AnalyticsManager.FirebaseEvent.Builder("upski_ads", "impression_hotel")
                .putParam("upski_impression_action", banner.getBanner().getId())
                .build());

        if (banner.getBanner().getUrl().startsWith("trackski://")) {
            if ("trackski://helvetia_insurance".equalsIgnoreCase(banner.getBanner().getUrl())) {
                AnalyticsManager.setAdobeTrackExternalAction(
                        "Main",
                        "trackski_ads",
                        "impression_hotel",
                        Collections.singletonList(
                                new Pair<>("a.ctaExternalName", banner.getBanner().getUrl())
                        ));

                // A completed purchase stores DONE_INSURANCE and the negative button stores
                // DONT_WANT_INSURANCE in PreferencesManager. Closing only dismisses the dialog and
                // leaves the stored answer as it was.
                new TrackingPurchaseInsuranceDialog.Builder(getActivity(),
                        "activity_tab_1",
                        new AnalyticsManager.Adobe.ScreenWithParent("Insurance", "feed_insurance_buy",
                                new AnalyticsManager.Adobe.Screen("Main", "navigation_activity_feed")),
                        getResources().getDisplayMetrics())
                        .onPurchaseDone(dialog -> {
                            AnalyticsManager.trackFirebaseEvent(new AnalyticsManager.FirebaseEvent.Builder("upski_user_action", "tracking_insurance_buy_action")
                                    .putParam("upski_insurance_action", "DONE").build());

                            AnalyticsManager.setAdobeTrackExternalAction(
                                    "Insurance",
                                    "feed_insurance_buy",
                                    "purchase_completed",
                                    Arrays.asList(
                                            new Pair<>("a.insuranceStatus", "purchase_completed"),
                                            new Pair<>("a.ctaAction", "Selly")
                                    ));

                            PreferencesManager.setInsuranceAnswer(ManagersEnums.InsuranceAnswer.DONE_INSURANCE);
                            dialog.dismiss();
                        })
                        .onClose(Dialog::dismiss)
                        .onNegative(dialog -> {
                            AnalyticsManager.trackFirebaseEvent(new AnalyticsManager.FirebaseEvent.Builder("upski_user_action", "tracking_insurance_buy_action")
                                    .putParam("upski_insurance_action", "DONT WANT").build());

                            AnalyticsManager.setAdobeTrackExternalAction(
                                    "Insurance",
                                    "feed_insurance_buy",
                                    "ignore",
                                    Arrays.asList(
                                            new Pair<>("a.insuranceStatus", "ignore_purchase"),
                                            new Pair<>("a.ctaAction", "Selly")
                                    ));
                            PreferencesManager.setInsuranceAnswer(ManagersEnums.InsuranceAnswer.DONT_WANT_INSURANCE);
                            dialog.dismiss();
                        })
                        .show();

            }
        } else {
            // Other URLs go through ResUtilsV2.getStringSafe with a null fallback before they are
            // logged and passed to BannerActionManager, as with the header CTA.
            AnalyticsManager.setAdobeTrackExternalAction(
                    "Main",
                    "trackski_ads",
                    "impression_hotel",
                    Collections.singletonList(
                            new Pair<>("a.ctaExternalName", ResUtilsV2.getStringSafe(getContext(), banner.getBanner().getUrl(), null))
                    ));

            BannerActionManager.doAction(getContext(), ResUtilsV2.getStringSafe(getContext(), banner.getBanner().getUrl(), null));
        }
    }

    @Override
    public void onBannerGalleryItemClicked(SponsorsModel sponsor) {
        if (!isAdded()) return;

        // Sponsors are logged under a different event name than the banner, keyed by sponsor id.
        // The action uses the sponsor's URL list rather than a single string.
        AnalyticsManager.trackFirebaseEvent(new AnalyticsManager.FirebaseEvent.Builder("upski_ads", "impression_brandbanners")
                .putParam("upski_impression_action", sponsor.getId())
                .build());

        BannerActionManager.doAction(getContext(), sponsor.getUrlList());
    }
    //endregion ClickListener

    //region Actions
    private void goToActivityDetail(String activityId) {
        showFragment(ActivityDetailFragment.getInstance(activityId), ActivityDetailFragment.getFragmentTag());
    }
    //endregion Actions

    private void parseArguments() {
    }
}
