/*
 * Assigns the gallery's pager field from the view with the viewPager id found in the source view,
 * and clears that field again on unbind.
 */
package net.bridevex.ski.adsv2.views;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.bridevex.ski.R;
import net.bridevex.ski.viewsv2.StartSnappedRecyclerViewPager;

public class BannerGalleryView_ViewBinding implements Unbinder {
  private BannerGalleryView target;

  public BannerGalleryView_ViewBinding(BannerGalleryView target) {
    // With one argument the view itself is the source, so the pager is searched for among its own
    // children.
    this(target, target);
  }

  public BannerGalleryView_ViewBinding(BannerGalleryView target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", StartSnappedRecyclerViewPager.class);
  }

  @Override
  public void unbind() {
    BannerGalleryView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
  }
}
