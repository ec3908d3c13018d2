package net.bridevex.ski.uiv2.auth.gdpr;

import android.app.Activity;

import net.bridevex.ski.R;
import net.bridevex.ski.uiv2.UpSkiDialog;

/**
 * Shown when the user declines the OOBE: log out, or cancel and go back to the form.
 */
public class OobeDeclinedDialog {

    public static class Builder {
        private final UpSkiDialog.Builder mBuilder;

        public Builder(Activity activity) {
            mBuilder = new UpSkiDialog.Builder(activity)
                    .title(activity.getString(R.string.auth_oobe_declined_title))
                    .message(activity.getString(R.string.auth_oobe_declined_message))
                    .positive(activity.getString(R.string.auth_oobe_declined_logout))
                    .neutral(activity.getString(R.string.all_cancel));
        }

        /**
         * Each callback gets the dialog and must dismiss it.
         */
        public Builder onLogout(UpSkiDialog.SingleButtonCallback callback) {
            mBuilder.onPositive(callback);
            return this;
        }

        public Builder onCancel(UpSkiDialog.SingleButtonCallback callback) {
            mBuilder.onNeutral(callback);
            return this;
        }

        public UpSkiDialog show() {
            return mBuilder.show();
        }
    }
}
