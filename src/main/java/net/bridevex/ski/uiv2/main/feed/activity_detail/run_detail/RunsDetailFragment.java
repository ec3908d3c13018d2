/*
 * Shows the runs of one session as a pager, together with a map of the selected run's track,
 * previous and next buttons, an "n/m" label, a page indicator capped at five dots, and a sync menu
 * item. getInstance stores the session uuid in the arguments. onCreateView parses those arguments
 * and init wires up the map, the adapter and the page listener. Each onStart, loadData registers
 * an async Realm query for the runs, a session listener and view model observers; onStop removes
 * the Realm listeners. The map is drawn either when the map becomes ready or when the runs or the
 * page change, whichever finds both present. A sync request runs through trySessionSync and keeps
 * this fragment as a SessionSyncManager listener until the end callback.
 */
package net.bridevex.ski.uiv2.main.feed.activity_detail.run_detail;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.vivchar.viewpagerindicator.ViewPagerIndicator;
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
import java.util.Collections;
import java.util.List;

import net.bridevex.ski.R;
import net.bridevex.ski.managers.ManagersEnums;
import net.bridevex.ski.managers.PreferencesManager;
import net.bridevex.ski.managers.RealmManager;
import net.bridevex.ski.managers.ble.BLEManager;
import net.bridevex.ski.managers.sync.session.SessionSyncManager;
import net.bridevex.ski.managers.sync.session.SessionSyncManagerInterface;
import net.bridevex.ski.model.Point;
import net.bridevex.ski.model.Run;
import net.bridevex.ski.model.Session;
import net.bridevex.ski.uimanagersv2.AnalyticsManager;
import net.bridevex.ski.uiv2.main.MainFragment;
import net.bridevex.ski.uiv2.main.feed.activity_detail.ActivityDetailViewModel;
import net.bridevex.ski.utilsv2.UiUtils;

import timber.log.Timber;

