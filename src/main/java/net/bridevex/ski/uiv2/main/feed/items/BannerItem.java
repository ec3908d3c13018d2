/*
 * Feed row for one sponsored banner impression. bind fills the background, logo, title, subtitle,
 * stamp and a five-star rating from the impression's banner, resolving each image and text by name
 * or key through ResUtilsV2. It shows a call-to-action button only when a label and a URL both
 * exist, and it sends that button's taps to ClickListener. Every bind with a non-null impression
 * also reports it to AdsProvider and sends an analytics event, so each rebind of a recycled row
 * counts as another showing.
 */
package net.bridevex.ski.uiv2.main.feed.items;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import net.bridevex.ski.R;
import net.bridevex.ski.adsv2.AdsProvider;
import net.bridevex.ski.adsv2.BannerImpression;
import net.bridevex.ski.uimanagersv2.AnalyticsManager;
import net.bridevex.ski.utilsv2.ResUtilsV2;
import net.bridevex.ski.viewsv2.BindedClickableViewHolder;

public class BannerItem extends BindedClickableViewHolder<BannerImpression> {
    public interface ClickListener {
        void onBannerItemClicked(BannerImpression bannerImpression);
    }

    public static BannerItem getInstance(ViewGroup parent, ClickListener listener) {
        return new BannerItem(inflateLayout(parent, R.layout.adapter_feed_banner), listener);
    }

    private ClickListener mClickListener;

    @BindView(R.id.background_image)
    ImageView mBackgroundImage;
    @BindView(R.id.icon_image)
    ImageView mIconImage;
    @BindView(R.id.header_text)
    TextView mHeaderText;
    @BindView(R.id.subtitle_text)
    TextView mSubtitleText;
    @BindView(R.id.hotel_star_1_image)
    ImageView mHotelStar1Image;
    @BindView(R.id.hotel_star_2_image)
    ImageView mHotelStar2Image;
    @BindView(R.id.hotel_star_3_image)
    ImageView mHotelStar3Image;
    @BindView(R.id.hotel_star_4_image)
    ImageView mHotelStar4Image;
    @BindView(R.id.hotel_star_5_image)
    ImageView mHotelStar5Image;
    @BindView(R.id.stamp_image)
    ImageView mStampImage;
    @BindView(R.id.cta_button)
    Button ctaButton;

    public BannerItem(View itemView, ClickListener clickListener) {
        super(itemView);
        mClickListener = clickListener;
    }

    @Override
    public void bind(BannerImpression bannerImpression) {
        // super.bind runs before the null check, so the base class still receives a null
        // impression.
        super.bind(bannerImpression);

        if (bannerImpression == null) return;

        // Background image
        mBackgroundImage.setImageDrawable(ResUtilsV2.getDrawableSafe(getContext(), bannerImpression.getBanner().getBkgImgName(), null));

        // Icon image
        mIconImage.setImageDrawable(ResUtilsV2.getDrawableSafe(getContext(), bannerImpression.getBanner().getLogoImgName(), null));

        // Text
        mHeaderText.setText(ResUtilsV2.getStringSafe(getContext(), bannerImpression.getBanner().getTitleLocalizableKey(), null));
        mSubtitleText.setText(ResUtilsV2.getStringSafe(getContext(), bannerImpression.getBanner().getSubtitleLocalizableKey(), null));

        // Stamp Image
        mStampImage.setImageDrawable(ResUtilsV2.getDrawableSafe(getContext(), bannerImpression.getBanner().getStampImgName(), null));

        // Hotel stars
        int stars = bannerImpression.getBanner().getStars();
        // Stars fill from the left: with stars = 3, images 1 to 3 are VISIBLE and 4 and 5 are
        // INVISIBLE, which keeps their space so the row does not shift. A value of 0 or below
        // hides all five, and anything above 5 shows all five.
        mHotelStar1Image.setVisibility(stars>=1?View.VISIBLE:View.INVISIBLE);
        mHotelStar2Image.setVisibility(stars>=2?View.VISIBLE:View.INVISIBLE);
        mHotelStar3Image.setVisibility(stars>=3?View.VISIBLE:View.INVISIBLE);
        mHotelStar4Image.setVisibility(stars>=4?View.VISIBLE:View.INVISIBLE);
        mHotelStar5Image.setVisibility(stars>=5?View.VISIBLE:View.INVISIBLE);

        // Call to Action button
        boolean hasCta = !(TextUtils.isEmpty(bannerImpression.getBanner().getCtaLocalizableKey())
                || TextUtils.isEmpty(ResUtilsV2.getStringSafe(getContext(), bannerImpression.getBanner().getCtaLocalizableKey(), null))
                || TextUtils.isEmpty(bannerImpression.getBanner().getUrl()));
        // hasCta needs three things: a non-empty label key, a key that resolves to non-empty text,
        // and a non-empty banner URL. If any one is missing, the button is removed from the layout
        // with GONE.
        if (!hasCta) {
            ctaButton.setVisibility(View.GONE);
        } else {
            ctaButton.setVisibility(View.VISIBLE);
            ctaButton.setText(ResUtilsV2.getStringSafe(getContext(), bannerImpression.getBanner().getCtaLocalizableKey(), null));
            // The lambda captures this bind's impression, so a rebind replaces it with the new
            // banner.
            ctaButton.setOnClickListener((view) -> mClickListener.onBannerItemClicked(bannerImpression));
        }

        // Report that this banner is visible
        AdsProvider.setBannerShown(bannerImpression);

        // The event carries the banner id under upski_impression_shown and is sent once per bind,
        // alongside the AdsProvider report.
        AnalyticsManager.FirebaseEvent firebaseEvent = new AnalyticsManager.FirebaseEvent.Builder("upski_ads", "impression_hotel")
                .putParam("upski_impression_shown", bannerImpression.getBanner().getId())
                .build();
        AnalyticsManager.trackFirebaseEvent(firebaseEvent);
    }
}
