/*
 * Connects Tab1Item's annotated fields and click handlers to the views of an inflated layout. The
 * constructor finds each view by id, assigns it to the fragment field and attaches listeners that
 * forward to onEnableDebugLongClick, onGraphDetailsClicked or onHeaderClicked. It also keeps five
 * of those views in its own fields, which unbind uses to reset their listeners before dropping
 * them. unbind nulls every fragment field the constructor set and may run only once.
 */
package net.bridevex.ski.uiv2.main.feed.activity_detail.items;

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

public class Tab1Item_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; a null value is what marks the bindings as
   * already cleared.
   */
  private Tab1Item target;

  /**
   * These fields hold the views that received listeners, or that belong to the listener-bearing
   * group, so unbind can still reach them after the fragment's own fields are nulled.
   */
  private View view7f0a026b;

  private View view7f0a0252;

  private View view7f0a02ee;

  private View view7f0a0147;

  private View view7f0a01ef;

  public Tab1Item_ViewBinding(final Tab1Item target, View source) {
    this.target = target;

    View view;
    // A missing view or a view of the wrong type throws here, and the quoted description names the
    // field in the error message.
    target.mDebugSessionIdText = Utils.findRequiredViewAsType(source, R.id.debug_sessionid_text, "field 'mDebugSessionIdText'", TextView.class);
    // One lookup feeds both the field and the long-click listener, so the listener is attached to
    // the same view instance the fragment holds.
    view = Utils.findRequiredView(source, R.id.round_meter_view, "field 'mRoundMeterView' and method 'onEnableDebugLongClick'");
    target.mRoundMeterView = Utils.castView(view, R.id.round_meter_view, "field 'mRoundMeterView'", PerformanceRoundMeterView.class);
    view7f0a026b = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        // The handler's return value is passed back, so the fragment decides whether the long
        // press is consumed.
        return target.onEnableDebugLongClick();
      }
    });
    target.mPersonName = Utils.findRequiredViewAsType(source, R.id.person_name, "field 'mPersonName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.person_ski_level, "field 'mPersonSkiLevel' and method 'onGraphDetailsClicked'");
    target.mPersonSkiLevel = Utils.castView(view, R.id.person_ski_level, "field 'mPersonSkiLevel'", TextView.class);
    view7f0a0252 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGraphDetailsClicked();
      }
    });
    target.mRunsTitle = Utils.findRequiredViewAsType(source, R.id.runs_title, "field 'mRunsTitle'", TextView.class);
    target.mRunsCount = Utils.findRequiredViewAsType(source, R.id.runs_count, "field 'mRunsCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.status_incomplete_group, "field 'mStatusIncompleteGroup' and method 'onHeaderClicked'");
    target.mStatusIncompleteGroup = Utils.castView(view, R.id.status_incomplete_group, "field 'mStatusIncompleteGroup'", Group.class);
    view7f0a02ee = view;
    // A rapid second click is dropped until the first has been handled, so one tap never opens or
    // syncs twice. A Group has no size of its own, so the views it holds take the taps.
    View.OnClickListener onHeaderClick = new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHeaderClicked();
      }
    };
    // Every view the group references gets the same listener instance, so a tap on any of them
    // reaches onHeaderClicked.
    for (int id : target.mStatusIncompleteGroup.getReferencedIds()) {
      source.findViewById(id).setOnClickListener(onHeaderClick);
    }
    target.mStatusSyncingGroup = Utils.findRequiredViewAsType(source, R.id.status_syncing_group, "field 'mStatusSyncingGroup'", Group.class);
    // The header image is a second route to onHeaderClicked, alongside the incomplete banner.
    view = Utils.findRequiredView(source, R.id.header_image, "field 'headerImage' and method 'onHeaderClicked'");
    target.headerImage = Utils.castView(view, R.id.header_image, "field 'headerImage'", SimpleDraweeView.class);
    view7f0a0147 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHeaderClicked();
      }
    });
    target.distanceValue = Utils.findRequiredViewAsType(source, R.id.distance_value, "field 'distanceValue'", TextView.class);
    target.timeValue = Utils.findRequiredViewAsType(source, R.id.time_value, "field 'timeValue'", TextView.class);
    target.selectedSkiImage = Utils.findRequiredViewAsType(source, R.id.selected_ski_image, "field 'selectedSkiImage'", SimpleDraweeView.class);
    target.selectedSkiFamily = Utils.findRequiredViewAsType(source, R.id.selected_ski_family, "field 'selectedSkiFamily'", TextView.class);
    target.selectedSkiLine2 = Utils.findRequiredViewAsType(source, R.id.selected_ski_line2, "field 'selectedSkiLine2'", TextView.class);
    target.speedAvg = Utils.findRequiredViewAsType(source, R.id.speed_avg, "field 'speedAvg'", TextView.class);
    target.speedValue = Utils.findRequiredViewAsType(source, R.id.speed_value, "field 'speedValue'", TextView.class);
    target.speedProgressBar = Utils.findRequiredViewAsType(source, R.id.speed_progress, "field 'speedProgressBar'", ProgressBar.class);
    target.angleAvg = Utils.findRequiredViewAsType(source, R.id.angle_avg, "field 'angleAvg'", TextView.class);
    target.angleValue = Utils.findRequiredViewAsType(source, R.id.angle_value, "field 'angleValue'", TextView.class);
    target.angleProgressBar = Utils.findRequiredViewAsType(source, R.id.angle_progress, "field 'angleProgressBar'", ProgressBar.class);
    target.gforceAvg = Utils.findRequiredViewAsType(source, R.id.gforce_avg, "field 'gforceAvg'", TextView.class);
    target.gforceValue = Utils.findRequiredViewAsType(source, R.id.gforce_value, "field 'gforceValue'", TextView.class);
    target.gforceProgressBar = Utils.findRequiredViewAsType(source, R.id.gforce_progress, "field 'gforceProgressBar'", ProgressBar.class);
    // This button has no field in the fragment; it is looked up only to attach the listener for
    // the metrics dialog.
    view = Utils.findRequiredView(source, R.id.more_details_button, "method 'onGraphDetailsClicked'");
    view7f0a01ef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGraphDetailsClicked();
      }
    });
  }

  @Override
  public void unbind() {
    Tab1Item target = this.target;
    // A second unbind throws instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so the guard above trips on any later call.
    this.target = null;

    // Nulling the fields lets the fragment outlive its view hierarchy without holding those views.
    target.mDebugSessionIdText = null;
    target.mRoundMeterView = null;
    target.mPersonName = null;
    target.mPersonSkiLevel = null;
    target.mRunsTitle = null;
    target.mRunsCount = null;
    target.mStatusIncompleteGroup = null;
    target.mStatusSyncingGroup = null;
    target.headerImage = null;
    target.distanceValue = null;
    target.timeValue = null;
    target.selectedSkiImage = null;
    target.selectedSkiFamily = null;
    target.selectedSkiLine2 = null;
    target.speedAvg = null;
    target.speedValue = null;
    target.speedProgressBar = null;
    target.angleAvg = null;
    target.angleValue = null;
    target.angleProgressBar = null;
    target.gforceAvg = null;
    target.gforceValue = null;
    target.gforceProgressBar = null;

    // Each stored view has its listener reset before the reference is dropped, so those views no
    // longer call back into the fragment.
    view7f0a026b.setOnLongClickListener(null);
    view7f0a026b = null;
    view7f0a0252.setOnClickListener(null);
    view7f0a0252 = null;
    view7f0a02ee.setOnClickListener(null);
    view7f0a02ee = null;
    view7f0a0147.setOnClickListener(null);
    view7f0a0147 = null;
    view7f0a01ef.setOnClickListener(null);
    view7f0a01ef = null;
  }
}
