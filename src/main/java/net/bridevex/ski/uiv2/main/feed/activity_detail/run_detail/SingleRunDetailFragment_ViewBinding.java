/*
 * Looks up thirteen views by id in the inflated layout of a single run and stores them in the
 * matching fields of a SingleRunDetailFragment. The constructor runs on the UI thread once the
 * view exists. unbind nulls the same fields so that late callbacks can see the views are gone. No
 * click listeners are attached here, unlike the pager binding.
 */
package net.bridevex.ski.uiv2.main.feed.activity_detail.run_detail;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.bridevex.ski.R;
import net.bridevex.ski.viewsv2.TurnsLinearMeterView;

public class SingleRunDetailFragment_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null value marks the bindings as already released.
     */
    private SingleRunDetailFragment target;

    @UiThread
    public SingleRunDetailFragment_ViewBinding(SingleRunDetailFragment target, View source) {
        this.target = target;

        // Each lookup throws IllegalStateException, naming the quoted field, if the id is missing
        // or the view has the wrong type, so a layout mismatch fails at bind time rather than in
        // updateUi.
        target.mDistanceValue = Utils.findRequiredViewAsType(source, R.id.distance_value, "field 'mDistanceValue'", TextView.class);
        target.mTimeValue = Utils.findRequiredViewAsType(source, R.id.time_value, "field 'mTimeValue'", TextView.class);
        target.mTurnsCount = Utils.findRequiredViewAsType(source, R.id.turns_value, "field 'mTurnsCount'", TextView.class);
        target.mSpeedValue = Utils.findRequiredViewAsType(source, R.id.speed_value, "field 'mSpeedValue'", TextView.class);
        target.mSpeedAvg = Utils.findRequiredViewAsType(source, R.id.speed_avg, "field 'mSpeedAvg'", TextView.class);
        target.speedProgressBar = Utils.findRequiredViewAsType(source, R.id.speed_progress, "field 'speedProgressBar'", ProgressBar.class);
        target.mAngleValue = Utils.findRequiredViewAsType(source, R.id.angle_value, "field 'mAngleValue'", TextView.class);
        target.mAngleAvg = Utils.findRequiredViewAsType(source, R.id.angle_avg, "field 'mAngleAvg'", TextView.class);
        target.angleProgressBar = Utils.findRequiredViewAsType(source, R.id.angle_progress, "field 'angleProgressBar'", ProgressBar.class);
        target.mGforceValue = Utils.findRequiredViewAsType(source, R.id.gforce_value, "field 'mGforceValue'", TextView.class);
        target.mGforceAvg = Utils.findRequiredViewAsType(source, R.id.gforce_avg, "field 'mGforceAvg'", TextView.class);
        target.gforceProgressBar = Utils.findRequiredViewAsType(source, R.id.gforce_progress, "field 'gforceProgressBar'", ProgressBar.class);
        // The meter view is bound like the rest, yet the fragment still null-checks it because
        // unbind below clears it.
        target.turnsLinearMeterView = Utils.findRequiredViewAsType(source, R.id.turns_linear_meter_view, "field 'turnsLinearMeterView'", TurnsLinearMeterView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SingleRunDetailFragment target = this.target;
        // Guards against a double unbind, which would otherwise null fields that belong to a fresh
        // binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After these assignments, updateUi would throw on most fields; only the meter view is
        // null-checked there, and the isAdded check is the other guard.
        target.mDistanceValue = null;
        target.mTimeValue = null;
        target.mTurnsCount = null;
        target.mSpeedValue = null;
        target.mSpeedAvg = null;
        target.speedProgressBar = null;
        target.mAngleValue = null;
        target.mAngleAvg = null;
        target.angleProgressBar = null;
        target.mGforceValue = null;
        target.mGforceAvg = null;
        target.gforceProgressBar = null;
        target.turnsLinearMeterView = null;
    }
}
