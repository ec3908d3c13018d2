/*
 * Copies the R.id.ski_image view from a family page's layout into the holder's skiImage field,
 * then on unbind clears that field and the stored target so the holder no longer points at the
 * view.
 */
package net.bridevex.ski.uiv2.tracking.ski_model;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.bridevex.ski.R;

public class SkiModelFamiliesAdapter$ViewHolderSkiFamily_ViewBinding implements Unbinder {
  private SkiModelFamiliesAdapter.ViewHolderSkiFamily target;

  @UiThread
  public SkiModelFamiliesAdapter$ViewHolderSkiFamily_ViewBinding(
    SkiModelFamiliesAdapter.ViewHolderSkiFamily target, View source) {
    this.target = target;

    target.skiImage = Utils.findRequiredViewAsType(
      source, R.id.ski_image, "field 'skiImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SkiModelFamiliesAdapter.ViewHolderSkiFamily target = this.target;
    // A null target means unbind already ran, so a second call throws instead of clearing twice.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.skiImage = null;
  }
}
