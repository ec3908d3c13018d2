/*
 * Backs a paged ski-family picker: a list of ski models is reduced to unique category/family
 * pairs, sorted, and shown as pages after a fixed no-selection page at position 0. Adapter
 * positions and list indexes therefore differ by one, and getFamilyAndCategory and
 * getFamilyAndCategoryPosition convert between a page and its family. setSelectedModelId stores
 * the chosen family and model, then rebinds every page so the matching family page shows that
 * model's image. Taps on a family image go from the holder's listener to the
 * SkiFamilyClickListener given to the constructor.
 */
package net.bridevex.ski.uiv2.tracking.ski_model;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import net.bridevex.ski.R;
import net.bridevex.ski.uiv2.tracking.ski_model.data.SkisModel;
import net.bridevex.ski.utilsv2.UiV2Const;

public class SkiModelFamiliesAdapter extends RecyclerView.Adapter {

  // Position 0 is always the "no selection" page; families follow from position 1.
  private static final int VIEW_TYPE_NO_SELECTION = 0;
  private static final int VIEW_TYPE_SKI_FAMILY = 1;

  /**
   * Holds unique category/family pairs sorted by category, then family; index i is shown at
   * adapter position i + 1.
   */
  private List<SkiCategoryFamily> skiCategoryFamilyList = new ArrayList<>();
  /**
   * Both stay null until setSelectedModelId runs; bind compares the family id case-insensitively
   * and needs a non-null model id before it swaps the image.
   */
  private String selectedFamilyId = null;
  private String selectedModelId = null;

  private SkiFamilyClickListener skiFamilyClickListener = null;

  public SkiModelFamiliesAdapter(SkiFamilyClickListener skiFamilyClickListener) {
    this.skiFamilyClickListener = skiFamilyClickListener;
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    switch(viewType) {
      case VIEW_TYPE_NO_SELECTION:
        return ViewHolderNoSelection.getInstance(parent);
      case VIEW_TYPE_SKI_FAMILY:
        // Each family holder gets a lambda that hands the tapped family to the adapter's listener.
        return ViewHolderSkiFamily.getInstance(parent, (familyCategory) -> {
          skiFamilyClickListener.onSkiFamilyClicked(familyCategory);
        });
      default:
        throw new RuntimeException("Unknown view type: " + viewType);
    }
  }

  /**
   * Pairs are collapsed through the HashSet, whose equality uses family and category only, so two
   * models that share both but differ in idFamily keep the idFamily of the first one added. Models
   * whose id is "_default_default" in any letter case are left out. The list is replaced, not
   * merged, then sorted.
   */
  public void setSkiCategoryFamilyList(List<SkisModel> modelList) {
    Set<SkiCategoryFamily> families = new HashSet<>();
    for(SkisModel model : modelList) {

      if("_default_default".equalsIgnoreCase(model.getId())) continue;

      families.add(
        new SkiCategoryFamily(model.getIdFamily(), model.getCategory(), model.getFamily()));
    }
    skiCategoryFamilyList.clear();
    skiCategoryFamilyList.addAll(families);
    Collections.sort(skiCategoryFamilyList);

    notifyDataSetChanged();
  }

  public void setSelectedModelId(String familyId, String modelId) {
    this.selectedFamilyId = familyId;
    this.selectedModelId = modelId;
    notifyDataSetChanged();
  }

  @Override
  public void onBindViewHolder(
    @NonNull RecyclerView.ViewHolder holder, int position) {

    // Position 0 has no family data; its holder is a fixed layout.
    if(getItemViewType(position) == VIEW_TYPE_NO_SELECTION) return;

    SkiCategoryFamily currentFamilyCategory = skiCategoryFamilyList.get(position - 1);
    ViewHolderSkiFamily viewHolder = (ViewHolderSkiFamily)holder;

    viewHolder.bind(currentFamilyCategory, selectedFamilyId, selectedModelId);
  }

  @Override
  public int getItemCount() {
    // The extra item is the no-selection page, so an empty family list still gives a count of 1.
    return skiCategoryFamilyList.size() + 1;
  }

  /**
   * Returns {idFamily, family, category}, an order that differs from the constructor's (idFamily,
   * category, family); position 0 gives three nulls.
   */
  public String[] getFamilyAndCategory(int adapterPosition) {
    if(adapterPosition == 0) {
      return new String[] {null, null, null};
    }
    SkiCategoryFamily fc = skiCategoryFamilyList.get(adapterPosition - 1);
    return new String[] {fc.idFamily, fc.family, fc.category };
  }