public class RunsDetailFragment extends MainFragment
        implements OnMapReadyCallback, SessionSyncManagerInterface {
    private static final String KEY_SESSION_UUID = "KEY_SESSION_UUID";

    @BindView(R.id.run_viewpager) ViewPager mRunViewpager;
    @BindView(R.id.view_pager_indicator) ViewPagerIndicator mViewPagerIndicator;
    @BindView(R.id.prev_button) Button mPrevButton;
    @BindView(R.id.next_button) Button mNextButton;
    @BindView(R.id.current_page_text) TextView mCurrentPageText;
    @BindView(R.id.status_incomplete) View mStatusIncomplete;

    /**
     * Created in init and fed the live RealmResults by the runs listener; the page index maps to a
     * run through it.
     */
    RunsDetailAdapter mAdapter;
    private String mSessionUuid;
    private Session mSession;
    /**
     * Kept so onStop can remove its listener; each onStart replaces it with a new query.
     */
    private RealmResults<Run> mRuns;
    private GoogleMap mMap;
    private ActivityDetailViewModel mViewModel;
    /**
     * Rebuilt on every runs change; the previous wrapper is released first so its forwarding
     * listeners do not stay on the real pager.
     */
    private LimitedPagesViewPagerWrapper mIndicatorWrapper;


    public static RunsDetailFragment getInstance(String sessionUuid) {
        final RunsDetailFragment fragment = new RunsDetailFragment();
        final Bundle args = new Bundle();
        args.putString(KEY_SESSION_UUID, sessionUuid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_run_detail_v2, container, false);
        // Views must be bound before init, which sets up the pager and looks up the map fragment.
        onCreateViewBind(v);

        parseArguments();
        init();
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here pairs with the unregistering in onStop, so the Realm listeners exist
        // only while the fragment is started.
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsManager.setFirebaseScreenView(
                getActivity(), "activity_runs_detail", getClass());
        AnalyticsManager.setAdobeTrackState("Activity", "activity_runs_detail", null);
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterRealmListeners();
    }

    public static String getFragmentTag() {
        return "run_detail";
    }

    @Override
    public int getOptionsMenu() {
        return R.menu.menu_activity_runs_detail_v2;
    }

    @Override
    public boolean usesRealm() {
        return true;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        // Until the async runs query delivers, the adapter is empty and the map stays blank; the
        // runs listener draws the run later through onCurrentPageChanged.
        if (mAdapter.getCount() == 0) {
            return;
        }

        Run run = mAdapter.getRun(mRunViewpager.getCurrentItem());
        updateMap(run);
    }

    @Override
    public String getTitle() {
        return getString(R.string.run_detail_title);
    }

    @Override
    public Menu getOptionsMenu(MenuInflater inflater, Menu menu) {
        Menu optionsMenu = super.getOptionsMenu(inflater, menu);
        // The sync item shows only while the session is waiting to sync; the session listener
        // invalidates the menu, so visibility follows status changes.
        optionsMenu.findItem(R.id.activity_sync).setVisible(mSession.getStatus() == Session.SESSION_END_TO_SYNC);
        return optionsMenu;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.activity_sync) {
            mViewModel.requestStartSync();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.prev_button)
    public void onPrevButtonClicked() {
        // onCurrentPageChanged disables this button on the first run and the next button on the
        // last, so clicks do not step past the ends.
        mRunViewpager.setCurrentItem(mRunViewpager.getCurrentItem() - 1, true);
    }

    @OnClick(R.id.next_button)
    public void onNextButtonClicked() {
        mRunViewpager.setCurrentItem(mRunViewpager.getCurrentItem() + 1, true);
    }


    private void parseArguments() {
        if (getArguments() == null || !getArguments().containsKey(KEY_SESSION_UUID)) {
            throw new RuntimeException("Should receive parameters");
        }
        mSessionUuid = getArguments().getString(KEY_SESSION_UUID);
    }

    private void init() {
        // The sync item reaches onOptionsItemSelected only with this, as in ActivityDetailFragment.
        setHasOptionsMenu(true);
        // The view model is scoped to the hosting activity, so fragments of that activity share
        // one instance along with its sync status and events.
        mViewModel = ViewModelProviders.of(getActivity()).get(ActivityDetailViewModel.class);

        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.run_map);
        mapFragment.getMapAsync(this);
        mAdapter = new RunsDetailAdapter(getChildFragmentManager());
        mRunViewpager.setAdapter(mAdapter);
        mRunViewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // The label counts runs from 1, so the zero-based page index is shifted by one.
                onCurrentPageChanged(position + 1, mAdapter.getCount());
            }
        });
    }

    private void loadData() {
        boolean onlyDownhill = PreferencesManager.getShowOnlyDownhill();
        // The query runs asynchronously: the results start out empty, and the change listener
        // below fires once they load and after every later change.
        mRuns = RealmManager.getRunsForSessionAsync(getRealm(), mSessionUuid, onlyDownhill);
        mRuns.addChangeListener(runs -> {
            mAdapter.setRuns(runs);
            // After each change of the results, the label and the map show the pager's current run.
            onCurrentPageChanged(mRunViewpager.getCurrentItem() + 1, mAdapter.getCount());
            // The listener can fire after the fragment is detached, when no activity is available
            // to build the wrapper.
            if (getActivity() != null) {
                if (mIndicatorWrapper != null) {
                    mIndicatorWrapper.release();
                }
                mIndicatorWrapper = new LimitedPagesViewPagerWrapper(getActivity(), mRunViewpager);
                // The indicator is handed the wrapper instead of the real pager. The wrapper's
                // getAdapter caps the count at five, and its addOnPageChangeListener forwards
                // remapped positions from the real pager.
                mViewPagerIndicator.setupWithViewPager(mIndicatorWrapper);
            }
        });

        mSession = RealmManager.getSession(getRealm(), mSessionUuid);
        mSession.addChangeListener(session -> {
            setupSyncButton();
        });

        mViewModel.setSession(mSession);
        // loadData runs on each onStart, so old observers are removed first to avoid starting a
        // sync or toggling the banner twice per event.
        mViewModel.getStartSyncEvent().removeObservers(this);
        mViewModel.getStartSyncEvent().observe(this, event -> {
            if (event != null && event.getContentIfNotHandled() != null && event.getContent()) {
                trySessionSync();
            }
        });
        mViewModel.getZipLiveData().removeObservers(this);
        mViewModel.getZipLiveData().observe(this, data -> {
            if (data == null) {
                return;
            }

            // 0 hides the incomplete-status view and 1 or 2 shows it; any other value leaves it as
            // it is.
            switch (data) {
                case 0:
                    mStatusIncomplete.setVisibility(View.GONE);
                    break;
                case 1:
                case 2:
                    mStatusIncomplete.setVisibility(View.VISIBLE);
                    break;
            }
        });
    }

    private void trySessionSync() {
        ManagersEnums.SensorConnectionStatus status =
                BLEManager.sharedInstance().sensorConnectionStatus();
        // A sync starts only with a connected sensor; otherwise the user gets a snackbar and the
        // status is left unchanged.
        if (status == ManagersEnums.SensorConnectionStatus.CONNECTED) {
            // Status 1 marks a sync in progress; sessionSyncManagerSyncedEnd sets it back to 0.
            mViewModel.setSyncManagerStatus(1);
            Timber.d("Session sync start requested");
            // The listener is removed again in sessionSyncManagerSyncedEnd, so each started sync
            // needs an end callback to detach this fragment.
            SessionSyncManager.sharedInstance().addListener(this);
            SessionSyncManager.sharedInstance().syncSessions(
                    Collections.singletonList(mSessionUuid));
        } else {
            UiUtils.makeSnackbar(mRunViewpager, R.string.session_no_sensor,
                    0).show();
        }
    }

    private void unregisterRealmListeners() {
        if (mRuns != null) {
            mRuns.removeAllChangeListeners();
        }
        if (mSession != null) {
            mSession.removeAllChangeListeners();
        }
    }

    private void setupSyncButton() {
        invalidateOptionsMenu();
    }

    private void onCurrentPageChanged(int currentRun, int totalRuns) {
        mPrevButton.setEnabled(currentRun != 1);
        mNextButton.setEnabled(currentRun != mAdapter.getCount());
        String runNumber = getString(R.string.runs_detail_page_number_placeholder,
                currentRun, totalRuns);
        // The formatted label is split at its slash into two colour spans, before and after the
        // separator.
        int separatorIndex = runNumber.indexOf("/");
        SpannableString ss = new SpannableString(runNumber);
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_white)),
                0, separatorIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_white)),
                separatorIndex, runNumber.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mCurrentPageText.setText(ss);

        // This guard comes after the label update so an empty run list still refreshes the label
        // but never calls getRun.
        if (mAdapter.getCount() == 0) {
            return;
        }
        // currentRun is 1-based; for example, a label of "3/7" draws the run at index 2.
        Run run = mAdapter.getRun(currentRun - 1);
        updateMap(run);
    }

    private void updateMap(Run run) {
        // The map may not be ready yet, or the fragment may be detached; either way a later
        // onMapReady or page change draws the run.
        if (mMap == null || getActivity() == null) {
            return;
        }
        // Clearing removes the previous run's polyline and markers before the new track is drawn.
        mMap.clear();

        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        final PolylineOptions polylineOptions = new PolylineOptions()
                .color(ContextCompat.getColor(getActivity(), R.color.helvetia_cyano));
        List<Point> points = RealmManager.getPointsForRun(getRealm(), run.getUuid());
        // A run without points leaves the map cleared and empty.
        if (points == null || points.size() == 0) {
            return;
        }
        for (Point point : points) {
            LatLng trackPoint = new LatLng(point.getLatitude(), point.getLongitude());
            polylineOptions.add(trackPoint);
            boundsBuilder.include(trackPoint);
        }
        if (polylineOptions.getPoints().size() > 0) {
            mMap.addPolyline(polylineOptions);
            LatLngBounds bounds = boundsBuilder.build();

            int width = getResources().getDisplayMetrics().widthPixels;
            int height = getResources().getDisplayMetrics().heightPixels;
            // The padding is a tenth of the smaller screen side; for example, 1080 by 1920 gives
            // 108 px.
            int padding = (int) (Math.min(width, height) * 0.1);

            // Passing an explicit width and height lets the camera move before the map view has
            // been laid out; the screen size is used rather than the map view's size.
            CameraUpdate update = CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding);
            mMap.moveCamera(update);
        }

        // The first point gets the start icon and the last the stop icon; a one-point run puts
        // both markers on the same spot.
        mMap.addMarker(new MarkerOptions()
            .position(new LatLng(points.get(0).getLatitude(), points.get(0).getLongitude()))
            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_start)));
        mMap.addMarker(new MarkerOptions()
            .position(new LatLng(points.get(points.size() - 1).getLatitude(),
                    points.get(points.size() - 1).getLongitude()))
            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_stop)));
    }

    /**
     * The progress, success and fail callbacks do nothing; only the end callback resets the status
     * and detaches the listener.
     */
    @Override
    public void sessionSyncManagerSyncProgress(String sessionUuid, int progress) {
    }

    @Override
    public void sessionSyncManagerSyncedSuccess(String sessionUuid) {

    }

    @Override
    public void sessionSyncManagerSyncedEnd() {
        mViewModel.setSyncManagerStatus(0);
        Timber.d("Session sync ended");
        SessionSyncManager.sharedInstance().removeListener(this);
    }

    @Override
    public void sessionSyncManagerSyncedFail(String sessionUuid,
                                             ManagersEnums.SessionSyncManagerError error) {

    }

    /**
     * A ViewPager that is never shown: it presents the real pager to the indicator as having at
     * most five pages and remaps real page positions onto those five.
     */
    private static class LimitedPagesViewPagerWrapper extends ViewPager {
        private ViewPager mParent;
        private final List<OnPageChangeListener> mAddedListeners = new ArrayList<>();

        /**
         * Removes every forwarding listener this wrapper added to the real pager, so the wrapper
         * can be dropped safely.
         */
        private void release() {
            for (OnPageChangeListener added : mAddedListeners) {
                mParent.removeOnPageChangeListener(added);
            }
            mAddedListeners.clear();
        }

        public LimitedPagesViewPagerWrapper(Context context, ViewPager parent) {
            super(context);
            mParent = parent;
        }

        @Override
        public PagerAdapter getAdapter() {
            // A fresh adapter is returned on each call, so its count always reflects the real
            // pager's current count, capped at five; it never hosts pages, hence isViewFromObject
            // is false.
            return new PagerAdapter() {
                @Override
                public int getCount() {
                    return Math.min(5,
                            mParent.getAdapter() == null ? 0 : mParent.getAdapter().getCount());
                }

                @Override
                public boolean isViewFromObject(View view, Object o) {
                    return false;
                }
            };
        }

        @Override
        public void addOnPageChangeListener(final OnPageChangeListener listener) {
            OnPageChangeListener wrapped = new OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // The real page count is read at callback time, so the remapping follows run
                    // changes without rebuilding the listener.
                    int pageCount = mParent.getAdapter() == null ? 0 : mParent.getAdapter().getCount();
                    listener.onPageScrolled(
                            updatePageControlIndex(pageCount, position),
                            positionOffset, positionOffsetPixels);
                }

                @Override
                public void onPageSelected(int position) {
                    int pageCount = mParent.getAdapter() == null ? 0 : mParent.getAdapter().getCount();
                    Timber.d("Position %1$d is %2$d", position, updatePageControlIndex(pageCount, position));
                    listener.onPageSelected(updatePageControlIndex(pageCount, position));
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    listener.onPageScrollStateChanged(state);
                }
            };
            // Wrapped listeners are remembered so release can take them off the real pager.
            mAddedListeners.add(wrapped);
            mParent.addOnPageChangeListener(wrapped);
        }

        // Maps a real page index onto one of the limited indicator positions:
        // first and last pages keep their own dot, the middle pages are spread over the rest.
        public int updatePageControlIndex(int realPagesNumber, int realPageIndex) {
            final int MAX_VISIBLE_PAGES = 5;
            int maxVisiblePages = Math.min(MAX_VISIBLE_PAGES, realPagesNumber);
            // With five or fewer pages, maxVisiblePages equals the count and each page keeps its
            // own dot.
            if (realPagesNumber <= maxVisiblePages) {
                return realPageIndex;
            } else if (realPageIndex == 0) {
                return 0;
            } else if (realPageIndex == realPagesNumber - 1) {
                return maxVisiblePages - 1;
            } else {
                // Example with 9 pages: there are 7 middle pages across 3 middle dots, so
                // pagesPerEdge is 2 with 1 left over. The edge ends are 3, 5 and 7, which sends
                // indexes 1 to 3 to dot 1, 4 and 5 to dot 2, 6 and 7 to dot 3, and index 8 to dot
                // 4.
                int middlePagesNumber = realPagesNumber - 2;
                int visibleMiddlePagesForEdge = maxVisiblePages - 2;
                int pagesPerEdge = middlePagesNumber / visibleMiddlePagesForEdge;
                int additionalPagesForBigEdges = middlePagesNumber % visibleMiddlePagesForEdge;
                for (int i = 0; i < visibleMiddlePagesForEdge; ++i) {
                    int edgeEndIndex = getEdgeValueForEdge(i, pagesPerEdge, additionalPagesForBigEdges);
                    if (realPageIndex - 1 < edgeEndIndex) {
                        return i + 1;
                    }
                }
                return 0;
            }
        }

        /**
         * This gives the cumulative end of the middle pages covered by dots up to index; the first
         * additionalPages dots each take one extra page.
         */
        private int getEdgeValueForEdge(int index, int pagesPerEdge, int additionalPages) {
            return (index + 1) * pagesPerEdge + Math.min(index + 1, additionalPages);
        }
    }
}
