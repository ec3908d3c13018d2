/*
 * Shows ski lesson entries in a RecyclerView, one row per model. The owner supplies the models
 * through setSkilessonsModelList, which replaces the backing list and redraws every row. Each bind
 * fills the icon, title and subtitle from resource names held in the model, shows its phone number
 * and logs an analytics impression. Clicks on a row go through the holder's base class to the
 * ClickListener given at construction.
 */
package net.bridevex.ski.uiv2.main.services.skilessons;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;

import net.bridevex.ski.R;
import net.bridevex.ski.uimanagersv2.AnalyticsManager;
import net.bridevex.ski.uiv2.main.services.skilessons.model.SkilessonsModel;
import net.bridevex.ski.utilsv2.ResUtilsV2;
import net.bridevex.ski.viewsv2.BindedClickableViewHolder;
import net.bridevex.ski.viewsv2.ClickableViewHolderV2;

public class ServicesSkiLessonsAdapter extends RecyclerView.Adapter<ServicesSkiLessonsAdapter.ViewHolder> {

    public interface ClickListener {
        void onSkiLessonClicked(SkilessonsModel skiLessonsModel);
    }

    /**
     * Starts empty so getItemCount returns zero before any data arrives. It must never become
     * null, since getItemCount and onBindViewHolder read it directly.
     */
    private List<SkilessonsModel> mSkilessonsModelList = new ArrayList<>();

    private ClickListener mClickListener;

    public ServicesSkiLessonsAdapter(ClickListener clickListener) {
        this.mClickListener = clickListener;
    }

    @NonNull
    @Override
    public ServicesSkiLessonsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each holder gets its own click wrapper that forwards the clicked model to the listener
        // passed to the constructor. That listener is read at click time.
        return new ViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_skilesson_item_v2, parent, false),
                new ClickableViewHolderV2.SimpleClickListener<>(o -> mClickListener.onSkiLessonClicked(o))
        );
    }

    @Override
    public void onBindViewHolder(@NonNull final ServicesSkiLessonsAdapter.ViewHolder holder, int position) {
        final SkilessonsModel skilessonsModel = mSkilessonsModelList.get(position);
        holder.bind(skilessonsModel);
        holder.mIconImage.setImageDrawable(
                ResUtilsV2.getDrawableSafe(holder.getContext(), skilessonsModel.getLogoImgName(), null)
        );
        holder.mTitleText.setText(
                ResUtilsV2.getStringSafe(holder.getContext(), skilessonsModel.getTitleLocalizableKey(), null)
        );
        holder.mSubtitleText.setText(
                ResUtilsV2.getStringSafe(holder.getContext(), skilessonsModel.getSubtitleLocalizableKey(), null)
        );
        holder.mContactText.setText(skilessonsModel.getPhone());
        // Fires on every bind, so a row scrolled out and back in, or redrawn after
        // setSkilessonsModelList, counts as a new impression with the model's id.
        AnalyticsManager.trackFirebaseEvent(new AnalyticsManager.FirebaseEvent
                .Builder("upski_ads", "impression_skischools")
                .putParam("upski_impression_shown", skilessonsModel.getId())
                .build());
    }

    @Override
    public int getItemCount() {
        return mSkilessonsModelList.size();
    }

    /**
     * Keeps the caller's list itself rather than a copy. Later changes to that list show only
     * after another notify call.
     */
    public void setSkilessonsModelList(List<SkilessonsModel> skilessonsModelList) {
        this.mSkilessonsModelList = skilessonsModelList;
        notifyDataSetChanged();
    }

    public class ViewHolder extends BindedClickableViewHolder<SkilessonsModel> {

        @BindView(R.id.icon_image)
        ImageView mIconImage;
        @BindView(R.id.title_text)
        TextView mTitleText;
        @BindView(R.id.subtitle_text)
        TextView mSubtitleText;
        @BindView(R.id.contact_text)
        TextView mContactText;

        public ViewHolder(View itemView, ClickableViewHolderV2.ClickViewHolderInterface<SkilessonsModel> clickViewHolderInterface) {
            super(itemView, clickViewHolderInterface);
        }

    }

}
