/*
 * Shows the ski lesson offers that apply where the user is. On view creation it binds views, reads
 * the source argument, builds the list and asks the permission dispatcher for fine location. Once
 * the permission is granted, loadLocation shows results for the last known GPS fix and listens for
 * one fresh GPS update. Each fix goes through onLocationAvailable, which matches it against groups
 * in a bundled JSON asset and gives the first matching group's lessons, or an empty list, to the
 * adapter. The listener is removed when the view is destroyed, and tapping a lesson that has a
 * phone number opens the dialer.
 */
package net.bridevex.ski.uiv2.main.services.skilessons;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IntDef;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Type;
import java.util.ArrayList;

import net.bridevex.ski.R;
import net.bridevex.ski.permissionsv2.PermissionsHelper;
import net.bridevex.ski.uimanagersv2.AnalyticsManager;
import net.bridevex.ski.uiv2.main.MainFragment;
import net.bridevex.ski.uiv2.main.services.skilessons.model.SkiLessonAssetModel;
import net.bridevex.ski.uiv2.main.services.skilessons.model.SkilessonsGroupsModel;
import net.bridevex.ski.utilsv2.PositionUtils;
import net.bridevex.ski.utilsv2.StaticAssetsUtils;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import timber.log.Timber;

@RuntimePermissions
public class ServicesSkiLessonsListFragment extends MainFragment {

    /**
     * Limits the values accepted by getInstance. SOURCE_SERVICES turns on the screen-view event in
     * onResume; SOURCE_TRACKING does not.
     */
    @SuppressWarnings("WeakerAccess")
    @IntDef({
            SOURCE_SERVICES,
            SOURCE_TRACKING
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface Source {}

    public static final int SOURCE_SERVICES = 0;
    public static final int SOURCE_TRACKING = 1;

    private static final String KEY_SOURCE = "KEY_SOURCE";

    @BindView(R.id.skilessons_list)
    RecyclerView mSkiLessonsList;

    private int mSource = SOURCE_TRACKING;

    private LocationManager mLocationManager;

    /**
     * Holds the listener currently registered with mLocationManager, or null, so that
     * removeLocationUpdates can unregister it.
     */
    private LocationListener mLocationListener;

    private ServicesSkiLessonsAdapter mAdapter;

    public ServicesSkiLessonsListFragment() {}

    public static ServicesSkiLessonsListFragment getInstance() {
        return getInstance(SOURCE_TRACKING);
    }

    /**
     * Stores the source in the arguments Bundle, so the value is still there when the system
     * recreates the fragment through the empty constructor.
     */
    public static ServicesSkiLessonsListFragment getInstance(@Source int source) {
        ServicesSkiLessonsListFragment fragment = new ServicesSkiLessonsListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_SOURCE, source);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        super.onCreateView(layoutInflater, viewGroup, savedInstanceState);
        View rootView = layoutInflater.inflate(R.layout.fragment_services_skilessons_list_v2, viewGroup, false);
        onCreateViewBind(rootView);
        parseArguments();
        init();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mSource == SOURCE_SERVICES) {
            AnalyticsManager.setFirebaseScreenView(getActivity(),
                    "services_skischools",
                    getClass()
            );
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters the GPS listener before the view goes, so no update arrives for a view that
        // no longer exists.
        removeLocationUpdates();
        super.onDestroyView();
    }

    @Override
    public String getTitle() {
        return getString(R.string.services_skilessons_book_title);
    }

    public static String getFragmentTag() {
        return "services_skilessons";
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so the dispatcher can match its request code and then call
        // loadLocation or one of the denial handlers.
        ServicesSkiLessonsListFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    private void parseArguments() {
        if(getArguments() != null) {
            mSource = getArguments().getInt(KEY_SOURCE, SOURCE_TRACKING);
        } else {
            mSource = SOURCE_TRACKING;
        }
    }

    private void init() {
        mSkiLessonsList.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new ServicesSkiLessonsAdapter(skilessonsModel -> {
            // A click may arrive after the fragment is detached. Returning then avoids starting
            // the dialer with a null context.
            if (!isAdded()) return;
            // Entries without a phone number do nothing on click. Otherwise a call action and an
            // impression action are logged with the lesson id before the dialer opens.
            if (!TextUtils.isEmpty(skilessonsModel.getPhone())) {
                AnalyticsManager.trackFirebaseEvent(new AnalyticsManager.FirebaseEvent
                        .Builder("upski_user_action", "tracking_skischools_action")
                        .putParam("upski_lessons_action", "CALL")
                        .putParam("upski_call_id", skilessonsModel.getId())
                        .build());

                AnalyticsManager.trackFirebaseEvent(new AnalyticsManager.FirebaseEvent
                        .Builder("upski_ads", "impression_skischools")
                        .putParam("upski_impression_action", skilessonsModel.getId())
                        .build());
                // ACTION_DIAL only fills the number into the dialer, so no call permission is
                // needed.
                Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", skilessonsModel.getPhone(), null));
                startActivityCatchingErrors(getContext(), dialIntent);
            }
        });
        mSkiLessonsList.setAdapter(mAdapter);
        mSkiLessonsList.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));


        // Without a context, mLocationManager stays null, and loadLocation then skips both the
        // last known fix and the update request.
        if (getContext() != null) {
            mLocationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        }
        // Calls requestCoarseLocationPermission at once when fine location is already granted.
        // Otherwise it starts the rationale or the system prompt, whose result returns through
        // onRequestPermissionsResult.
        ServicesSkiLessonsListFragmentPermissionsDispatcher.requestCoarseLocationPermissionWithPermissionCheck(this);
    }

