/*
 * Binds the loading image and abort button of a TrackingMpuErrorDialog by id from a root view. It
 * throws if either is missing or has the wrong type, and it clears both fields on unbind.
 */
package net.bridevex.ski.uiv2.tracking.dialogs;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.bridevex.ski.R;

public class TrackingMpuErrorDialog_ViewBinding implements Unbinder {
  private TrackingMpuErrorDialog target;

  public TrackingMpuErrorDialog_ViewBinding(TrackingMpuErrorDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public TrackingMpuErrorDialog_ViewBinding(TrackingMpuErrorDialog target, View source) {
    this.target = target;

    target.mLoadingImageView = Utils.findRequiredViewAsType(source, R.id.loading_image, "field 'mLoadingImageView'", ImageView.class);
    target.mNegativeButton = Utils.findRequiredViewAsType(source, R.id.negative_button, "field 'mNegativeButton'", Button.class);
  }

  @Override
  public void unbind() {
    TrackingMpuErrorDialog target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoadingImageView = null;
    target.mNegativeButton = null;
  }
}
