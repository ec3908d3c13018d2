/*
 * Shows the summary tab for one recorded ski session. It fills the user header, the session's ski
 * metrics, the run count and the selected ski, and shows a status banner for the session's zip
 * state. getInstance stores the session UUID in the arguments. onCreateView binds the views, reads
 * the UUID, gets the activity-scoped view model and fills the header. Each onStart subscribes to
 * the Realm session and to the view model's zip status, and onStop removes both subscriptions, so
 * the two must stay paired. Taps on the header or the incomplete banner can ask the view model to
 * start a sync.
 */
package net.bridevex.ski.uiv2.main.feed.activity_detail.items;

import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.firebase.auth.FirebaseAuth;

import net.bridevex.ski.R;
import net.bridevex.ski.managers.PreferencesManager;
import net.bridevex.ski.managers.RealmManager;
import net.bridevex.ski.model.Session;
import net.bridevex.ski.uimanagersv2.AnalyticsManager;
import net.bridevex.ski.uiv2.DialogsProvider;
import net.bridevex.ski.uiv2.BrideVexFragment;
import net.bridevex.ski.uiv2.main.feed.activity_detail.ActivityDetailViewModel;
import net.bridevex.ski.utilsv2.UiV2Const;
import net.bridevex.ski.viewsv2.PerformanceRoundMeterView;

import timber.log.Timber;

public class Tab1Item extends BrideVexFragment {

  /**
   * Argument key that both getInstance and parseArguments use; they must agree or parseArguments
   * throws.
   */
  private final static String KEY_SESSION_UUID = "KEY_SESSION_UUID";

  @BindView(R.id.header_image) SimpleDraweeView headerImage;
  @BindView(R.id.round_meter_view) PerformanceRoundMeterView mRoundMeterView;
  @BindView(R.id.person_name) TextView mPersonName;
  @BindView(R.id.person_ski_level) TextView mPersonSkiLevel;
  @BindView(R.id.runs_title) TextView mRunsTitle;
  @BindView(R.id.runs_count) TextView mRunsCount;
  @BindView(R.id.distance_value) TextView distanceValue;
  @BindView(R.id.time_value) TextView timeValue;
  @BindView(R.id.selected_ski_image) SimpleDraweeView selectedSkiImage;
  @BindView(R.id.selected_ski_family) TextView selectedSkiFamily;
  @BindView(R.id.selected_ski_line2) TextView selectedSkiLine2;
  @BindView(R.id.speed_avg) TextView speedAvg;
  @BindView(R.id.speed_value) TextView speedValue;
  @BindView(R.id.speed_progress) ProgressBar speedProgressBar;
  @BindView(R.id.angle_avg) TextView angleAvg;
  @BindView(R.id.angle_value) TextView angleValue;
  @BindView(R.id.angle_progress) ProgressBar angleProgressBar;
  @BindView(R.id.gforce_avg) TextView gforceAvg;
  @BindView(R.id.gforce_value) TextView gforceValue;
  @BindView(R.id.gforce_progress) ProgressBar gforceProgressBar;
  @BindView(R.id.status_incomplete_group) Group mStatusIncompleteGroup;
  @BindView(R.id.status_syncing_group) Group mStatusSyncingGroup;
  @BindView(R.id.debug_sessionid_text) TextView mDebugSessionIdText;

  /**
   * Obtained from the hosting activity in init and used from onStart onward.
   */
  private ActivityDetailViewModel mViewModel;
  private String mSessionUuid;
  /**
   * Realm object returned by getSessionAsync; it is set again on every onStart and its listeners
   * are cleared in onStop.
   */
  private Session mSession;

  /**
   * The UUID travels in the argument bundle rather than a constructor, so it is restored if the
   * system recreates the fragment.
   */
  public static Tab1Item getInstance(String sessionUuid) {
    Tab1Item f = new Tab1Item();
    Bundle args = new Bundle();
    args.putString(KEY_SESSION_UUID, sessionUuid);
    f.setArguments(args);
    return f;
  }

