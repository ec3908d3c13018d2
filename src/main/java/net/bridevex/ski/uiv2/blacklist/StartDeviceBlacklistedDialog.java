/*
 * Shows a full-screen, non-cancellable error dialog with a single negative button, built through
 * its nested Builder. The Builder collects an optional negative callback and chooses a
 * constructor: one takes only the builder's context, the other takes the activity plus the
 * builder's screen names. Both constructors run init, which sets window features and copies the
 * callback before onCreate inflates the layout, ButterKnife binds the button and initUi wires the
 * click. Because back press and outside touch cannot cancel the dialog, the button is the only way
 * to leave it.
 */
package net.bridevex.ski.uiv2.blacklist;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import butterknife.BindView;
import butterknife.ButterKnife;

import net.bridevex.ski.R;
import net.bridevex.ski.uiv2.BaseDialog;

public class StartDeviceBlacklistedDialog extends BaseDialog {

    public interface SingleButtonCallback {
        void onClick(@NonNull StartDeviceBlacklistedDialog dialog);
    }

    /**
     * Copied from the builder in init. When it is null the button simply dismisses the dialog.
     * When it is set, the callback alone decides what happens, so it must dismiss the dialog
     * itself if that is wanted.
     */
    private SingleButtonCallback mNegativeCallback;

    private StartDeviceBlacklistedDialog(@NonNull StartDeviceBlacklistedDialog.Builder builder) {
        super(builder.getContext(), R.style.DialogTheme_Critical);
        init(builder);
    }

    private StartDeviceBlacklistedDialog(@NonNull Activity activity, @NonNull StartDeviceBlacklistedDialog.Builder builder) {
        super(activity, R.style.DialogTheme_Critical, builder.getFirebaseScreenName(), builder.getFirebaseParentScreenName());
        init(builder);
    }

    private void init(@NonNull StartDeviceBlacklistedDialog.Builder builder) {
        // Window features must be requested before content is set. That holds because init runs in
        // the constructor and setContentView runs only in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (this.getWindow() != null) {
            this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
        }

        this.mNegativeCallback = builder.mNegativeCallback;

        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_start_device_blacklisted_error_v2);
        ButterKnife.bind(this);

        initUi();
    }

    /**
     * Package-private so the binding class in this package can assign it directly; it stays null
     * until ButterKnife.bind runs in onCreate.
     */
    @BindView(R.id.negative_button)
    Button mNegativeButton;

    private void initUi() {
        mNegativeButton.setOnClickListener(v -> {
            if (mNegativeCallback != null) {
                mNegativeCallback.onClick(this);
            } else {
                this.dismiss();
            }
        });
    }

    public static final class Builder extends BaseDialog.Builder<StartDeviceBlacklistedDialog> {

        private SingleButtonCallback mNegativeCallback;

        public Builder(@NonNull Activity context, String firebaseParentScreenName) {
            super(context, "alert_blacklisted_phone", firebaseParentScreenName);
        }

        @NonNull
        @Override
        public StartDeviceBlacklistedDialog buildWithContext() {
            return new StartDeviceBlacklistedDialog(this);
        }

        @NonNull
        @Override
        public StartDeviceBlacklistedDialog buildWithActivity(@NonNull Activity activity) {
            return new StartDeviceBlacklistedDialog(activity, this);
        }

        @UiThread
        public StartDeviceBlacklistedDialog.Builder onNegative(@NonNull SingleButtonCallback onClickListener) {
            mNegativeCallback = onClickListener;
            return this;
        }

        @UiThread
        public StartDeviceBlacklistedDialog show() {
            StartDeviceBlacklistedDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
