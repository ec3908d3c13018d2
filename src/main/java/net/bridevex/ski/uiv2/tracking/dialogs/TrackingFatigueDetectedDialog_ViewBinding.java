/*
 * Connects a TrackingFatigueDetectedDialog to its layout: the constructor looks up five feedback
 * checkboxes, five feedback texts and three buttons under a source view, stores them in the
 * dialog's fields, and routes every checkbox change to the dialog's single
 * onFeedbackCheckboxCheckedChanged handler. The same checkboxes are also gathered into one list
 * field. unbind undoes all of this exactly once: it clears the fields and detaches the listeners,
 * and a second call throws.
 */
package net.bridevex.ski.uiv2.tracking.dialogs;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.bridevex.ski.R;

public class TrackingFatigueDetectedDialog_ViewBinding implements Unbinder {
  /**
   * The dialog whose fields are filled. unbind sets it to null, which is how a repeated unbind is
   * detected.
   */
  private TrackingFatigueDetectedDialog target;

  /**
   * The five checkbox views are held here, apart from the dialog's fields, so that unbind can
   * still detach their listeners after it has nulled those fields.
   */
  private View feedback0CheckboxView;

  private View feedback1CheckboxView;

  private View feedback2CheckboxView;

  private View feedback3CheckboxView;

  private View feedback4CheckboxView;

