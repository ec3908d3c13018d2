/*
 * Shows the live tracking path on a hybrid Google map, with a marker on the latest point, and
 * toggles banners for GPS-only or partial sessions. onCreateView binds the views, gets the
 * activity-scoped TrackingViewModel, requests the map asynchronously and starts observing. Path
 * updates are skipped until onMapReady stores the map, adds the polyline and redraws the current
 * path. The my-location layer is turned on only through MapFragmentPermissionsDispatcher, which
 * calls back into the permission methods at the end. One flag decides whether the camera follows
 * new points: gestures and map taps clear it, and the my-location button sets it again.
 */
package net.bridevex.ski.uiv2.tracking.items;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

import net.bridevex.ski.R;
import net.bridevex.ski.permissionsv2.PermissionsHelper;
import net.bridevex.ski.uiv2.BrideVexFragment;
import net.bridevex.ski.uiv2.tracking.TrackingViewModel;

import permissions.dispatcher.PermissionRequest;

import timber.log.Timber;

public class MapFragment extends BrideVexFragment implements OnMapReadyCallback {
    private static final boolean SHOW_MARKERS = false;

    @BindView(R.id.nosensor_banner_group)
    Group mNosensorBannerGroup;

    @BindView(R.id.partial_banner_group)
    Group mPartialBannerGroup;

    /**
     * Null until onMapReady. updatePolyline and showUserPositionOnMap return early while it is
     * null.
     */
    private GoogleMap mMap;
    private Polyline mPolyline;
    /**
     * Created on the first non-empty path after the map is ready, then moved to each new last
     * point.
     */
    private Marker mMyLocationMarker;
    private ArrayList<Marker> mMarkers;

    private TrackingViewModel mViewModel;
    /**
     * When true, each path update recenters the camera on the last point. It starts true.
     */
    private boolean mResetMapPositionOnLocationChanged = true;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        final View view = inflater.inflate(R.layout.fragment_tracking_map_item, container, false);
        // Views are bound before init and loadData because the banner observer writes to the bound
        // groups.
        onCreateViewBind(view);

        init();

