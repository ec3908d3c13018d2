/*
 * Connects SignupActivity's annotated field and click handlers to views in its layout. The
 * constructor finds the content view and three buttons under a root view, by default the window's
 * decor view. It attaches debouncing click listeners that call the matching handler methods, and a
 * lookup fails if its id is absent. unbind reverses this once: it clears the field and the
 * listeners and nulls the stored references.
 */
package net.bridevex.ski.uiv2.auth.signup;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.bridevex.ski.R;

public class SignupActivity_ViewBinding implements Unbinder {
  private SignupActivity target;

  private View loginButtonGoogle;

  private View signupButtonEmail;

  private View loginButtonEmail;

  public SignupActivity_ViewBinding(SignupActivity target) {
    // The one-argument form searches the whole window, so it must run after setContentView, as
    // ButterKnife.bind in onCreate does.
    this(target, target.getWindow().getDecorView());
  }

  public SignupActivity_ViewBinding(final SignupActivity target, View source) {
    this.target = target;

    View view;
    target.mContentView = Utils.findRequiredView(source, R.id.content, "field 'mContentView'");
    view = Utils.findRequiredView(source, R.id.login_button_google, "method 'onLoginButtonGoogleClicked'");
    loginButtonGoogle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLoginButtonGoogleClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.signup_button_email, "method 'onSignUpButtonEmailClicked'");
    signupButtonEmail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSignUpButtonEmailClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_button_email, "method 'onLoginButtonEmailClicked'");
    loginButtonEmail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLoginButtonEmailClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SignupActivity target = this.target;
    // target is nulled just below, so a second unbind call hits this check and throws instead of
    // dereferencing the already-nulled button fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContentView = null;

    loginButtonGoogle.setOnClickListener(null);
    loginButtonGoogle = null;
    signupButtonEmail.setOnClickListener(null);
    signupButtonEmail = null;
    loginButtonEmail.setOnClickListener(null);
    loginButtonEmail = null;
  }
}
