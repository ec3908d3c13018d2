/*
 * Shows the user's ski level as one of seven images, or a missing-level panel when the level is
 * not positive; the button label depends on which case applies. The Builder takes the level and a
 * neutral callback, and a private constructor copies both in through init. onCreate inflates the
 * layout, binds the views and fills them in initUi. The dialog cannot be cancelled by back press
 * or outside tap, so the button is the only way out. Pressing it records in preferences that the
 * level was shown, then runs the callback or dismisses.
 */
package net.bridevex.ski.uiv2.tracking.dialogs;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import net.bridevex.ski.R;
import net.bridevex.ski.managers.PreferencesManager;
import net.bridevex.ski.uimanagersv2.AnalyticsManager;
import net.bridevex.ski.uiv2.BaseDialog;

public class TrackingSkiLevelResultDialog extends BaseDialog {
    
    /**
     * Bound in onCreate. initUi makes exactly one of the image and the missing-level layout
     * visible.
     */
    @BindView(R.id.skilevel_image) ImageView mSkilevelImage;
    @BindView(R.id.missing_skilevel_layout) FrameLayout missingSkilevelLayout;
    @BindView(R.id.neutral_button) Button neutralButton;

    /**
     * Raw level as passed to the Builder; only its sign and its rounded value are used.
     */
    private float mSkiLevel;
    
    /**
     * When null, the button just dismisses the dialog.
     */
    private SingleButtonCallback mNeutralCallback;

    public static final class Builder extends BaseDialog.Builder<TrackingSkiLevelResultDialog> {

        private SingleButtonCallback mNeutralCallback;

        private float mSkiLevel;

        /**
         * Every dialog is tagged tracking_skilevel, with Tracking and the caller's screen in its
         * ScreenWithParent.
         */
        public Builder(Activity activity, String firebaseParentScreen, AnalyticsManager.Adobe.Screen adobeScreen, float skiLevel) {
            super(activity, "tracking_skilevel", firebaseParentScreen, new AnalyticsManager.Adobe.ScreenWithParent("Tracking", "tracking_skilevel", adobeScreen));
            mSkiLevel = skiLevel;
        }

        public TrackingSkiLevelResultDialog.Builder onNeutral(SingleButtonCallback callback) {
            this.mNeutralCallback = callback;
            return this;
        }

        @Override public TrackingSkiLevelResultDialog buildWithContext() {
            return new TrackingSkiLevelResultDialog(this, mSkiLevel);
        }

        @Override public TrackingSkiLevelResultDialog buildWithActivity(Activity activity) {
            return new TrackingSkiLevelResultDialog(activity, this, mSkiLevel);
        }

        /**
         * Builds through the base builder and shows the dialog before returning it.
         */
        public TrackingSkiLevelResultDialog show() {
            TrackingSkiLevelResultDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }

    public interface SingleButtonCallback {
        void onClick(TrackingSkiLevelResultDialog dialog);
    }

    /**
     * This form gives the base dialog only the ScreenWithParent, with no firebase names.
     */
    private TrackingSkiLevelResultDialog(TrackingSkiLevelResultDialog.Builder builder, float skiLevel) {
        super(builder.getContext(), R.style.DialogTheme, builder.getAdobeScreen());
        init(builder, skiLevel);
    }

    private TrackingSkiLevelResultDialog(Activity activity, TrackingSkiLevelResultDialog.Builder builder, float skiLevel) {
        super(activity, R.style.DialogTheme, builder.getFirebaseScreenName(), builder.getFirebaseParentScreenName(), builder.getAdobeScreen());
        init(builder, skiLevel);
    }

    /**
     * Runs in the constructor, where the no-title feature can still be requested before any
     * content view exists.
     */
    private void init(TrackingSkiLevelResultDialog.Builder builder, float skiLevel) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }

        mNeutralCallback = builder.mNeutralCallback;

        // Back press and outside taps are ignored, so the dialog closes only through the button
        // handler.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        mSkiLevel = skiLevel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // No DisplayMetrics are used here, so the window keeps the match-parent layout set in
        // init.
        setContentView(R.layout.dialog_tracking_skilevel_result_v2);

        // Must come before initUi, which dereferences all three bound views.
        ButterKnife.bind(this);

        initUi();
    }

    private void initUi() {
        // A level of 0 or below takes the missing-level branch, and so does NaN, since it fails
        // this comparison.
        if (mSkiLevel > 0) {
            mSkilevelImage.setVisibility(View.VISIBLE);
            missingSkilevelLayout.setVisibility(View.GONE);
            neutralButton.setText(R.string.dialog_tracking_skilevel_result_have_skilevel_cta);

            // Math.round on a float rounds half up to an int, so 2.5 gives 3. A result outside 1
            // to 7, such as 0 from 0.4 or 8 from 7.6, matches no case: no image resource is set,
            // yet the image view stays visible.
            switch (Math.round(mSkiLevel)) {
                case 1:
                    mSkilevelImage.setImageResource(R.drawable.ic_skilevel_1_v2);
                    break;
                case 2:
                    mSkilevelImage.setImageResource(R.drawable.ic_skilevel_2_v2);
                    break;
                case 3:
                    mSkilevelImage.setImageResource(R.drawable.ic_skilevel_3_v2);
                    break;
                case 4:
                    mSkilevelImage.setImageResource(R.drawable.ic_skilevel_4_v2);
                    break;
                case 5:
                    mSkilevelImage.setImageResource(R.drawable.ic_skilevel_5_v2);
                    break;
                case 6:
                    mSkilevelImage.setImageResource(R.drawable.ic_skilevel_6_v2);
                    break;
                case 7:
                    mSkilevelImage.setImageResource(R.drawable.ic_skilevel_7_v2);
                    break;
            }
        } else {
            mSkilevelImage.setVisibility(View.GONE);
            missingSkilevelLayout.setVisibility(View.VISIBLE);
            neutralButton.setText(R.string.dialog_tracking_skilevel_result_no_skilevel_cta);
        }

        // The flag is saved on every press, in both branches above, before the callback runs or
        // the dialog dismisses.
        neutralButton.setOnClickListener(v -> {
            PreferencesManager.setSkiLevelShown();

            if (mNeutralCallback != null) {
                mNeutralCallback.onClick(this);
            } else {
                dismiss();
            }
        });
    }

}
