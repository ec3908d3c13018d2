/*
 * Binds the dialog's positive button to its field, and clears it again on unbind.
 */
package net.bridevex.ski.uiv2.main.services.insurance.dialogs;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.bridevex.ski.R;

public class ServicesInsuranceAlreadyPurchasedDialog_ViewBinding
		implements Unbinder {

	private ServicesInsuranceAlreadyPurchasedDialog target;

	// region Constructor

	public ServicesInsuranceAlreadyPurchasedDialog_ViewBinding(ServicesInsuranceAlreadyPurchasedDialog target) {
		// Looks the button up under the window's decor view, so the dialog's content view must
		// already be set.
		this(target, target.getWindow().getDecorView());
	}

	public ServicesInsuranceAlreadyPurchasedDialog_ViewBinding(ServicesInsuranceAlreadyPurchasedDialog target, View source) {
		this.target = target;

		// ButterKnife throws if R.id.positive_button is missing or is not a Button.
		target.mPositiveButton = Utils.findRequiredViewAsType(source, R.id.positive_button, "field 'mPositiveButton'", Button.class);
	}

	// endregion

	// region Binding methods implementation

	@Override
	public void unbind() {
		ServicesInsuranceAlreadyPurchasedDialog target = this.target;
		// A second unbind() call fails, because target was nulled by the first.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mPositiveButton = null;

	}

	// endregion
}
