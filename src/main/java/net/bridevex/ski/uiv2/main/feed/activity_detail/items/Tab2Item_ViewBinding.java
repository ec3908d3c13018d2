/*
 * Connects a Tab2Item to its inflated view: the constructor looks up each view by id, stores it in
 * the target's matching field and makes the run details button call onRunDetailsClicked, and
 * unbind reverses all of this.
 */
package net.bridevex.ski.uiv2.main.feed.activity_detail.items;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.LineChart;

import net.bridevex.ski.R;
import net.bridevex.ski.adsv2.views.BannerGalleryView;

public class Tab2Item_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as already released.
   */
  private Tab2Item target;

  /**
   * Kept so unbind can detach the click listener from the run details button.
   */
  private View view7f0a026e;

  public Tab2Item_ViewBinding(final Tab2Item target, View source) {
    this.target = target;

    View view;
    // Each lookup is required, and the string names the field or method being bound in the error
    // for a missing view.
    target.mStatusIncomplete = Utils.findRequiredView(source, R.id.status_incomplete, "field 'mStatusIncomplete'");
    target.mSponsorViewpager = Utils.findRequiredViewAsType(source, R.id.sponsor_viewpager, "field 'mSponsorViewpager'", BannerGalleryView.class);
    target.mVerticalValue = Utils.findRequiredViewAsType(source, R.id.vertical_value, "field 'mVerticalValue'", TextView.class);
    target.mSlopeMaxValue = Utils.findRequiredViewAsType(source, R.id.slope_max_value, "field 'mSlopeMaxValue'", TextView.class);
    target.mSessionSlopeChart = Utils.findRequiredViewAsType(source, R.id.session_slope_chart, "field 'mSessionSlopeChart'", LineChart.class);
    target.mParentLayout = Utils.findRequiredView(source, R.id.parent_layout, "field 'mParentLayout'");
    view = Utils.findRequiredView(source, R.id.run_details_button, "method 'onRunDetailsClicked'");
    view7f0a026e = view;
    // The debouncing listener ignores a click that comes right after another, so rapid taps don't
    // open the runs fragment twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onRunDetailsClicked();
      }
    });
  }

  @Override
  public void unbind() {
    Tab2Item target = this.target;
    // Throws when unbind is called a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStatusIncomplete = null;
    target.mSponsorViewpager = null;
    target.mVerticalValue = null;
    target.mSlopeMaxValue = null;
    target.mSessionSlopeChart = null;
    target.mParentLayout = null;

    view7f0a026e.setOnClickListener(null);
    view7f0a026e = null;
  }
}
