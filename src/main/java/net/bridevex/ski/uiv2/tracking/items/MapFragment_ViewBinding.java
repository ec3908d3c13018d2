/*
 * Binds MapFragment's two banner groups from the inflated view and clears them again on unbind.
 */
package net.bridevex.ski.uiv2.tracking.items;

import android.view.View;

import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.bridevex.ski.R;

public class MapFragment_ViewBinding implements Unbinder {
  private MapFragment target;

  public MapFragment_ViewBinding(MapFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing or has another type, naming the field in
    // its message.
    target.mNosensorBannerGroup = Utils.findRequiredViewAsType(source, R.id.nosensor_banner_group, "field 'mNosensorBannerGroup'", Group.class);
    target.mPartialBannerGroup = Utils.findRequiredViewAsType(source, R.id.partial_banner_group, "field 'mPartialBannerGroup'", Group.class);
  }

  @Override
  public void unbind() {
    MapFragment target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNosensorBannerGroup = null;
    target.mPartialBannerGroup = null;
  }
}