        loadData();

        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MapFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode,
                grantResults);
    }

    private void init() {
        // Scoped to the activity, so any fragment that asks the same activity gets the same view
        // model instance.
        mViewModel = ViewModelProviders.of(getActivity()).get(TrackingViewModel.class);

        SupportMapFragment mapFragment =
                (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        // onMapReady runs later. Until then updatePolyline drops path updates through its null-map
        // check.
        mapFragment.getMapAsync(this);
    }

    private void loadData() {

        mViewModel.getPathLiveData()
                .observe(
                        this,
                        this::updatePolyline
                );

        mViewModel.getRunMarkersLiveData()
                .observe(this, this::updateMarkers);

        mViewModel.getPerformanceAndGpsOnlyLiveData()
                .observe(this, (pair) -> {
                    // Both halves are needed. A null pair, or a null performance or gpsOnly,
                    // leaves the banners as they are.
                    if (pair == null) return;
                    TrackingViewModel.Performance performance = pair.first;
                    Boolean gpsOnly = pair.second;
                    if (performance == null || gpsOnly == null) return;
                    boolean showPartialBanner = false;
                    boolean showNoSensorBanner = false;

                    // GPS-only wins over missing turns. For example, gpsOnly true with 3 missing
                    // turns shows only the no-sensor banner, gpsOnly false with 3 shows the
                    // partial banner, and false with 0 hides both.
                    if (gpsOnly) {
                        showNoSensorBanner = true;
                    } else {
                        if (performance.getMissingTurns() > 0)
                            showPartialBanner = true;

                    }

                    // Each branch sets both groups, so at most one banner is visible.
                    if (showNoSensorBanner) {
                        mPartialBannerGroup.setVisibility(View.GONE);
                        mNosensorBannerGroup.setVisibility(View.VISIBLE);
                    } else if (showPartialBanner) {
                        mPartialBannerGroup.setVisibility(View.VISIBLE);
                        mNosensorBannerGroup.setVisibility(View.GONE);
                    } else {
                        mPartialBannerGroup.setVisibility(View.GONE);
                        mNosensorBannerGroup.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Manipulates the map once available.
     * This callback is triggered when the map is ready to be used.
     */
    @SuppressLint("CheckResult")
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);

        // Add a polyline to the map
        PolylineOptions polylineOptions =
                new PolylineOptions()
                        .color(getResources().getColor(R.color.track_color));
        // One polyline is added per map and reused. updatePolyline only replaces its points.
        mPolyline = mMap.addPolyline(polylineOptions);


        // Runs after mMap is assigned, because showUserPositionOnMap returns early on a null map.
        MapFragmentPermissionsDispatcher.showUserPositionOnMapWithPermissionCheck(this);

        // Redraws any path that arrived before the map was ready, since those updates were
        // skipped.
        updatePolyline(mViewModel.getPathLiveData().getValue());


        mMap.setOnMapClickListener(latLng ->
                // Stop following the user's position once the map is touched
                mResetMapPositionOnLocationChanged = false
        );

        // Only user gestures stop following. Camera moves started by animateCamera in
        // updatePolyline report an animation reason and keep the flag set.
        mMap.setOnCameraMoveStartedListener((reason) -> {
            if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
                mResetMapPositionOnLocationChanged = false;
            }
        });
    }

    @SuppressLint("CheckResult")
    public void showUserPositionOnMap() {
        if (mMap == null) {
            Timber.e("Found a null map while beginning centering it on user position");
            return;
        }

        // Reached from the dispatcher only once fine location permission is already held or has
        // just been granted, which this layer needs.
        mMap.setMyLocationEnabled(true);
        mMap.getUiSettings().setMyLocationButtonEnabled(true);
        // Looks up the platform status bar height by name. An id of 0 means it was not found, and
        // then no padding is applied.
        int statusBarHeightResourceId = getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        if (statusBarHeightResourceId > 0) {
            int statusBarHeight =
                    getResources().getDimensionPixelSize(statusBarHeightResourceId);
            // Top padding keeps the map's own controls, such as the my-location button, below the
            // status bar.
            mMap.setPadding(0, statusBarHeight, 0, 0);
        }


        mMap.setOnMyLocationButtonClickListener(() -> {
            mResetMapPositionOnLocationChanged = true;
            // Returning false lets the map still run its default move to the user's location after
            // following is switched back on.
            return false;
        });


    }

    private void updateMarkers(List<TrackingViewModel.RunMarker> runMarkers) {
    }

    private void updatePolyline(List<LatLng> latLngs) {
        if (mMap == null) {
            return;
        }

        // An empty list leaves the previous polyline, camera and marker untouched.
        if (latLngs.size() == 0) return;

        mPolyline.setPoints(latLngs);

        LatLng lastLocation = latLngs.get(latLngs.size() - 1);

        if (mResetMapPositionOnLocationChanged) {
            // Zooms in to 15 when the current zoom is below 12, otherwise keeps it. For example,
            // zoom 10 becomes 15 and zoom 14 stays 14.
            float currentZoom = mMap.getCameraPosition().zoom < 12 ? 15 : mMap.getCameraPosition().zoom;
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(lastLocation,
                    currentZoom));
        }

        // The marker sits on the last point, centered by the 0.5 anchors, and z-index 1 draws it
        // above the polyline.
        if (mMyLocationMarker != null) {
            mMyLocationMarker.setPosition(latLngs.get(latLngs.size() - 1));
        } else {
            MarkerOptions markerOptions =
                    new MarkerOptions()
                            .position(latLngs.get(latLngs.size() - 1))
                            .zIndex(1)
                            .anchor(0.5f, 0.5f)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_gps_v2));
            mMyLocationMarker = mMap.addMarker(markerOptions);
        }
    }


    /**
     * Called by the dispatcher. isAdded skips the dialog when the fragment has no context to show
     * it in.
     */
    void showLocationPermissionRationale(PermissionRequest request) {
        if (isAdded()) {
            PermissionsHelper.showRationaleForFineLocation(getContext(), request);
        }
    }

    /**
     * Called by the dispatcher after a denial where the system would still allow asking again.
     */
    void showDeniedForLocation() {
        if (isAdded()) {
            PermissionsHelper.showDeniedForFineLocation(getContext());
        }
    }

    /**
     * Called by the dispatcher after a denial where the system no longer offers a rationale.
     */
    void showNeverAskForLocation() {
        if (isAdded()) {
            PermissionsHelper.showNeverAskForFineLocation(getContext());
        }
    }

}
