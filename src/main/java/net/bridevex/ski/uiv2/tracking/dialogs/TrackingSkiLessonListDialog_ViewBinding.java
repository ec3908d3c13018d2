/*
 * Finds the neutral button of TrackingSkiLessonListDialog by id, stores it in the dialog's field,
 * and nulls it on unbind. The one-argument constructor searches the dialog's decor view, so it
 * needs setContentView to have run first.
 */
package net.bridevex.ski.uiv2.tracking.dialogs;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.bridevex.ski.R;

public class TrackingSkiLessonListDialog_ViewBinding implements Unbinder {
  private TrackingSkiLessonListDialog target;

  public TrackingSkiLessonListDialog_ViewBinding(TrackingSkiLessonListDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public TrackingSkiLessonListDialog_ViewBinding(TrackingSkiLessonListDialog target, View source) {
    this.target = target;

    target.mNeutralButton = Utils.findRequiredViewAsType(source, R.id.neutral_button, "field 'mNeutralButton'", Button.class);
  }

  @Override
  public void unbind() {
    TrackingSkiLessonListDialog target = this.target;
    // Unbinding twice throws IllegalStateException instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNeutralButton = null;
  }
}
