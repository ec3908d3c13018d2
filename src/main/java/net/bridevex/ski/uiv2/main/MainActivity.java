/*
 * Runs the main screen by swapping fragments in one content frame and keeping the toolbar in step
 * with them. Tab clicks and an optional session from the intent go through showFragment, which
 * commits at once and then refreshes the toolbar. A back-stack listener does the same refresh when
 * back pops a fragment. A MainActivityManagersListener, resumed and paused with the activity,
 * delivers manager events to the public methods of the managers section, and these refresh the
 * tracking button or queue another upload. A tap on the tracking button passes through the
 * generated permission dispatcher before the GPS and sensor checks.
 */
package net.bridevex.ski.uiv2.main;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import net.bridevex.ski.R;
import net.bridevex.ski.managers.ManagersEnums;
import net.bridevex.ski.managers.PreferencesManager;
import net.bridevex.ski.managers.RealmManager;
import net.bridevex.ski.managers.ble.BLEManager;
import net.bridevex.ski.managers.sync.firebase.FirebaseDownloadSyncManager;
import net.bridevex.ski.managers.sync.firebase.FirebaseUploadSyncManager;
import net.bridevex.ski.managers.sync.firebase.FirebaseUploadSyncObserver;
import net.bridevex.ski.model.Session;
import net.bridevex.ski.permissionsv2.PermissionsHelper;
import net.bridevex.ski.services.ble.models.BLESession;
import net.bridevex.ski.uimanagersv2.AppLifecycleManager;
import net.bridevex.ski.uiv2.BrideVexActivity;
import net.bridevex.ski.uiv2.UpSkiDialog;
import net.bridevex.ski.uiv2.main.dialogs.TrackingGpsTurnedOffDialog;
import net.bridevex.ski.uiv2.main.feed.FeedFragment;
import net.bridevex.ski.uiv2.main.feed.activity_detail.ActivityDetailFragment;
import net.bridevex.ski.uiv2.main.games.GamesFragment;
import net.bridevex.ski.uiv2.main.services.ServicesFragment;
import net.bridevex.ski.uiv2.pairing.search.PairingSearchActivity;
import net.bridevex.ski.uiv2.sensor.details.SensorDetailsFragment;
import net.bridevex.ski.uiv2.tracking.TrackingStartIntentFactory;
import net.bridevex.ski.viewsv2.tab.TabWithValueGroup;
import net.bridevex.ski.viewsv2.tab.TabWithValueView;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;

import timber.log.Timber;

/**
 * Main screen: the feed, services and games tabs in the content frame, the toolbar showing the
 * current MainFragment's title, subtitle and menu, the first-login overlay and the tracking button.
 * Opening it starts the cloud sync: the session list is downloaded, and the sessions synced from
 * the sensor (status 3) are uploaded, again each time a sensor sync ends.
 */
public class MainActivity extends BrideVexActivity implements FirebaseUploadSyncObserver {

