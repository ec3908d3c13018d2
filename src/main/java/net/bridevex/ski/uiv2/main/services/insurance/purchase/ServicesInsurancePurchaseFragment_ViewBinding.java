/*
 * Binds the purchase fragment's WebView field from the inflated view, and clears it on unbind.
 */
package net.bridevex.ski.uiv2.main.services.insurance.purchase;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.bridevex.ski.R;

public class ServicesInsurancePurchaseFragment_ViewBinding
		implements Unbinder {

	private ServicesInsurancePurchaseFragment target;

	// region Constructor

	public ServicesInsurancePurchaseFragment_ViewBinding(ServicesInsurancePurchaseFragment target, View source) {
		this.target = target;

		// ButterKnife throws if the layout has no R.id.webview or if it is not a WebView.
		target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", WebView.class);
	}

	// endregion

	// region Binding methods implementation

	@Override
	public void unbind() {
		ServicesInsurancePurchaseFragment target = this.target;
		// Unbinding twice throws, since the first call cleared target.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mWebView = null;

	}

	// endregion
}
