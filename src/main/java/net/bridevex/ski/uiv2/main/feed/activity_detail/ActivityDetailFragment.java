/*
 * Shows one recorded session in a two-page pager and lets the user start a sensor sync for it. The
 * session UUID travels in the arguments bundle from getInstance, is read in onCreateView, and on
 * each onStart drives loading the Session from Realm, attaching a change listener that refreshes
 * the menu and handing the session to the activity-scoped view model. The sync menu item posts a
 * start event through the view model; the observer registered here checks the sensor connection
 * and passes the UUID to SessionSyncManager, whose end callback resets the status and removes this
 * listener. onResume may rebuild the session and asks the Firebase download manager to load its
 * WPX data.
 */
package net.bridevex.ski.uiv2.main.feed.activity_detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.github.vivchar.viewpagerindicator.ViewPagerIndicator;

import java.util.Collections;
import java.util.Date;

import net.bridevex.ski.R;
import net.bridevex.ski.managers.ManagersEnums;
import net.bridevex.ski.managers.RealmManager;
import net.bridevex.ski.managers.ble.BLEManager;
import net.bridevex.ski.managers.sync.firebase.FirebaseDownloadSyncManager;
import net.bridevex.ski.managers.sync.firebase.FirebaseDownloadSyncObserver;
import net.bridevex.ski.managers.sync.session.SessionSyncManager;
import net.bridevex.ski.managers.sync.session.SessionSyncManagerInterface;
import net.bridevex.ski.model.Session;
import net.bridevex.ski.uimanagersv2.AnalyticsManager;
import net.bridevex.ski.uiv2.main.MainFragment;
import net.bridevex.ski.utilities.FileManager;
import net.bridevex.ski.utilsv2.DateUtils;
import net.bridevex.ski.utilsv2.UiUtils;

import timber.log.Timber;

public class ActivityDetailFragment extends MainFragment implements FirebaseDownloadSyncObserver, SessionSyncManagerInterface {

	@BindView(R.id.view_pager)
	ViewPager mViewPager;
	@BindView(R.id.view_pager_indicator)
	ViewPagerIndicator mViewPagerIndicator;

	public static final String FRAGMENT_TAG = "activity_detail";
	private static final String KEY_SESSION_UUID = "KEY_SESSION_UUID";

	private String mSessionUuid;

	private Session mSession;
	private ActivityDetailViewModel mViewModel;
	private ActivityDetailAdapter mAdapter;

	public static String getFragmentTag() {
		return FRAGMENT_TAG;
	}

	@Override
	public int getOptionsMenu() {
		return R.menu.menu_activity_detail_v2;
	}

	/**
	 * The UUID goes into the arguments bundle rather than a field so the platform restores it when
	 * it recreates the fragment.
	 */
	public static ActivityDetailFragment getInstance(String sessionUuid) {
		ActivityDetailFragment fragment = new ActivityDetailFragment();

		Bundle bundle = new Bundle();
		bundle.putString(KEY_SESSION_UUID, sessionUuid);
		fragment.setArguments(bundle);

		return fragment;
	}

	@Override
	public boolean usesRealm() {
		return true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View view = inflater.inflate(R.layout.fragment_activity_details_v2, container, false);
		onCreateViewBind(view);

		// parseArguments throws when the UUID is absent, and init must run here because loadData
		// in onStart already uses mViewModel.
		parseArguments();
		init();

		return view;
	}

	@Override
	public void onStart() {
		super.onStart();

		// getTitle, getSubtitle and the menu read mSession, so the session is loaded before initUi
		// sets up the title and pager.
		loadData();
		initUi();
	}

	@Override
	public void onResume() {
		super.onResume();

		// The rebuild runs only when the session was found and its status equals the view model's
		// incomplete constant.
		if (mSession != null && mSession.getStatus() == ActivityDetailViewModel.SESSION_STATUS_STOPPED_INCOMPLETE)
			rebuildSession();

		FirebaseDownloadSyncManager.getInstance(getContext()).setObserver(this);
		FirebaseDownloadSyncManager.getInstance(getContext()).loadWPX(mSessionUuid);
	}

	@Override
	public void onStop() {
		super.onStop();

		// Drops the listeners added in loadData; onStart adds a fresh one, so they do not pile up
		// across start/stop cycles.
		unregisterRealmListeners();
	}

	@Override
	public String getTitle() {
		if (mSession != null)
			return mSession.getTitle();

		return "";
	}

