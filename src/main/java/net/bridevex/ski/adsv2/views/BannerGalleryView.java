/*
 * Shows a horizontally paged list of sponsor banners and passes taps on them to a listener. The
 * host calls bind with a sponsor list, which builds an ItemAdapter over that list with this view
 * as the click handler. A tap on a holder therefore reaches onItemClick and then the registered
 * ClickListener. Each time a banner is bound into a holder, its drawable is looked up by name and
 * an impression event carrying the sponsor id is sent to Firebase analytics. The first sponsor of
 * each list that is bound is also reported to AdsProvider.
 */
package net.bridevex.ski.adsv2.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import net.bridevex.ski.R;
import net.bridevex.ski.adsv2.AdsProvider;
import net.bridevex.ski.adsv2.model.SponsorsModel;
import net.bridevex.ski.uimanagersv2.AnalyticsManager;
import net.bridevex.ski.utilsv2.ResUtilsV2;
import net.bridevex.ski.viewsv2.BindedClickableViewHolder;
import net.bridevex.ski.viewsv2.ClickableViewHolderV2;
import net.bridevex.ski.viewsv2.StartSnappedRecyclerViewPager;

public class BannerGalleryView extends FrameLayout implements ClickableViewHolderV2.SimpleClickViewHolderInterface<SponsorsModel>{

    @BindView(R.id.viewPager) StartSnappedRecyclerViewPager mViewPager;
    /**
     * Guards init so the layout is inflated and bound at most once per instance.
     */
    private boolean mInitDone = false;
    private ClickListener mClickListener;

    @Override
    public void onItemClick(SponsorsModel model) {
        // Taps are dropped while no listener is set, so setClickListener may be called before or
        // after bind.
        if(mClickListener==null)
            return;

        mClickListener.onBannerGalleryItemClicked(model);
    }

    public interface ClickListener{
        void onBannerGalleryItemClicked(SponsorsModel model);
    }

    public void setClickListener(ClickListener clickListener) {
        this.mClickListener = clickListener;
    }

    public static class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ViewHolder> {

        /**
         * The caller's list is kept as given, and getItemCount and onBindViewHolder read it
         * directly.
         */
        private List<SponsorsModel> mSponsors;
        private ClickableViewHolderV2.SimpleClickViewHolderInterface<SponsorsModel> mClickListener;

        public ItemAdapter(List<SponsorsModel> sponsors, ClickableViewHolderV2.SimpleClickViewHolderInterface<SponsorsModel> clickListener) {
            this.mSponsors = sponsors;
            this.mClickListener = clickListener;
        }

        public static class ViewHolder extends BindedClickableViewHolder<SponsorsModel> {
            @BindView(R.id.background_image) ImageView mBackgroundImage;

            public ViewHolder(View itemView, ClickableViewHolderV2.SimpleClickViewHolderInterface<SponsorsModel> clickListener) {
                super(itemView, new ClickableViewHolderV2.SimpleClickListener<>(clickListener));
            }
        }

        // Create new views (invoked by the layout manager)
        @Override
        public ItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_banner_gallery_item_v2, parent, false);
            ButterKnife.bind(this, v);

            return new ViewHolder(v, mClickListener);
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            // - get element from your dataset at this position
            // - replace the contents of the view with that element

            final SponsorsModel sponsor = mSponsors.get(position);
            holder.bind(sponsor);

            Drawable bkgImgName = ResUtilsV2.getDrawableSafe(holder.getContext(),
                    sponsor.getBkgImgName(), null);
            // The returned drawable is set even when it is null, which empties the ImageView
            // instead of keeping the image from the holder's previous position.
            holder.mBackgroundImage.setImageDrawable(bkgImgName);

            // tracking
            AnalyticsManager.FirebaseEvent impressionEvent = new AnalyticsManager.FirebaseEvent.Builder("upski_ads", "impression_brandbanners")
                    .putParam("upski_impression_shown", sponsor.getId()).build();
            // This runs on every bind, so scrolling a banner off screen and back sends another
            // impression for the same id.
            AnalyticsManager.trackFirebaseEvent(impressionEvent);
        }

        // Return the size of your dataset (invoked by the layout manager)
        @Override
        public int getItemCount() {
            return mSponsors.size();
        }
    }

    /**
     * Every constructor ends in init, so the layout exists whether the view is created from code
     * or from XML.
     */
    public BannerGalleryView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public BannerGalleryView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BannerGalleryView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public BannerGalleryView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context){
        if(mInitDone)
            return;

        mInitDone = true;

        // The layout must be attached to this view before ButterKnife.bind, because binding
        // searches this view's children for the pager.
        LayoutInflater.from(context).inflate(R.layout.view_banner_gallery_v2, this, true);
        ButterKnife.bind(this, this);
    }

    public void bind(List<SponsorsModel> sponsors){
        // A null or empty list keeps whatever adapter the pager already had, and nothing is
        // reported to AdsProvider.
        if(sponsors==null || sponsors.size()==0)
            return;

        ItemAdapter itemAdapter = new ItemAdapter(sponsors, this);
        mViewPager.setAdapter(itemAdapter);
        // The call to get(0) relies on the empty check above, and the first list entry is the one
        // recorded as shown first.
        AdsProvider.setSponsorShownInFirstPosition(sponsors.get(0));
    }
}
