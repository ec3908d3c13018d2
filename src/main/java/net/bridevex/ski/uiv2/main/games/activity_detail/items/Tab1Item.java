/*
 * Fills the first detail page with one session's figures: header photo, name, ski level, descent
 * count, the turn meter, distance, active time, speed, angle and g-force values with
 * average-to-maximum bars, and the chosen ski model. The session arrives through the arguments
 * bundle and is read in onCreateView. onStart then calls loadData, which renders everything
 * through onSessionLoaded, so the views are filled again on each start. onResume and
 * setUserVisibleHint report screen views to analytics. Taps on the ski level or the more-details
 * button open the metrics dialog.
 */
package net.bridevex.ski.uiv2.main.games.activity_detail.items;

import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import net.bridevex.ski.R;
import net.bridevex.ski.datav2.network.model.session.RunsItem;
import net.bridevex.ski.uimanagersv2.AnalyticsManager;
import net.bridevex.ski.uiv2.DialogsProvider;
import net.bridevex.ski.uiv2.BrideVexFragment;
import net.bridevex.ski.uiv2.main.games.activity_detail.RemoteSession;
import net.bridevex.ski.utilsv2.UiV2Const;
import net.bridevex.ski.viewsv2.PerformanceRoundMeterView;

public class Tab1Item extends BrideVexFragment {
    /**
     * Key shared by getInstance and parseArguments.
     */
    private static final String KEY_SESSION = "KEY_SESSION";

    @BindView(R.id.header_image)
    SimpleDraweeView headerImage;

    @BindView(R.id.debug_sessionid_text)
    TextView mDebugSessionIdText;

    @BindView(R.id.round_meter_view)
    PerformanceRoundMeterView mRoundMeterView;

    @BindView(R.id.person_name)
    TextView mPersonName;

    @BindView(R.id.person_ski_level)
    TextView mPersonSkiLevel;

    @BindView(R.id.runs_title)
    TextView mRunsTitle;

    @BindView(R.id.runs_count)
    TextView mRunsCount;

    @BindView(R.id.distance_value)
    TextView distanceValue;

    @BindView(R.id.time_value)
    TextView timeValue;

    @BindView(R.id.status_incomplete_group)
    Group mStatusIncompleteGroup;

    @BindView(R.id.status_syncing_group)
    Group mStatusSyncingGroup;

    @BindView(R.id.speed_avg)
    TextView speedAvg;

    @BindView(R.id.speed_value)
    TextView speedValue;

    @BindView(R.id.speed_progress)
    ProgressBar speedProgressBar;

    @BindView(R.id.angle_avg)
    TextView angleAvg;

    @BindView(R.id.angle_value)
    TextView angleValue;

    @BindView(R.id.angle_progress)
    ProgressBar angleProgressBar;

    @BindView(R.id.gforce_avg)
    TextView gforceAvg;

    @BindView(R.id.gforce_value)
    TextView gforceValue;

    @BindView(R.id.gforce_progress)
    ProgressBar gforceProgressBar;

    @BindView(R.id.selected_ski_image)
    SimpleDraweeView selectedSkiImage;

    @BindView(R.id.selected_ski_family)
    TextView selectedSkiFamily;

    @BindView(R.id.selected_ski_line2)
    TextView selectedSkiLine2;

    /**
     * Set from the arguments in onCreateView. parseArguments checks only that the key is present,
     * so a null stored under the key leaves this null, and onSessionLoaded then draws nothing.
     */
    private RemoteSession mSession;

