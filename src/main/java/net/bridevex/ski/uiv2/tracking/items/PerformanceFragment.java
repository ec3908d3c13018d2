/*
 * Shows one tracking session's performance summary: run count, distance, time and vertical
 * descent, plus the top and average speed, edge angle and g-force, and the selected ski card when
 * ski test mode is on. onCreateView inflates the layout and binds the views. It then fetches the
 * TrackingViewModel shared with the host activity, sets the default banner state and subscribes to
 * two LiveData streams. Each emission of the performance pair redraws the banners, meter style,
 * texts and progress bars, and each emission of the selected ski model redraws the ski card. The
 * more-details button opens the ski metrics dialog with the screen names it needs for analytics.
 */
package net.bridevex.ski.uiv2.tracking.items;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;

import net.bridevex.ski.R;
import net.bridevex.ski.managers.PreferencesManager;
import net.bridevex.ski.uimanagersv2.AnalyticsManager;
import net.bridevex.ski.uiv2.DialogsProvider;
import net.bridevex.ski.uiv2.BrideVexFragment;
import net.bridevex.ski.uiv2.tracking.TrackingViewModel;
import net.bridevex.ski.utilsv2.UiV2Const;
import net.bridevex.ski.viewsv2.PerformanceRoundMeterView;

public class PerformanceFragment extends BrideVexFragment {

    @BindView(R.id.round_meter_view)
    PerformanceRoundMeterView mRoundMeterView;
    @BindView(R.id.runs_count)
    TextView mRunsCount;
    @BindView(R.id.runs_title)
    TextView mRunsTitle;
    @BindView(R.id.distance_value)
    TextView mDistanceValue;
    @BindView(R.id.time_value)
    TextView mTimeValue;
    @BindView(R.id.vertical_value)
    TextView mVerticalValue;
    @BindView(R.id.speed_value)
    TextView mSpeedValue;
    @BindView(R.id.speed_avg)
    TextView mSpeedAvg;
    @BindView(R.id.speed_progress)
    ProgressBar mSpeedProgress;
    @BindView(R.id.angle_value)
    TextView mAngleValue;
    @BindView(R.id.angle_avg)
    TextView mAngleAvg;
    @BindView(R.id.angle_progress)
    ProgressBar mAngleProgress;
    @BindView(R.id.gforce_value)
    TextView mGforceValue;
    @BindView(R.id.gforce_avg)
    TextView mGforceAvg;
    @BindView(R.id.gforce_progress)
    ProgressBar mGforceProgress;
    @BindView(R.id.title_group)
    Group mTitleGroup;
    @BindView(R.id.nosensor_banner_group)
    Group mNosensorBannerGroup;
    @BindView(R.id.partial_banner_group)
    Group mPartialBannerGroup;
    @BindView(R.id.selected_ski_image)
    SimpleDraweeView selectedSkiImage;
    @BindView(R.id.selected_ski_family)
    TextView selectedSkiFamily;
    @BindView(R.id.selected_ski_line2)
    TextView selectedSkiLine2;

    /**
     * Obtained from the activity's ViewModel store in init(), so other fragments of the same
     * activity share this instance and its LiveData.
     */
    private TrackingViewModel mViewModel;

    @Override
    public boolean usesRealm() {
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Called only for the base class's side effects; the view it returns is discarded in
        // favour of the one inflated below.
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_tracking_performance_item, container, false);
        // Must run before initUi and loadData, because both touch the bound view fields and those
        // stay null until binding.
        onCreateViewBind(view);

        // init has to come before loadData, which dereferences mViewModel.
        init();
        initUi();
        loadData();

