package net.bridevex.ski.uiv2.main.services.legal;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.bridevex.ski.R;

public class ServicesLegalFragment_ViewBinding
		implements Unbinder {

	private ServicesLegalFragment target;

	/**
	 * Stored only so unbind() can detach listeners; the proceed and cancel buttons have no
	 * fragment field of their own.
	 */
	private View flagsLayoutView;
	private View optoutProceedView;
	private View optoutCancelView;

	// region Constructor

	public ServicesLegalFragment_ViewBinding(ServicesLegalFragment target, View source) {
		this.target = target;

		target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", WebView.class);

		// The flags layout is both a field and a click source, so it is found once as a plain View
		// and then cast to FrameLayout for the field.
		View view = Utils.findRequiredView(source, R.id.flags_layout, "field 'mFlagsLayout' and method 'onFlagsLayoutClicked'");
		target.mFlagsLayout = Utils.castView(view, R.id.flags_layout, "field 'mFlagsLayout'", FrameLayout.class);
		flagsLayoutView = view;
		// DebouncingOnClickListener ignores further clicks on any bound view until the next frame,
		// so a double tap runs the handler only once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onFlagsLayoutClicked();
			}
		});
		target.mOptoutLayout = Utils.findRequiredViewAsType(source, R.id.optout_layout, "field 'mOptoutLayout'", FrameLayout.class);

		// Bound for its click only, so a missing R.id.button_optout_proceed makes binding throw,
		// naming the method.
		view = Utils.findRequiredView(source, R.id.button_optout_proceed, "method 'onButtonOptoutProceedClicked'");
		optoutProceedView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onButtonOptoutProceedClicked();
			}
		});

		view = Utils.findRequiredView(source, R.id.button_optout_cancel, "method 'onButtonOptoutCancelClicked'");
		optoutCancelView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onButtonOptoutCancelClicked();
			}
		});
	}

	// endregion

	// region Binding methods implementation

	@Override
	public void unbind() {
		ServicesLegalFragment target = this.target;
		// A second unbind() throws instead of failing on already-cleared views.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mWebView = null;
		target.mFlagsLayout = null;
		target.mOptoutLayout = null;


		// Removing the listeners stops them from calling handlers on a fragment whose fields are
		// now null.
		flagsLayoutView.setOnClickListener(null);
		flagsLayoutView = null;

		optoutProceedView.setOnClickListener(null);
		optoutProceedView = null;

		optoutCancelView.setOnClickListener(null);
		optoutCancelView = null;
	}

	// endregion
}