    public static Tab1Item getInstance(RemoteSession session) {
        Tab1Item tab1Item = new Tab1Item();
        Bundle args = new Bundle();
        args.putParcelable(KEY_SESSION, session);
        tab1Item.setArguments(args);
        return tab1Item;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_games_activity_details_tab1_v2, container, false);
        onCreateViewBind(view);
        // Must run before onStart, whose loadData renders mSession.
        parseArguments();
        init();
        initUi();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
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
        // The hint also arrives as false; only the change to visible is reported.
        if (isVisibleToUser) {
            AnalyticsManager.setAdobeTrackState("Activity", "activity_tab_1", null);
        }
    }

    private void init() {

    }

    private void parseArguments() {
        if (getArguments() == null || !getArguments().containsKey(KEY_SESSION)) {
            throw new RuntimeException("Should receive parameters");
        }
        mSession = getArguments().getParcelable(KEY_SESSION);
    }

    private void loadData() {
        onSessionLoaded();
    }

    private void initUi() {
        // Both status groups are always hidden on this page.
        mStatusIncompleteGroup.setVisibility(View.GONE);
        mStatusSyncingGroup.setVisibility(View.GONE);
    }

    private void onSessionLoaded() {
        if (mSession == null) {
            // Returning early leaves every view as the layout defined it.
            return;
        }

        headerImage.setImageURI(mSession.getPhotoUrl());

        mPersonName.setText(mSession.getName());

        // The level is rounded before the check, so 0.4 shows "-" while 2.6 shows 3.
        if (Math.round(mSession.getSessionBean().getSkiMetrics().getSkiLevel()) > 0) {
            mPersonSkiLevel.setText(getString(R.string.session_skilevel_placeholder, Math.round(mSession.getSessionBean().getSkiMetrics().getSkiLevel())));
        }
        else {
            mPersonSkiLevel.setText("-");
        }

        // The runs list and the type of each run must be non-null, or the loop throws.
        List<RunsItem> runs = mSession.getSessionBean().getRuns();
        int runsCount = 0;
        for (int i = 0; i < runs.size(); i++) {
            // Counts only runs whose type is "DES" in any letter case; types DES, LIFT and des
            // give 2.
            if (runs.get(i).getType().equalsIgnoreCase("DES")) {
                runsCount++;
            }
        }
        // The singular title is used only for exactly one run, so zero runs take the plural title.
        mRunsTitle.setText(runsCount == 1 ? R.string.details_tab1_runs_title : R.string.details_tab1_runs_title_plural);
        mRunsCount.setText(getString(R.string.int_placeholder, runsCount));

        // The last three arrays each hold {max, avg}, in the order acceleration, inclination,
        // speed. Speed is scaled by 3.6 here and in the text below, so 12.5 becomes 45.0.
        mRoundMeterView.setData(mSession.getSessionBean().getSkiMetrics().getTurnsSmall(),
                mSession.getSessionBean().getSkiMetrics().getTurnsMedium(),
                mSession.getSessionBean().getSkiMetrics().getTurnsBig(),
                new float[]{(float) mSession.getSessionBean().getSkiMetrics().getAccelerationMax(), (float) mSession.getSessionBean().getSkiMetrics().getAccelerationAvg()},
                new float[]{(float) mSession.getSessionBean().getSkiMetrics().getInclinationMax(), (float) mSession.getSessionBean().getSkiMetrics().getInclinationAvg()},
                new float[]{(float) mSession.getSessionBean().getSkiMetrics().getSpeedMax() * 3.6f, (float) mSession.getSessionBean().getSkiMetrics().getSpeedAvg() * 3.6f});

        // Distance is divided by 1000.0 before formatting, so 15300 becomes 15.3.
        distanceValue.setText(getString(R.string.distance_placeholder, mSession.getSessionBean().getSkiMetrics().getDistance() / 1000.0));
        // formatElapsedTime takes seconds, so the duration is divided by 1000 first; 3725000
        // becomes 3725 and shows as 1:02:05.
        timeValue.setText(DateUtils.formatElapsedTime(mSession.getSessionBean().getActiveDuration() / 1000));

        speedValue.setText(getString(R.string.speed_placeholder, (mSession.getSessionBean().getSkiMetrics().getSpeedMax() * 3.6f)));
        speedAvg.setText(getString(R.string.speed_avg_placeholder, (mSession.getSessionBean().getSkiMetrics().getSpeedAvg()) * 3.6f));
        // The bar shows the average as a whole percent of the maximum: avg 8 and max 20 give 40. A
        // zero maximum skips the division and leaves the bar at 0.
        int speedProgress = 0;
        if (mSession.getSessionBean().getSkiMetrics().getSpeedMax() != 0) {
            speedProgress = (int) (100.0 * mSession.getSessionBean().getSkiMetrics().getSpeedAvg() / mSession.getSessionBean().getSkiMetrics().getSpeedMax());
        }
        speedProgressBar.setProgress(speedProgress);

        angleValue.setText(getString(R.string.angle_placeholder, mSession.getSessionBean().getSkiMetrics().getInclinationMax()));
        angleAvg.setText(getString(R.string.angle_avg_placeholder, mSession.getSessionBean().getSkiMetrics().getInclinationAvg()));
        // Same percent rule as speed, guarded the same way against a zero maximum.
        int angleProgress = 0;
        if (mSession.getSessionBean().getSkiMetrics().getInclinationMax() != 0) {
            angleProgress = (int) (100.0 * mSession.getSessionBean().getSkiMetrics().getInclinationAvg() / mSession.getSessionBean().getSkiMetrics().getInclinationMax());
        }
        angleProgressBar.setProgress(angleProgress);

        gforceValue.setText(getString(R.string.gforce_placeholder, mSession.getSessionBean().getSkiMetrics().getAccelerationMax()));
        gforceAvg.setText(getString(R.string.gforce_avg_placeholder, mSession.getSessionBean().getSkiMetrics().getAccelerationAvg()));
        // Same percent rule again, for acceleration.
        int gforceProgress = 0;
        if (mSession.getSessionBean().getSkiMetrics().getAccelerationMax() != 0) {
            gforceProgress = (int) (100.0 * mSession.getSessionBean().getSkiMetrics().getAccelerationAvg() / mSession.getSessionBean().getSkiMetrics().getAccelerationMax());
        }
        gforceProgressBar.setProgress(gforceProgress);

        // A boolean resource turns off the whole ski-model section.
        if (!getResources().getBoolean(R.bool.tracking_skimodel_selection_enabled)) {
            selectedSkiImage.setVisibility(View.GONE);
            selectedSkiFamily.setVisibility(View.GONE);
            selectedSkiLine2.setVisibility(View.GONE);
        }
        else {
            // Counts as no selection when there is no test model, or when both its id and family
            // id are null. That shows a placeholder thumbnail and the "no ski selected" text, with
            // the family line hidden.
            if (mSession.getSessionBean().getSkiTestModel() == null || (mSession.getSessionBean().getSkiTestModel().getId() == null && mSession.getSessionBean().getSkiTestModel().getIdFamily() == null)) {
                selectedSkiImage.setImageResource(R.drawable.ic_skimodel_no_selection_thumb);
                selectedSkiImage.setVisibility(View.VISIBLE);

                selectedSkiFamily.setVisibility(View.GONE);
                selectedSkiLine2.setVisibility(View.VISIBLE);
                selectedSkiLine2.setText(getString(R.string.tracking_performance_skiselection_no_ski_selected));
            }
            else {
                selectedSkiImage.setVisibility(View.VISIBLE);
                selectedSkiFamily.setVisibility(View.VISIBLE);
                selectedSkiLine2.setVisibility(View.VISIBLE);

                selectedSkiFamily.setText(mSession.getSessionBean().getSkiTestModel().getFamily());
                // With no model name, the image comes from the family id and the second line shows
                // the category. Otherwise the image comes from the model id and the line shows the
                // model name.
                if (mSession.getSessionBean().getSkiTestModel().getModel() == null) {
                    selectedSkiImage.setImageURI(Uri.parse(UiV2Const.SkiModelsImage.getSkiModelImageThumbPath(mSession.getSessionBean().getSkiTestModel().getIdFamily())));
                    selectedSkiLine2.setText(getString(R.string.tracking_performance_category_placeholder, mSession.getSessionBean().getSkiTestModel().getCategory()));
                }
                else {
                    selectedSkiImage.setImageURI(Uri.parse(UiV2Const.SkiModelsImage.getSkiModelImageThumbPath(mSession.getSessionBean().getSkiTestModel().getId())));
                    selectedSkiLine2.setText(mSession.getSessionBean().getSkiTestModel().getModel());
                }
            }
        }

    }

    /**
     * Both the ski level text and the more-details button open the metrics dialog. It is tagged
     * with its own screen name and with this tab as its parent screen for analytics.
     */
    @OnClick({R.id.more_details_button, R.id.person_ski_level})
    public void onGraphDetailsClicked() {
        DialogsProvider.showSkiMetricsDialog(getActivity(),
                "activity_ski_metrics",
                "activity_tab_1", new AnalyticsManager.Adobe.ScreenWithParent(
                        "Activity",
                        "activity_ski_metrics",
                        new AnalyticsManager.Adobe.Screen(
                                "Activity",
                                "activity_tab_1"
                        )
                )
        );
    }
}
