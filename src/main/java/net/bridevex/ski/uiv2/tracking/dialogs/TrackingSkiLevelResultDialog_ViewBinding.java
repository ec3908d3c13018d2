/*
 * Finds the skilevel image, the missing-level layout and the neutral button of
 * TrackingSkiLevelResultDialog by id and assigns them to its fields; unbind clears them again.
 * Each lookup throws if its view is absent or has another type, and the error message names the
 * field. ButterKnife.bind in the dialog's onCreate finds this class from the dialog's class name.
 */
package net.bridevex.ski.uiv2.tracking.dialogs;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.bridevex.ski.R;

public class TrackingSkiLevelResultDialog_ViewBinding implements Unbinder {
  private TrackingSkiLevelResultDialog target;

  /**
   * Uses the dialog's decor view, which holds the content only after setContentView.
   */
  public TrackingSkiLevelResultDialog_ViewBinding(TrackingSkiLevelResultDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public TrackingSkiLevelResultDialog_ViewBinding(TrackingSkiLevelResultDialog target,
      View source) {
    this.target = target;

    target.mSkilevelImage = Utils.findRequiredViewAsType(source, R.id.skilevel_image, "field 'mSkilevelImage'", ImageView.class);
    target.missingSkilevelLayout = Utils.findRequiredViewAsType(source, R.id.missing_skilevel_layout, "field 'missingSkilevelLayout'", FrameLayout.class);
    target.neutralButton = Utils.findRequiredViewAsType(source, R.id.neutral_button, "field 'neutralButton'", Button.class);
  }

  @Override
  public void unbind() {
    TrackingSkiLevelResultDialog target = this.target;
    // A second unbind throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSkilevelImage = null;
    target.missingSkilevelLayout = null;
    target.neutralButton = null;
  }
}