    private static void startActivityCatchingErrors(Context context, Intent intent) {
        // If no app on the device handles the intent, ActivityNotFoundException is thrown; it is
        // logged and the click has no effect.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Timber.e(e);
        }
    }

    @SuppressWarnings({"MissingPermission"})
    private void loadLocation() {
        Location lastKnowLocation = null;
        // Permission is checked before each location call. Without it, lastKnowLocation stays null
        // and onLocationAvailable returns early, leaving the list as it was.
        if (mLocationManager != null && PermissionsHelper.isPermissionGranted(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            lastKnowLocation = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
        onLocationAvailable(lastKnowLocation);

        LocationListener locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Unregisters itself on the first update, which makes this a one-shot request. It
                // runs before the isAdded check, so a detached fragment stops receiving fixes.
                mLocationManager.removeUpdates(this);
                if (!isAdded()) return;
                onLocationAvailable(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {}

            @Override
            public void onProviderEnabled(String provider) {}

            @Override
            public void onProviderDisabled(String provider) {}
        };

        if (mLocationManager != null && PermissionsHelper.isPermissionGranted(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Any previous listener is removed first, so calling loadLocation again keeps at most
            // one registration.
            removeLocationUpdates();
            mLocationListener = locationListener;
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0.0f, locationListener);
        }
    }

    private void removeLocationUpdates() {
        if (mLocationManager != null && mLocationListener != null) {
            mLocationManager.removeUpdates(mLocationListener);
            mLocationListener = null;
        }
    }

    private void onLocationAvailable(Location location) {
        // A null location, as when there is no last known fix, leaves the current list unchanged
        // instead of clearing it.
        if (getContext() == null) return;
        if (location == null) return;

        Type assetModelType = new TypeToken<SkiLessonAssetModel>() {}.getType();
        // The asset is read and parsed again on every call, for both the last known fix and the
        // fresh one.
        SkiLessonAssetModel skiLessonAssetModel = StaticAssetsUtils.loadJsonFromAssets(getContext(), "upski_skilessons.json", assetModelType);


        if (skiLessonAssetModel != null) {
            // Groups are tried in asset order, and the first one whose radius contains the fix
            // wins. If groups A and B both contain the point, A's lessons are shown and B is never
            // checked.
            for (SkilessonsGroupsModel skilessonsGroupsModel : skiLessonAssetModel.getSkilessonsGroups()) {
                if (PositionUtils.isInRadius(location.getLatitude(), location.getLongitude(), skilessonsGroupsModel.getLatitude(), skilessonsGroupsModel.getLongitude(), skilessonsGroupsModel.getRadius())) {
                    mAdapter.setSkilessonsModelList(skilessonsGroupsModel.getSkilessons());
                    return;
                }
            }
        }
        // Reached when the asset could not be loaded or no group matched, so the list is cleared.
        mAdapter.setSkilessonsModelList(new ArrayList<>());
    }

    @NeedsPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    void requestCoarseLocationPermission() {
        loadLocation();
    }

    @OnShowRationale(Manifest.permission.ACCESS_FINE_LOCATION)
    void showFineLocationPermissionRationale(PermissionRequest request) {
        // Each of these handlers returns quietly when the fragment is no longer attached, since
        // the helpers need its context.
        if (isAdded()) {
            PermissionsHelper.showRationaleForFineLocation(getContext(), request);
        }
    }

    @OnPermissionDenied(Manifest.permission.ACCESS_FINE_LOCATION)
    void showDeniedForFineLocation() {
        if (isAdded()) {
            PermissionsHelper.showDeniedForFineLocation(getContext());
        }
    }

    @OnNeverAskAgain(Manifest.permission.ACCESS_FINE_LOCATION)
    void showNeverAskForFineLocation() {
        if (isAdded()) {
            PermissionsHelper.showNeverAskForFineLocation(getContext());
        }
    }

}
