/*
 * Looks up the gallery view by id in the inflated row and stores it in the holder's field, then
 * clears that field on unbind. unbind can run only once, because a second call throws
 * IllegalStateException.
 */
package net.bridevex.ski.uiv2.main.feed.items;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.bridevex.ski.R;
import net.bridevex.ski.adsv2.views.BannerGalleryView;

public class BannerGalleryItem_ViewBinding implements Unbinder {
  private BannerGalleryItem target;

  public BannerGalleryItem_ViewBinding(BannerGalleryItem target, View source) {
    this.target = target;

    target.mBannerGalleryView = Utils.findRequiredViewAsType(source, R.id.banner_gallery_view, "field 'mBannerGalleryView'", BannerGalleryView.class);
  }

  @Override
  public void unbind() {
    BannerGalleryItem target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBannerGalleryView = null;
  }
}
