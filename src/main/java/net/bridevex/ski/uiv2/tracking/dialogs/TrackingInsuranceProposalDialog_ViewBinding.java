/*
 * Binds the three buttons of a TrackingInsuranceProposalDialog by id from a root view and clears
 * them again on unbind. The single-argument constructor uses the dialog window's decor view as
 * that root, so the dialog's content must be set first.
 */
package net.bridevex.ski.uiv2.tracking.dialogs;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.bridevex.ski.R;

public class TrackingInsuranceProposalDialog_ViewBinding implements Unbinder {
  private TrackingInsuranceProposalDialog target;

  public TrackingInsuranceProposalDialog_ViewBinding(TrackingInsuranceProposalDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public TrackingInsuranceProposalDialog_ViewBinding(TrackingInsuranceProposalDialog target, View source) {
    this.target = target;

    target.mPositiveButton = Utils.findRequiredViewAsType(source, R.id.positive_button, "field 'mPositiveButton'", Button.class);
    target.mNeutralButton = Utils.findRequiredViewAsType(source, R.id.neutral_button, "field 'mNeutralButton'", Button.class);
    target.mNegativeButton = Utils.findRequiredViewAsType(source, R.id.negative_button, "field 'mNegativeButton'", Button.class);
  }

  @Override
  public void unbind() {
    TrackingInsuranceProposalDialog target = this.target;
    // Only the first unbind succeeds. The target is nulled below, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPositiveButton = null;
    target.mNeutralButton = null;
    target.mNegativeButton = null;
  }
}
