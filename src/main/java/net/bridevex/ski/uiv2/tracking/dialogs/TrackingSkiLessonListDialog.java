/*
 * Shows a dialog with a single neutral button, sized to 90% of the screen, for the
 * tracking_skischools screen. The Builder stores the callback and display metrics, and init copies
 * them into the dialog before it is created. onCreate then inflates the layout, sizes the window,
 * binds the button and wires its click. The button runs the neutral callback when one is set and
 * otherwise dismisses the dialog.
 */
package net.bridevex.ski.uiv2.tracking.dialogs;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import net.bridevex.ski.R;
import net.bridevex.ski.uiv2.BaseDialog;

public class TrackingSkiLessonListDialog extends BaseDialog {

    /**
     * Bound in onCreate by ButterKnife and null before then.
     */
    @BindView(R.id.neutral_button) Button mNeutralButton;

    private SingleButtonCallback mNeutralCallback;

    /**
     * Read in onCreate; a null value there throws.
     */
    private DisplayMetrics mDisplayMetrics;

    /**
     * Only an Activity constructor exists, so every builder carries the screen name
     * tracking_skischools and a parent screen.
     */
    public static final class Builder extends BaseDialog.Builder<TrackingSkiLessonListDialog> {
        private SingleButtonCallback mNeutralCallback;
        private DisplayMetrics mDisplayMetrics;

        /**
         * displayMetrics must be non-null, since onCreate uses it without checking.
         */
        public Builder(Activity activity, String firebaseParentScreen, DisplayMetrics displayMetrics) {
            super(activity, "tracking_skischools", firebaseParentScreen);
            mDisplayMetrics = displayMetrics;
        }

        public TrackingSkiLessonListDialog.Builder onNeutral(SingleButtonCallback callback) {
            mNeutralCallback = callback;
            return this;
        }

        @Override public TrackingSkiLessonListDialog buildWithContext() {
            return new TrackingSkiLessonListDialog(this);
        }

        @Override public TrackingSkiLessonListDialog buildWithActivity(Activity activity) {
            return new TrackingSkiLessonListDialog(activity, this);
        }

        /**
         * Builds through the base builder, shows the dialog, and returns it while visible.
         */
        public TrackingSkiLessonListDialog show() {
            TrackingSkiLessonListDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }

    public interface SingleButtonCallback {
        void onClick(TrackingSkiLessonListDialog dialog);
    }

    /**
     * This form hands the base dialog only the context and theme, with no screen names.
     */
    private TrackingSkiLessonListDialog(Builder builder) {
        super(builder.getContext(), R.style.DialogTheme);
        init(builder);
    }

    private TrackingSkiLessonListDialog(Activity activity, Builder builder) {
        super(activity, R.style.DialogTheme, builder.getFirebaseScreenName(), builder.getFirebaseParentScreenName());
        init(builder);
    }

    /**
     * Called from the constructor because the no-title feature must be requested before onCreate
     * sets the content view.
     */
    private void init(Builder builder) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }

        mNeutralCallback = builder.mNeutralCallback;

        mDisplayMetrics = builder.mDisplayMetrics;

        // Back press and outside taps close the dialog without running the neutral callback.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_tracking_skilesson_list_v2);

        // Example: a 720 x 1280 px screen yields a 648 x 1152 px window after truncation.
        final int width = mDisplayMetrics.widthPixels;
        final int height = mDisplayMetrics.heightPixels;

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Starts from the window's current attributes so that only the size changes.
        params.copyFrom(getWindow().getAttributes());
        params.width = (int) (width * 0.9f);
        params.height = (int) (height * 0.9f);
        getWindow().setAttributes(params);

        // Placed after setContentView, since the button is looked up in the inflated layout.
        ButterKnife.bind(this);


        initUi();
    }

    private void initUi() {
        // When a callback is set, closing the dialog is left to it.
        mNeutralButton.setOnClickListener(v -> {
            if (mNeutralCallback != null) {
                mNeutralCallback.onClick(this);
            } else {
                dismiss();
            }
        });
    }
}
