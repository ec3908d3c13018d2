/*
 * Shows a web page in a dialog sized to 90% of the screen and watches the page's navigation for a
 * URL that marks the purchase as finished. The Builder collects three callbacks and the display
 * metrics, and a private constructor copies them in through init. onCreate then sizes the window
 * and binds the views, and initUi wires the buttons and starts the page load. When
 * MatchingWebViewClient reports a matching redirect, onPurchaseDone swaps the buttons and hands
 * control to the purchase-done callback. Any callback left null falls back to dismissing the
 * dialog.
 */
package net.bridevex.ski.uiv2.tracking.dialogs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import net.bridevex.ski.R;
import net.bridevex.ski.uimanagersv2.AnalyticsManager;
import net.bridevex.ski.uiv2.BaseDialog;

import timber.log.Timber;

public class TrackingPurchaseInsuranceDialog extends BaseDialog {

    /**
     * Filled in by ButterKnife.bind in onCreate and null until then, so nothing may touch these
     * views before onCreate runs.
     */
    @BindView(R.id.webview) WebView mWebView;

    /**
     * After a matching redirect, onPurchaseDone hides the negative button and shows the close
     * button.
     */
    @BindView(R.id.negative_button) Button mNegativeButton;
    @BindView(R.id.close_button) Button mCloseButton;

    /**
     * Copied from the Builder in init. Each may be null, and the matching handler then dismisses
     * the dialog instead.
     */
    private SingleButtonCallback mPurchaseDoneCallback;
    private SingleButtonCallback mCloseCallback;
    private SingleButtonCallback mNegativeCallback;

    /**
     * Screen size read in onCreate to size the window. It must be non-null by then, or onCreate
     * throws a NullPointerException.
     */
    private DisplayMetrics mDisplayMetrics;

    /**
     * Collects callbacks and screen metrics before the dialog exists. Every constructor requires
     * DisplayMetrics because onCreate reads it without a check.
     */
    public static final class Builder extends BaseDialog.Builder<TrackingPurchaseInsuranceDialog> {

        private SingleButtonCallback mPurchaseDoneCallback;
        private SingleButtonCallback mCloseCallback;
        private SingleButtonCallback mNegativeCallback;
        private DisplayMetrics mDisplayMetrics;

        /**
         * Context-only form: passes no screen names to the base builder, while both Activity forms
         * name the screen tracking_insurance_buy.
         */
        public Builder(Context context, DisplayMetrics displayMetrics) {
            super(context);
            mDisplayMetrics = displayMetrics;
        }

        public Builder(Activity activity, String firebaseScreenName, DisplayMetrics displayMetrics) {
            super(activity, "tracking_insurance_buy", firebaseScreenName);
            mDisplayMetrics = displayMetrics;
        }

        /**
         * Same as the previous form, plus a parent screen handed on to the base builder.
         */
        public Builder(Activity activity, String firebaseScreenName, AnalyticsManager.Adobe.ScreenWithParent parentScreen, DisplayMetrics displayMetrics) {
            super(activity, "tracking_insurance_buy", firebaseScreenName, parentScreen);
            mDisplayMetrics = displayMetrics;
        }

        /**
         * Each setter stores one callback and returns this for chaining; setting the same callback
         * twice keeps the last value.
         */
        public Builder onPurchaseDone(SingleButtonCallback callback) {
            this.mPurchaseDoneCallback = callback;
            return this;
        }

        public Builder onClose(SingleButtonCallback callback) {
            this.mCloseCallback = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            this.mNegativeCallback = callback;
            return this;
        }

        @Override public TrackingPurchaseInsuranceDialog buildWithContext() {
            return new TrackingPurchaseInsuranceDialog(this);
        }

        @Override public TrackingPurchaseInsuranceDialog buildWithActivity(Activity activity) {
            return new TrackingPurchaseInsuranceDialog(activity, this);
        }

        /**
         * build() comes from the base builder. The dialog is shown before it is returned, so the
         * caller can still dismiss it later.
         */
        public TrackingPurchaseInsuranceDialog show() {
            TrackingPurchaseInsuranceDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }

    /**
     * The base dialog receives the screen names read back from the builder. Both constructors
     * finish with the same init.
     */
    private TrackingPurchaseInsuranceDialog(Builder builder) {
        super(builder.getContext(), R.style.DialogTheme, builder.getFirebaseScreenName(), builder.getFirebaseParentScreenName(), builder.getAdobeScreen());
        init(builder);
    }

