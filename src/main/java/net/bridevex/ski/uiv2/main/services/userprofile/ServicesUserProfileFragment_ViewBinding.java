/*
 * ButterKnife-style binder for the user profile form: the constructor looks up each required view
 * in the inflated layout, stores it on the fragment and attaches a listener that forwards clicks,
 * or name edits, to a fragment handler. Views that carry listeners are also kept in fields of this
 * binder, so unbind can remove exactly those listeners after clearing the fragment's fields. The
 * two visibility flags come from boolean resources rather than from views, so they are set once
 * here and unbind leaves them as they are.
 */
package net.bridevex.ski.uiv2.main.services.userprofile;

import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import net.bridevex.ski.R;

public class ServicesUserProfileFragment_ViewBinding implements Unbinder {
  private ServicesUserProfileFragment target;

  /**
   * Views with listeners are kept here as well as on the fragment, because unbind clears the
   * fragment's fields first and still has to reach these views.
   */
  private View avatarImageView;
  /**
   * The same watcher instance is needed later, since removeTextChangedListener only removes the
   * exact object that was added.
   */
  private TextWatcher nameTextWatcher;
  private View nameTextView;
  private View birthdayTextView;
  private View genderTextView;
  private View heightTextView;
  private View weightTextView;
  private View skilevelTextView;
  private View daysperseasonTextView;
  private View skitypesTextView;
  private View sportTextView;
  private View saveButtonView;
  private View discardButtonView;

