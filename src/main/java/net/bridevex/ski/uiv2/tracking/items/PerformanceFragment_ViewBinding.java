/*
 * Connects PerformanceFragment's view fields and its more-details click handler to the views of an
 * inflated layout, and undoes that on unbind. The constructor finds each view by id in source,
 * checks that it exists and has the expected class, and assigns it to the matching fragment field.
 * The button gets a debouncing listener that forwards to onMoreDetailsButtonClicked. unbind nulls
 * every field and detaches the listener, so neither side keeps references to the destroyed views.
 */
package net.bridevex.ski.uiv2.tracking.items;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import net.bridevex.ski.R;
import net.bridevex.ski.viewsv2.PerformanceRoundMeterView;

public class PerformanceFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which uses that null to detect a second call.
   */
  private PerformanceFragment target;

  /**
   * Kept only so unbind can remove the click listener installed on it.
   */
  private View view7f0a01ef;

  public PerformanceFragment_ViewBinding(final PerformanceFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another class; the quoted
    // field name appears in that error message.
    target.mRoundMeterView = Utils.findRequiredViewAsType(source, R.id.round_meter_view, "field 'mRoundMeterView'", PerformanceRoundMeterView.class);
    target.mRunsCount = Utils.findRequiredViewAsType(source, R.id.runs_count, "field 'mRunsCount'", TextView.class);
    target.mRunsTitle = Utils.findRequiredViewAsType(source, R.id.runs_title, "field 'mRunsTitle'", TextView.class);
    target.mDistanceValue = Utils.findRequiredViewAsType(source, R.id.distance_value, "field 'mDistanceValue'", TextView.class);
    target.mTimeValue = Utils.findRequiredViewAsType(source, R.id.time_value, "field 'mTimeValue'", TextView.class);
    target.mVerticalValue = Utils.findRequiredViewAsType(source, R.id.vertical_value, "field 'mVerticalValue'", TextView.class);
    target.mSpeedValue = Utils.findRequiredViewAsType(source, R.id.speed_value, "field 'mSpeedValue'", TextView.class);
    target.mSpeedAvg = Utils.findRequiredViewAsType(source, R.id.speed_avg, "field 'mSpeedAvg'", TextView.class);
    target.mSpeedProgress = Utils.findRequiredViewAsType(source, R.id.speed_progress, "field 'mSpeedProgress'", ProgressBar.class);
    target.mAngleValue = Utils.findRequiredViewAsType(source, R.id.angle_value, "field 'mAngleValue'", TextView.class);
    target.mAngleAvg = Utils.findRequiredViewAsType(source, R.id.angle_avg, "field 'mAngleAvg'", TextView.class);
    target.mAngleProgress = Utils.findRequiredViewAsType(source, R.id.angle_progress, "field 'mAngleProgress'", ProgressBar.class);
    target.mGforceValue = Utils.findRequiredViewAsType(source, R.id.gforce_value, "field 'mGforceValue'", TextView.class);
    target.mGforceAvg = Utils.findRequiredViewAsType(source, R.id.gforce_avg, "field 'mGforceAvg'", TextView.class);
    target.mGforceProgress = Utils.findRequiredViewAsType(source, R.id.gforce_progress, "field 'mGforceProgress'", ProgressBar.class);
    target.mTitleGroup = Utils.findRequiredViewAsType(source, R.id.title_group, "field 'mTitleGroup'", Group.class);
    target.mNosensorBannerGroup = Utils.findRequiredViewAsType(source, R.id.nosensor_banner_group, "field 'mNosensorBannerGroup'", Group.class);
    target.mPartialBannerGroup = Utils.findRequiredViewAsType(source, R.id.partial_banner_group, "field 'mPartialBannerGroup'", Group.class);
    target.selectedSkiImage = Utils.findRequiredViewAsType(source, R.id.selected_ski_image, "field 'selectedSkiImage'", SimpleDraweeView.class);
    target.selectedSkiFamily = Utils.findRequiredViewAsType(source, R.id.selected_ski_family, "field 'selectedSkiFamily'", TextView.class);
    target.selectedSkiLine2 = Utils.findRequiredViewAsType(source, R.id.selected_ski_line2, "field 'selectedSkiLine2'", TextView.class);
    // The click target is needed only as a plain View, so it gets the presence check but no type
    // check.
    view = Utils.findRequiredView(source, R.id.more_details_button, "method 'onMoreDetailsButtonClicked'");
    view7f0a01ef = view;
    // A debouncing listener ignores clicks that arrive in rapid succession, so a quick double tap
    // calls the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMoreDetailsButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    PerformanceFragment target = this.target;
    // A second unbind throws rather than silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means any later unbind call hits the check above.
    this.target = null;

    target.mRoundMeterView = null;
    target.mRunsCount = null;
    target.mRunsTitle = null;
    target.mDistanceValue = null;
    target.mTimeValue = null;
    target.mVerticalValue = null;
    target.mSpeedValue = null;
    target.mSpeedAvg = null;
    target.mSpeedProgress = null;
    target.mAngleValue = null;
    target.mAngleAvg = null;
    target.mAngleProgress = null;
    target.mGforceValue = null;
    target.mGforceAvg = null;
    target.mGforceProgress = null;
    target.mTitleGroup = null;
    target.mNosensorBannerGroup = null;
    target.mPartialBannerGroup = null;
    target.selectedSkiImage = null;
    target.selectedSkiFamily = null;
    target.selectedSkiLine2 = null;

    // Removing the listener also drops the anonymous listener's captured reference to the
    // fragment.
    view7f0a01ef.setOnClickListener(null);
    view7f0a01ef = null;
  }
}
