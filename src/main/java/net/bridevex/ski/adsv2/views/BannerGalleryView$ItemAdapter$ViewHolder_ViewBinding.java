/*
 * Looks up the background image view inside an item's view and assigns it to the view holder;
 * unbind clears that field and the stored target.
 */
package net.bridevex.ski.adsv2.views;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.bridevex.ski.R;

public class BannerGalleryView$ItemAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BannerGalleryView.ItemAdapter.ViewHolder target;

  public BannerGalleryView$ItemAdapter$ViewHolder_ViewBinding(BannerGalleryView.ItemAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mBackgroundImage = Utils.findRequiredViewAsType(source, R.id.background_image, "field 'mBackgroundImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    BannerGalleryView.ItemAdapter.ViewHolder target = this.target;
    // A second unbind fails here, because the first call already set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackgroundImage = null;
  }
}
