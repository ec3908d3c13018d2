/*
 * Shows the distance, time, turns, speed, angle and g-force figures for one run. getInstance
 * stores the run's uuid in the arguments. onCreateView inflates the layout, binds the views, reads
 * the uuid back and then subscribes to that Run in Realm. Every change notification redraws all
 * figures through updateUi. Binding must come before loading, because the listener writes into the
 * bound views, and the uuid must be parsed before the query that uses it.
 */
package net.bridevex.ski.uiv2.main.feed.activity_detail.run_detail;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import io.realm.RealmChangeListener;
import io.realm.RealmModel;

import net.bridevex.ski.R;
import net.bridevex.ski.managers.RealmManager;
import net.bridevex.ski.managers.algorithm.AlgorithmManager;
import net.bridevex.ski.model.Run;
import net.bridevex.ski.uiv2.BrideVexFragment;
import net.bridevex.ski.viewsv2.TurnsLinearMeterView;

public class SingleRunDetailFragment extends BrideVexFragment {

    /**
     * Argument key shared by getInstance, which writes it, and parseArguments, which reads it.
     */
    private static final String KEY_RUN_UUID = "KEY_RUN_UUID";
    @BindView(R.id.distance_value) TextView mDistanceValue;
    @BindView(R.id.time_value) TextView mTimeValue;
    @BindView(R.id.turns_value) TextView mTurnsCount;
    @BindView(R.id.speed_value) TextView mSpeedValue;
    @BindView(R.id.speed_avg) TextView mSpeedAvg;
    @BindView(R.id.speed_progress) ProgressBar speedProgressBar;
    @BindView(R.id.angle_value) TextView mAngleValue;
    @BindView(R.id.angle_avg) TextView mAngleAvg;
    @BindView(R.id.angle_progress) ProgressBar angleProgressBar;
    @BindView(R.id.gforce_value) TextView mGforceValue;
    @BindView(R.id.gforce_avg) TextView mGforceAvg;
    @BindView(R.id.gforce_progress) ProgressBar gforceProgressBar;
    @BindView(R.id.turns_linear_meter_view) TurnsLinearMeterView turnsLinearMeterView;
    /**
     * Filled by parseArguments; the long-press actions also pass it on.
     */
    private String mRunUuid;

    /**
     * Live Realm object; updateUi reads every value from it on each change.
     */
    private Run mRun;

    //region === Creations

    public static SingleRunDetailFragment getInstance(String runUuid) {
        SingleRunDetailFragment fragment = new SingleRunDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_RUN_UUID, runUuid);
        fragment.setArguments(bundle);
        return fragment;
    }

    //endregion


    //region === Lifecycle

    @Override
    public boolean usesRealm() {
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base class is called for its own setup; its returned view is ignored in favour of
        // the layout inflated below.
        super.onCreateView(inflater, container, savedInstanceState);
        View fragmentView = inflater.inflate(
                R.layout.fragment_run_detail_item_v2,
                container,
                false
        );


        onCreateViewBind(fragmentView);
        parseArguments();
        loadData();

        return fragmentView;
    }

    private void parseArguments() {
        // A fragment built without getInstance, or with arguments lacking the key, fails fast
        // here, before any Realm query.
        if (getArguments() == null || !getArguments().containsKey(KEY_RUN_UUID))
            throw new RuntimeException("Should receive parameters");

        mRunUuid = getArguments().getString(KEY_RUN_UUID);
    }

    //endregion


    //region === Load data

    private void loadData() {
        // Nothing is drawn here; the views are filled only when the listener below fires, so they
        // stay as inflated until then.
        mRun = RealmManager.getRunAsync(getRealm(), mRunUuid);
        // The cast picks the RealmChangeListener overload of addChangeListener for the lambda.
        mRun.addChangeListener((RealmChangeListener<RealmModel>) model -> updateUi());
    }

    //endregion

    //region === UI
    @SuppressLint("StringFormatMatches")
    private void updateUi() {
        // getString needs an attached fragment and throws otherwise, so notifications that arrive
        // while detached are dropped.
        if (!isAdded())
            return;

        // This view field is nulled when bindings are cleared, so the check avoids a crash on a
        // late notification.
        if (turnsLinearMeterView != null) {
            turnsLinearMeterView.setTurns(
                    mRun.getSkiMetric().getTurnsSmall(),
                    mRun.getSkiMetric().getTurnsMedium(),
                    mRun.getSkiMetric().getTurnsBig()
            );
        }

        //bind data
        int turnsNum = (int) mRun.getSkiMetric().getTurnsNum();
        // The raw distance is divided by 1000.0 before formatting, so 2500 is shown as 2.5.
        mDistanceValue.setText(getString(R.string.distance_placeholder, mRun.getSkiMetric().getDistance() / 1000.0));
        // Duration is divided by 1000 before formatElapsedTime, so 125000 becomes 125 and shows as
        // 02:05.
        mTimeValue.setText(DateUtils.formatElapsedTime(mRun.getActiveDuration() / 1000));
        mTurnsCount.setText(getString(R.string.int_placeholder, turnsNum));
        mSpeedValue.setText(getString(R.string.speed_placeholder, mRun.getSkiMetric().getSpeedMax()));
        mSpeedAvg.setText(getString(R.string.speed_avg_placeholder, mRun.getSkiMetric().getSpeedAvg()));

        // The bar shows the average as a percentage of the maximum, truncated to int: avg 30 and
        // max 60 give 50. A zero maximum gives 0 and avoids dividing by zero.
        int speedProgressSize = mRun.getSkiMetric().getSpeedMax() != 0 ? (int) (mRun.getSkiMetric().getSpeedAvg() * 100d / mRun.getSkiMetric().getSpeedMax()) : 0;
        speedProgressBar.setProgress(speedProgressSize);

        mAngleValue.setText(getString(R.string.angle_placeholder, mRun.getSkiMetric().getInclinationMax()));
        mAngleAvg.setText(getString(R.string.angle_avg_placeholder, mRun.getSkiMetric().getInclinationAvg()));

        // Same percentage rule as speed; max 40 and avg 10 give 25.
        int inclinationProgressSize = mRun.getSkiMetric().getInclinationMax() != 0 ? (int) (mRun.getSkiMetric().getInclinationAvg() * 100d / mRun.getSkiMetric().getInclinationMax()) : 0;
        angleProgressBar.setProgress(inclinationProgressSize);

        mGforceValue.setText(getString(R.string.gforce_placeholder, mRun.getSkiMetric().getAccelerationMax()));
        mGforceAvg.setText(getString(R.string.gforce_avg_placeholder, mRun.getSkiMetric().getAccelerationAvg()));

        // Same percentage rule for acceleration, again 0 when the maximum is 0.
        int accelProgressSize = mRun.getSkiMetric().getAccelerationMax() != 0 ? (int) (mRun.getSkiMetric().getAccelerationAvg() * 100d / mRun.getSkiMetric().getAccelerationMax()) : 0;
        gforceProgressBar.setProgress(accelProgressSize);

        //subscribe to LongClick for algorithm calls
        mSpeedValue.setOnLongClickListener(view -> {
            AlgorithmManager.sharedInstance().fatigue(mRun.getSessionUuid(), mRunUuid);
            return true;
        });

        // Same pattern as above, but this press triggers the level computation for the same
        // session and run.
        mAngleValue.setOnLongClickListener(view -> {
            AlgorithmManager.sharedInstance().skiLevel(mRun.getSessionUuid(), mRunUuid);
            return true;
        });
    }
    //endregion
}
