/*
 * Shows one recorded session's GPS track on a hybrid map in its own screen. A caller builds the
 * launching Intent with getInstance, which puts the session uuid in an extra. onCreate reads the
 * uuid back, loads the session from the Realm that getRealm returns, and asks the map fragment for
 * its map. When the map is ready, the session's points become a cyan polyline, the camera fits
 * their bounds, and start and end markers are placed once there are at least two points.
 */
package net.bridevex.ski.uiv2.main.feed.activity_detail.map;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import io.realm.RealmResults;

import net.bridevex.ski.R;
import net.bridevex.ski.managers.RealmManager;
import net.bridevex.ski.model.Point;
import net.bridevex.ski.model.Session;
import net.bridevex.ski.uiv2.BrideVexActivity;

public class ActivityDetailMapActivity extends BrideVexActivity implements OnMapReadyCallback {

    /**
     * getInstance writes this extra and parseArguments reads it, so both must use the same key.
     */
    private static final String KEY_SESSION_UUID = "KEY_SESSION_UUID";

    /**
     * Bound by ButterKnife.bind in onCreate and used only to post the camera move until after
     * layout.
     */
    @BindView(R.id.map_layout) View mMapLayout;

    private String mSessionUuid;
    private Session mSession;
    private GoogleMap mMap;

    public static Intent getInstance(Context context, String sessionUuid) {
        Intent intent = new Intent(context, ActivityDetailMapActivity.class);
        intent.putExtra(KEY_SESSION_UUID, sessionUuid);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_detail_map_v2);
        ButterKnife.bind(this);

        // parseArguments must run first because loadData and onMapReady query by mSessionUuid;
        // initUi comes after setContentView because the map fragment is looked up in the inflated
        // layout.
        parseArguments();
        loadData();
        initUi();
    }

    private void parseArguments() {
        if (getIntent().hasExtra(KEY_SESSION_UUID)) {
            mSessionUuid = getIntent().getStringExtra(KEY_SESSION_UUID);
        } else {
            // A launch without the extra fails here in onCreate instead of querying Realm with a
            // null uuid.
            throw new RuntimeException("Should receive parameters");
        }
    }

    private void loadData() {
        mSession = RealmManager.getSession(getRealm(), mSessionUuid);
    }

    private void initUi() {
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map_map);
        // onMapReady is called later with the map, so mMap stays null until then.
        mapFragment.getMapAsync(this);
    }

    @Override
    public boolean usesRealm() {
        return true;
    }

    public static String getFragmentTag() {
        return "activity_detail_map";
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);

        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        final PolylineOptions polylineOptions = new PolylineOptions()
                .color(ContextCompat.getColor(this, R.color.helvetia_cyano));
        RealmResults<Point> points = RealmManager.getPointsForSession(getRealm(), mSessionUuid);
        for (Point point : points) {
            LatLng trackPoint = new LatLng(point.getLatitude(), point.getLongitude());
            polylineOptions.add(trackPoint);
            boundsBuilder.include(trackPoint);
        }
        // LatLngBounds.Builder.build throws when no point was included, so a session with no
        // points skips the camera move and the polyline.
        if (polylineOptions.getPoints().size() > 0) {
            mMap.addPolyline(polylineOptions);
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(),
                    (int)(getResources().getDisplayMetrics().widthPixels * 0.25));
            // The bounds-only form of newLatLngBounds needs a map that has been laid out, so the
            // move is posted to run after the layout pass.
            mMapLayout.post(() -> mMap.moveCamera(cameraUpdate));
        }

        // A track with a single point gets no markers, since start and end would need two distinct
        // indexes.
        if (points.size() >= 2) {
            // The first result is taken as the start and the last as the end, so the order of the
            // points query decides which icon goes where; an anchor of 0.5, 0.5 centres each icon
            // on its point.
            mMap.addMarker(new MarkerOptions()
                    .position(new LatLng(points.get(0).getLatitude(), points.get(0).getLongitude()))
                    .anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_start_v2))
                    .title(getString(R.string.detail_map_start))
            );
            mMap.addMarker(new MarkerOptions()
                    .position(new LatLng(points.get(points.size() - 1).getLatitude(),
                            points.get(points.size() - 1).getLongitude()))
                    .anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_end_v2))
                    .title(getString(R.string.detail_map_end))
            );
        }
    }
}
