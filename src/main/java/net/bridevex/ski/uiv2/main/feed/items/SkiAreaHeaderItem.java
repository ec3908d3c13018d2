/*
 * Feed header row for a ski area, built from a HeadersModel. bind resolves the background and logo
 * images and the title and subtitle text through ResUtilsV2. It then shows a call-to-action button
 * only when a label resolves and a URL key is set. A tap on that button passes the bound header to
 * ClickListener.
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
import net.bridevex.ski.adsv2.model.HeadersModel;
import net.bridevex.ski.utilsv2.ResUtilsV2;
import net.bridevex.ski.viewsv2.BindedClickableViewHolder;

public class SkiAreaHeaderItem extends BindedClickableViewHolder<HeadersModel> {
    public interface ClickListener {
        void onSkiAreaCtaClicked(HeadersModel skiAreaHeader);
    }

    public static SkiAreaHeaderItem getInstance(ViewGroup parent, ClickListener listener) {
        return new SkiAreaHeaderItem(inflateLayout(parent, R.layout.adapter_feed_ski_area_header), listener);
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
    @BindView(R.id.cta_button)
    Button ctaButton;

    private SkiAreaHeaderItem(View itemView, ClickListener clickListener) {
        super(itemView);
        mClickListener = clickListener;
    }

    @Override
    public void bind(HeadersModel skiAreaHeader) {
        super.bind(skiAreaHeader);

        // super.bind still receives a null header, and the row's views are left as they were.
        if (skiAreaHeader == null) return;

        // Background image
        mBackgroundImage.setImageDrawable(ResUtilsV2.getDrawableSafe(getContext(), skiAreaHeader.getBkgImgName(), null));

        // Icon image
        mIconImage.setImageDrawable(ResUtilsV2.getDrawableSafe(getContext(), skiAreaHeader.getLogoImgName(), null));

        // Text
        mHeaderText.setText(ResUtilsV2.getStringSafe(getContext(), skiAreaHeader.getTitleLocalizableKey(), null));
        mSubtitleText.setText(ResUtilsV2.getStringSafe(getContext(), skiAreaHeader.getSubtitleLocalizableKey(), null));


        // Call to Action button
        boolean hasCta = !(TextUtils.isEmpty(skiAreaHeader.getCtaLocalizableKey())
                || TextUtils.isEmpty(ResUtilsV2.getStringSafe(getContext(), skiAreaHeader.getCtaLocalizableKey(), null))
                || TextUtils.isEmpty(skiAreaHeader.getCtaUrlLocalizableKey()));
        // The third condition only checks that getCtaUrlLocalizableKey is non-empty; this method
        // never resolves that key. A missing label key, a key that resolves to empty text, or an
        // empty URL key hides the button with GONE.
        if (!hasCta) {
            ctaButton.setVisibility(View.GONE);
        } else {
            ctaButton.setVisibility(View.VISIBLE);
            ctaButton.setText(ResUtilsV2.getStringSafe(getContext(), skiAreaHeader.getCtaLocalizableKey(), null));
            // The lambda captures this bind's header, so a click always reports whichever header
            // was bound last.
            ctaButton.setOnClickListener((view) -> mClickListener.onSkiAreaCtaClicked(skiAreaHeader));
        }
    }
}
