/*
 * Connects a SkiModelSelectionSheetDialog to its sheet layout. It assigns the list and the Done
 * button by id and routes Done clicks to onButtonDoneClick through a debouncing listener. unbind
 * reverses this once, clearing the fields and removing the listener held through view7f0a008a.
 */
package net.bridevex.ski.uiv2.tracking.ski_model.dialog;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.bridevex.ski.R;

public class SkiModelSelectionSheetDialog_ViewBinding implements Unbinder {
  private SkiModelSelectionSheetDialog target;

  /**
   * Kept so unbind can detach the listener after the dialog's buttonDone field has already been
   * cleared.
   */
  private View view7f0a008a;

  public SkiModelSelectionSheetDialog_ViewBinding(final SkiModelSelectionSheetDialog target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.button_done, "field 'buttonDone' and method 'onButtonDoneClick'");
    target.buttonDone = Utils.castView(view, R.id.button_done, "field 'buttonDone'", Button.class);
    view7f0a008a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onButtonDoneClick();
      }
    });
  }

  @Override
  public void unbind() {
    SkiModelSelectionSheetDialog target = this.target;
    // A second unbind throws, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.buttonDone = null;

    view7f0a008a.setOnClickListener(null);
    view7f0a008a = null;
  }
}