  public int getFamilyAndCategoryPosition(
    String idFamily, String familyName, String categoryName) {
    // Any missing part maps to the no-selection page.
    if(idFamily == null || familyName == null || categoryName == null) {
      return 0;
    }
    SkiCategoryFamily familyCategory = new SkiCategoryFamily(
      idFamily, categoryName, familyName);

    // Matching goes through equals, so idFamily is ignored and only family and category must
    // agree; the list holds no duplicates, so at most one index matches. For example, a match at
    // index 2 returns position 3, and no match returns 0.
    int position = skiCategoryFamilyList.lastIndexOf(familyCategory);
    if(position == -1) return 0;
    return position + 1;
  }

  @Override
  public int getItemViewType(int position) {
    if(position == 0) return VIEW_TYPE_NO_SELECTION;
    return VIEW_TYPE_SKI_FAMILY;
  }

  public interface SkiFamilyClickListener {
    void onSkiFamilyClicked(SkiCategoryFamily familyCategory);
  }

  public static class SkiCategoryFamily implements Comparable<SkiCategoryFamily> {

    private String idFamily, family, category;

    public SkiCategoryFamily(String idFamily, String category, String family) {
      this.idFamily = idFamily;
      this.family = family;
      this.category = category;
    }

    // Identity is family and category only; idFamily is not compared.
    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;
      SkiCategoryFamily that = (SkiCategoryFamily) o;
      return (family.equals(that.family)) &&
        (category.equals(that.category));
    }

    @Override
    public int hashCode() {
      return Objects.hash(family, category);
    }

    @Override
    public int compareTo(SkiCategoryFamily o) {
      // Category decides first, so ("alpine", "zeta") sorts before ("race", "alpha") whatever the
      // family names are.
      int categoryComparisonResult = this.category.compareTo(o.category);
      if(categoryComparisonResult != 0) return categoryComparisonResult;
      return this.family.compareTo(o.family);
    }
  }


  public static class ViewHolderSkiFamily extends RecyclerView.ViewHolder {

    @BindView(R.id.ski_image) ImageView skiImage;

    /**
     * Fixed at construction; each bind attaches a click handler that calls it with the bound
     * family.
     */
    private ViewHolderSkiFamilyClickListener clickListener = null;

    public static ViewHolderSkiFamily getInstance(
      ViewGroup parent, ViewHolderSkiFamilyClickListener clickListener) {
      return new ViewHolderSkiFamily(
        LayoutInflater.from(parent.getContext()).inflate(
          R.layout.adapter_skimodel_selection_familiy_image_v2, parent, false),
        clickListener);
    }

    public ViewHolderSkiFamily(@NonNull View itemView, ViewHolderSkiFamilyClickListener clickListener) {
      super(itemView);
      ButterKnife.bind(this, itemView);
      this.clickListener = clickListener;
    }

    public void bind(
      SkiCategoryFamily familyCategory,
      String selectedFamilyId, String selectedModelId) {
      // Show the selected model's image for the selected family, otherwise the family image.
      if(familyCategory.idFamily.equalsIgnoreCase(selectedFamilyId)
          && selectedModelId != null) {
        // equalsIgnoreCase returns false for a null selectedFamilyId, so with no selection every
        // page falls back to its family image.
        skiImage.setImageURI(
          Uri.parse(
            UiV2Const.SkiModelsImage.getSkiModelImagePath(
              selectedModelId)));
      } else {
        skiImage.setImageURI(
          Uri.parse(
            UiV2Const.SkiModelsImage.getSkiModelImagePath(
              familyCategory.idFamily)));
      }

      // A new handler is set on every bind, so a recycled holder reports the family it shows now,
      // not an earlier one.
      skiImage.setOnClickListener(v -> clickListener.onViewHolderSkiFamilyClicked(familyCategory));
    }

    public interface ViewHolderSkiFamilyClickListener {
      void onViewHolderSkiFamilyClicked(SkiCategoryFamily familyCategory);
    }

  }

  public static class ViewHolderNoSelection extends RecyclerView.ViewHolder {

    public static ViewHolderNoSelection getInstance(
      ViewGroup parent) {
      return new ViewHolderNoSelection(
        LayoutInflater.from(parent.getContext()).inflate(
          R.layout.adapter_skimodel_selection_no_selection_v2, parent, false));
    }

    public ViewHolderNoSelection(@NonNull View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }

  }

}
