/*
 * Shows the second tab of an activity's detail: the session's vertical descent and maximum slope,
 * an altitude-over-distance chart, a static hybrid map of the track and a sponsor banner strip.
 * Each onStart queries the session and its points from Realm asynchronously and observes the
 * activity-scoped view model's zip status, and onStop removes the Realm listeners again. The
 * session listener fills the two text values and the points listener builds the chart. Both, like
 * onMapReady, call updateUi, which draws only once the points are loaded and the map is ready, so
 * whichever arrives last paints the track. Taps on the map open the full-screen map, and the run
 * details button shows RunsDetailFragment for the same session uuid.
 */
package net.bridevex.ski.uiv2.main.feed.activity_detail.items;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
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

import java.util.ArrayList;
import java.util.Arrays;

import net.bridevex.ski.R;
import net.bridevex.ski.adsv2.AdsProvider;
import net.bridevex.ski.adsv2.model.SponsorsModel;
import net.bridevex.ski.adsv2.views.BannerGalleryView;
import net.bridevex.ski.managers.RealmManager;
import net.bridevex.ski.model.Point;
import net.bridevex.ski.model.Session;
import net.bridevex.ski.uimanagersv2.AnalyticsManager;
import net.bridevex.ski.uimanagersv2.BannerActionManager;
import net.bridevex.ski.uiv2.main.MainActivity;
import net.bridevex.ski.uiv2.main.MainFragment;
import net.bridevex.ski.uiv2.main.feed.activity_detail.ActivityDetailViewModel;
import net.bridevex.ski.uiv2.main.feed.activity_detail.map.ActivityDetailMapActivity;
import net.bridevex.ski.uiv2.main.feed.activity_detail.run_detail.RunsDetailFragment;
import net.bridevex.ski.utilities.Utils;

