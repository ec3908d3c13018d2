/*
 * Fills a RecyclerView with BestGearForYouModel rows. Each row inflates
 * adapter_bestgearforyou_item_v2, fills its image, title and subtitle from resource names held in
 * the model, and logs an impression event. A tap on a row passes that row's model to the
 * ClickListener supplied at construction. The list starts empty and is only ever replaced as a
 * whole through setGearModelList, which redraws every row.
 */
package net.bridevex.ski.uiv2.main.services.bestgearforyou;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;

import net.bridevex.ski.R;
import net.bridevex.ski.uimanagersv2.AnalyticsManager;
import net.bridevex.ski.uiv2.main.services.bestgearforyou.model.BestGearForYouModel;
import net.bridevex.ski.utilsv2.ResUtilsV2;
import net.bridevex.ski.viewsv2.BindedClickableViewHolder;
import net.bridevex.ski.viewsv2.ClickableViewHolderV2;

public class ServicesBestGearForYouAdapter extends RecyclerView.Adapter<ServicesBestGearForYouAdapter.ViewHolder> {

    private ClickListener mClickListener;
    /**
     * Starts as an empty list, so getItemCount returns 0 and nothing is drawn until
     * setGearModelList is called.
     */
    private List<BestGearForYouModel> mGearModelList = new ArrayList<>();

    public interface ClickListener {
        void onBestGearForYouClicked(BestGearForYouModel skiBestAction);
    }

    public ServicesBestGearForYouAdapter(ClickListener clickListener) {
        mClickListener = clickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself. Each holder gets
        // its own click wrapper, and that wrapper forwards to mClickListener.
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_bestgearforyou_item_v2, parent, false)
                , new ClickableViewHolderV2.SimpleClickListener<>(item
                -> mClickListener.onBestGearForYouClicked(item)));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // position comes from RecyclerView and is always below getItemCount, so this get stays
        // within the current list.
        final BestGearForYouModel bestGearForYouModel = mGearModelList.get(position);
        holder.bind(bestGearForYouModel);
        holder.mBackgroundImage.setImageDrawable(ResUtilsV2.getDrawableSafe(holder.getContext()
                , bestGearForYouModel.getBkgImgName()
                , null));
        holder.mTitleText.setText(ResUtilsV2.getStringSafe(holder.getContext(),
                bestGearForYouModel.getTitleLocalizableKey(), null));
        holder.mSubtitleText.setText(ResUtilsV2.getStringSafe(holder.getContext(),
                bestGearForYouModel.getSubtitleLocalizableKey(), null));

        // This runs on every bind. Scrolling a row away and back, or calling notifyDataSetChanged,
        // logs another impression for the same id.
        AnalyticsManager.trackFirebaseEvent(new AnalyticsManager.FirebaseEvent
                .Builder("upski_ads",
                "impression_brandsquare")
                .putParam("upski_impression_shown", bestGearForYouModel.getId())
                .build()
        );
    }

    @Override
    public int getItemCount() {
        return mGearModelList.size();
    }

    public void setGearModelList(List<BestGearForYouModel> gearModelList) {
        // Stores the caller's list itself, not a copy. gearModelList must not be null, because
        // getItemCount calls size on it.
        this.mGearModelList = gearModelList;
        notifyDataSetChanged();
    }

    /**
     * An inner class, not a static one, so each holder keeps a reference to the adapter that
     * created it.
     */
    public class ViewHolder extends BindedClickableViewHolder<BestGearForYouModel> {
        @BindView(R.id.background_image)
        ImageView mBackgroundImage;
        @BindView(R.id.title_text)
        TextView mTitleText;
        @BindView(R.id.subtitle_text)
        TextView mSubtitleText;

        public ViewHolder(View itemView, ClickableViewHolderV2.ClickViewHolderInterface<BestGearForYouModel> clickInterface) {
            super(itemView, clickInterface);
        }
    }

}
