/*
 * Binds the signup-completion screen's views to fields of the activity, routes their clicks to its
 * handler methods, and reads two boolean resources that decide whether the ski-type and sport
 * inputs are shown. The constructor does all the work: each view is looked up in the source view,
 * cast when its field has a specific type, kept in a private field if it gets a click listener,
 * and given a debounced listener that calls the target. unbind undoes this once by clearing the
 * activity's fields and detaching every listener, and a second call throws.
 */
package net.bridevex.ski.uiv2.auth.signup_complete;

import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import net.bridevex.ski.R;

/**
 * Holds the activity until unbind, plus one reference to each view that has a listener, so that
 * listener can be removed later.
 */
public class SignupCompleteActivity_ViewBinding implements Unbinder {
  private SignupCompleteActivity target;

  /**
   * These view fields exist only so unbind can clear each listener; the constructor sets them and
   * unbind nulls them.
   */
  private View view7f0a006b;

  private View view7f0a006d;

  private View view7f0a00c6;

  private View view7f0a012a;

  private View view7f0a014c;

  private View view7f0a037b;

  private View view7f0a02b2;

  private View view7f0a00c9;

  private View view7f0a02bd;

  private View view7f0a02d5;

  private View view7f0a025a;

  private View view7f0a018d;

  /**
   * Uses the window's decor view, which covers the whole hierarchy, so the activity's content view
   * must already be set or the required lookups throw.
   */
  public SignupCompleteActivity_ViewBinding(SignupCompleteActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * The target is final so the anonymous listeners can capture it, and they keep calling into the
   * activity until unbind detaches them.
   */
  public SignupCompleteActivity_ViewBinding(final SignupCompleteActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from the hierarchy; the description string
    // names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.avatar_image, "field 'mAvatarImage' and method 'onAvatarImageClicked'");
    target.avatarImage = Utils.castView(view, R.id.avatar_image, "field 'mAvatarImage'", SimpleDraweeView.class);
    view7f0a006b = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap does not run the handler
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAvatarImageClicked();
      }
    });
    // The label also calls onAvatarImageClicked, so tapping either the image or the text has the
    // same effect; it is kept as a plain View with no cast.
    view = Utils.findRequiredView(source, R.id.avatar_select_text, "field 'mAvatarSelectText' and method 'onAvatarImageClicked'");
    target.avatarSelectText = view;
    view7f0a006d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAvatarImageClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.dateofbirth_edittext, "field 'mDateofbirthEdittext' and method 'onDateOfBirthClicked'");
    target.dateofbirthEdittext = Utils.castView(view, R.id.dateofbirth_edittext, "field 'mDateofbirthEdittext'", TextView.class);
    view7f0a00c6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDateOfBirthClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.gender_edittext, "field 'mGenderEdittext' and method 'onGenderTextClicked'");
    target.genderEdittext = Utils.castView(view, R.id.gender_edittext, "field 'mGenderEdittext'", TextView.class);
    view7f0a012a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGenderTextClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.height_edittext, "field 'mHeightEdittext' and method 'onHeightTextClicked'");
    target.heightEdittext = Utils.castView(view, R.id.height_edittext, "field 'mHeightEdittext'", TextView.class);
    view7f0a014c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHeightTextClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.weight_edittext, "field 'mWeightEdittext' and method 'onWeightTextClicked'");
    target.weightEdittext = Utils.castView(view, R.id.weight_edittext, "field 'mWeightEdittext'", TextView.class);
    view7f0a037b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWeightTextClicked();
      }
    });
    // The error text gets no click listener, so no view field is kept for it and unbind only nulls
    // the activity's field.
    target.formErrorEdittext = Utils.findRequiredViewAsType(source, R.id.form_error_text, "field 'mFormErrorEdittext'", TextView.class);
    view = Utils.findRequiredView(source, R.id.skilevel_edittext, "field 'mSkilevelEdittext' and method 'onSkilevelEdittextClicked'");
    target.skilevelEdittext = Utils.castView(view, R.id.skilevel_edittext, "field 'mSkilevelEdittext'", TextView.class);
    view7f0a02b2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSkilevelEdittextClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.daysperseason_edittext, "field 'mDaysperseasonEdittext' and method 'onDaysperseasonEdittextClicked'");
    target.daysperseasonEdittext = Utils.castView(view, R.id.daysperseason_edittext, "field 'mDaysperseasonEdittext'", TextView.class);
    view7f0a00c9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDaysperseasonEdittextClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.skitypes_edittext, "field 'mSkitypesEdittext' and method 'onSkitypesEdittextClicked'");
    target.skitypesEdittext = Utils.castView(view, R.id.skitypes_edittext, "field 'mSkitypesEdittext'", TextView.class);
    view7f0a02bd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSkitypesEdittextClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.sport_edittext, "field 'mSportEdittext' and method 'onSportEdittextClicked'");
    target.sportEdittext = Utils.castView(view, R.id.sport_edittext, "field 'mSportEdittext'", TextView.class);
    view7f0a02d5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSportEdittextClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.proceed_button, "field 'mProceedButton' and method 'onProceedButtonClicked'");
    target.proceedButton = Utils.castView(view, R.id.proceed_button, "field 'mProceedButton'", Button.class);
    view7f0a025a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProceedButtonClicked();
      }
    });
    // The logout button has no activity field; only its listener is bound, so view7f0a018d is its
    // sole reference here.
    view = Utils.findRequiredView(source, R.id.logout_button, "method 'onLogoutButtonClicked'");
    view7f0a018d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogoutButtonClicked();
      }
    });

    // The flags are read once from the source view's context, so they follow that context's
    // resource qualifiers and are not re-read after binding.
    Resources res = source.getContext().getResources();
    target.isSkyTypeVisible = res.getBoolean(R.bool.userprofile_skitype_enabled);
    target.isSportVisible = res.getBoolean(R.bool.userprofile_sport_enabled);
  }

  @Override
  public void unbind() {
    SignupCompleteActivity target = this.target;
    // Clearing this.target right after the check makes unbind single-use; a repeat call fails here
    // instead of dereferencing nulled view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity holds no views, so any later use of these fields in the activity
    // sees null.
    target.avatarImage = null;
    target.avatarSelectText = null;
    target.dateofbirthEdittext = null;
    target.genderEdittext = null;
    target.heightEdittext = null;
    target.weightEdittext = null;
    target.formErrorEdittext = null;
    target.skilevelEdittext = null;
    target.daysperseasonEdittext = null;
    target.skitypesEdittext = null;
    target.sportEdittext = null;
    target.proceedButton = null;

    // Removing each listener drops the anonymous objects that capture the activity, so a view that
    // outlives it no longer keeps it reachable.
    view7f0a006b.setOnClickListener(null);
    view7f0a006b = null;
    view7f0a006d.setOnClickListener(null);
    view7f0a006d = null;
    view7f0a00c6.setOnClickListener(null);
    view7f0a00c6 = null;
    view7f0a012a.setOnClickListener(null);
    view7f0a012a = null;
    view7f0a014c.setOnClickListener(null);
    view7f0a014c = null;
    view7f0a037b.setOnClickListener(null);
    view7f0a037b = null;
    view7f0a02b2.setOnClickListener(null);
    view7f0a02b2 = null;
    view7f0a00c9.setOnClickListener(null);
    view7f0a00c9 = null;
    view7f0a02bd.setOnClickListener(null);
    view7f0a02bd = null;
    view7f0a02d5.setOnClickListener(null);
    view7f0a02d5 = null;
    view7f0a025a.setOnClickListener(null);
    view7f0a025a = null;
    view7f0a018d.setOnClickListener(null);
    view7f0a018d = null;
  }
}