  /**
   * Returning true marks this fragment as one that uses Realm; loadData and onSessionLoaded both
   * read through getRealm().
   */
  @Override
  public boolean usesRealm() {
    return true;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) {
    super.onCreateView(inflater, container, b);
    View v = inflater.inflate(R.layout.fragment_activity_details_tab1_v2, container, false);
    // Binding must come before initUi, which writes to the bound views straight away.
    onCreateViewBind(v);

    // parseArguments and init must run here, before onStart, because loadData reads both
    // mSessionUuid and mViewModel.
    parseArguments();
    init();
    initUi();

    return v;
  }

  @Override
  public void onStart() {
    super.onStart();
    // Subscriptions are made on each start and torn down in onStop, so a stopped fragment receives
    // no Realm or LiveData callbacks.
    loadData();
  }

  @Override
  public void onResume() {
    super.onResume();

    AnalyticsManager.setFirebaseScreenView(getActivity(), "activity_tab_1", getClass());
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    if (isVisibleToUser) {
      // Fires only when the page becomes visible, so swiping between tabs records one state per
      // visit.
      AnalyticsManager.setAdobeTrackState("Activity", "activity_tab_1", null);
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    // Undoes both subscriptions from loadData; without this, a later onStart would stack a second
    // set of listeners.
    unregisterRealmListeners();
    mViewModel.getZipLiveData().removeObservers(this);
  }

  private void parseArguments() {
    // A missing bundle or key fails fast. A key stored with a null value passes this check and
    // leaves mSessionUuid null.
    if (getArguments() == null || !getArguments().containsKey(KEY_SESSION_UUID)) {
      throw new RuntimeException("Should receive parameters");
    }

    mSessionUuid = getArguments().getString(KEY_SESSION_UUID);
  }

  private void init() {
    // Scoped to the activity, so every fragment of that activity that asks for this class shares
    // one instance and its state.
    mViewModel = ViewModelProviders.of(getActivity()).get(ActivityDetailViewModel.class);
  }

  private void initUi() {
    // Both banners stay hidden until the first zip status arrives in loadData.
    mStatusIncompleteGroup.setVisibility(View.GONE);
    mStatusSyncingGroup.setVisibility(View.GONE);

    // With no signed-in user, the header keeps whatever image and text the layout defines.
    if (FirebaseAuth.getInstance().getCurrentUser() != null) {
      headerImage.setImageURI(FirebaseAuth.getInstance().getCurrentUser().getPhotoUrl());
      mPersonName.setText(FirebaseAuth.getInstance().getCurrentUser().getDisplayName());
    }
  }

  private void loadData() {
    mSession = RealmManager.getSessionAsync(getRealm(), mSessionUuid);
    // The UI is filled only from this callback, when Realm reports a change to the session, not
    // directly after the call.
    mSession.addChangeListener(model -> {
      onSessionLoaded();
    });

    // Show the incomplete or syncing header depending on the zip status
    mViewModel.getZipLiveData().observe(this, integer -> {
      // A null status is ignored. Values other than 0, 1 and 2 leave the banners and meter as they
      // were.
      if (integer == null) return;

      switch (integer) {
        case 0:
          mStatusIncompleteGroup.setVisibility(View.GONE);
          mStatusSyncingGroup.setVisibility(View.GONE);
          mRoundMeterView.setLoading(false);
          break;
        case 1:
          mStatusIncompleteGroup.setVisibility(View.VISIBLE);
          mStatusSyncingGroup.setVisibility(View.GONE);
          mRoundMeterView.setLoading(false);
          break;
        case 2:
          mStatusSyncingGroup.setVisibility(View.VISIBLE);
          mStatusIncompleteGroup.setVisibility(View.GONE);
          mRoundMeterView.setLoading(true);
          break;
      }
    });
  }

  private void onSessionLoaded() {
    // Guards against a callback arriving when no session is held.
    if (mSession == null) return;

    Timber.d("Session status is %1$d", mSession.getStatus());

    // The level is rounded before the check, so 0.4 shows "-" and 0.5 shows level 1.
    if (Math.round(mSession.getSkiMetric().getSkiLevel()) > 0) {
      mPersonSkiLevel.setText(getString(R.string.session_skilevel_placeholder, Math.round(mSession.getSkiMetric().getSkiLevel())));
    } else {
      mPersonSkiLevel.setText("-");
    }

    // Whether only downhill runs are counted follows the stored preference, so the number can
    // change with that setting.
    long count = RealmManager.getRunsForSession(getRealm(), mSessionUuid,
        PreferencesManager.getShowOnlyDownhill()).size();
    // Only a count of exactly 1 takes the singular title; 0 and 2 both use the plural.
    mRunsTitle.setText(count == 1 ? R.string.details_tab1_runs_title : R.string.details_tab1_runs_title_plural);
    mRunsCount.setText(getString(R.string.int_placeholder, count));
    // Each array passes the maximum first and the average second, for acceleration, inclination
    // and speed in that order.
    mRoundMeterView.setData(mSession.getSkiMetric().getTurnsSmall(),
        mSession.getSkiMetric().getTurnsMedium(),
        mSession.getSkiMetric().getTurnsBig(),
        new float[]{
            (float) mSession.getSkiMetric().getAccelerationMax(),
            (float) mSession.getSkiMetric().getAccelerationAvg()
        },
        new float[]{
            (float) mSession.getSkiMetric().getInclinationMax(),
            (float) mSession.getSkiMetric().getInclinationAvg()
        },
        new float[]{
            (float) mSession.getSkiMetric().getSpeedMax(),
            (float) mSession.getSkiMetric().getSpeedAvg()
        });
    // The metric distance is divided by 1000 before formatting, so 12500 is shown as 12.5.
    distanceValue.setText(getString(R.string.distance_placeholder, mSession.getSkiMetric().getDistance() / 1000.0));
    // The duration is turned into whole seconds for formatElapsedTime; 3725000 becomes 3725 and
    // shows as 1:02:05.
    timeValue.setText(DateUtils.formatElapsedTime(mSession.getActiveDuration() / 1000L));

    speedValue.setText(getString(R.string.speed_placeholder, mSession.getSkiMetric().getSpeedMax()));
    speedAvg.setText(getString(R.string.speed_avg_placeholder, mSession.getSkiMetric().getSpeedAvg()));
    // The bar shows the average as a percentage of the maximum, so max 50 and avg 20 give 40. A
    // zero maximum gives 0 instead of dividing by zero. The same scheme is used for angle and
    // g-force below.
    int speedProgress = mSession.getSkiMetric().getSpeedMax() != 0 ? (int) (100 * mSession.getSkiMetric().getSpeedAvg() / mSession.getSkiMetric().getSpeedMax()) : 0;
    speedProgressBar.setProgress(speedProgress);
    angleValue.setText(getString(R.string.angle_placeholder, mSession.getSkiMetric().getInclinationMax()));
    angleAvg.setText(getString(R.string.angle_avg_placeholder, mSession.getSkiMetric().getInclinationAvg()));
    int angleProgress = mSession.getSkiMetric().getInclinationMax() != 0 ? (int) (100 * mSession.getSkiMetric().getInclinationAvg() / mSession.getSkiMetric().getInclinationMax()) : 0;
    angleProgressBar.setProgress(angleProgress);
    gforceValue.setText(getString(R.string.gforce_placeholder, mSession.getSkiMetric().getAccelerationMax()));
    gforceAvg.setText(getString(R.string.gforce_avg_placeholder, mSession.getSkiMetric().getAccelerationAvg()));
    int gforceProgress = mSession.getSkiMetric().getAccelerationMax() != 0 ? (int) (100 * mSession.getSkiMetric().getAccelerationAvg() / mSession.getSkiMetric().getAccelerationMax()) : 0;
    gforceProgressBar.setProgress(gforceProgress);

    // There are three layouts: the feature flag off hides the ski row; no test id and no family id
    // shows the no-selection thumbnail and text; otherwise the family name is shown.
    if (!getResources().getBoolean(R.bool.tracking_skimodel_selection_enabled)) {
      selectedSkiImage.setVisibility(View.GONE);
      selectedSkiFamily.setVisibility(View.GONE);
      selectedSkiLine2.setVisibility(View.GONE);
    } else if (mSession.getSkiTestId() == null && mSession.getSkiTestFamilyId() == null) {
      selectedSkiImage.setImageResource(R.drawable.ic_skimodel_no_selection_thumb);
      selectedSkiImage.setVisibility(View.VISIBLE);
      selectedSkiFamily.setVisibility(View.GONE);
      selectedSkiLine2.setVisibility(View.VISIBLE);
      selectedSkiLine2.setText(getString(R.string.tracking_performance_skiselection_no_ski_selected));
    } else {
      selectedSkiImage.setVisibility(View.VISIBLE);
      selectedSkiFamily.setVisibility(View.VISIBLE);
      selectedSkiLine2.setVisibility(View.VISIBLE);
      selectedSkiFamily.setText(mSession.getSkiTestFamily());

      // Without a model name, the thumbnail comes from the family id and the second line shows the
      // category. With a model, the thumbnail comes from the test id.
      if (mSession.getSkiTestModel() == null) {
        final Uri uri = Uri.parse(UiV2Const.SkiModelsImage.getSkiModelImageThumbPath(mSession.getSkiTestFamilyId()));
        selectedSkiImage.setImageURI(uri);
        selectedSkiLine2.setText(getString(R.string.tracking_performance_category_placeholder, mSession.getSkiTestCategory()));
      } else {
        final Uri uri = Uri.parse(UiV2Const.SkiModelsImage.getSkiModelImageThumbPath(mSession.getSkiTestId()));
        selectedSkiImage.setImageURI(uri);
        selectedSkiLine2.setText(mSession.getSkiTestModel());
      }
    }
  }

  /**
   * Called from onStop. It removes every change listener on the session, including the one added
   * in loadData.
   */
  private void unregisterRealmListeners() {
    if (mSession != null) {
      mSession.removeAllChangeListeners();
    }
  }

  /**
   * Both the button and the ski level text open the same metrics dialog, passing this tab as the
   * parent screen for analytics.
   */
  @OnClick({R.id.more_details_button, R.id.person_ski_level})
  public void onGraphDetailsClicked() {
    DialogsProvider.showSkiMetricsDialog(getActivity(), "activity_ski_metrics", "activity_tab_1", new AnalyticsManager.Adobe.ScreenWithParent("Activity", "activity_ski_metrics", new AnalyticsManager.Adobe.Screen("Activity", "activity_tab_1")));
  }

  @OnClick({R.id.status_incomplete_group, R.id.header_image})
  public void onHeaderClicked() {
    // Only an incomplete session starts a sync. Any other status makes the tap a no-op.
    if (mViewModel.getSessionStatus() == ActivityDetailViewModel.SESSION_STATUS_STOPPED_INCOMPLETE) {
      mViewModel.requestStartSync();
    }
  }

  @OnLongClick(R.id.round_meter_view)
  public boolean onEnableDebugLongClick() {
    // Each long press toggles the debug line. It is shown only once a session is held, and shows
    // the first eight characters of the user id and the session UUID.
    if (mDebugSessionIdText.getVisibility() == View.VISIBLE) {
      mDebugSessionIdText.setVisibility(View.GONE);
    } else if (mSession != null) {
      mDebugSessionIdText.setVisibility(View.VISIBLE);
      String debugText = "User: " + (FirebaseAuth.getInstance().getCurrentUser() != null
          ? FirebaseAuth.getInstance().getCurrentUser().getUid().substring(0, 8) : "-") +
          " | Session: " + mSession.getUuid().substring(0, 8);
      mDebugSessionIdText.setText(debugText);
    }

    // Returning false reports the long press as not consumed.
    return false;
  }
}
