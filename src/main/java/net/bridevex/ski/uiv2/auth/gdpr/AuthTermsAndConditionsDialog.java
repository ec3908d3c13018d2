package net.bridevex.ski.uiv2.auth.gdpr;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.webkit.WebView;

import net.bridevex.ski.R;
import net.bridevex.ski.uiv2.UpSkiDialog;
import net.bridevex.ski.utilsv2.UiV2Const;

/**
 * Terms and conditions to approve before the profile is saved: the bundled privacy page under a
 * header image, and an agree button. Back or an outside touch closes it without agreeing.
 */
public class AuthTermsAndConditionsDialog {

    public static class Builder {
        private final UpSkiDialog.Builder mBuilder;

        public Builder(Activity activity, DisplayMetrics displayMetrics) {
            mBuilder = new UpSkiDialog.Builder(activity)
                    .headerImage(R.drawable.asset_auth_terms_header_v2, displayMetrics)
                    .title(activity.getString(R.string.auth_terms_title))
                    .customContent(R.layout.dialog_auth_terms_content_v2, customContent ->
                            ((WebView) customContent).loadUrl(UiV2Const.TermsAndConditions.PRIVACY_POLICY_FILE_PATH))
                    .positive(activity.getString(R.string.auth_terms_agree));
        }

        /**
         * The callback gets the dialog and must dismiss it.
         */
        public Builder onAgree(UpSkiDialog.SingleButtonCallback callback) {
            mBuilder.onPositive(callback);
            return this;
        }

        public UpSkiDialog show() {
            return mBuilder.show();
        }
    }
}
