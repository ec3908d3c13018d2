/*
 * Binds a found-device row holder. The constructor looks up R.id.text in the row view and assigns
 * it to the holder's mText, failing if that view is missing or is not a TextView. unbind clears
 * the field again.
 */
package net.bridevex.ski.uiv2.pairing.search;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.bridevex.ski.R;

public class FoundDevicesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FoundDevicesAdapter.ViewHolder target;

  public FoundDevicesAdapter$ViewHolder_ViewBinding(FoundDevicesAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mText = Utils.findRequiredViewAsType(source, R.id.text, "field 'mText'", TextView.class);
  }

  @Override
  public void unbind() {
    FoundDevicesAdapter.ViewHolder target = this.target;
    // target is nulled after the first unbind, so a second call throws instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mText = null;
  }
}
