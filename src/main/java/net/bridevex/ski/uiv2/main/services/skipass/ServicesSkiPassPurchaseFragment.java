/*
 * Shows a WebView on the ski pass purchase site and tracks the screen in Firebase and Adobe
 * analytics on each resume. The view is inflated and bound before initUi runs, because initUi uses
 * the bound mWebView. A custom WebViewClient keeps all navigation inside the WebView except one
 * registration URL, which it hands to an external app.
 */
package net.bridevex.ski.uiv2.main.services.skipass;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import net.bridevex.ski.R;
import net.bridevex.ski.uimanagersv2.AnalyticsManager;
import net.bridevex.ski.uiv2.main.MainFragment;

import timber.log.Timber;

public class ServicesSkiPassPurchaseFragment extends MainFragment {

    @BindView(R.id.webview) WebView mWebView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_services_skipass_purchase_v2, container, false);
        onCreateViewBind(view);

        // Must run after binding, since it dereferences mWebView; called earlier it would throw
        // NullPointerException.
        initUi();

        return view;
    }

    @Override
    public void onResume() {
        // Runs on every resume, so returning to this screen logs a new screen view each time.
        super.onResume();
        // FIREBASE
        AnalyticsManager.setFirebaseScreenView(getActivity(), "services_mypass", getClass());
        // ADOBE
        AnalyticsManager.setAdobeTrackState("Services", "services_mypass", null);
    }

    private void initUi() {
        // The client is installed before loadUrl, so link taps on the first page already pass
        // through shouldOverrideUrlLoading.
        mWebView.setWebViewClient(new CustomWebViewClient());
        WebSettings webSettings = mWebView.getSettings();
        // JavaScript is off by default in a WebView; the loaded site gets it only through this
        // setting.
        webSettings.setJavaScriptEnabled(true);

        mWebView.loadUrl("https://www.mypass.ski/");
    }

    @Override
    public String getTitle() { return getString(R.string.services_skipass_purchase_title); }

    /* STATIC */

    public static String getFragmentTag() { return "services_skipass_purchase"; }

    /* INNER CLASS */

    private class CustomWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only an exact match, ignoring case, is sent out; the same page with any extra query
            // parameter stays in the WebView.
            if(url.equalsIgnoreCase("https://user.mypass.cc/?page=register&regservice=sci")) {
                Timber.d("Opening %1$s in external browser", url);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                view.getContext().startActivity(intent);
                // Returning true tells the WebView not to load the URL itself, because the
                // external activity handles it.
                return true;
            }
            // False lets the WebView load every other URL in place.
            return false;
        }
    }

}
