/*
 * Feed row that wraps a BannerGalleryView. getInstance inflates the gallery layout. The
 * constructor binds the view with ButterKnife and forwards each sponsor tapped in the gallery to
 * the supplied ClickListener. bind hands the sponsor list straight to the gallery.
 */
package net.bridevex.ski.uiv2.main.feed.items;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import net.bridevex.ski.R;
import net.bridevex.ski.adsv2.model.SponsorsModel;
import net.bridevex.ski.adsv2.views.BannerGalleryView;
import net.bridevex.ski.viewsv2.BindedClickableViewHolder;

public class BannerGalleryItem extends RecyclerView.ViewHolder {
    public interface ClickListener {
        void onBannerGalleryItemClicked(SponsorsModel sponsor);
    }

    public static BannerGalleryItem getInstance(ViewGroup parent, ClickListener listener) {
        return new BannerGalleryItem(BindedClickableViewHolder.inflateLayout(parent, R.layout.adapter_feed_banner_gallery_v2), listener);
    }

    private ClickListener mClickListener;

    @BindView(R.id.banner_gallery_view)
    BannerGalleryView mBannerGalleryView;

    public BannerGalleryItem(View itemView, ClickListener clickListener) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        mClickListener = clickListener;

        // The lambda reads mClickListener only when a tap happens, so the listener passed in must
        // be non-null by the time a sponsor is clicked.
        mBannerGalleryView.setClickListener((sponsor) -> {
            mClickListener.onBannerGalleryItemClicked(sponsor);
        });
    }

    public void bind(List<SponsorsModel> sponsors) {
        // A null list returns without touching the gallery, so a recycled holder keeps showing the
        // sponsors it was last bound with.
        if (sponsors == null) return;
        mBannerGalleryView.bind(sponsors);
    }
}
