/*
 * Shows the bundled privacy text in a WebView and an opt-out area that switches between two
 * states. Tapping the flags area hides it and reveals the opt-out confirmation. Cancel switches
 * the two back. Proceed records analytics, sends the signed-in user's uid with null and zero
 * values to Firebase, logs out and restarts the app at SplashActivity. The click handlers are
 * attached by the generated ButterKnife binding, so they run only after onCreateViewBind.
 */
package net.bridevex.ski.uiv2.main.services.legal;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.firebase.auth.FirebaseAuth;

import net.bridevex.ski.R;
import net.bridevex.ski.managers.FirebaseManager;
import net.bridevex.ski.uimanagersv2.AnalyticsManager;
import net.bridevex.ski.uimanagersv2.AuthManager;
import net.bridevex.ski.uiv2.SplashActivity;
import net.bridevex.ski.uiv2.main.MainFragment;

public class ServicesLegalFragment extends MainFragment {

	/* ************************************************************************************************
	 *
	 * Private fields
	 *
	 * ************************************************************************************************
	 */
	@BindView(R.id.webview)
	WebView mWebView;
	@BindView(R.id.flags_layout)
	FrameLayout mFlagsLayout;
	@BindView(R.id.optout_layout)
	FrameLayout mOptoutLayout;

	/* ************************************************************************************************
	 *
	 * Initialization
	 *
	 * ************************************************************************************************
	 */

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(
				R.layout.fragment_services_legal_v2,
				container,
				false);
		onCreateViewBind(view);
		// Called after binding, because it loads content into mWebView.
		initUi();
		return view;
	}

	@Override
	public void onResume() {
		// Fires the screen analytics on every resume, not only on first creation.
		super.onResume();
		/* Analytics. */
		AnalyticsManager.setFirebaseScreenView(
				getActivity(),
				"services_legalinfo",
				getClass());
		AnalyticsManager.setAdobeTrackState(
				"Services",
				"services_legalinfo",
				null);
	}

	/* ************************************************************************************************
	 *
	 * UI
	 *
	 * ************************************************************************************************
	 */

	private void initUi() {
		// Loads a local HTML file from the APK assets, so no network is needed.
		mWebView.loadUrl("file:///android_asset/privacy_trackski_20191115.html");
	}

	/* ************************************************************************************************
	 *
	 * Actions
	 *
	 * ************************************************************************************************
	 */

	@OnClick(R.id.flags_layout)
	public void onFlagsLayoutClicked() {
		// Only one of the two panels is visible at a time: the opt-out confirmation replaces the
		// flags area.
		mOptoutLayout.setVisibility(View.VISIBLE);
		mFlagsLayout.setVisibility(View.GONE);
	}

	@OnClick(R.id.button_optout_proceed)
	public void onButtonOptoutProceedClicked() {
		AnalyticsManager.setAdobeTrackInternalAction(
				"Services",
				"services_legalinfo",
				"optout",
				null);
		// The Firebase call runs only for a signed-in user. Every argument after the uid is null
		// or 0L, and logout follows regardless of this check.
		if (FirebaseAuth.getInstance().getCurrentUser() != null) {
			FirebaseManager.setUserDataToFirebase(
					FirebaseAuth.getInstance().getCurrentUser().getUid(),
					null,
					null,
					0L,
					0L,
					null,
					null,
					null,
					null,
					null,
					null);
		}
		// Logout comes before the restart so the splash screen starts without a session.
		AuthManager.logout(getContext());
		Intent intent = new Intent(getContext(), SplashActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing SplashActivity in the
		// task rather than stacking a new one on top of them.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		// getActivity() is null once the fragment is detached, so finishing is skipped in that
		// case.
		if (getActivity() != null) {
			getActivity().finish();
		}
	}

	@OnClick(R.id.button_optout_cancel)
	public void onButtonOptoutCancelClicked() {
		AnalyticsManager.setAdobeTrackInternalAction(
				"Services",
				"services_legalinfo",
				"cancel",
				null);
		// Reverses onFlagsLayoutClicked, returning the panels to their initial state.
		mOptoutLayout.setVisibility(View.GONE);
		mFlagsLayout.setVisibility(View.VISIBLE);
	}

	/* ************************************************************************************************
	 *
	 * Overrides
	 *
	 * ************************************************************************************************
	 */

	@Override
	public String getTitle() {
		return getString(R.string.services_legal_title);
	}

	public static String getFragmentTag() {
		return "services_legal";
	}
}
