/*
 * Connects SignupWithEmailActivity's annotated fields and click handlers to its layout. The
 * constructor finds the content view and three text inputs, checking that each input is an
 * EditText. It then wires the sign-up and login buttons through debouncing listeners to their
 * handler methods, and any missing id makes its lookup fail. unbind may run once: it nulls the
 * four fields, removes both listeners and clears the stored references, and a second call throws
 * IllegalStateException.
 */
package net.bridevex.ski.uiv2.auth.signup.email;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.bridevex.ski.R;

public class SignupWithEmailActivity_ViewBinding implements Unbinder {
  private SignupWithEmailActivity target;

  private View signupButton;

  private View loginButton;

  public SignupWithEmailActivity_ViewBinding(SignupWithEmailActivity target) {
    // Searches the whole window, so it only works after setContentView, which onCreate calls
    // before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  public SignupWithEmailActivity_ViewBinding(final SignupWithEmailActivity target, View source) {
    this.target = target;

    View view;
    target.mContentView = Utils.findRequiredView(source, R.id.content, "field 'mContentView'");
    // The typed lookup fails at bind time when the view under this id is not an EditText, instead
    // of failing later when signup reads the text.
    target.mSignupName = Utils.findRequiredViewAsType(source, R.id.signup_name, "field 'mSignupName'", EditText.class);
    target.mSignupEmail = Utils.findRequiredViewAsType(source, R.id.signup_email, "field 'mSignupEmail'", EditText.class);
    target.mSignupPassword = Utils.findRequiredViewAsType(source, R.id.signup_password, "field 'mSignupPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.signup_button, "method 'onSignupButtonClicked'");
    signupButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSignupButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_button, "method 'onLoginButtonClicked'");
    loginButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLoginButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SignupWithEmailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContentView = null;
    target.mSignupName = null;
    target.mSignupEmail = null;
    target.mSignupPassword = null;

    signupButton.setOnClickListener(null);
    signupButton = null;
    loginButton.setOnClickListener(null);
    loginButton = null;
  }
}