    /**
     * Filled by ButterKnife.bind in onCreate; these views are null before that call.
     */
    @BindView(R.id.tabs_group)
    TabWithValueGroup mTabsGroup;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.title_text)
    TextView mTitle;
    @BindView(R.id.subtitle_text)
    TextView mSubtitle;
    @BindView(R.id.out_of_box_group)
    Group mOutOfBoxGroup;
    @BindView(R.id.out_of_box_fill_background)
    View mFirstLoginFillBackground;
    @BindView(R.id.out_of_box_message_title_text)
    TextView mFirstLoginMessageTitleText;
    @BindView(R.id.out_of_box_message_subtitle_text)
    TextView mFirstLoginMessageSubtitleText;
    @BindView(R.id.feed_tab)
    TabWithValueView mFeedTab;
    @BindView(R.id.services_tab)
    TabWithValueView mServicesTab;
    @BindView(R.id.games_tab)
    TabWithValueView mGamesTab;
    @BindView(R.id.tracking_fab)
    ImageView mTrackingFab;
    @BindView(R.id.tracking_fab_text)
    TextView mTrackingFabText;
    @BindView(R.id.content_frame)
    FrameLayout mContentFrame;

    /**
     * Created in onCreate; onResume and onPause forward to it.
     */
    private MainActivityManagersListener mManagersListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_v2);
        // Views must be bound before setSupportActionBar receives mToolbar.
        ButterKnife.bind(this);
        // The layout's toolbar is the action bar, so the activity needs a theme without one.
        setSupportActionBar(mToolbar);
        // getSupportActionBar is non-null once a toolbar is set. Its own title is hidden because
        // mTitle and mSubtitle show the current fragment's title instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Paired with onActivityDestroyed in onDestroy.
        AppLifecycleManager.onActivityCreated(getApplicationContext());
        mManagersListener = new MainActivityManagersListener(this);

        // Back presses pop fragments without passing through showFragment, so this listener keeps
        // the toolbar's title and menu in step with the fragment shown.
        getSupportFragmentManager().addOnBackStackChangedListener(this::invalidateFragmentFrame);
        // A recreated activity keeps the fragments the manager restores.
        if (savedInstanceState == null) {
            showTab(R.id.feed_tab);
            // The feed root goes in first because a root pops the whole stack. The detail is then
            // stacked over it, so back from the detail returns to the feed.
            showActivityDetail(getIntent());
        }

        mFirstLoginMessageTitleText.setText(R.string.main_firstlogin_title);
        mFirstLoginMessageSubtitleText.setText(R.string.main_firstlogin_subtitle);
        // Stays visible until the user taps the overlay's fill background, which stores the flag
        // read here.
        mOutOfBoxGroup.setVisibility(PreferencesManager.getFirstOpenDone() ? View.GONE : View.VISIBLE);

        // Runs on every onCreate, recreations included.
        FirebaseDownloadSyncManager.getInstance(getApplicationContext()).sync();
        // The observer is set before uploadSensorSyncedSessions queues any uploads, so per-session
        // results can reach onFirebaseUploadSyncComplete and onFirebaseUploadSyncError.
        FirebaseUploadSyncManager.getInstance(getApplicationContext()).setObserver(this);
        uploadSensorSyncedSessions();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mManagersListener.onResume();
        // Refreshed on each resume, because the sensor's state may have changed while the activity
        // was paused.
        updateTrackingFab();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mManagersListener.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with setObserver in onCreate.
        FirebaseUploadSyncManager.removeObserver(this);
        AppLifecycleManager.onActivityDestroyed(getApplicationContext());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Fragment fragment = getCurrentFragment();
        // Only a MainFragment that opts in through customHasOptionsMenu inflates items; for any
        // other fragment this method adds none itself.
        if (fragment instanceof MainFragment && ((MainFragment) fragment).customHasOptionsMenu()) {
            ((MainFragment) fragment).getOptionsMenu(getMenuInflater(), menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // MainActivityPermissionsDispatcher is generated from the permission annotations below and
        // routes the result to the matching annotated method.
        MainActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /* ------------------------------ Fragments ------------------------------ */

    /**
     * A root fragment replaces the whole back stack (a tab); any other is stacked on the current
     * one, so back returns to it.
     */
    public void showFragment(Fragment fragment, String tag, boolean isRoot) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (isRoot) {
            // Pops every back-stack entry, so switching tabs discards any detail screens stacked
            // on the old tab.
            fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction()
                .replace(R.id.content_frame, fragment, tag);
        // Root fragments are not added to the back stack, so back from a tab leaves the activity;
        // stacked fragments use their tag as the entry name.
        if (!isRoot) {
            transaction.addToBackStack(tag);
        }
        transaction.commit();
        // Runs the commit now, so getCurrentFragment in invalidateFragmentFrame already sees the
        // new fragment and not the old one.
        fragmentManager.executePendingTransactions();
        invalidateFragmentFrame();
    }

    /**
     * Takes the toolbar's title, subtitle and menu from the current MainFragment.
     */
    public void invalidateFragmentFrame() {
        Fragment fragment = getCurrentFragment();
        // A fragment that is not a MainFragment leaves the previous title and subtitle in place.
        if (fragment instanceof MainFragment) {
            MainFragment mainFragment = (MainFragment) fragment;
            mTitle.setText(mainFragment.getTitle());
            mSubtitle.setText(mainFragment.getSubtitle());
            mSubtitle.setVisibility(mainFragment.hasSubtitle() ? View.VISIBLE : View.GONE);
        }
        // Makes the system call onCreateOptionsMenu again, so the menu comes from the new
        // fragment.
        invalidateOptionsMenu();
    }

    private Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private void showTab(int tabId) {
        // The tab highlight changes even for an id not handled below, in which case no new
        // fragment is shown.
        mTabsGroup.setTabSelected(tabId);
        switch (tabId) {
            case R.id.feed_tab:
                showFragment(FeedFragment.getInstance(), "feed", true);
                break;
            case R.id.services_tab:
                showFragment(ServicesFragment.getInstance(), "services", true);
                break;
            case R.id.games_tab:
                showFragment(GamesFragment.getInstance(), "games", true);
                break;
        }
    }

    private void showActivityDetail(Intent intent) {
        // Null when the intent carries no session, as on a plain launch.
        String sessionUuid = IntentBuilder.activityDetail(intent);
        if (sessionUuid != null) {
            showFragment(ActivityDetailFragment.getInstance(sessionUuid), ActivityDetailFragment.getFragmentTag(), false);
        }
    }

    /* ------------------------------ UI ------------------------------ */

    @OnClick(R.id.tabs_group)
    public void onTabsGroupClicked(View clickedView) {
        showTab(clickedView.getId());
    }

    @OnClick(R.id.out_of_box_fill_background)
    public void onFirstLoginGroupClicked(View clickedView) {
        // Stored so that onCreate also hides the overlay on later launches.
        PreferencesManager.setFirstOpenDone(true);
        mOutOfBoxGroup.setVisibility(View.GONE);
    }

    @OnClick(R.id.tracking_fab)
    public void onTrackingFabClicked() {
        // The generated call runs checkLocationPermissionOnTrackingFabClicked only once fine
        // location is granted. Otherwise it requests the permission and ends in one of the three
        // handlers below.
        MainActivityPermissionsDispatcher.checkLocationPermissionOnTrackingFabClickedWithPermissionCheck(this);
    }

    /**
     * With GPS off the user is offered the location settings. Otherwise a connected sensor goes
     * to tracking, and any other state to the sensor search.
     */
    @NeedsPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    void checkLocationPermissionOnTrackingFabClicked() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // GPS is checked before the sensor, so with GPS off the dialog shows even when a sensor is
        // connected. The first callback dismisses the dialog and opens the location settings; the
        // second only dismisses it.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            TrackingGpsTurnedOffDialog.show(this,
                    dialog -> {
                        dialog.dismiss();
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    },
                    UpSkiDialog::dismiss);
        } else if (BLEManager.sharedInstance().sensorConnectionStatus() == ManagersEnums.SensorConnectionStatus.CONNECTED) {
            startActivity(TrackingStartIntentFactory.getStartTrackingIntent(this));
        } else {
            // Reached for every state except CONNECTED, CONNECTING included.
            startActivity(new Intent(this, PairingSearchActivity.class));
        }
    }

    @OnShowRationale(Manifest.permission.ACCESS_FINE_LOCATION)
    void showFineLocationPermissionRationale(PermissionRequest request) {
        // The PermissionRequest lets the helper either proceed with the permission request or
        // cancel it.
        PermissionsHelper.showRationaleForFineLocation(this, request);
    }

    @OnPermissionDenied(Manifest.permission.ACCESS_FINE_LOCATION)
    void showDeniedForFineLocation() {
        PermissionsHelper.showDeniedForFineLocation(this);
    }

    @OnNeverAskAgain(Manifest.permission.ACCESS_FINE_LOCATION)
    void showNeverAskForFineLocation() {
        PermissionsHelper.showNeverAskForFineLocation(this);
    }

    /**
     * The button's text tells what it leads to: tracking with a connected sensor, otherwise the
     * sensor search.
     */
    private void updateTrackingFab() {
        // CONNECTING has its own text, although a tap in that state still opens the sensor search.
        switch (BLEManager.sharedInstance().sensorConnectionStatus()) {
            case CONNECTED:
                mTrackingFabText.setText(R.string.main_tracking_fab_start);
                break;
            case CONNECTING:
                mTrackingFabText.setText(R.string.main_tracking_fab_connecting);
                break;
            default:
                mTrackingFabText.setText(R.string.main_tracking_fab_pair);
                break;
        }
    }

    /* ------------------------------ Cloud sync ------------------------------ */

    private void uploadSensorSyncedSessions() {
        // Uuids are copied into a plain list because Realm objects cannot be read once their Realm
        // is closed below.
        List<String> sessionUuids = new ArrayList<>();
        Realm realm = RealmManager.getRealmInstance();
        RealmResults<Session> sessions = RealmManager.getSessions(realm);
        // With no sessions the list stays empty and is still passed to sync.
        if (sessions != null) {
            for (Session session : sessions) {
                // Sessions in any other status are skipped.
                if (session.getStatus() == Session.SESSION_END_SYNCED) {
                    sessionUuids.add(session.getUuid());
                }
            }
        }
        RealmManager.closeRealmInstance(realm);
        FirebaseUploadSyncManager.getInstance(getApplicationContext()).sync(sessionUuids);
    }

    @Override
    public void onFirebaseUploadSyncComplete(String sessionUuid) {
        // Upload results are only logged; the user sees nothing here.
        Timber.d("Session %1$s uploaded", sessionUuid);
    }

    @Override
    public void onFirebaseUploadSyncError(String sessionUuid) {
        Timber.w("Session %1$s upload failed", sessionUuid);
    }

    /* ------------------------------ Managers, via MainActivityManagersListener ------------------------------ */

    public void BLEManagerConnectingDevice(String deviceName) {
        // Each of the three connection events only refreshes the tracking button's text.
        updateTrackingFab();
    }

    public void BLEManagerDidConnectDevice(String deviceName) {
        updateTrackingFab();
    }

    public void BLEManagerDidDisconnectDevice(String deviceName) {
        updateTrackingFab();
    }

    /**
     * Same offer as the sensor details screen.
     */
    public void firmwareManagerNewFirmwareReadyToInstall() {
        SensorDetailsFragment.offerFirmwareInstall(this);
    }

    /**
     * Called on the sensor's thread.
     */
    public void sessionStatusResponse(BLESession.BLESessionStatus status, int turnNumber) {
        // This only logs, so no views are touched from the sensor's thread.
        Timber.d("Sensor session status %1$s", status);
    }

    public void sessionSyncManagerSyncedEnd() {
        // Rescans every stored session, not only those from the sync that just ended.
        uploadSensorSyncedSessions();
    }

    /* ------------------------------ Intent ------------------------------ */

    public static class IntentBuilder {
        /**
         * The key stays private; activityDetail is its only reader.
         */
        private final static String KEY_ACTIVITY_DETAIL = "KEY_ACTIVITY_DETAIL";

        private Intent mIntent;

        public IntentBuilder(Context context) {
            mIntent = new Intent(context, MainActivity.class);
        }

        /**
         * Opens the given session's detail over the feed.
         */
        public IntentBuilder goToActivityDetail(String sessionUuid) {
            // Without this extra the activity opens on the feed alone.
            mIntent.putExtra(KEY_ACTIVITY_DETAIL, sessionUuid);
            return this;
        }

        public Intent build() {
            return mIntent;
        }

        /**
         * Returns null when the extra is absent. It is read only on a fresh creation, so a
         * recreated activity does not open the detail again.
         */
        static String activityDetail(Intent intent) {
            return intent.getStringExtra(KEY_ACTIVITY_DETAIL);
        }
    }
}
