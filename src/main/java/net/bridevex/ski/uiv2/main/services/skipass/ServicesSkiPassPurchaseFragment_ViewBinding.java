/*
 * ButterKnife-style binder that fills the fragment's mWebView from the inflated layout and clears
 * it again on unbind.
 */
package net.bridevex.ski.uiv2.main.services.skipass;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.bridevex.ski.R;

public class ServicesSkiPassPurchaseFragment_ViewBinding implements Unbinder {
  private ServicesSkiPassPurchaseFragment target;

  public ServicesSkiPassPurchaseFragment_ViewBinding(ServicesSkiPassPurchaseFragment target,
      View source) {
    this.target = target;

    // Fails with an exception naming the field if the layout has no view with this id or it is not
    // a WebView.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", WebView.class);
  }

  @Override
  public void unbind() {
    ServicesSkiPassPurchaseFragment target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
  }
}
