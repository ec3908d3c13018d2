/*
 * Shows the ski catalogue as a list with one entry highlighted. The adapter keeps the highlighted
 * SkisModel itself. Each bind pairs a row's model with whether it equals that selection, and the
 * ViewHolder styles the row from the pair. Row clicks only report the model to the listener; the
 * highlight changes only when setSelectedSkiModel is called.
 */
package net.bridevex.ski.uiv2.tracking.ski_model.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import java.util.List;

import net.bridevex.ski.R;
import net.bridevex.ski.uiv2.tracking.ski_model.data.SkisModel;
import net.bridevex.ski.viewsv2.BindedClickableViewHolder;
import net.bridevex.ski.viewsv2.ClickableViewHolderV2;

public class SkiModelSelectionSheetAdapter extends RecyclerView.Adapter<SkiModelSelectionSheetAdapter.ViewHolder> {

  List<SkisModel> skisModelList;

  OnSkisModelSelectedListener listener;

  public interface OnSkisModelSelectedListener {
    void onSkisModelSelected(SkisModel skisModel);
  }

  /**
   * Null means no row is highlighted, since equals returns false for null.
   */
  SkisModel selectedSkiModel;

  public SkiModelSelectionSheetAdapter(List<SkisModel> skisModelList, OnSkisModelSelectedListener listener) {
    this.skisModelList = skisModelList;
    this.listener = listener;
  }

  /**
   * Rebinds every row so the old highlight is cleared, then returns the row index to scroll to. It
   * returns -1 for null or for a model not in the list. Matching uses SkisModel.equals through
   * lastIndexOf, so with duplicates the last match wins.
   */
  public int setSelectedSkiModel(SkisModel model) {
    selectedSkiModel = model;
    notifyDataSetChanged();
    if(selectedSkiModel!=null)
      return getPosition(selectedSkiModel);
    return -1;
  }

  private int getPosition(SkisModel skisModel){
    return skisModelList.lastIndexOf(skisModel);
  }

  public SkisModel getSelectedSkiModel() {
    return selectedSkiModel;
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // The click callback receives the row's pair and forwards only the model, ignoring the
    // selected flag.
    return ViewHolder.getInstance(parent, new ClickableViewHolderV2.SimpleClickListener<>(p -> {
      listener.onSkisModelSelected(p.first);
    }));
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, int position) {
    holder.bind(new Pair<>(skisModelList.get(position), skisModelList.get(position).equals(selectedSkiModel)));
  }

  @Override
  public int getItemCount() {
    return skisModelList.size();
  }

  public static class ViewHolder extends BindedClickableViewHolder<Pair<SkisModel, Boolean>> {
    @BindView(R.id.text)
    TextView text;

    @BindView(R.id.selection_top)
    View selectionTop;

    @BindView(R.id.selection_bottom)
    View selectionBottom;

    public static ViewHolder getInstance(ViewGroup parent, final ClickableViewHolderV2.ClickViewHolderInterface<Pair<SkisModel, Boolean>> clickViewHolderInterface) {
      return new ViewHolder(inflateLayout(parent, R.layout.adapter_skimodel_selection_sheet_v2), clickViewHolderInterface);
    }

    public ViewHolder(View itemView, final ClickableViewHolderV2.ClickViewHolderInterface<Pair<SkisModel, Boolean>> clickViewHolderInterface) {
      super(itemView, clickViewHolderInterface);
    }

    @Override
    public void bind(Pair<SkisModel, Boolean> objects) {
      super.bind(objects);
      // Skips styling when the pair or either of its parts is null, leaving whatever the recycled
      // row showed before.
      if(objects ==null || objects.first == null || objects.second == null)
        return;
      boolean selected = objects.second;
      this.text.setText(objects.first.getModel());
      // Selected rows show both markers and larger black text (18 against 16). Other rows hide the
      // markers and use gray text.
      this.selectionTop.setVisibility(selected ? View.VISIBLE:View.GONE);
      this.selectionBottom.setVisibility(selected ? View.VISIBLE:View.GONE);
      this.text.setTextSize(selected ? 18f :16f);
      this.text.setTextColor(getContext().getResources().getColor(selected ? R.color.text_black: R.color.text_gray));
    }
  }
}
