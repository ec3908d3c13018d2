/*
 * Assigns SkiAreaHeaderItem's five view fields by looking up each id in the row and casting the
 * view to its declared type, and it throws with the field name if one is missing. unbind sets them
 * all to null and can be called only once, because target is cleared before the fields.
 */
package net.bridevex.ski.uiv2.main.feed.items;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.bridevex.ski.R;

public class SkiAreaHeaderItem_ViewBinding implements Unbinder {
  private SkiAreaHeaderItem target;

  public SkiAreaHeaderItem_ViewBinding(SkiAreaHeaderItem target, View source) {
    this.target = target;

    // These ids have the same names as those BannerItem binds, but each class inflates its own
    // layout, so each layout must define them.
    target.mBackgroundImage = Utils.findRequiredViewAsType(source, R.id.background_image, "field 'mBackgroundImage'", ImageView.class);
    target.mIconImage = Utils.findRequiredViewAsType(source, R.id.icon_image, "field 'mIconImage'", ImageView.class);
    target.mHeaderText = Utils.findRequiredViewAsType(source, R.id.header_text, "field 'mHeaderText'", TextView.class);
    target.mSubtitleText = Utils.findRequiredViewAsType(source, R.id.subtitle_text, "field 'mSubtitleText'", TextView.class);
    target.ctaButton = Utils.findRequiredViewAsType(source, R.id.cta_button, "field 'ctaButton'", Button.class);
  }

  @Override
  public void unbind() {
    SkiAreaHeaderItem target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackgroundImage = null;
    target.mIconImage = null;
    target.mHeaderText = null;
    target.mSubtitleText = null;
    target.ctaButton = null;
  }
}
