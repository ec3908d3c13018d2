/*
 * Connects BannerItem's eleven view fields to the row layout: the constructor finds each view by
 * id and casts it to its declared type, and unbind sets them all back to null.
 * findRequiredViewAsType throws an exception naming the field if an id is missing or has the wrong
 * type, so the layout must carry every listed id. unbind works once, because target is cleared
 * first and a second call throws IllegalStateException.
 */
package net.bridevex.ski.uiv2.main.feed.items;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.bridevex.ski.R;

public class BannerItem_ViewBinding implements Unbinder {
  private BannerItem target;

  public BannerItem_ViewBinding(BannerItem target, View source) {
    this.target = target;

    target.mBackgroundImage = Utils.findRequiredViewAsType(source, R.id.background_image, "field 'mBackgroundImage'", ImageView.class);
    target.mIconImage = Utils.findRequiredViewAsType(source, R.id.icon_image, "field 'mIconImage'", ImageView.class);
    target.mHeaderText = Utils.findRequiredViewAsType(source, R.id.header_text, "field 'mHeaderText'", TextView.class);
    target.mSubtitleText = Utils.findRequiredViewAsType(source, R.id.subtitle_text, "field 'mSubtitleText'", TextView.class);
    // The five star views are looked up one by one, and BannerItem toggles each by comparing the
    // rating with its position.
    target.mHotelStar1Image = Utils.findRequiredViewAsType(source, R.id.hotel_star_1_image, "field 'mHotelStar1Image'", ImageView.class);
    target.mHotelStar2Image = Utils.findRequiredViewAsType(source, R.id.hotel_star_2_image, "field 'mHotelStar2Image'", ImageView.class);
    target.mHotelStar3Image = Utils.findRequiredViewAsType(source, R.id.hotel_star_3_image, "field 'mHotelStar3Image'", ImageView.class);
    target.mHotelStar4Image = Utils.findRequiredViewAsType(source, R.id.hotel_star_4_image, "field 'mHotelStar4Image'", ImageView.class);
    target.mHotelStar5Image = Utils.findRequiredViewAsType(source, R.id.hotel_star_5_image, "field 'mHotelStar5Image'", ImageView.class);
    target.mStampImage = Utils.findRequiredViewAsType(source, R.id.stamp_image, "field 'mStampImage'", ImageView.class);
    target.ctaButton = Utils.findRequiredViewAsType(source, R.id.cta_button, "field 'ctaButton'", Button.class);
  }

  @Override
  public void unbind() {
    BannerItem target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind every view field of the holder is null, so bind must not run on it again.
    target.mBackgroundImage = null;
    target.mIconImage = null;
    target.mHeaderText = null;
    target.mSubtitleText = null;
    target.mHotelStar1Image = null;
    target.mHotelStar2Image = null;
    target.mHotelStar3Image = null;
    target.mHotelStar4Image = null;
    target.mHotelStar5Image = null;
    target.mStampImage = null;
    target.ctaButton = null;
  }
}
