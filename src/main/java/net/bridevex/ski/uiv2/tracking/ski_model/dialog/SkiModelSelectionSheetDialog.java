/*
 * Bottom sheet that lets the user pick a ski model from the full catalogue. It shares the hosting
 * activity's SkiModelSelectionViewModel and highlights the entry matching the current choice once
 * the list has been laid out. Taps move the highlight without touching the view model. Only the
 * Done button writes the highlighted model back to the view model and tells the activity, so
 * dismissing the sheet any other way leaves the choice unchanged.
 */
package net.bridevex.ski.uiv2.tracking.ski_model.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import net.bridevex.ski.R;
import net.bridevex.ski.uiv2.tracking.ski_model.SkiModelSelectionActivity;
import net.bridevex.ski.uiv2.tracking.ski_model.SkiModelSelectionViewModel;
import net.bridevex.ski.uiv2.tracking.ski_model.data.SelectedSkiModel;
import net.bridevex.ski.uiv2.tracking.ski_model.data.SkisModel;

public class SkiModelSelectionSheetDialog extends BottomSheetDialogFragment {

  @BindView(R.id.recycler_view)
  RecyclerView recyclerView;

  @BindView(R.id.button_done)
  Button buttonDone;

  /**
   * Unbinder holder
   */
  Unbinder unbinder;

  private SkiModelSelectionViewModel mViewModel;

  private SkiModelSelectionSheetAdapter mAdapter;

  private LinearLayoutManager mLayoutManager;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    View view = inflater.inflate(R.layout.sheet_skimodel_selection_model_v2, container, false);
    unbinder = ButterKnife.bind(this, view);

    // Parse args
    parseArguments();

    // Init
    init();

    return view;
  }

  private void init() {
    // Scoped to the activity, so this sheet and the activity see the same selection. init returns
    // at once when the catalogue is already loaded.
    mViewModel = ViewModelProviders.of(getActivity()).get(SkiModelSelectionViewModel.class);
    mViewModel.init(getContext());

    mLayoutManager = new LinearLayoutManager(getContext());
    recyclerView.setLayoutManager(mLayoutManager);

    // Tapping a row only moves the adapter's highlight and scrolls to it.
    mAdapter = new SkiModelSelectionSheetAdapter(mViewModel.getSkisModelList(), skisModel -> setSelectedSkiModel(skisModel));
    recyclerView.setAdapter(mAdapter);

    SelectedSkiModel selectedSkiModel = mViewModel.getSelectedSkiModel();

    SkisModel selectedSkisModelOnAdapter = null;
    // Picks the starting highlight. With no category, it is the first catalogue entry, so the list
    // must not be empty. With a category but no model, it is the first entry of the chosen family,
    // compared ignoring case. Otherwise it is the entry whose id matches. If nothing matches, it
    // stays null and no row is highlighted.
    if (!mViewModel.categorySelected()) {
      selectedSkisModelOnAdapter = mViewModel.getSkisModelList().get(0);
    } else if (!mViewModel.modelSelected()) {
      for (SkisModel model : mViewModel.getSkisModelList()) {
        if (model.getIdFamily().equalsIgnoreCase(selectedSkiModel.getIdFamily())) {
          selectedSkisModelOnAdapter = model;
          break;
        }
      }
    } else {
      for (SkisModel model : mViewModel.getSkisModelList()) {
        if (model.getId().equalsIgnoreCase(selectedSkiModel.getId())) {
          selectedSkisModelOnAdapter = model;
          break;
        }
      }
    }

    SkisModel finalSelectedSkisModelOnAdapter = selectedSkisModelOnAdapter;
    // Waits for the first layout so the scroll has measured rows to work with. The listener
    // removes itself so it runs only once.
    recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        setSelectedSkiModel(finalSelectedSkisModelOnAdapter);
      }
    });
  }

  private void setSelectedSkiModel(SkisModel skisModel) {
    int position = mAdapter.setSelectedSkiModel(skisModel);
    // A negative position means the model was null or is not in the list, so there is nothing to
    // scroll to.
    if (position >= 0) {
      recyclerView.smoothScrollToPosition(position);
    }
  }

  @OnClick(R.id.button_done)
  public void onButtonDoneClick() {
    SkisModel skisModel = mAdapter.getSelectedSkiModel();
    // With no highlight, the view model keeps its previous choice, but the activity is still
    // notified.
    if(skisModel!=null)
      mViewModel.setSelectedSkiModel(skisModel);
    dismiss();
    if(getActivity() instanceof SkiModelSelectionActivity) {
      ((SkiModelSelectionActivity) getActivity()).onSkiModelSelectionChanged(SkiModelSelectionActivity.SkiModelSelectionSource.SPINNER);
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Releases the bound views. unbinder is null only if onCreateView never reached the bind.
    if (unbinder != null) {
      unbinder.unbind();
    }
  }

  private void parseArguments() {
  }
}