  public TrackingFatigueDetectedDialog_ViewBinding(TrackingFatigueDetectedDialog target) {
    // Uses the dialog window's decor view as the root for every lookup. The dialog's content must
    // already be set when this runs, or the required lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  public TrackingFatigueDetectedDialog_ViewBinding(final TrackingFatigueDetectedDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent under source. The text names the field and the
    // method, so the error says which binding failed.
    view = Utils.findRequiredView(source, R.id.feedback_0_checkbox, "field 'mFeedback0Checkbox' and method 'onFeedbackCheckboxCheckedChanged'");
    // castView checks that the found view is a CheckBox and throws, naming the field, if the
    // layout uses another widget type.
    target.mFeedback0Checkbox = Utils.castView(view, R.id.feedback_0_checkbox, "field 'mFeedback0Checkbox'", CheckBox.class);
    // Kept so that unbind can remove the listener set just below.
    feedback0CheckboxView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // All five checkboxes share one handler on the dialog. The button argument is what tells
        // it which one changed.
        target.onFeedbackCheckboxCheckedChanged(button, isChecked);
      }
    });
    // Checkboxes 1 to 4 repeat the same find, cast, store and listen steps, each with its own id.
    view = Utils.findRequiredView(source, R.id.feedback_1_checkbox, "field 'mFeedback1Checkbox' and method 'onFeedbackCheckboxCheckedChanged'");
    target.mFeedback1Checkbox = Utils.castView(view, R.id.feedback_1_checkbox, "field 'mFeedback1Checkbox'", CheckBox.class);
    feedback1CheckboxView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onFeedbackCheckboxCheckedChanged(button, isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.feedback_2_checkbox, "field 'mFeedback2Checkbox' and method 'onFeedbackCheckboxCheckedChanged'");
    target.mFeedback2Checkbox = Utils.castView(view, R.id.feedback_2_checkbox, "field 'mFeedback2Checkbox'", CheckBox.class);
    feedback2CheckboxView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onFeedbackCheckboxCheckedChanged(button, isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.feedback_3_checkbox, "field 'mFeedback3Checkbox' and method 'onFeedbackCheckboxCheckedChanged'");
    target.mFeedback3Checkbox = Utils.castView(view, R.id.feedback_3_checkbox, "field 'mFeedback3Checkbox'", CheckBox.class);
    feedback3CheckboxView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onFeedbackCheckboxCheckedChanged(button, isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.feedback_4_checkbox, "field 'mFeedback4Checkbox' and method 'onFeedbackCheckboxCheckedChanged'");
    target.mFeedback4Checkbox = Utils.castView(view, R.id.feedback_4_checkbox, "field 'mFeedback4Checkbox'", CheckBox.class);
    feedback4CheckboxView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onFeedbackCheckboxCheckedChanged(button, isChecked);
      }
    });
    // The texts need no listener, so a single typed lookup both finds and casts each one.
    target.mFeedback0Text = Utils.findRequiredViewAsType(source, R.id.feedback_0_text, "field 'mFeedback0Text'", TextView.class);
    target.mFeedback1Text = Utils.findRequiredViewAsType(source, R.id.feedback_1_text, "field 'mFeedback1Text'", TextView.class);
    target.mFeedback2Text = Utils.findRequiredViewAsType(source, R.id.feedback_2_text, "field 'mFeedback2Text'", TextView.class);
    target.mFeedback3Text = Utils.findRequiredViewAsType(source, R.id.feedback_3_text, "field 'mFeedback3Text'", TextView.class);
    target.mFeedback4Text = Utils.findRequiredViewAsType(source, R.id.feedback_4_text, "field 'mFeedback4Text'", TextView.class);
    // The buttons map to ids as written: positive_button to mPositiveHasInsuranceButton,
    // negative_button to mNegativeHasNoInsuranceButton, and get_insurance_button to
    // mPositiveHasNoInsuranceButton. Renaming an id in the layout breaks the matching lookup.
    target.mPositiveHasInsuranceButton = Utils.findRequiredViewAsType(source, R.id.positive_button, "field 'mPositiveHasInsuranceButton'", Button.class);
    target.mNegativeHasNoInsuranceButton = Utils.findRequiredViewAsType(source, R.id.negative_button, "field 'mNegativeHasNoInsuranceButton'", Button.class);
    target.mPositiveHasNoInsuranceButton = Utils.findRequiredViewAsType(source, R.id.get_insurance_button, "field 'mPositiveHasNoInsuranceButton'", Button.class);
    // The same five checkboxes are looked up again and listed in order 0 to 4, so the dialog can
    // reach them by index or in a loop. listFilteringNull leaves null entries out of the list.
    target.mFeedbackCheckboxes = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.feedback_0_checkbox, "field 'mFeedbackCheckboxes'", CheckBox.class),
        Utils.findRequiredViewAsType(source, R.id.feedback_1_checkbox, "field 'mFeedbackCheckboxes'", CheckBox.class),
        Utils.findRequiredViewAsType(source, R.id.feedback_2_checkbox, "field 'mFeedbackCheckboxes'", CheckBox.class),
        Utils.findRequiredViewAsType(source, R.id.feedback_3_checkbox, "field 'mFeedbackCheckboxes'", CheckBox.class),
        Utils.findRequiredViewAsType(source, R.id.feedback_4_checkbox, "field 'mFeedbackCheckboxes'", CheckBox.class));
  }

  @Override
  public void unbind() {
    TrackingFatigueDetectedDialog target = this.target;
    // Copying target to a local and nulling the field first makes unbind one-shot: a second call
    // finds null and throws instead of touching the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the dialog's view references lets the views be freed while the dialog object lives
    // on. Any use of them after unbind then throws a NullPointerException.
    target.mFeedback0Checkbox = null;
    target.mFeedback1Checkbox = null;
    target.mFeedback2Checkbox = null;
    target.mFeedback3Checkbox = null;
    target.mFeedback4Checkbox = null;
    target.mFeedback0Text = null;
    target.mFeedback1Text = null;
    target.mFeedback2Text = null;
    target.mFeedback3Text = null;
    target.mFeedback4Text = null;
    target.mPositiveHasInsuranceButton = null;
    target.mNegativeHasNoInsuranceButton = null;
    target.mPositiveHasNoInsuranceButton = null;
    target.mFeedbackCheckboxes = null;

    ((CompoundButton) feedback0CheckboxView).setOnCheckedChangeListener(null);
    // The view is dropped only after its listener was cleared on the line above, because this held
    // reference is the only way left to reach it. Without the clear, later checkbox changes would
    // still call into the dialog.
    feedback0CheckboxView = null;
    ((CompoundButton) feedback1CheckboxView).setOnCheckedChangeListener(null);
    feedback1CheckboxView = null;
    ((CompoundButton) feedback2CheckboxView).setOnCheckedChangeListener(null);
    feedback2CheckboxView = null;
    ((CompoundButton) feedback3CheckboxView).setOnCheckedChangeListener(null);
    feedback3CheckboxView = null;
    ((CompoundButton) feedback4CheckboxView).setOnCheckedChangeListener(null);
    feedback4CheckboxView = null;
  }
}
