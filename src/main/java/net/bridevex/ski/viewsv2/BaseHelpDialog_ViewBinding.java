/*
 * Fills the dialog's view fields by id, searching under the window's decor view unless another
 * root view is given. The header image and both buttons are required, and the lookup fails if any
 * of them is missing. The three text views are optional and may be left null. unbind clears every
 * field and may run only once per binding.
 */
package net.bridevex.ski.viewsv2;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.bridevex.ski.R;

public class BaseHelpDialog_ViewBinding implements Unbinder {
  private BaseHelpDialog target;

  @UiThread
  public BaseHelpDialog_ViewBinding(BaseHelpDialog target) {
    // Reads the window's decor view, so the content view must already have been set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseHelpDialog_ViewBinding(BaseHelpDialog target, View source) {
    this.target = target;

    target.mHeaderImageView = Utils.findRequiredViewAsType(source, R.id.header_image, "field 'mHeaderImageView'", ImageView.class);
    target.mActionButton = Utils.findRequiredViewAsType(source, R.id.action_button, "field 'mActionButton'", Button.class);
    target.mNegativeButton = Utils.findRequiredViewAsType(source, R.id.negative_button, "field 'mNegativeButton'", Button.class);
    target.mTitleText = Utils.findOptionalViewAsType(source, R.id.title_text, "field 'mTitleText'", TextView.class);
    target.mSubtitleText = Utils.findOptionalViewAsType(source, R.id.subtitle_text, "field 'mSubtitleText'", TextView.class);
    target.mWarningText = Utils.findOptionalViewAsType(source, R.id.warning_text, "field 'mWarningText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseHelpDialog target = this.target;
    // A second unbind on the same binding throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeaderImageView = null;
    target.mActionButton = null;
    target.mNegativeButton = null;
    target.mTitleText = null;
    target.mSubtitleText = null;
    target.mWarningText = null;
  }
}
