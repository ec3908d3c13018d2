/*
 * Binds every view that Tab1Item uses from its inflated layout. A lookup fails with a message
 * naming the field when an id is missing or the view has another type. The person ski level view
 * and the more-details button also get debounced click listeners that call onGraphDetailsClicked.
 * The binding keeps its own references to those two views so unbind can detach their listeners.
 * unbind nulls every field, detaches both listeners, and can run only once.
 */
package net.bridevex.ski.uiv2.main.games.activity_detail.items;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import net.bridevex.ski.R;
import net.bridevex.ski.viewsv2.PerformanceRoundMeterView;

public class Tab1Item_ViewBinding implements Unbinder {
  private Tab1Item target;

  /**
   * Kept so unbind can remove the listener after target.mPersonSkiLevel has already been nulled.
   */
  private View personSkiLevelView;

  /**
   * The button has no field on the fragment, so this reference is the only handle unbind has for
   * detaching its listener.
   */
  private View moreDetailsButtonView;

  @UiThread
  public Tab1Item_ViewBinding(final Tab1Item target, View source) {
    this.target = target;

    // Reused for the two views that also need a click listener.
    View view;
    target.mDebugSessionIdText = Utils.findRequiredViewAsType(source, R.id.debug_sessionid_text, "field 'mDebugSessionIdText'", TextView.class);
    target.mRoundMeterView = Utils.findRequiredViewAsType(source, R.id.round_meter_view, "field 'mRoundMeterView'", PerformanceRoundMeterView.class);
    target.mPersonName = Utils.findRequiredViewAsType(source, R.id.person_name, "field 'mPersonName'", TextView.class);
    // The description names both the field and the method, so a failed lookup reports every use of
    // this id.
    view = Utils.findRequiredView(source, R.id.person_ski_level, "field 'mPersonSkiLevel' and method 'onGraphDetailsClicked'");
    // castView checks that the view already found is a TextView before it is assigned.
    target.mPersonSkiLevel = Utils.castView(view, R.id.person_ski_level, "field 'mPersonSkiLevel'", TextView.class);
    personSkiLevelView = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks, so a double tap does not open
    // the dialog twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGraphDetailsClicked();
      }
    });
    target.mRunsTitle = Utils.findRequiredViewAsType(source, R.id.runs_title, "field 'mRunsTitle'", TextView.class);
    target.mRunsCount = Utils.findRequiredViewAsType(source, R.id.runs_count, "field 'mRunsCount'", TextView.class);
    target.mStatusIncompleteGroup = Utils.findRequiredViewAsType(source, R.id.status_incomplete_group, "field 'mStatusIncompleteGroup'", Group.class);
    target.mStatusSyncingGroup = Utils.findRequiredViewAsType(source, R.id.status_syncing_group, "field 'mStatusSyncingGroup'", Group.class);
    target.headerImage = Utils.findRequiredViewAsType(source, R.id.header_image, "field 'headerImage'", SimpleDraweeView.class);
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
    // Looked up only to attach the listener; nothing on the fragment stores this button.
    view = Utils.findRequiredView(source, R.id.more_details_button, "method 'onGraphDetailsClicked'");
    moreDetailsButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGraphDetailsClicked();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    Tab1Item target = this.target;
    // The target is nulled on the first call, so a second unbind throws instead of nulling twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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

    // The saved view references are used here because the fragment's own fields were nulled above,
    // and the button never had one.
    personSkiLevelView.setOnClickListener(null);
    personSkiLevelView = null;
    moreDetailsButtonView.setOnClickListener(null);
    moreDetailsButtonView = null;
  }
}
