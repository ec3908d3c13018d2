/*
 * Binds the three view fields of TrackingPurchaseInsuranceDialog to views found by id, and clears
 * them again on unbind. ButterKnife.bind in the dialog's onCreate finds this class from the
 * dialog's class name. Each lookup throws if its view is absent or has another type.
 */
package net.bridevex.ski.uiv2.tracking.dialogs;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.bridevex.ski.R;

public class TrackingPurchaseInsuranceDialog_ViewBinding implements Unbinder {
  private TrackingPurchaseInsuranceDialog target;

  /**
   * Searches the dialog's decor view, which holds these views only once setContentView has run.
   */
  public TrackingPurchaseInsuranceDialog_ViewBinding(TrackingPurchaseInsuranceDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public TrackingPurchaseInsuranceDialog_ViewBinding(TrackingPurchaseInsuranceDialog target,
      View source) {
    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", WebView.class);
    target.mNegativeButton = Utils.findRequiredViewAsType(source, R.id.negative_button, "field 'mNegativeButton'", Button.class);
    target.mCloseButton = Utils.findRequiredViewAsType(source, R.id.close_button, "field 'mCloseButton'", Button.class);
  }

  @Override
  public void unbind() {
    TrackingPurchaseInsuranceDialog target = this.target;
    // A second unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.mNegativeButton = null;
    target.mCloseButton = null;
  }
}