        return view;
    }

    private void init() {
        // Needs the fragment to be attached, since getActivity() returns null before attachment.
        mViewModel = ViewModelProviders.of(getActivity()).get(TrackingViewModel.class);
    }

    private void initUi() {
        // Default state before the first emission: title shown and both banners hidden, the same
        // as the full-data case.
        mTitleGroup.setVisibility(View.VISIBLE);
        mNosensorBannerGroup.setVisibility(View.GONE);
        mPartialBannerGroup.setVisibility(View.GONE);
    }

    private void loadData() {

        // The observer is tied to the view lifecycle, so it stops when the view is destroyed, and
        // the next onCreateView registers a fresh one instead of stacking a duplicate.
        mViewModel.getPerformanceAndGpsOnlyLiveData()
                .observe(getViewLifecycleOwner(), pair -> {

                    // A null pair or a null half leaves the current display as it is rather than
                    // clearing it.
                    if (pair == null)
                        return;

                    TrackingViewModel.Performance performance = pair.first;
                    Boolean noSensor = pair.second;

                    if (performance == null || noSensor == null)
                        return;

                    // Exactly one of the three groups is shown, with a matching meter style. No
                    // sensor takes precedence, partial data means at least one missing turn, and
                    // anything else is the normal state.
                    if (noSensor) {
                        mPartialBannerGroup.setVisibility(View.GONE);
                        mNosensorBannerGroup.setVisibility(View.VISIBLE);
                        mTitleGroup.setVisibility(View.GONE);
                        mRoundMeterView.setStyle(PerformanceRoundMeterView.STYLE_NO_SENSOR);

                    } else {
                        if (performance.getMissingTurns() > 0) {
                            mPartialBannerGroup.setVisibility(View.VISIBLE);
                            mNosensorBannerGroup.setVisibility(View.GONE);
                            mTitleGroup.setVisibility(View.GONE);
                            mRoundMeterView.setStyle(PerformanceRoundMeterView.STYLE_PARTIAL_DATA);

                        } else {
                            mPartialBannerGroup.setVisibility(View.GONE);
                            mNosensorBannerGroup.setVisibility(View.GONE);
                            mTitleGroup.setVisibility(View.VISIBLE);
                            mRoundMeterView.setStyle(PerformanceRoundMeterView.STYLE_NORMAL);
                        }
                    }

                    // With the show-only-downhill preference set, the runs line counts only
                    // descending runs, otherwise all runs. The singular title is used only for
                    // exactly 1, so 0 and 2 both take the plural.
                    if (PreferencesManager.getShowOnlyDownhill()) {
                        mRunsTitle.setText(getString((performance.getDescendingRuns() == 1) ? R.string.details_tab1_runs_title : R.string.details_tab1_runs_title_plural).toUpperCase());
                        mRunsCount.setText(getString(R.string.int_placeholder, performance.getDescendingRuns()));
                    } else {
                        mRunsTitle.setText(getString((performance.getTotalRuns() == 1) ? R.string.details_tab1_runs_title : R.string.details_tab1_runs_title_plural).toUpperCase());
                        mRunsCount.setText(getString(R.string.int_placeholder, performance.getTotalRuns()));
                    }

                    // Each metric array is built in [top, average] order, the reverse of the
                    // getters' [average, top] order, so index 1 is read first.
                    mRoundMeterView.setData(
                            performance.getTurnDimensions()[0],
                            performance.getTurnDimensions()[1],
                            performance.getTurnDimensions()[2],
                            new float[]{performance.getgForceAvgMax()[1], performance.getgForceAvgMax()[0]},    // top gforce, gforce avg
                            new float[]{performance.getAngleAvgMax()[1], performance.getAngleAvgMax()[0]},      // top angle, angle avg
                            new float[]{performance.getSpeedAvgMax()[1], performance.getSpeedAvgMax()[0]});     // top speed, speed avg

                    // Distance is divided by 1000.0 before formatting, so 12345 becomes 12.345.
                    mDistanceValue.setText(getString(R.string.distance_placeholder, performance.getDistance() / 1000.0));
                    // formatElapsedTime takes seconds. For example, a duration of 3723500 divided
                    // by 1000 gives 3723, which is shown as 1:02:03.
                    mTimeValue.setText(DateUtils.formatElapsedTime(performance.getDuration() / 1000));
                    // The cast to long drops any fractional part of the descent before it is
                    // formatted as an integer.
                    mVerticalValue.setText(getString(R.string.int_placeholder, (long) performance.getDescent()));

                    // A zero is treated as no data and shown as the unavailable string rather than
                    // a formatted 0; the same rule applies to each top and average value below.
                    if (performance.getSpeedAvgMax()[1] == 0)
                        mSpeedValue.setText(R.string.tracking_performance_data_unavailable);
                    else
                        mSpeedValue.setText(getString(R.string.speed_placeholder, performance.getSpeedAvgMax()[1]));

                    if (performance.getSpeedAvgMax()[0] == 0)
                        mSpeedAvg.setText(R.string.tracking_performance_data_unavailable);
                    else
                        mSpeedAvg.setText(getString(R.string.speed_avg_placeholder, performance.getSpeedAvgMax()[0]));

                    // max progress = 100% so calculate avg progress by computing a percent value
                    // note: speedAvgMax holds top [1] speed and the overall average [0]
                    int speedProgressValue = 0;
                    // The average is expressed as a percentage of the top value, guarded so a top
                    // of 0 is never divided by. For example, an average of 30 and a top of 60 give
                    // 30*100/60 = 50, and the int cast truncates any fraction.
                    if (performance.getSpeedAvgMax()[1] != 0)
                        speedProgressValue = (int) (performance.getSpeedAvgMax()[0] * 100 / performance.getSpeedAvgMax()[1]);
                    // setProgress(int, boolean) animates the change and exists only from API 24
                    // (N); older devices set the value without animation.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        mSpeedProgress.setProgress(speedProgressValue, true);
                    else
                        mSpeedProgress.setProgress(speedProgressValue);

                    if (performance.getAngleAvgMax()[1] == 0)
                        mAngleValue.setText(R.string.tracking_performance_data_unavailable);
                    else
                        mAngleValue.setText(getString(R.string.angle_placeholder, performance.getAngleAvgMax()[1]));

                    if (performance.getAngleAvgMax()[0] == 0)
                        mAngleAvg.setText(R.string.tracking_performance_data_unavailable);
                    else
                        mAngleAvg.setText(getString(R.string.angle_avg_placeholder, performance.getAngleAvgMax()[0]));

                    // max progress = 100% so calculate avg progress by computing a percent value
                    // note that angleAvgMax holds top [1] angle and the overall average [0]
                    int angleProgressValue = 0;
                    // Same percentage rule as for speed. An average of 20 with a top of 40 gives
                    // 50, and a top of 0 leaves the bar at 0.
                    if (performance.getAngleAvgMax()[1] != 0)
                        angleProgressValue = (int) (performance.getAngleAvgMax()[0] * 100 / performance.getAngleAvgMax()[1]);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        mAngleProgress.setProgress(angleProgressValue, true);
                    else
                        mAngleProgress.setProgress(angleProgressValue);

                    if (performance.getgForceAvgMax()[1] == 0)
                        mGforceValue.setText(R.string.tracking_performance_data_unavailable);
                    else
                        mGforceValue.setText(getString(R.string.gforce_placeholder, performance.getgForceAvgMax()[1]));

                    if (performance.getgForceAvgMax()[0] == 0)
                        mGforceAvg.setText(R.string.tracking_performance_data_unavailable);
                    else
                        mGforceAvg.setText(getString(R.string.gforce_avg_placeholder, performance.getgForceAvgMax()[0]));

                    // max progress = 100% so calculate avg progress by computing a percent value
                    // note that gforceAvgMax holds top [1] gforce and the overall average [0]
                    int gforceProgressValue = 0;
                    // Same percentage rule again, applied to g-force average over top.
                    if (performance.getgForceAvgMax()[1] != 0)
                        gforceProgressValue = (int) (performance.getgForceAvgMax()[0] * 100 / performance.getgForceAvgMax()[1]);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        mGforceProgress.setProgress(gforceProgressValue, true);
                    else
                        mGforceProgress.setProgress(gforceProgressValue);
                });

        mViewModel.getSelectedSkiModelLiveData().observe(getViewLifecycleOwner(),
                it -> {
                    // The ski card appears only when both the selection-enabled resource flag and
                    // the ski test mode preference are true; otherwise all three views are hidden.
                    if (getResources().getBoolean(R.bool.tracking_skimodel_selection_enabled) && PreferencesManager.getSkiTestModeEnabled()) {
                        // A null model, or one with neither an id nor a family id, counts as no
                        // selection. It shows the placeholder thumbnail and the no-ski message,
                        // with the family line hidden and an early return.
                        if (it == null || (it.getId() == null && it.getIdFamily() == null)) {
                            selectedSkiImage.setImageResource(R.drawable.ic_skimodel_no_selection_thumb);
                            selectedSkiImage.setVisibility(View.VISIBLE);
                            selectedSkiFamily.setVisibility(View.GONE);
                            selectedSkiLine2.setVisibility(View.VISIBLE);
                            selectedSkiLine2.setText(getString(R.string.tracking_performance_skiselection_no_ski_selected));
                            return;
                        }

                        selectedSkiImage.setVisibility(View.VISIBLE);
                        selectedSkiFamily.setVisibility(View.VISIBLE);
                        selectedSkiLine2.setVisibility(View.VISIBLE);

                        selectedSkiFamily.setText(it.getFamily());

                        if (it.getModel() == null) {
                            // No model: display the family and its image, plus the category
                            selectedSkiImage.setImageURI(Uri.parse(UiV2Const.SkiModelsImage.getSkiModelImageThumbPath(it.getIdFamily())));
                            selectedSkiLine2.setText(getString(R.string.tracking_performance_category_placeholder, it.getCategory()));
                        } else {
                            // Display model details
                            selectedSkiImage.setImageURI(Uri.parse(UiV2Const.SkiModelsImage.getSkiModelImageThumbPath(it.getId())));
                            selectedSkiLine2.setText(it.getModel());
                        }
                    } else {
                        selectedSkiImage.setVisibility(View.GONE);
                        selectedSkiFamily.setVisibility(View.GONE);
                        selectedSkiLine2.setVisibility(View.GONE);
                    }
                });
    }

    @OnClick(R.id.more_details_button)
    public void onMoreDetailsButtonClicked() {
        // The two plain names identify this screen and its parent. The same pair is passed again
        // as a nested screen-with-parent object for analytics.
        DialogsProvider.showSkiMetricsDialog(
                getActivity(),
                "navigation_tracking_ski_metrics",
                "navigation_tracking_data",
                new AnalyticsManager.Adobe.ScreenWithParent(
                        "Tracking",
                        "navigation_tracking_ski_metrics",
                        new AnalyticsManager.Adobe.Screen(
                                "Tracking",
                                "navigation_tracking_data"
                        )));
    }
}
