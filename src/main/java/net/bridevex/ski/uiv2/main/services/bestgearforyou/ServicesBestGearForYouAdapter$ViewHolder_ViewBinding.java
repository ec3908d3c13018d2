/*
 * Binds an adapter row's ImageView and two TextViews to the ViewHolder's fields by id when the
 * holder is built. unbind nulls those three fields once, and a second call throws
 * IllegalStateException.
 */
package net.bridevex.ski.uiv2.main.services.bestgearforyou;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.bridevex.ski.R;

public class ServicesBestGearForYouAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ServicesBestGearForYouAdapter.ViewHolder target;

  public ServicesBestGearForYouAdapter$ViewHolder_ViewBinding(
      ServicesBestGearForYouAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing from the row layout or if the view found has a
    // different type.
    target.mBackgroundImage = Utils.findRequiredViewAsType(source, R.id.background_image, "field 'mBackgroundImage'", ImageView.class);
    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitleText'", TextView.class);
    target.mSubtitleText = Utils.findRequiredViewAsType(source, R.id.subtitle_text, "field 'mSubtitleText'", TextView.class);
  }

  @Override
  public void unbind() {
    ServicesBestGearForYouAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackgroundImage = null;
    target.mTitleText = null;
    target.mSubtitleText = null;
  }
}
