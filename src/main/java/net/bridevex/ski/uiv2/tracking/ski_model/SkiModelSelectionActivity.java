/*
 * Runs the ski-selection screen: a ViewPager2 over SkiModelFamiliesAdapter lets the user page
 * through ski families, a button opens SkiModelSelectionSheetDialog, and the chosen selection is
 * saved and handed to TrackingActivity. The view model holds the current family, category and
 * model. Paging and restored preferences call onSkiModelSelectionChanged, tagged with their
 * source, and that call refreshes labels, buttons, the pager position and the adapter's shown
 * model. onCreate reads the intent first, then creates the view model and adapter, and only then
 * wires the UI, because initUi uses both. Continue and skip start TrackingActivity with CLEAR_TOP
 * and pass on the gps-only flag set through IntentBuilder.
 */
package net.bridevex.ski.uiv2.tracking.ski_model;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.Arrays;
import java.util.Collections;

import net.bridevex.ski.R;
import net.bridevex.ski.managers.PreferencesManager;
import net.bridevex.ski.uimanagersv2.AnalyticsManager;
import net.bridevex.ski.uimanagersv2.AppLifecycleManager;
import net.bridevex.ski.uimanagersv2.BannerActionManager;
import net.bridevex.ski.uimanagersv2.UiPreferencesManager;
import net.bridevex.ski.uiv2.BrideVexActivity;
import net.bridevex.ski.uiv2.tracking.TrackingActivity;
import net.bridevex.ski.uiv2.tracking.ski_model.data.SelectedSkiModel;
import net.bridevex.ski.uiv2.tracking.ski_model.dialog.SkiModelSelectionSheetDialog;
import net.bridevex.ski.viewsv2.BaseHelpDialog;

import timber.log.Timber;

public class SkiModelSelectionActivity extends BrideVexActivity {

  @BindView(R.id.continue_button) Button continueButton;
  @BindView(R.id.no_family_selected_tv) TextView noFamilySelectedTv;
  @BindView(R.id.family_selected_category_tv) TextView familySelectedCategoryTv;
  @BindView(R.id.family_selected_family_tv) TextView familySelectedFamilyTv;
  @BindView(R.id.family_selected_select_model_btn) Button familySelectedSelectModelBtn;
  @BindView(R.id.model_selected_select_model_btn) Button modelSelectedSelectModelBtn;
  @BindView(R.id.previous_btn) ImageButton previousBtn;
  @BindView(R.id.next_btn) ImageButton nextBtn;
  @BindView(R.id.viewpager) ViewPager2 viewpager;
  @BindView(R.id.skip_btn) Button skipBtn;
  @BindView(R.id.logo_iv) ImageView logoIv;

  private SkiModelSelectionViewModel mViewModel;
  private SkiModelFamiliesAdapter mSkiModelFamiliesAdapter;