public class Tab2Item extends MainFragment implements BannerGalleryView.ClickListener,
    OnMapReadyCallback {

  /**
   * Argument key under which getInstance stores the session uuid and parseArguments reads it back.
   */
  private static final String KEY_SESSION_UUID = "KEY_SESSION_UUID";
  /**
   * Duration in milliseconds of the chart's Y animation.
   */
  private static final int ANIM_DURATION = 600;

  @BindView(R.id.status_incomplete) View mStatusIncomplete;
  @BindView(R.id.sponsor_viewpager) BannerGalleryView mSponsorViewpager;
  @BindView(R.id.vertical_value) TextView mVerticalValue;
  @BindView(R.id.slope_max_value) TextView mSlopeMaxValue;
  @BindView(R.id.session_slope_chart) LineChart mSessionSlopeChart;

  @BindView(R.id.parent_layout) View mParentLayout;

  private String mSessionUuid;
  /**
   * Set in onMapReady; until then updateUi returns early.
   */
  private GoogleMap mMap;
  private ActivityDetailViewModel mViewModel;
  /**
   * Live query results for the session's points; null before the first onStart and possibly not
   * yet loaded, which updateUi checks with isLoaded.
   */
  private RealmResults<Point> mPoints;
  private Session mSession;
  /**
   * Rebuilt by setupSlopeChart on each points callback and handed to the chart only when its first
   * dataset has entries.
   */
  private LineData mSlopeChartData;

  /**
   * parseArguments throws when the uuid key is absent, so instances must be created through this
   * method.
   */
  public static Tab2Item getInstance(String sessionUuid) {
    Tab2Item fragment = new Tab2Item();
    Bundle bundle = new Bundle();
    bundle.putString(KEY_SESSION_UUID, sessionUuid);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Fails fast when attached anywhere but MainActivity, since init takes the view model from the
    // host activity.
    if (getActivity() == null || !(getActivity() instanceof MainActivity)) {
      throw new RuntimeException("This fragment should be added only to MainActivity");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater,
                           @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    View view = inflater.inflate(R.layout.fragment_activity_details_tab2_v2, container, false);

    // Binding must come before initUi, which uses the bound sponsor view.
    onCreateViewBind(view);

    parseArguments();
    init();
    initUi();

    return view;
  }

  @Override
  public void onStart() {
    super.onStart();
    // Runs on every start, so the queries and listeners that onStop removed are created again.
    loadData();
  }

  @Override
  public void onResume() {
    super.onResume();
    AnalyticsManager.setFirebaseScreenView(getActivity(), "activity_tab_2", getClass());
  }

  @Override
  public void setUserVisibleHint(boolean visible) {
    super.setUserVisibleHint(visible);
    // In a pager this is called as the tab is shown or hidden; only becoming visible is tracked.
    if (visible) {
      AnalyticsManager.setAdobeTrackState("Activity", "activity_tab_2", null);
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    unregisterRealmListeners();
  }

  private void parseArguments() {
    if (getArguments() == null || !getArguments().containsKey(KEY_SESSION_UUID)) {
      throw new RuntimeException("Should receive parameters");
    }
    mSessionUuid = getArguments().getString(KEY_SESSION_UUID);
  }

  private void init() {
    // Scoped to the activity, so this tab shares one ActivityDetailViewModel instance with the
    // activity's other fragments.
    mViewModel = ViewModelProviders.of(getActivity()).get(ActivityDetailViewModel.class);
  }

  private void initUi() {
    mSponsorViewpager.setClickListener(this);
    mSponsorViewpager.bind(AdsProvider.getSponsors());

    SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
        .findFragmentById(R.id.map_fragment);
    // onMapReady arrives later and asynchronously.
    mapFragment.getMapAsync(this);
  }

  private void loadData() {
    // The session object comes back before its data arrives; the change listener fires once it
    // loads and on later changes.
    mSession = RealmManager.getSessionAsync(getRealm(), mSessionUuid);
    mSession.addChangeListener(model -> onSessionLoaded());

    mPoints = RealmManager.getPointsForSessionAsync(getRealm(), mSessionUuid, results -> onPointsLoaded());

    // Drops any observer from an earlier start, so repeated onStart calls don't stack observers on
    // the same live data.
    mViewModel.getZipLiveData().removeObservers(this);
    // Values other than 0, 1 and 2 leave the incomplete banner as it is.
    mViewModel.getZipLiveData().observe(this, integer -> {
      if (integer == null) {
        return;
      }
      // 1 and 2 mark an incomplete or failed download, 0 a completed one
      switch (integer) {
        case 1:
        case 2:
          mStatusIncomplete.setVisibility(View.VISIBLE);
          break;
        case 0:
          mStatusIncomplete.setVisibility(View.GONE);
          break;
      }
    });
  }

  private void onSessionLoaded() {
    // The metrics are set before the points check, so they show even while the track is still
    // pending.
    mVerticalValue.setText(getString(R.string.int_placeholder, mSession.getSkiMetric().getDescent()));
    mSlopeMaxValue.setText(getString(R.string.all_placeholder_max_slope_with_label, mSession.getSkiMetric().getSlopeMax()));

    if (mPoints == null) {
      return;
    }

    // updateUi itself still waits for loaded points and the map.
    updateUi();
  }

  private void onPointsLoaded() {
    setupSlopeChart();

    // With no usable points the dataset has no entries, so the chart gets no data and keeps its
    // empty no-data text.
    if (mSessionSlopeChart != null && mSlopeChartData.getDataSets().size() > 0 && mSlopeChartData.getDataSets().get(0).getEntryCount() > 0) {
      mSessionSlopeChart.setData(mSlopeChartData);
      mSessionSlopeChart.invalidate();
      mSessionSlopeChart.animateY(ANIM_DURATION, Easing.EasingOption.EaseInOutQuad);
    }
    // Points downloaded after the session loaded (a session only in the cloud) reach the map here.
    updateUi();
  }

  private void setupSlopeChart() {
    // The chart is drawn bare: no offsets, grid, borders, description, legend, axes or no-data
    // text.
    mSessionSlopeChart.setViewPortOffsets(0, 0, 0, 0);
    mSessionSlopeChart.setDrawGridBackground(false);
    mSessionSlopeChart.setDrawBorders(false);

    // no description text
    mSessionSlopeChart.getDescription().setEnabled(false);

    mSessionSlopeChart.setPinchZoom(false);

    mSessionSlopeChart.getLegend().setEnabled(false);

    mSessionSlopeChart.setNoDataText("");

    mSessionSlopeChart.getXAxis().setEnabled(false);

    YAxis leftAxis = mSessionSlopeChart.getAxisLeft();
    leftAxis.setDrawAxisLine(false);
    leftAxis.setDrawZeroLine(false);
    leftAxis.setDrawGridLines(false);
    mSessionSlopeChart.getAxisRight().setEnabled(false);
    mSessionSlopeChart.getAxisLeft().setEnabled(false);

    ArrayList<Entry> values = new ArrayList<>();

    // sample at most about 100 points
    int skip = Math.max(1, (mPoints.size() - 1) / 100);
    // Zero altitudes count as missing and stay out of the range; minAltitude starts at 10000, so
    // any real altitude below that lowers it.
    float minAltitude = 10000;
    float maxAltitude = 0;

    // The bound i < size - skip keeps i + skip a valid index for the distance step below. For
    // example, 501 points give skip = (501 - 1) / 100 = 5 and i = 0, 5, ..., 495, which is 100
    // samples, while fewer than 201 points give skip 1.
    for (int i = 0; i < mPoints.size() - skip; i += skip) {
      float altitude = (float) mPoints.get(i).getAltitude();
      if (altitude != 0) {
        minAltitude = Math.min(minAltitude, altitude);
        maxAltitude = Math.max(maxAltitude, altitude);
      }
    }

    // Height of the profile; sampled altitudes of 1500 to 2300 give 800.
    float diffAltitude = maxAltitude - minAltitude;
    float distance = 0;

    // x is the travelled distance, y the altitude above the lowest point
    for (int i = 0; i < mPoints.size() - skip; i += skip) {
      float altitude = (float) mPoints.get(i).getAltitude();
      if (altitude != 0) {
        Entry entry = new Entry(distance, altitude - minAltitude);
        values.add(entry);
        // Distance adds the stretch from each kept sample to the point skip ahead, so samples with
        // zero altitude add no distance either.
        distance += Utils.calcDistanceFromPoints(Arrays.asList(mPoints.get(i), mPoints.get(i + skip)));
      }
    }
    // The axis top sits 1% above the height, so 800 gives 808.
    leftAxis.setAxisMaximum(diffAltitude + diffAltitude / 100);

    // create a dataset and give it a type
    LineDataSet set1 = new LineDataSet(values, "Slope");

    set1.setAxisDependency(YAxis.AxisDependency.LEFT);
    set1.setDrawCircles(false);
    set1.setDrawCircleHole(false);
    set1.setDrawFilled(true);
    set1.setDrawVerticalHighlightIndicator(false);
    set1.setDrawHorizontalHighlightIndicator(false);
    set1.setColor(getResources().getColor(R.color.teal_700));
    set1.setFillColor(getResources().getColor(R.color.background_gray));
    set1.setHighLightColor(Color.WHITE);
    set1.setFillAlpha(255);
    set1.setLineWidth(3);

    ArrayList<ILineDataSet> dataSets = new ArrayList<>();
    dataSets.add(set1); // add the datasets

    // create a data object with the datasets
    mSlopeChartData = new LineData(dataSets);
    mSlopeChartData.setDrawValues(false);
  }

  @Override
  public void onMapReady(GoogleMap googleMap) {
    // The callback can arrive after the fragment has detached, and then the map is left unset.
    if (getContext() == null) {
      return;
    }

    mMap = googleMap;
    mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
    mMap.setPadding(
        0,
        getResources().getDimensionPixelSize(R.dimen.activity_details_tab2_map_top_padding),
        0,
        0);
    // The map is a static preview; taps on it or on a marker open the full map instead.
    mMap.getUiSettings().setAllGesturesEnabled(false);

    // Returning true consumes the marker click, so the map's default marker handling doesn't run.
    googleMap.setOnMarkerClickListener(marker -> {onMapClicked(); return true;});
    googleMap.setOnMapClickListener(latLng -> onMapClicked());

    // If the points loaded first, this call is the one that draws them.
    updateUi();
  }

  private void updateUi() {
    // onSessionLoaded, onPointsLoaded and onMapReady may arrive in any order, and only the call
    // that finds loaded points and a ready map draws.
    if (mPoints == null || !mPoints.isLoaded() || mMap == null) {
      return;
    }
    if (getActivity() == null) {
      return;
    }
    if (mParentLayout == null) {
      return;
    }

    LatLngBounds.Builder builder = new LatLngBounds.Builder();
    PolylineOptions options = new PolylineOptions()
        .color(ContextCompat.getColor(getContext(), R.color.helvetia_cyano));

    for (Point point : mPoints) {
      LatLng latLng = new LatLng(point.getLatitude(), point.getLongitude());
      options.add(latLng);
      builder.include(latLng);
    }

    // Clearing first lets repeated calls redraw without stacking polylines and markers.
    mMap.clear();
    if (options.getPoints().size() > 0) {
      mMap.addPolyline(options);

      int padding = (int) (getResources().getDisplayMetrics().widthPixels * 0.1); // offset from edges of the map 10% of screen
      // On a screen 1080 px wide, the padding is 108 px.
      CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(builder.build(), padding);
      // The move is posted so it runs after the pending layout pass, because bounds with padding
      // need the map to have a size.
      mParentLayout.post(() -> mMap.moveCamera(cameraUpdate));
    }

    // Start and end markers sit on the first and last points and need at least two of them.
    if (mPoints.size() >= 2) {
      mMap.addMarker(new MarkerOptions()
          .position(new LatLng(mPoints.get(0).getLatitude(), mPoints.get(0).getLongitude()))
          .anchor(0.5f, 0.5f)
          .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_start_v2))
          .title(getString(R.string.detail_map_start)));

      mMap.addMarker(new MarkerOptions()
          .position(new LatLng(mPoints.get(mPoints.size() - 1).getLatitude(), mPoints.get(mPoints.size() - 1).getLongitude()))
          .anchor(0.5f, 0.5f)
          .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_end_v2))
          .title(getString(R.string.detail_map_end)));
    }
  }

  @Override
  public String getTitle() {
    return null;
  }

  @Override
  public boolean usesRealm() {
    // Returns true; loadData queries through getRealm().
    return true;
  }

  @Override
  public void onBannerGalleryItemClicked(SponsorsModel sponsorsModel) {
    // Logs the sponsor id as an event before performing the banner's URL action.
    AnalyticsManager.trackFirebaseEvent(
        new AnalyticsManager.FirebaseEvent.Builder(
            "upski_ads",
            "impression_brandbanners")
            .putParam("upski_impression_action", sponsorsModel.getId())
            .build()
    );

    BannerActionManager.doAction(getContext(), sponsorsModel.getUrlList());
  }

  public void onMapClicked() {
    // A tap that arrives after detaching does nothing.
    if (getActivity() == null) {
      return;
    }
    getActivity().startActivity(ActivityDetailMapActivity.getInstance(getActivity(), mSessionUuid));
    // Replaces the default activity transition with a fade.
    getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
  }

  /**
   * Called from onStop to undo the listeners that loadData adds on each onStart; the zip observer
   * is tied to the fragment lifecycle instead.
   */
  private void unregisterRealmListeners() {
    if (mSession != null) {
      mSession.removeAllChangeListeners();
    }
    if (mPoints != null) {
      mPoints.removeAllChangeListeners();
    }
  }

  @OnClick(R.id.run_details_button)
  public void onRunDetailsClicked() {
    AnalyticsManager.setAdobeTrackInternalAction("Activity", "activity_detail", "runs_detail", null);
    // Opens the runs breakdown for the same session.
    showFragment(RunsDetailFragment.getInstance(mSessionUuid), RunsDetailFragment.getFragmentTag());
  }
}
