/*
 * Hosts the insurance purchase web page in a WebView and reacts when the page navigates to its
 * completion step. initUi loads the page with JavaScript on and installs MatchingWebViewClient.
 * That client calls back into onPurchaseDone, which logs analytics and stores DONE_INSURANCE in
 * preferences. If preferences already say the insurance should not be shown, the already-purchased
 * dialog is opened over the page. onResume reports the screen view to both analytics systems each
 * time the fragment becomes visible.
 */
package net.bridevex.ski.uiv2.main.services.insurance.purchase;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import java.util.Arrays;

import net.bridevex.ski.R;
import net.bridevex.ski.managers.ManagersEnums;
import net.bridevex.ski.managers.PreferencesManager;
import net.bridevex.ski.uimanagersv2.AnalyticsManager;
import net.bridevex.ski.uiv2.main.MainFragment;
import net.bridevex.ski.uiv2.main.services.insurance.dialogs.ServicesInsuranceAlreadyPurchasedDialog;

import timber.log.Timber;

public class ServicesInsurancePurchaseFragment extends MainFragment {

	/* ************************************************************************************************
	 *
	 * Private fields
	 *
	 * ************************************************************************************************
	 */
	@BindView(R.id.webview)
	WebView mWebView;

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
				R.layout.fragment_services_insurance_purchase_v2,
				container,
				false);
		// Binding has to happen before initUi, because initUi uses mWebView at once.
		onCreateViewBind(view);
		initUi();
		return view;
	}

	@Override
	public void onResume() {
		// Runs on every resume, not only the first, so returning to the screen logs another screen
		// view.
		super.onResume();
		/* Analytics. */
		AnalyticsManager.setFirebaseScreenView(
				getActivity(),
				"services_helvetia",
				getClass());
		AnalyticsManager.setAdobeTrackState(
				"Services",
				"services_helvetia",
				null);
	}

	/* ************************************************************************************************
	 *
	 * UI
	 *
	 * ************************************************************************************************
	 */

	private void initUi() {
		// The lambda fires for each navigation that the client's shouldOverrideUrlLoading accepts
		// as the completion page, so repeated matches record the purchase again.
		mWebView.setWebViewClient(new MatchingWebViewClient(url -> {
			Timber.d("Redirect found on: %1$s", url);
			onPurchaseDone();
		}));
		// The remote purchase flow needs JavaScript, and without it the steps would not advance to
		// the completion URL.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.loadUrl("https://selly.helvetia.it/selly-web/step-2.html?product=EASYSKI-USER-2&campaign=easy_ski_website&source=app-upski&medium=display");
		/* If user has already purchased the insurance, displays an alert. */
		if (!PreferencesManager.shouldShowInsurance()) {
			new ServicesInsuranceAlreadyPurchasedDialog.Builder(getContext())
					.onPositive(Dialog::dismiss)
					.show();
		}
	}

	/* ************************************************************************************************
	 *
	 * Actions
	 *
	 * ************************************************************************************************
	 */

	private void onPurchaseDone() {
		/* Analytics. */
		AnalyticsManager.trackFirebaseEvent(new AnalyticsManager.FirebaseEvent.Builder(
				"upski_user_action",
				"tracking_insurance_buy_action")
				.putParam(
						"upski_insurance_action",
						"DONE")
				.build());
		// Sends the completion to the second analytics system, with the insurance status and
		// external call-to-action name as extra pairs.
		AnalyticsManager.setAdobeTrackExternalAction(
				"Insurance",
				"services_helvetia",
				"purchase_completed",
				Arrays.asList(
						new Pair<>(
								"a.insuranceStatus",
								"purchase_completed"),
						new Pair<>(
								"a.ctaExternalName",
								"Selly")));
		/* Set the flag in shared preferences to don't open this screen anymore. */
		PreferencesManager.setInsuranceAnswer(ManagersEnums.InsuranceAnswer.DONE_INSURANCE);
	}

	/* ************************************************************************************************
	 *
	 * Overrides
	 *
	 * ************************************************************************************************
	 */

	@Override
	public String getTitle() {
		return getString(R.string.services_insurance_purchase_title);
	}

	/* ************************************************************************************************
	 *
	 * Classes
	 *
	 * ************************************************************************************************
	 */

	private static class MatchingWebViewClient
			extends WebViewClient {

		/* ************************************************************************************************
		 *
		 * Inner classes
		 *
		 * ************************************************************************************************
		 */

		public interface Callback {
			/**
			 * Receives the full URL that matched the completion rule.
			 */
			void onRedirectMatch(String url);
		}

		/* ************************************************************************************************
		 *
		 * Private fields
		 *
		 * ************************************************************************************************
		 */

		private Callback mCallback;

		/* ************************************************************************************************
		 *
		 * Initialization
		 *
		 * ************************************************************************************************
		 */

		public MatchingWebViewClient(Callback callback) {
			// Stored without a null check; shouldOverrideUrlLoading calls it directly.
			mCallback = callback;
		}

		/* ************************************************************************************************
		 *
		 * Overrides
		 *
		 * ************************************************************************************************
		 */

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Timber.d("Redirecting URL %s", url);
			// A URL matches when it contains "step-6.html" but not "URLDONE=". For example
			// ".../step-6.html?id=7" fires the callback, while ".../step-6.html?URLDONE=x" does
			// not.
			if (url.contains("step-6.html") && !url.contains("URLDONE=")) {
				mCallback.onRedirectMatch(url);
			}
			// Returning false lets the WebView go on loading the URL, so the page still reaches
			// step 6 after the callback has run.
			return false; //let the WebView load the URL itself
		}
	}

	/**
	 * Fixed tag, presumably for looking up this fragment in a fragment transaction.
	 */
	public static String getFragmentTag() {
		return "services_insurance_purchase";
	}
}
