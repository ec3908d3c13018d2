/*
 * Connects the @BindView fields of Tab2Item to views in an inflated layout and disconnects them
 * again. The constructor looks up each view by id and assigns it to the target's field. unbind
 * sets those fields back to null and can run only once.
 */
package net.bridevex.ski.uiv2.main.games.activity_detail.items;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.bridevex.ski.R;
import net.bridevex.ski.adsv2.views.BannerGalleryView;

public class Tab2Item_ViewBinding implements Unbinder {
  private Tab2Item target;

  /**
   * Utils.findRequiredView and findRequiredViewAsType throw an IllegalStateException naming the
   * field if the id is absent from the layout or the view has the wrong type.
   */
  public Tab2Item_ViewBinding(Tab2Item target, View source) {
    this.target = target;

    target.mStatusIncomplete = Utils.findRequiredView(source, R.id.status_incomplete, "field 'mStatusIncomplete'");
    target.mSponsorViewpager = Utils.findRequiredViewAsType(source, R.id.sponsor_viewpager, "field 'mSponsorViewpager'", BannerGalleryView.class);
    target.mVerticalValue = Utils.findRequiredViewAsType(source, R.id.vertical_value, "field 'mVerticalValue'", TextView.class);
    target.mSlopeMaxValue = Utils.findRequiredViewAsType(source, R.id.slope_max_value, "field 'mSlopeMaxValue'", TextView.class);
    target.mParentLayout = Utils.findRequiredView(source, R.id.parent_layout, "field 'mParentLayout'");
  }

  @Override
  public void unbind() {
    Tab2Item target = this.target;
    // A second unbind is rejected because target was already set to null by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once mParentLayout is null, Tab2Item.updateUi returns early instead of drawing on a released
    // layout.
    target.mStatusIncomplete = null;
    target.mSponsorViewpager = null;
    target.mVerticalValue = null;
    target.mSlopeMaxValue = null;
    target.mParentLayout = null;
  }
}