    private TrackingPurchaseInsuranceDialog(Activity activity, Builder builder) {
        super(activity, R.style.DialogTheme, builder.getFirebaseScreenName(), builder.getFirebaseParentScreenName(), builder.getAdobeScreen());
        init(builder);
    }

    /**
     * Runs from the constructor, before onCreate. The no-title feature must be requested before
     * setContentView or Android throws, which is why it happens here. The match-parent layout set
     * here is later replaced by onCreate with 90% of the screen size.
     */
    private void init(Builder builder) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }

        mPurchaseDoneCallback = builder.mPurchaseDoneCallback;
        mCloseCallback = builder.mCloseCallback;
        mNegativeCallback = builder.mNegativeCallback;

        mDisplayMetrics = builder.mDisplayMetrics;

        // Back press and taps outside both close the dialog without running any of the three
        // button callbacks.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    /**
     * Order matters here: the layout is inflated first, then the window is resized, then views are
     * bound, and only then are listeners attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_tracking_purchase_insurance_v2);

        // Example: a 1080 x 1920 px screen gives a 972 x 1728 px window. The int cast truncates
        // the float product toward zero.
        final int width = mDisplayMetrics.widthPixels;
        final int height = mDisplayMetrics.heightPixels;

        // Copying the current attributes first keeps the theme's gravity, flags and animations, so
        // only width and height change.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(getWindow().getAttributes());
        params.width = (int) (width * 0.9f);
        params.height = (int) (height * 0.9f);
        getWindow().setAttributes(params);

        // Must follow setContentView, because binding looks the three views up in the inflated
        // layout and throws if any is absent.
        ButterKnife.bind(this);


        initUi();
    }

    private void initUi() {
        // Without a negative callback the button just dismisses the dialog. With one, the callback
        // decides whether the dialog closes.
        mNegativeButton.setOnClickListener(v -> {
            if (mNegativeCallback != null) {
                mNegativeCallback.onClick(this);
            } else {
                dismiss();
            }
        });

        mCloseButton.setOnClickListener(v -> {
            if (mCloseCallback != null) {
                mCloseCallback.onClick(this);
            } else {
                dismiss();
            }
        });

        // The client is installed before loadUrl, so navigations from the first page load are
        // already watched.
        mWebView.setWebViewClient(new MatchingWebViewClient(url -> {
            Timber.d("Redirect found on: %1$s", url);
            onPurchaseDone();
        }));
        // Enabled before loadUrl so the page's scripts run from the first load.
        mWebView.getSettings().setJavaScriptEnabled(true);
        // The address and all its query parameters are a fixed literal; nothing from the builder
        // is added to them.
        mWebView.loadUrl("https://insurance.example/shop-web/step-2.html?product=EASYSKI-USER-2&campaign=easy_ski_website&source=app-upski&medium=display");
    }

    /**
     * Hides the negative button and shows the close button, then passes the dialog to the
     * purchase-done callback. If no callback was set, it dismisses instead, so the dialog stays
     * open only when a callback is present.
     */
    private void onPurchaseDone() {
        mNegativeButton.setVisibility(View.GONE);
        mCloseButton.setVisibility(View.VISIBLE);
        if (mPurchaseDoneCallback != null) {
            mPurchaseDoneCallback.onClick(this);
        } else {
            dismiss();
        }
    }

    /**
     * Receives the dialog itself so the handler can dismiss it.
     */
    public interface SingleButtonCallback {
        void onClick(TrackingPurchaseInsuranceDialog dialog);
    }

    /**
     * Stops the one navigation whose URL matches the finish pattern and reports it through
     * Callback.
     */
    private static class MatchingWebViewClient extends WebViewClient {

        private Callback mCallback;

        public MatchingWebViewClient(Callback callback) {
            mCallback = callback;
        }

        /**
         * Returning true cancels the load in the WebView, so the matching page is not loaded;
         * false lets every other URL load normally. Example: a URL containing step-6.html and no
         * URLDONE= returns true and fires the callback. The same URL with URLDONE= in it loads as
         * usual.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Timber.d("Redirecting URL %s", url);
            if (url.contains("step-6.html") && !url.contains("URLDONE=")) {
                mCallback.onRedirectMatch(url);
                return true;
            }

            return false;
        }

        /**
         * Implemented by the lambda in initUi. It runs on each matching URL, so a second match
         * runs onPurchaseDone again.
         */
        public interface Callback {
            void onRedirectMatch(String url);
        }
    }
}