  public ServicesUserProfileFragment_ViewBinding(final ServicesUserProfileFragment target,
      View source) {
    this.target = target;

    target.mHeaderImage = Utils.findRequiredViewAsType(source, R.id.header_image, "field 'mHeaderImage'", SimpleDraweeView.class);
    // One local is reused for every view that needs both a field and a listener.
    View view;
    // The description string appears in the exception raised when the id is missing, naming both
    // the field and the handler that depend on it.
    view = Utils.findRequiredView(source, R.id.avatar_image, "field 'mAvatarImage' and method 'onAvatarImageClicked'");
    target.mAvatarImage = Utils.castView(view, R.id.avatar_image, "field 'mAvatarImage'", SimpleDraweeView.class);
    avatarImageView = view;
    // The debouncing base class suppresses rapid repeated clicks, so a fast double tap does not
    // run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAvatarImageClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.name_text, "field 'mNameText' and method 'onNameTextChanged'");
    target.mNameText = Utils.castView(view, R.id.name_text, "field 'mNameText'", EditText.class);
    nameTextView = view;
    // Only onTextChanged forwards to the fragment; the before and after callbacks are left empty.
    nameTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onNameTextChanged(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(nameTextWatcher);
    // Email is bound without a listener, so edits to it reach the fragment only when the fragment
    // reads the field.
    target.mEmailText = Utils.findRequiredViewAsType(source, R.id.email_text, "field 'mEmailText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.birthday_text, "field 'mBirthdayText' and method 'onBirthdayTextClicked'");
    target.mBirthdayText = Utils.castView(view, R.id.birthday_text, "field 'mBirthdayText'", TextView.class);
    birthdayTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBirthdayTextClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.gender_text, "field 'mGenderText' and method 'onGenderTextClicked'");
    target.mGenderText = Utils.castView(view, R.id.gender_text, "field 'mGenderText'", TextView.class);
    genderTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGenderTextClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.height_text, "field 'mHeightText' and method 'onHeightTextClicked'");
    target.mHeightText = Utils.castView(view, R.id.height_text, "field 'mHeightText'", TextView.class);
    heightTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHeightTextClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.weight_text, "field 'mWeightText' and method 'onWeightTextClicked'");
    target.mWeightText = Utils.castView(view, R.id.weight_text, "field 'mWeightText'", TextView.class);
    weightTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWeightTextClicked();
      }
    });
    // The error text is output only and gets no listener.
    target.mFormErrorEdittext = Utils.findRequiredViewAsType(source, R.id.form_error_text, "field 'mFormErrorEdittext'", TextView.class);
    view = Utils.findRequiredView(source, R.id.skilevel_text, "field 'skilevelText' and method 'onSkilevelTextClicked'");
    target.skilevelText = Utils.castView(view, R.id.skilevel_text, "field 'skilevelText'", TextView.class);
    skilevelTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSkilevelTextClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.daysperseason_text, "field 'daysperseasonText' and method 'onDaysperseasonTextClicked'");
    target.daysperseasonText = Utils.castView(view, R.id.daysperseason_text, "field 'daysperseasonText'", TextView.class);
    daysperseasonTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDaysperseasonTextClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.skitypes_text, "field 'skitypesText' and method 'onSkitypesEdittextClicked'");
    target.skitypesText = Utils.castView(view, R.id.skitypes_text, "field 'skitypesText'", TextView.class);
    skitypesTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSkitypesEdittextClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.sport_text, "field 'sportText' and method 'onSportEdittextClicked'");
    target.sportText = Utils.castView(view, R.id.sport_text, "field 'sportText'", TextView.class);
    sportTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSportEdittextClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.save_button, "field 'mSaveButton' and method 'onSaveButtonClicked'");
    target.mSaveButton = Utils.castView(view, R.id.save_button, "field 'mSaveButton'", Button.class);
    saveButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveButtonClicked();
      }
    });
    // The discard button gets only a click handler and no fragment field, so unbind has nothing to
    // clear on the fragment for it.
    view = Utils.findRequiredView(source, R.id.discard_button, "method 'onDiscardButtonClicked'");
    discardButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDiscardButtonClicked();
      }
    });

    // The flags are read from resources, so resource qualifiers can switch the ski type and sport
    // rows per build or configuration.
    Resources res = source.getContext().getResources();
    // isSkyTypeVisible is the fragment's field name as it stands.
    target.isSkyTypeVisible = res.getBoolean(R.bool.userprofile_skitype_enabled);
    target.isSportVisible = res.getBoolean(R.bool.userprofile_sport_enabled);
  }

  /**
   * Clears target first so a repeat call throws, then nulls the fragment's view fields, then
   * detaches each listener so no bound view keeps a reference to the fragment.
   */
  @Override
  public void unbind() {
    ServicesUserProfileFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeaderImage = null;
    target.mAvatarImage = null;
    target.mNameText = null;
    target.mEmailText = null;
    target.mBirthdayText = null;
    target.mGenderText = null;
    target.mHeightText = null;
    target.mWeightText = null;
    target.mFormErrorEdittext = null;
    target.skilevelText = null;
    target.daysperseasonText = null;
    target.skitypesText = null;
    target.sportText = null;
    target.mSaveButton = null;

    // Detaching needs the views kept in this binder, because the fragment's own fields are already
    // null at this point.
    avatarImageView.setOnClickListener(null);
    avatarImageView = null;
    ((TextView) nameTextView).removeTextChangedListener(nameTextWatcher);
    nameTextWatcher = null;
    nameTextView = null;
    birthdayTextView.setOnClickListener(null);
    birthdayTextView = null;
    genderTextView.setOnClickListener(null);
    genderTextView = null;
    heightTextView.setOnClickListener(null);
    heightTextView = null;
    weightTextView.setOnClickListener(null);
    weightTextView = null;
    skilevelTextView.setOnClickListener(null);
    skilevelTextView = null;
    daysperseasonTextView.setOnClickListener(null);
    daysperseasonTextView = null;
    skitypesTextView.setOnClickListener(null);
    skitypesTextView = null;
    sportTextView.setOnClickListener(null);
    sportTextView = null;
    saveButtonView.setOnClickListener(null);
    saveButtonView = null;
    // The discard button is reachable only through this binder field, as the fragment has none for
    // it.
    discardButtonView.setOnClickListener(null);
    discardButtonView = null;
  }
}
