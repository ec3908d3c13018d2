/*
 * Connects a SkiModelSelectionActivity to its layout. Each bound field of the activity is looked
 * up by resource id in a root view and assigned, and eight of those views get click listeners that
 * call back into the activity. The constructor does all lookups at once, so the activity's content
 * must already be set. unbind reverses the work: it clears the activity's fields and removes the
 * listeners held through this class's view fields. The order is bind once, then unbind once.
 */
package net.bridevex.ski.uiv2.tracking.ski_model;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.bridevex.ski.R;

public class SkiModelSelectionActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound. unbind sets it to null, which is how a second unbind call is detected.
   */
  private SkiModelSelectionActivity target;

  /**
   * This field and the seven below hold the views that got click listeners, so unbind can still
   * detach each listener after the activity's own fields are cleared.
   */
  private View view7f0a0102;

  private View view7f0a0103;

  private View view7f0a0104;

  private View view7f0a01e7;

  private View view7f0a0259;

  private View view7f0a021b;

  private View view7f0a00b5;

  private View view7f0a02b8;

  public SkiModelSelectionActivity_ViewBinding(SkiModelSelectionActivity target) {
    // Uses the window's decor view as the search root, so any view in the activity's content can
    // be found. Call it only after the content view is set, or the lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public SkiModelSelectionActivity_ViewBinding(final SkiModelSelectionActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an error carrying the quoted description when the id is
    // absent or the view has the wrong type. A layout change that drops one of these ids therefore
    // breaks at bind time rather than later.
    target.logoIv = Utils.findRequiredViewAsType(source, R.id.logo_iv, "field 'logoIv'", ImageView.class);
    target.noFamilySelectedTv = Utils.findRequiredViewAsType(source, R.id.no_family_selected_tv, "field 'noFamilySelectedTv'", TextView.class);
    // The category label, the family label and both select-model buttons all route to the same
    // onSelectModelBtnClicked handler. DebouncingOnClickListener drops a further click that
    // arrives before the previous one has been handled.
    view = Utils.findRequiredView(source, R.id.family_selected_category_tv, "field 'familySelectedCategoryTv' and method 'onSelectModelBtnClicked'");
    target.familySelectedCategoryTv = Utils.castView(view, R.id.family_selected_category_tv, "field 'familySelectedCategoryTv'", TextView.class);
    view7f0a0102 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectModelBtnClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.family_selected_family_tv, "field 'familySelectedFamilyTv' and method 'onSelectModelBtnClicked'");
    target.familySelectedFamilyTv = Utils.castView(view, R.id.family_selected_family_tv, "field 'familySelectedFamilyTv'", TextView.class);
    view7f0a0103 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectModelBtnClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.family_selected_select_model_btn, "field 'familySelectedSelectModelBtn' and method 'onSelectModelBtnClicked'");
    target.familySelectedSelectModelBtn = Utils.castView(view, R.id.family_selected_select_model_btn, "field 'familySelectedSelectModelBtn'", Button.class);
    view7f0a0104 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectModelBtnClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.model_selected_select_model_btn, "field 'modelSelectedSelectModelBtn' and method 'onSelectModelBtnClicked'");
    target.modelSelectedSelectModelBtn = Utils.castView(view, R.id.model_selected_select_model_btn, "field 'modelSelectedSelectModelBtn'", Button.class);
    view7f0a01e7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectModelBtnClicked();
      }
    });
    // The pager gets no listener here, so no view field keeps it.
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager2.class);
    view = Utils.findRequiredView(source, R.id.previous_btn, "field 'previousBtn' and method 'onPreviousBtnClicked'");
    target.previousBtn = Utils.castView(view, R.id.previous_btn, "field 'previousBtn'", ImageButton.class);
    view7f0a0259 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPreviousBtnClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.next_btn, "field 'nextBtn' and method 'onNextBtnClicked'");
    target.nextBtn = Utils.castView(view, R.id.next_btn, "field 'nextBtn'", ImageButton.class);
    view7f0a021b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNextBtnClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.continue_button, "field 'continueButton' and method 'onContinueButtonClicked'");
    target.continueButton = Utils.castView(view, R.id.continue_button, "field 'continueButton'", Button.class);
    view7f0a00b5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onContinueButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.skip_btn, "field 'skipBtn' and method 'onSkipBtnClicked'");
    target.skipBtn = Utils.castView(view, R.id.skip_btn, "field 'skipBtn'", Button.class);
    view7f0a02b8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSkipBtnClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied to a local and nulled before any clearing, so a second unbind throws
    // IllegalStateException instead of running on half-cleared state.
    SkiModelSelectionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's view fields lets the views be released even if the activity outlives
    // them. Code that touches these fields after unbind will get null.
    target.logoIv = null;
    target.noFamilySelectedTv = null;
    target.familySelectedCategoryTv = null;
    target.familySelectedFamilyTv = null;
    target.familySelectedSelectModelBtn = null;
    target.modelSelectedSelectModelBtn = null;
    target.viewpager = null;
    target.previousBtn = null;
    target.nextBtn = null;
    target.continueButton = null;
    target.skipBtn = null;

    // Removing each listener drops the view's reference back to the activity, which the anonymous
    // listener holds.
    view7f0a0102.setOnClickListener(null);
    view7f0a0102 = null;
    view7f0a0103.setOnClickListener(null);
    view7f0a0103 = null;
    view7f0a0104.setOnClickListener(null);
    view7f0a0104 = null;
    view7f0a01e7.setOnClickListener(null);
    view7f0a01e7 = null;
    view7f0a0259.setOnClickListener(null);
    view7f0a0259 = null;
    view7f0a021b.setOnClickListener(null);
    view7f0a021b = null;
    view7f0a00b5.setOnClickListener(null);
    view7f0a00b5 = null;
    view7f0a02b8.setOnClickListener(null);
    view7f0a02b8 = null;
  }
}
