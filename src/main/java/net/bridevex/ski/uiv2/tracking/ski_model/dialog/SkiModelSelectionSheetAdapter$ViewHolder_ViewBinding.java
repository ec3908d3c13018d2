/*
 * Binds one row of the model-selection sheet. It finds the two selection marker views and the text
 * view in the row by id and assigns them to the holder's fields, failing at once if any id is
 * missing.
 */
package net.bridevex.ski.uiv2.tracking.ski_model.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.bridevex.ski.R;

public class SkiModelSelectionSheetAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SkiModelSelectionSheetAdapter.ViewHolder target;

  public SkiModelSelectionSheetAdapter$ViewHolder_ViewBinding(
      SkiModelSelectionSheetAdapter.ViewHolder target, View source) {
    this.target = target;

    target.selectionTop = Utils.findRequiredView(source, R.id.selection_top, "field 'selectionTop'");
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    target.selectionBottom = Utils.findRequiredView(source, R.id.selection_bottom, "field 'selectionBottom'");
  }

  @Override
  public void unbind() {
    SkiModelSelectionSheetAdapter.ViewHolder target = this.target;
    // Nulling target first makes a repeated unbind throw instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selectionTop = null;
    target.text = null;
    target.selectionBottom = null;
  }
}
