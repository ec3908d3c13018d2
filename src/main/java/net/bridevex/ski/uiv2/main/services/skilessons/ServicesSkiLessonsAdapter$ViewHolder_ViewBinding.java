/*
 * Connects the ski lesson row holder to its views. The constructor looks up the icon, title,
 * subtitle and contact views in the row and stores them in the holder's fields, and unbind clears
 * those fields again. Each lookup fails at once if the id is absent from the row or names a view
 * of another type.
 */
package net.bridevex.ski.uiv2.main.services.skilessons;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.bridevex.ski.R;

public class ServicesSkiLessonsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ServicesSkiLessonsAdapter.ViewHolder target;

  @UiThread
  public ServicesSkiLessonsAdapter$ViewHolder_ViewBinding(ServicesSkiLessonsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mIconImage = Utils.findRequiredViewAsType(source, R.id.icon_image, "field 'mIconImage'", ImageView.class);
    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitleText'", TextView.class);
    target.mSubtitleText = Utils.findRequiredViewAsType(source, R.id.subtitle_text, "field 'mSubtitleText'", TextView.class);
    target.mContactText = Utils.findRequiredViewAsType(source, R.id.contact_text, "field 'mContactText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ServicesSkiLessonsAdapter.ViewHolder target = this.target;
    // A second unbind call fails here because the first one already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIconImage = null;
    target.mTitleText = null;
    target.mSubtitleText = null;
    target.mContactText = null;
  }
}
