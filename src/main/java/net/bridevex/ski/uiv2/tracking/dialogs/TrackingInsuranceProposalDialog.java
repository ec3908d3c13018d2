/*
 * Shows a full-screen, non-cancelable insurance proposal dialog with positive, neutral and
 * negative buttons. A Builder collects one optional callback per button and creates the dialog
 * from either a context or an activity. The constructors set up the window and copy the callbacks;
 * then onCreate inflates the layout, binds the buttons and wires their clicks. A click hands the
 * dialog to that button's callback, or dismisses it when no callback was set.
 */
package net.bridevex.ski.uiv2.tracking.dialogs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import net.bridevex.ski.R;
import net.bridevex.ski.uimanagersv2.AnalyticsManager;
import net.bridevex.ski.uiv2.BaseDialog;

public class TrackingInsuranceProposalDialog extends BaseDialog {

    // PRIVATE MEMBERS

    private SingleButtonCallback mPositiveCallback;

    private SingleButtonCallback mNeutralCallback;

    private SingleButtonCallback mNegativeCallback;

    /**
     * These fields are filled by ButterKnife.bind in onCreate and are null before then, so nothing
     * may touch them during construction.
     */
    @BindView(R.id.positive_button)
    Button mPositiveButton;

    @BindView(R.id.neutral_button)
    Button mNeutralButton;

    @BindView(R.id.negative_button)
    Button mNegativeButton;

    // LIFECYCLE

    private TrackingInsuranceProposalDialog(TrackingInsuranceProposalDialog.Builder builder) {
        // Both constructors pass the same theme and the builder's analytics names. They differ
        // only in whether a plain context or an activity owns the dialog.
        super(builder.getContext(),
                R.style.DialogTheme,
                builder.getFirebaseScreenName(),
                builder.getFirebaseParentScreenName(),
                builder.getAdobeScreen()
        );
        init(builder);
    }

    private TrackingInsuranceProposalDialog(Activity activity, TrackingInsuranceProposalDialog.Builder builder) {
        super(activity,
                R.style.DialogTheme,
                builder.getFirebaseScreenName(),
                builder.getFirebaseParentScreenName(),
                builder.getAdobeScreen()
        );
        init(builder);
    }

    private void init(TrackingInsuranceProposalDialog.Builder builder) {
        // Requested in the constructor so it runs ahead of setContentView in onCreate; Android
        // rejects window feature requests once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // A transparent background and match-parent size let the inflated layout supply all
            // visible background and span the screen, instead of sitting in the default window
            // frame.
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
        }

        // The callbacks are copied at construction. Later onPositive, onNeutral or onNegative
        // calls on the same builder do not reach a dialog that was already built.
        mPositiveCallback = builder.mPositiveCallback;
        mNeutralCallback = builder.mNeutralCallback;
        mNegativeCallback = builder.mNegativeCallback;

        // Back presses and outside touches cannot close the dialog, so the three buttons are the
        // only way out.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    // ANDROID IMPLEMENTATION

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tracking_insurance_proposal_v2);

        // Binding must follow setContentView, because the lookups search the content just
        // inflated. It fills the three button fields that initUi uses.
        ButterKnife.bind(this);

        // Init UI

        initUi();
    }

    // INTERNAL

    private void initUi() {

        // When a callback is set, closing the dialog is left to that callback. Without one, the
        // click simply dismisses. The other two buttons follow the same rule.
        mPositiveButton.setOnClickListener((View v) -> {
            if (mPositiveCallback != null)
                mPositiveCallback.onClick(TrackingInsuranceProposalDialog.this);
            else
                dismiss();
        });

        mNeutralButton.setOnClickListener((View v) -> {
            if (mNeutralCallback != null)
                mNeutralCallback.onClick(TrackingInsuranceProposalDialog.this);
            else
                dismiss();
        });

        mNegativeButton.setOnClickListener((View v) -> {
            if (mNegativeCallback != null)
                mNegativeCallback.onClick(TrackingInsuranceProposalDialog.this);
            else
                dismiss();
        });
    }

    // PUBLIC

    public static final class Builder extends BaseDialog.Builder<TrackingInsuranceProposalDialog> {

        // PRIVATE MEMBERS

        private SingleButtonCallback mPositiveCallback;

        private SingleButtonCallback mNeutralCallback;

        private SingleButtonCallback mNegativeCallback;

        // LIFECYCLE

        public Builder(Context context) {
            super(context);
        }


        public Builder(Activity activity, String firebaseParentScreenName, AnalyticsManager.Adobe.Screen adobePreviousScreen) {
            // Fixes the Firebase screen name and an Adobe screen under the Insurance section,
            // linked to the caller's previous screen. The caller supplies only the parent names.
            super(activity,
                    "tracking_insurance_proposal",
                    firebaseParentScreenName,
                    new AnalyticsManager.Adobe.ScreenWithParent("Insurance", "feed_insurance_proposal", adobePreviousScreen)
            );
        }

        // PUBLIC

        public TrackingInsuranceProposalDialog.Builder onPositive(SingleButtonCallback callback) {
            // Each setter returns the builder so calls can be chained. Passing null restores the
            // dismiss-only behaviour.
            mPositiveCallback = callback;
            return this;
        }

        public TrackingInsuranceProposalDialog.Builder onNeutral(SingleButtonCallback callback) {
            mNeutralCallback = callback;
            return this;
        }

        public TrackingInsuranceProposalDialog.Builder onNegative(SingleButtonCallback callback) {
            mNegativeCallback = callback;
            return this;
        }

        @Override
        public TrackingInsuranceProposalDialog buildWithContext() {
            return new TrackingInsuranceProposalDialog(this);
        }

        @Override
        public TrackingInsuranceProposalDialog buildWithActivity(Activity activity) {
            return new TrackingInsuranceProposalDialog(activity, this);
        }

        /**
         * Builds through the inherited build() and shows the dialog at once. It returns the dialog
         * so the caller can dismiss it later.
         */
        public TrackingInsuranceProposalDialog show() {
            TrackingInsuranceProposalDialog dialog = build();
            dialog.show();

            return dialog;
        }
    }

    /**
     * Receives the dialog itself, so one handler can act on it, for example by dismissing it after
     * handling the click.
     */
    public interface SingleButtonCallback {
        void onClick(TrackingInsuranceProposalDialog dialog);
    }
}
