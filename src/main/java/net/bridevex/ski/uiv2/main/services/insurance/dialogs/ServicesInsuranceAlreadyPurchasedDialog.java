/*
 * Shows a full-screen, non-cancelable dialog telling the user the insurance was already bought,
 * with a single positive button. Callers configure it through the nested Builder, which stores the
 * button callback. One of the two private constructors copies that callback in init(). onCreate
 * then inflates the layout, binds the button with ButterKnife and wires the click to the callback,
 * or to dismiss() when none was set.
 */
package net.bridevex.ski.uiv2.main.services.insurance.dialogs;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import net.bridevex.ski.R;
import net.bridevex.ski.uiv2.BaseDialog;

/**
 * The dialog launched after user has already purchased his insurance and wants to purchase it
 * again.
 * The positive button consists only of a Button.
 */
public class ServicesInsuranceAlreadyPurchasedDialog
		extends BaseDialog {

	/* ************************************************************************************************
	 *
	 * Private fields
	 *
	 * ************************************************************************************************
	 */
	@BindView(R.id.positive_button)
	Button mPositiveButton;

	/**
	 * Copied from the builder in init(); when null the button simply dismisses the dialog.
	 */
	private SingleButtonCallback mPositiveCallback;

	/* ************************************************************************************************
	 *
	 * Initialization
	 *
	 * ************************************************************************************************
	 */

	private ServicesInsuranceAlreadyPurchasedDialog(ServicesInsuranceAlreadyPurchasedDialog.Builder builder) {
		// Used by buildWithContext(): no activity and no analytics screen names are passed to
		// BaseDialog.
		super(builder.getContext(), R.style.DialogTheme);
		init(builder);
	}

	/**
	 * Used by buildWithActivity(): also hands BaseDialog the Firebase screen and parent screen
	 * names taken from the builder.
	 */
	private ServicesInsuranceAlreadyPurchasedDialog(Activity activity, ServicesInsuranceAlreadyPurchasedDialog.Builder builder) {
		super(
				activity,
				R.style.DialogTheme,
				builder.getFirebaseScreenName(),
				builder.getFirebaseParentScreenName());
		init(builder);
	}

	/**
	 * Common init for both constructors.
	 */
	private void init(ServicesInsuranceAlreadyPurchasedDialog.Builder builder) {
		// Must run before setContentView in onCreate, because Android rejects window features
		// requested after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		/* Needed for the window size. */
		if (this.getWindow() != null) {
			// A colour value of 0 is fully transparent, so only the inflated layout is visible,
			// not the default dialog frame.
			this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			// Stretches the window to the whole screen. Any dimming or centring has to come from
			// the layout itself.
			this.getWindow().setLayout(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}
		/* Dialog properties. */
		mPositiveCallback = builder.mPositiveCallback;
		// With both flags off, neither the back key nor a tap outside closes the dialog. The
		// positive button is the only way out.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}

	/* ************************************************************************************************
	 *
	 * Lifecycle
	 *
	 * ************************************************************************************************
	 */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before ButterKnife.bind, since binding looks up
		// R.id.positive_button in the window's views and fails if it is absent.
		setContentView(R.layout.dialog_services_insurance_already_purchased_v2);
		ButterKnife.bind(this);
		initUi();
	}

	/* ************************************************************************************************
	 *
	 * UI
	 *
	 * ************************************************************************************************
	 */

	private void initUi() {
		// A supplied callback takes over dismissal: it receives the dialog and must close it
		// itself, as the purchase fragment does with Dialog::dismiss.
		mPositiveButton.setOnClickListener(view -> {
			if (mPositiveCallback != null) {
				mPositiveCallback.onClick(this);
			} else {
				dismiss();
			}
		});
	}

	/* ************************************************************************************************
	 *
	 * Callback
	 *
	 * ************************************************************************************************
	 */

	@SuppressWarnings({ "WeakerAccess" })
	public interface SingleButtonCallback {
		void onClick(ServicesInsuranceAlreadyPurchasedDialog dialog);
	}

	/* ************************************************************************************************
	 *
	 * Builder
	 *
	 * ************************************************************************************************
	 */

	@SuppressWarnings("unused")
	public final static class Builder extends BaseDialog.Builder<ServicesInsuranceAlreadyPurchasedDialog> {

		/**
		 * Held until build time, then read directly by the dialog's init().
		 */
		private SingleButtonCallback mPositiveCallback;

		public Builder(Context context) {
			super(context);
		}

		/**
		 * Returns the builder so calls can be chained, as in new
		 * Builder(ctx).onPositive(...).show().
		 */
		public ServicesInsuranceAlreadyPurchasedDialog.Builder onPositive(SingleButtonCallback callback) {
			this.mPositiveCallback = callback;
			return this;
		}

		@Override
		public ServicesInsuranceAlreadyPurchasedDialog buildWithContext() {
			return new ServicesInsuranceAlreadyPurchasedDialog(this);
		}

		@Override
		public ServicesInsuranceAlreadyPurchasedDialog buildWithActivity(Activity activity) {
			return new ServicesInsuranceAlreadyPurchasedDialog(activity, this);
		}

		/**
		 * Builds through the inherited build() and shows the dialog immediately, returning it so
		 * the caller can dismiss it later.
		 */
		public ServicesInsuranceAlreadyPurchasedDialog show() {
			ServicesInsuranceAlreadyPurchasedDialog dialog = build();
			dialog.show();
			return dialog;
		}
	}
}
