/*
 * Shows one ski session's descent and maximum slope as text, a sponsor banner gallery, and the
 * session's track drawn on a hybrid Google map. getInstance puts the session into the fragment
 * arguments, and onCreateView reads it back, wires the banner gallery and asks for the map
 * asynchronously. The text values are filled in onStart and the map is configured in onMapReady,
 * and both paths then call updateUi. The track is drawn once both the session and the map are
 * available, whichever comes last.
 */
package net.bridevex.ski.uiv2.main.games.activity_detail.items;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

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
import com.google.maps.android.PolyUtil;

import java.util.List;

import net.bridevex.ski.R;
import net.bridevex.ski.adsv2.AdsProvider;
import net.bridevex.ski.adsv2.model.SponsorsModel;
import net.bridevex.ski.adsv2.views.BannerGalleryView;
import net.bridevex.ski.datav2.network.model.session.SessionBean;
import net.bridevex.ski.uimanagersv2.AnalyticsManager;
import net.bridevex.ski.uimanagersv2.BannerActionManager;
import net.bridevex.ski.uiv2.BrideVexFragment;

public class Tab2Item extends BrideVexFragment implements BannerGalleryView.ClickListener,
    OnMapReadyCallback {

  /**
   * Arguments key under which getInstance stores the session and parseArguments reads it back.
   */
  private static final String KEY_SESSION = "KEY_SESSION";

  @BindView(R.id.status_incomplete) View mStatusIncomplete;
  @BindView(R.id.sponsor_viewpager) BannerGalleryView mSponsorViewpager;
  @BindView(R.id.vertical_value) TextView mVerticalValue;
  @BindView(R.id.slope_max_value) TextView mSlopeMaxValue;
  @BindView(R.id.parent_layout) View mParentLayout;

  private SessionBean mSession;
  private GoogleMap mMap;

  /**
   * Use this instead of the constructor: the session travels in the arguments Bundle as a
   * Parcelable, so parseArguments finds it under KEY_SESSION.
   */
  public static Tab2Item getInstance(SessionBean session) {
    Tab2Item fragment = new Tab2Item();
    Bundle b = new Bundle();
    b.putParcelable(KEY_SESSION, session);
    fragment.setArguments(b);
    return fragment;
  }

  /**
   * The order matters: the view fields must be bound before initUi uses the banner gallery, and
   * mSession must be parsed before any later step reads it.
   */
  @Override public View onCreateView(
      LayoutInflater inflater,
      ViewGroup container,
      Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    View vg = inflater.inflate(R.layout.fragment_games_activity_details_tab2_v2, container, false);
    onCreateViewBind(vg);
    parseArguments();
    init();
    initUi();
    return vg;
  }

  /**
   * Text values are filled on every start from the session passed in the arguments, not from a new
   * request.
   */
  @Override public void onStart() {
    super.onStart();
    loadData();
  }

  @Override public void onResume() {
    super.onResume();
    AnalyticsManager.setFirebaseScreenView(getActivity(), "activity_tab_2", getClass());
  }

  /**
   * The tracking state is sent only when the tab becomes visible, not when it is hidden.
   */
  @Override public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    if (isVisibleToUser) {
      AnalyticsManager.setAdobeTrackState("Activity", "activity_tab_2", null);
    }
  }

  /**
   * Missing arguments, or arguments without KEY_SESSION, are a programming error and fail right
   * away with a RuntimeException.
   */
  private void parseArguments() {
    if (getArguments() == null || !getArguments().containsKey(KEY_SESSION)) {
      throw new RuntimeException("Should receive parameters");
    }
    mSession = getArguments().getParcelable(KEY_SESSION);
  }

  private void init() {

  }

  private void initUi() {
    mSponsorViewpager.setClickListener(this);
    mSponsorViewpager.bind(AdsProvider.getSponsors());

    // The map is delivered later through onMapReady, so mMap stays null until then and updateUi
    // does nothing before that.
    SupportMapFragment frag = (SupportMapFragment)getChildFragmentManager().findFragmentById(R.id.map_fragment);
    frag.getMapAsync(this);
  }

  private void loadData() {
    // we will use data already loaded
    onSessionLoaded();
  }

  /**
   * Both values come from the session's ski metrics and are formatted through string resources.
   * updateUi only draws the track here if the map has already arrived.
   */
  private void onSessionLoaded() {
    mVerticalValue.setText(getString(R.string.int_placeholder, mSession.getSkiMetrics().getDescent()));
    mSlopeMaxValue.setText(getString(R.string.all_placeholder_max_slope_with_label, mSession.getSkiMetrics().getSlopeMax()));

    updateUi();
  }

  /**
   * A null context means the fragment is no longer attached, so the map is ignored and mMap stays
   * null.
   */
  @Override public void onMapReady(GoogleMap googleMap) {
    if (getContext() == null) {
      return;
    }
    mMap = googleMap;
    mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
    // The top padding keeps the route and camera bounds clear of the top edge of the map.
    mMap.setPadding(0, getResources().getDimensionPixelSize(R.dimen.activity_details_tab2_map_top_padding), 0, 0);
    // With all gestures disabled, the map works as a fixed preview of the route.
    mMap.getUiSettings().setAllGesturesEnabled(false);
    updateUi();
  }

  /**
   * Can be called from onSessionLoaded or onMapReady in either order. Each guard returns until the
   * map, the activity and the bound layout are all present.
   */
  private void updateUi() {
    if (mMap == null) {
      return;
    }

    if (getActivity() == null) {
      return;
    }

    if (mParentLayout == null) {
      return;
    }

    LatLngBounds.Builder latLngBoundsBuilder = new LatLngBounds.Builder();

    PolylineOptions polylineOptions = new PolylineOptions()
        .color(ContextCompat.getColor(getContext(), R.color.helvetia_cyano));

    // The session location holds an encoded polyline string, which PolyUtil turns into the list of
    // track points.
    List<LatLng> points = PolyUtil.decode(mSession.getLocation().getEncodedPath());
    for (LatLng point : points) {
      polylineOptions.add(point);
      latLngBoundsBuilder.include(point);
    }

    // Clearing first means repeated calls, for example on every onStart, redraw the route instead
    // of stacking copies of it.
    mMap.clear();
    // Checking that we have anything to add to map
    if (polylineOptions.getPoints().size() > 0) {
      mMap.addPolyline(polylineOptions);

      // Padding is 10% of the screen width. For example, a 1080 px wide screen gives (int) 108.0 =
      // 108 px on each side of the bounds.
      final CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(
          latLngBoundsBuilder.build(),
          (int)(getResources().getDisplayMetrics().widthPixels * 0.1));
      // Posting defers the camera move until after the current layout pass. Bounds-based camera
      // updates with only a padding need the map view to already have a size.
      mParentLayout.post(() -> mMap.moveCamera(cameraUpdate));
    }
    // Start and end markers need at least two points. A single point still gets a polyline and a
    // camera move, but no markers.
    if (points.size() >= 2) {
      mMap.addMarker(new MarkerOptions()
          .position(new LatLng(points.get(0).latitude, points.get(0).longitude))
          .anchor(0.5f, 0.5f)
          .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_start_v2))
          .title(getString(R.string.detail_map_start)));

      mMap.addMarker(new MarkerOptions()
          .position(new LatLng(points.get(points.size() - 1).latitude, points.get(points.size() - 1).longitude))
          .anchor(0.5f, 0.5f)
          .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_end_v2))
          .title(getString(R.string.detail_map_end)));
    }

  }


  //region --------------------------------------------------------------- BannerGalleryView.ClickListener
  @Override public void onBannerGalleryItemClicked(SponsorsModel item) {
    // The banner click is logged with the sponsor's id before BannerActionManager runs the item's
    // URL list.
    AnalyticsManager.trackFirebaseEvent(
        new AnalyticsManager.FirebaseEvent.Builder("upski_ads", "impression_brandbanners")
            .putParam("upski_impression_action", item.getId())
            .build());
    BannerActionManager.doAction(getContext(), item.getUrlList());
  }
  //endregion ---------------------------------------------------------------------------------------
}