  /**
   * Read once from the launching intent and passed unchanged to TrackingActivity on both continue
   * and skip.
   */
  private boolean mGpsOnlyRequestedFromOutside = false;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_skimodel_selection_v2);
    ButterKnife.bind(this);

    parseArguments();
    init(savedInstanceState);
    initUi();

    AnalyticsManager.setAdobeTrackState(
      "Tracking",
      "tracking_select_ski",
      null);
  }

  private void parseArguments() {
    mGpsOnlyRequestedFromOutside = IntentBuilder.gpsOnlyRequested(getIntent());
  }

  private void init(Bundle savedInstanceState) {
    AppLifecycleManager.onActivityCreated(getApplicationContext());

    mViewModel = ViewModelProviders.of(this).get(SkiModelSelectionViewModel.class);
    mViewModel.init(SkiModelSelectionActivity.this);

    mSkiModelFamiliesAdapter = new SkiModelFamiliesAdapter((familyCategory) -> {

    });
  }

  private void initUi() {
    // Pages shrink and fade as they move away from the centre.
    viewpager.setPageTransformer((page, position) -> {
      // The variable alpha holds how faded a page is. At position 0 it is 1 - getInterpolation(1)
      // = 0, which gives full size and opacity; at ±1 it is 1, which gives 75% scale and zero
      // opacity. In between, the two curves differ. At +0.5 the decelerate curve gives 0.75, so
      // the fade is 0.25, the scale 0.9375 and the opacity 0.75. At -0.5 the accelerate curve
      // gives 0.25, so the fade is 0.75, the scale 0.8125 and the opacity 0.25.
      float alpha;
      if(position >= 0) {
        Interpolator interpolator = new DecelerateInterpolator();
        alpha = 1 - interpolator.getInterpolation(1 - Math.abs(position));
      } else {
        Interpolator interpolator = new AccelerateInterpolator();
        alpha = 1 - interpolator.getInterpolation(1 - Math.abs(position));
      }
      Timber.d("[%1$d] Position %2$f - AbsPosition %3$f", page.hashCode(), position, alpha);
      float scale = 1 - 0.25f * alpha;
      page.setScaleX(scale);
      page.setScaleY(scale);
      page.setAlpha(1 - 1f * alpha);
    });
    viewpager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
      @Override
      public void onPageSelected(int position) {
        super.onPageSelected(position);

        // Page 0 maps to three nulls; any other page maps to that family's idFamily, family name
        // and category.
        String[] familyAndCategory = mSkiModelFamiliesAdapter.getFamilyAndCategory(position);

        mViewModel.setFamilyAndCategoryClearingModel(
          familyAndCategory[0],
          familyAndCategory[1],
          familyAndCategory[2]);

        // Tagged VIEW_PAGER so the refresh does not reposition the pager that caused it.
        onSkiModelSelectionChanged(SkiModelSelectionSource.VIEW_PAGER);
      }
    });
    viewpager.setAdapter(mSkiModelFamiliesAdapter);
    viewpager.setClickable(true);

    // Fills the pages from the view model's model list; the adapter filters and deduplicates it.
    mSkiModelFamiliesAdapter.setSkiCategoryFamilyList(
      mViewModel.getSkisModelList());

    SelectedSkiModel lastSelectedSkiModel =
      UiPreferencesManager.getInstance().getLastSelectedSkiModel();
    // Restores the last saved selection, if there is one; the PREFERENCES source makes the refresh
    // scroll the pager to its family.
    if(lastSelectedSkiModel != null) {
      mViewModel.setSelectedSkiModel(lastSelectedSkiModel);
      onSkiModelSelectionChanged(SkiModelSelectionSource.PREFERENCES);
    }
  }

  public enum SkiModelSelectionSource {
    VIEW_PAGER, SPINNER, PREFERENCES
  }

  public void onSkiModelSelectionChanged(SkiModelSelectionSource source) {
    // With no category, only the prompt shows. With a category, the family and category labels
    // show, plus one select-model button: the first when no model is chosen, the second, labelled
    // with the model name, when one is. INVISIBLE keeps layout space for the hidden views.
    noFamilySelectedTv.setVisibility(
      mViewModel.categorySelected() ? View.INVISIBLE : View.VISIBLE);

    familySelectedCategoryTv.setVisibility(
      mViewModel.categorySelected() ? View.VISIBLE : View.INVISIBLE);
    familySelectedFamilyTv.setVisibility(
      mViewModel.categorySelected() ? View.VISIBLE : View.INVISIBLE);
    familySelectedSelectModelBtn.setVisibility(
      mViewModel.categorySelected() && !mViewModel.modelSelected() ?
        View.VISIBLE : View.INVISIBLE);
    modelSelectedSelectModelBtn.setVisibility(
      mViewModel.categorySelected() && mViewModel.modelSelected() ?
        View.VISIBLE : View.INVISIBLE);

    // Continue needs a category; once a category is chosen, the skip button reads save-and-exit,
    // in line with onSkipBtnClicked.
    continueButton.setEnabled(mViewModel.categorySelected());
    skipBtn.setText(
      mViewModel.categorySelected() ?
        R.string.tracking_skiselection_save_and_exit_cta :
        R.string.tracking_skiselection_skip_cta);

    if(mViewModel.categorySelected()) {
      familySelectedFamilyTv.setText(mViewModel.getFamilyName());
      familySelectedCategoryTv.setText(mViewModel.getCategoryName());
    }
    if(mViewModel.modelSelected()) {
      modelSelectedSelectModelBtn.setText(mViewModel.getModelName());
    }

    // Keep the pager in sync when the selection did not come from paging.
    if(source != SkiModelSelectionSource.VIEW_PAGER) {
      // A family that is not found, or a null part, gives 0, the no-selection page. If this
      // changes the page, ViewPager2 fires onPageSelected, which calls back in here with
      // VIEW_PAGER.
      int position = mSkiModelFamiliesAdapter.getFamilyAndCategoryPosition(
        mViewModel.getFamilyId(),
        mViewModel.getFamilyName(),
        mViewModel.getCategoryName());
      viewpager.setCurrentItem(position);
    }

    // The help dialog appears only when the change came from SPINNER and the chosen model id is
    // exactly spitfire_pro_fdt.
    if(source == SkiModelSelectionSource.SPINNER
        && mViewModel.categorySelected()
        && mViewModel.modelSelected()
        && "spitfire_pro_fdt".equals(mViewModel.getModelId())) {
      // For example, idFamily f1 and model id m2 give f1-m2.
      String skiLinkName = mViewModel.getSelectedSkiModel().idFamily + "-"
        + (mViewModel.modelSelected()
            ? mViewModel.getSelectedSkiModel().getId()
            : "no_selection");
      AnalyticsManager.setAdobeTrackInternalAction(
        "Tracking",
        "tracking_select_ski",
        "see_details",
        Collections.singletonList(
          new Pair<>("a.skiLinkName", skiLinkName)));

      // The negative action logs close and dismisses. The dismiss callback logs open_url, runs
      // BannerActionManager on the CTA url string, then dismisses.
      new BaseHelpDialog.Builder(
          this,
          getResources().getDisplayMetrics(),
          new AnalyticsManager.Adobe.ScreenWithParent(
            "Tracking",
            "tracking_selectskis_spitfirepro",
            new AnalyticsManager.Adobe.Screen(
              "Tracking",
              "tracking_select_ski")))
        .addContent(new BaseHelpDialog.Content.Builder()
          .headerImage(R.drawable.ic_skisel_popup_spitfire_pro)
          .setStyleBigImage(true, "1500:2274")
          .action(getResources().getString(R.string.tracking_skiselection_spitfirepro_cta_title_nor))
          .negativeAction(getResources().getString(R.string.skisel_popup_spitfire_pro_btn_nor), (dialog1) -> {
            AnalyticsManager.setAdobeTrackInternalAction(
              "Tracking",
              "tracking_selectski_spitfirepro",
              "close",
              null);
            dialog1.dismiss();
          })
          .build())
        .dismissCallback((dialog) -> {
          AnalyticsManager.setAdobeTrackExternalAction(
            "Tracking",
            "tracking_selectski_spitfirepro",
            "open_url",
            Collections.singletonList(
              new Pair<>("a.ctaExternalName",
                getResources().getString(
                  R.string.tracking_skiselection_spitfirepro_cta_url_nor))));
          BannerActionManager.doAction(this, getResources().getString(
            R.string.tracking_skiselection_spitfirepro_cta_url_nor));
          dialog.dismiss();
        })
        .show();
    }

    // Runs last for every source, so the adapter rebinds all pages and the selected family page
    // shows the chosen model's image.
    mSkiModelFamiliesAdapter.setSelectedModelId(mViewModel.getFamilyId(), mViewModel.getModelId());
  }

  /**
   * Tapping either select-model button or the family or category label opens the model sheet.
   */
  @OnClick({ R.id.model_selected_select_model_btn,
             R.id.family_selected_select_model_btn,
             R.id.family_selected_family_tv,
             R.id.family_selected_category_tv })
  public void onSelectModelBtnClicked() {
    new SkiModelSelectionSheetDialog().show(
      getSupportFragmentManager(), "SkiModelSelectionSheetDialog");

  }

  @OnClick(R.id.previous_btn)
  public void onPreviousBtnClicked() {
    // Both arrows rely on ViewPager2 clamping the target, so previous on page 0 and next on the
    // last page do nothing.
    viewpager.setCurrentItem(viewpager.getCurrentItem() - 1);
  }

  @OnClick(R.id.next_btn)
  public void onNextBtnClicked() {
    viewpager.setCurrentItem(viewpager.getCurrentItem() + 1);

  }

  @OnClick(R.id.continue_button)
  public void onContinueButtonClicked() {
    saveAndContinue();
  }

  @OnClick(R.id.skip_btn)
  public void onSkipBtnClicked() {
    // With a category chosen, skip saves like continue but first turns ski test mode off;
    // otherwise it leaves without a ski model.
    if(mViewModel.categorySelected()) {
      PreferencesManager.setSkiTestModeEnabled(false);
      saveAndContinue();
    } else {
      skipAndContinue();
    }
  }

  /**
   * Logs a continue event whose skiLinkName is the family id plus the model id or no_selection,
   * with a.skiLink set to 1. It then stores the selection as the last one and starts tracking with
   * it.
   */
  private void saveAndContinue() {
    SelectedSkiModel selectedSkiModel = mViewModel.getSelectedSkiModel();

    String skiLinkName = selectedSkiModel.idFamily + "-"
      + (mViewModel.modelSelected()
        ? selectedSkiModel.getId()
        : "no_selection");
    AnalyticsManager.setAdobeTrackInternalAction(
      "Tracking",
      "tracking_select_ski",
      "continue",
      Arrays.asList(new Pair[] {
        new Pair<>("a.skiLinkName", skiLinkName),
        new Pair<>("a.skiLink", 1)}));

    UiPreferencesManager.getInstance().setLastSelectedSkiModel(selectedSkiModel);

    startTrackingActivity(new TrackingActivity.IntentBuilder(this)
      .setGpsOnly(mGpsOnlyRequestedFromOutside)
      .setSelectedSkiModel(selectedSkiModel)
      .build());
  }

  private void skipAndContinue() {
    // No ski model is passed, so TrackingActivity gets only the gps-only flag.
    AnalyticsManager.setAdobeTrackInternalAction(
      "Tracking",
      "tracking_select_ski",
      "skip",
      null);
    startTrackingActivity(new TrackingActivity.IntentBuilder(this)
      .setGpsOnly(mGpsOnlyRequestedFromOutside)
      .build());
  }

  private void startTrackingActivity(Intent intent) {
    // If a TrackingActivity is already in the task, every activity above it, this screen included,
    // is finished.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(intent);
  }

  @Override
  protected void onDestroy() {
    // Pairs with the onActivityCreated call made in init.
    AppLifecycleManager.onActivityDestroyed(getApplicationContext());
    super.onDestroy();
  }

  public static class IntentBuilder {
    private static final String KEY_GPS_ONLY = "KEY_GPS_ONLY";

    private Intent mIntent;

    public IntentBuilder(Context context) {
      mIntent = new Intent(context, SkiModelSelectionActivity.class);
    }

    public IntentBuilder setGpsOnly(boolean gpsOnly) {
      mIntent.putExtra(KEY_GPS_ONLY, gpsOnly);
      return this;
    }

    public Intent build() {
      return mIntent;
    }

    /**
     * A missing extra defaults to false, so an intent built without setGpsOnly means not gps-only.
     */
    public static boolean gpsOnlyRequested(Intent intent) {
      return intent.getBooleanExtra(KEY_GPS_ONLY, false);
    }

  }
}