	@Override
	public Menu getOptionsMenu(MenuInflater inflater, Menu menu) {
		Menu output = super.getOptionsMenu(inflater, menu);

		if (mSession != null) {
			// The sync item is shown only while the status equals the syncing constant; with no
			// session it stays hidden.
			output.findItem(R.id.activity_sync).setVisible(mSession.getStatus() == ActivityDetailViewModel.SESSION_STATUS_SYNCING);
		} else {
			output.findItem(R.id.activity_sync).setVisible(false);
		}

		return output;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.activity_sync:
				// Only posts the request; the sensor check and the sync itself happen in the
				// observer set up in loadData.
				mViewModel.requestStartSync();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public String getSubtitle() {
		if (mSession != null) {
			return DateUtils.getSessionDate(getContext(), new Date(mSession.getDate()));
		}

		return super.getSubtitle();
	}

	private void parseArguments() {
		if (getArguments() == null || !getArguments().containsKey(KEY_SESSION_UUID))
			throw new RuntimeException("Should receive parameters");
		mSessionUuid = getArguments().getString(KEY_SESSION_UUID);
	}

	private void init() {
		// Scoped to the activity, so every requester of this class within the same activity gets
		// one shared instance.
		mViewModel = ViewModelProviders.of(getActivity()).get(ActivityDetailViewModel.class);
	}

	private void initUi() {
		setHasOptionsMenu(true);
		onTitleChanged();

		// The child fragment manager keeps the page fragments nested inside this fragment.
		mAdapter = new ActivityDetailAdapter(getChildFragmentManager(), mSessionUuid);
		mViewPager.setAdapter(mAdapter);
		mViewPagerIndicator.setupWithViewPager(mViewPager);
	}

	private void setupSyncButton() {
		invalidateOptionsMenu();
	}

	private void loadData() {
		mSession = RealmManager.getSession(getRealm(), mSessionUuid);
		if (mSession != null) {
			// Any Realm change to the session invalidates the menu, so the sync item's visibility
			// is recomputed.
			mSession.addChangeListener(model -> setupSyncButton());
			mViewModel.setSession(mSession);
		}

		// loadData runs on every onStart and from rebuildSession; removing first keeps one
		// observer instead of adding another on each call.
		mViewModel.getStartSyncEvent().removeObservers(this);
		mViewModel.getStartSyncEvent().observe(this, event -> {
			// A null event, or one whose getContentIfNotHandled yields null, is ignored; only a
			// true content starts the sync.
			if (event == null || event.getContentIfNotHandled() == null) return;

			if (event.getContent()) {
				trySessionSync();
			}
		});
	}

	private void rebuildSession() {
		// Only recalculate if session has points
		if (RealmManager.getPointsForSession(getRealm(), mSessionUuid).size() > 0) {
			RealmManager.sessionSetValues(getRealm(), mSessionUuid);
		}

		// The session is read again so the file reflects the values just recomputed.
		FileManager.writeWPX(RealmManager.getSession(getRealm(), mSessionUuid), getContext());

		// A session with a sensor name is marked to sync, otherwise as synced; mSession is
		// non-null here because onResume checks it first.
		RealmManager.sessionSetStatus(mSessionUuid, mSession.getSensorName() != null ? Session.SESSION_END_TO_SYNC : Session.SESSION_END_SYNCED);
		// Reloading re-reads the session, attaches a fresh listener and passes the updated session
		// to the view model.
		unregisterRealmListeners();
		loadData();
	}

	private void unregisterRealmListeners() {
		if (mSession != null) {
			mSession.removeAllChangeListeners();
		}
	}

	private void trySessionSync() {
		// Syncing needs a connected sensor; otherwise only a snackbar is shown.
		if (BLEManager.sharedInstance().sensorConnectionStatus() == ManagersEnums.SensorConnectionStatus.CONNECTED) {
			mViewModel.setSyncManagerStatus(ActivityDetailViewModel.SYNC_MANAGER_STATUS_START_SYNC);
			Timber.d("Session sync start requested");

			// The listener is added before the sync starts so no callback is missed;
			// sessionSyncManagerSyncedEnd removes it.
			SessionSyncManager.sharedInstance().addListener(this);
			SessionSyncManager.sharedInstance().syncSessions(Collections.singletonList(mSessionUuid));
		} else {
			UiUtils.makeSnackbar(mViewPager, R.string.session_no_sensor, 0).show();
		}
	}

	// region Implementation: FirebaseDownloadSyncObserver

	@Override
	public void onFirebaseDownloadSyncComplete(String sessionUuid) {
		// Only a successful download is tracked; the error callback below does nothing.
		AnalyticsManager.trackFirebaseEvent(new AnalyticsManager.FirebaseEvent.Builder(
				"upski_system_action",
				"feed_activity_sync_success")
		                                    .build());
	}

	@Override
	public void onFirebaseDownloadSyncError(String sessionUuid) {
	}

	// endregion


	// region Implementation: SessionSyncManagerInterface

	@Override
	public void sessionSyncManagerSyncProgress(String sessionUuid, int progress) {

	}

	@Override
	public void sessionSyncManagerSyncedSuccess(String sessionUuid) {

	}

	@Override
	public void sessionSyncManagerSyncedFail(String sessionUuid, ManagersEnums.SessionSyncManagerError error) {

	}

	@Override
	public void sessionSyncManagerSyncedEnd() {
		// Resetting to STOP lets the zipped status leave the syncing state.
		mViewModel.setSyncManagerStatus(ActivityDetailViewModel.SYNC_MANAGER_STATUS_STOP);
		Timber.d("Session sync ended");

		// Unsubscribe from sync manager callbacks
		SessionSyncManager.sharedInstance().removeListener(this);
	}

	// endregion
}
