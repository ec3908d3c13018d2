/*
 * Dialog with an optional header image, title, subtitle, message, inflated custom layout and up to
 * three buttons, set up only through its Builder. The builder collects the settings, build picks a
 * constructor by whether an Activity was supplied, and init copies the settings into the dialog
 * and applies window, cancel and dismiss options. onCreate then picks one of two layouts by
 * whether a header image was set, binds views and shows or hides each part in initUi. onStart
 * inflates the custom layout and hands it to its callback, so views exist only after onCreate and
 * the custom view only after the first onStart.
 */
package net.bridevex.ski.uiv2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import net.bridevex.ski.R;
import net.bridevex.ski.uimanagersv2.AnalyticsManager;

/**
 * UpSki custom dialog
 */
public class UpSkiDialog extends BaseDialog {

    /**
     * Called instead of dismissing when its button is tapped; the dialog stays open unless the
     * callback dismisses it.
     */
    public interface SingleButtonCallback {

        /**
         * @param dialog The UpSkiDialog the button belongs to.
         */
        void onClick(@NonNull UpSkiDialog dialog);
    }

    /**
     * Lets the caller wire listeners on the inflated custom view; onStart calls it each time the
     * dialog starts.
     */
    public interface CustomContentReadyCallback {
        /**
         * @param customContent The view inflated from the custom content layout.
         */
        void onCustomContentReady(@NonNull View customContent);
    }

    /**
     * Used by Builder.build when the builder holds an Activity, passing the screen names and Adobe
     * screen on to BaseDialog.
     */
    public UpSkiDialog(Activity activity, Builder builder) {
        super(activity, R.style.DialogTheme, builder.mScreenName, builder.mParentScreenName, builder.adobeScreen);
        init(builder);
    }

    /**
     * Used for a builder made from a plain Context, whose Adobe screen is null since that builder
     * never sets it.
     */
    public UpSkiDialog(Builder builder) {
        super(builder.getContext(), R.style.DialogTheme, builder.adobeScreen);
        init(builder);
    }

    private void init(Builder builder) {
        // Window features must be requested before any content is set, which happens later in
        // onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (getWindow() != null) {
            // A transparent, match-parent window leaves what is drawn to the layout alone; the
            // header-image path later shrinks the window.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        mDisplayMetrics = builder.mDisplayMetrics;
        mHeaderImage = builder.mHeaderImage;
        mTitle = builder.mTitle;
        mSubtitle = builder.mSubtitle;
        mMessage = builder.mMessage;
        mCustomContent = builder.mCustomContent;
        mCustomContentReadyCallback = builder.mCustomContentReadyCallback;
        mPositive = builder.mPositive;
        mPositiveCallback = builder.mPositiveCallback;
        mNeutral = builder.mNeutral;
        mNeutralCallback = builder.mNeutralCallback;
        mNegative = builder.mNegative;
        mNegativeCallback = builder.mNegativeCallback;
        mPositiveEnabled = builder.mPositiveEnabled;
        mNeutralEnabled = builder.mNeutralEnabled;
        mNegativeEnabled = builder.mNegativeEnabled;
        setCancelable(builder.mCancelable);
        setCanceledOnTouchOutside(builder.mCancelableOnTouchOutside);
        mDismissCallback = builder.mDismissCallback;
        if (mDismissCallback != null) {
            setOnDismissListener(mDismissCallback);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Image header or plain text
        if (mHeaderImage == 0) {
            // A header image of 0 means none and selects the plain layout; only the image layout
            // also resizes the window.
            setContentView(R.layout.dialog_base_v2);
        } else {
            setContentView(R.layout.dialog_base_with_image_v2);
            initFullScreenDialogWindow();
        }

        // Binding must follow setContentView, since the views are looked up in the window just
        // filled.
        ButterKnife.bind(this);
        initUi();
    }

    /**
     * Sizes the window to 90% of the screen size given to Builder.headerImage, for example 1080 by
     * 1920 pixels gives 972 by 1728. Called only when a header image was set, the same call that
     * supplies these metrics.
     */
    private void initFullScreenDialogWindow() {
        int width = mDisplayMetrics.widthPixels;
        int height = mDisplayMetrics.heightPixels;

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Copying the current attributes keeps every other window setting while only width and
        // height change.
        layoutParams.copyFrom(getWindow().getAttributes());

        layoutParams.width = (int) (width * 0.9f);
        layoutParams.height = (int) (height * 0.9f);
        getWindow().setAttributes(layoutParams);
    }

    /**
     * The header image is looked up as optional, so the plain layout may lack it; initUi touches
     * it only when an image was set.
     */
    @BindView(R.id.header_image)
    ImageView mHeaderImageView;
    @BindView(R.id.title)
    TextView mTitleTextView;
    @BindView(R.id.subtitle)
    TextView mSubtitleTextView;
    @BindView(R.id.message)
    TextView mMessageTextView;
    @BindView(R.id.content)
    FrameLayout mContentContainer;
    @BindView(R.id.positive_button)
    Button mPositiveButton;
    @BindView(R.id.neutral_button)
    Button mNeutralButton;
    @BindView(R.id.negative_button)
    Button mNegativeButton;

    /**
     * Each text part is hidden when its builder value is null, and a button appears only when it
     * has text.
     */
    private void initUi() {

        // header image or "text header"
        if (mHeaderImage != 0) {
            mHeaderImageView.setImageResource(mHeaderImage);
        }

        // title
        if (mTitle != null) {
            mTitleTextView.setText(mTitle);
            mTitleTextView.setVisibility(View.VISIBLE);
        } else {
            mTitleTextView.setVisibility(View.GONE);
        }

        // subtitle
        if (mSubtitle != null) {
            mSubtitleTextView.setText(mSubtitle);
            mSubtitleTextView.setVisibility(View.VISIBLE);
        } else {
            mSubtitleTextView.setVisibility(View.GONE);
        }

        // message
        if (mMessage != null) {
            mMessageTextView.setText(mMessage);
            mMessageTextView.setVisibility(View.VISIBLE);
        } else {
            mMessageTextView.setVisibility(View.GONE);
        }

        // custom content
        if (mCustomContent == -1) {
            // -1 marks no custom layout; the container itself is filled later in onStart.
            mContentContainer.setVisibility(View.GONE);
        } else {
            mContentContainer.setVisibility(View.VISIBLE);
        }

        // buttons
        if (mPositive != null) {
            mPositiveButton.setText(mPositive);
            mPositiveButton.setVisibility(View.VISIBLE);
            mPositiveButton.setEnabled(mPositiveEnabled);
            // Without a callback a tap just dismisses; with one, dismissing is left to the
            // callback.
            mPositiveButton.setOnClickListener(view -> {
                if (mPositiveCallback != null) {
                    mPositiveCallback.onClick(UpSkiDialog.this);
                } else {
                    dismiss();
                }
            });
        } else {
            mPositiveButton.setVisibility(View.GONE);
        }
        if (mNeutral != null) {
            mNeutralButton.setText(mNeutral);
            mNeutralButton.setVisibility(View.VISIBLE);
            mNeutralButton.setEnabled(mNeutralEnabled);
            mNeutralButton.setOnClickListener(view -> {
                if (mNeutralCallback != null) {
                    mNeutralCallback.onClick(UpSkiDialog.this);
                } else {
                    dismiss();
                }
            });
        } else {
            mNeutralButton.setVisibility(View.GONE);
        }
        if (mNegative != null) {
            mNegativeButton.setText(mNegative);
            mNegativeButton.setVisibility(View.VISIBLE);
            mNegativeButton.setEnabled(mNegativeEnabled);
            mNegativeButton.setOnClickListener(view -> {
                if (mNegativeCallback != null) {
                    mNegativeCallback.onClick(UpSkiDialog.this);
                } else {
                    dismiss();
                }
            });
        } else {
            mNegativeButton.setVisibility(View.GONE);
        }
    }

    /**
     * Null unless Builder.headerImage was called; read only when the header image is non-zero.
     */
    private DisplayMetrics mDisplayMetrics;
    /**
     * Drawable resource id, or 0 for none, which selects the plain layout.
     */
    private int mHeaderImage;
    private String mTitle;
    private String mSubtitle;
    private String mMessage;
    /**
     * -1 means no custom layout, matching the builder default, and onStart skips inflation on it.
     */
    private int mCustomContent = -1;
    private CustomContentReadyCallback mCustomContentReadyCallback;
    private String mPositive;
    private String mNeutral;
    private String mNegative;
    /**
     * Enabled flags only matter when the matching button text is set, since otherwise the button
     * is hidden.
     */
    private boolean mPositiveEnabled = true;
    private boolean mNeutralEnabled = true;
    private boolean mNegativeEnabled = true;
    private SingleButtonCallback mPositiveCallback;
    private SingleButtonCallback mNeutralCallback;
    private SingleButtonCallback mNegativeCallback;
    private DialogInterface.OnDismissListener mDismissCallback;


    @Override
    protected void onStart() {
        super.onStart();
        // Without a custom layout there is nothing to inflate or report.
        if (mCustomContent == -1) return;
        // Inflated on the first start only, so a dialog shown again keeps its one view. Inflating
        // with attachToRoot false still lets the container generate the root's layout params.
        if (mContentContainer.getChildCount() == 0) {
            mContentContainer.addView(
                    getLayoutInflater().inflate(mCustomContent, mContentContainer, false)
            );
        }
        // The callback receives that view on every start, so what stopped at dismiss starts again.
        if (mCustomContentReadyCallback != null)
            mCustomContentReadyCallback.onCustomContentReady(getCustomContent());
    }

    /**
     * Returns the inflated custom view, or null when none was inflated; usable only after onCreate
     * has bound the container.
     */
    public View getCustomContent() {
        return mContentContainer.getChildAt(0);
    }

    /**
     * Collects settings for UpSkiDialog; each setter returns the builder for chaining, and a later
     * call overwrites an earlier one.
     */
    public static final class Builder {
        private Activity mActivity;
        private Context mContext;

        private String mScreenName;
        private String mParentScreenName;
        private AnalyticsManager.Adobe.ScreenWithParent adobeScreen;

        private DisplayMetrics mDisplayMetrics;
        private int mHeaderImage = 0;
        private String mTitle;
        private String mSubtitle;
        private String mMessage;
        private int mCustomContent = -1;
        private boolean mPositiveEnabled = true;
        private String mPositive;
        private boolean mNeutralEnabled = true;
        private String mNeutral;
        private boolean mNegativeEnabled = true;
        private String mNegative;
        private SingleButtonCallback mPositiveCallback;
        private SingleButtonCallback mNeutralCallback;
        private SingleButtonCallback mNegativeCallback;
        private DialogInterface.OnDismissListener mDismissCallback;
        private boolean mCancelable = true;
        private boolean mCancelableOnTouchOutside = true;
        private CustomContentReadyCallback mCustomContentReadyCallback;

        /**
         * A builder made with an Activity makes build use the constructor that passes the screen
         * names on.
         */
        public Builder(@NonNull Activity activity, String screenName, String parentScreenName) {
            mActivity = activity;
            mScreenName = screenName;
            mParentScreenName = parentScreenName;
        }

        public Builder(@NonNull Activity activity, String screenName, String parentScreenName, AnalyticsManager.Adobe.ScreenWithParent adobeScreen) {
            mActivity = activity;
            mScreenName = screenName;
            mParentScreenName = parentScreenName;
            this.adobeScreen = adobeScreen;
        }

        /**
         * A Context-only builder leaves the activity, screen names and Adobe screen null.
         */
        public Builder(@NonNull Context context) {
            mContext = context;
        }

        public Context getContext() {
            // Prefers the Context when one was given, otherwise the Activity.
            return mContext == null ? mActivity : mContext;
        }

        public UpSkiDialog.Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public UpSkiDialog.Builder setCancelableOnTouchOutside(boolean cancelable) {
            mCancelableOnTouchOutside = cancelable;
            return this;
        }

        /**
         * Set the image to show in the header.
         */
        public UpSkiDialog.Builder headerImage(@DrawableRes int drawableResId, DisplayMetrics displayMetrics) {
            // The metrics must be non-null whenever the id is non-zero, since onCreate then reads
            // them to size the window.
            mHeaderImage = drawableResId;
            mDisplayMetrics = displayMetrics;
            return this;
        }

        /**
         * Set the title shown in the dialog.
         */
        public UpSkiDialog.Builder title(@NonNull String title) {
            this.mTitle = title;
            return this;
        }

        /**
         * Set the subtitle shown in the dialog.
         */
        public UpSkiDialog.Builder subtitle(@NonNull String title) {
            this.mSubtitle = title;
            return this;
        }

        /**
         * Set the message shown in the dialog.
         */
        public UpSkiDialog.Builder message(@NonNull String message) {
            mMessage = message;
            return this;
        }

        /**
         * Set the positive action button text.
         */
        public UpSkiDialog.Builder positive(@NonNull String text) {
            mPositive = text;
            return this;
        }

        /**
         * Set the positive action button text and enabled state.
         */
        public UpSkiDialog.Builder positive(@NonNull String text, boolean enabled) {
            // The enabled flag survives later positive(text) calls, so it stays until set again;
            // the same holds for neutral and negative.
            mPositiveEnabled = enabled;
            return positive(text);
        }

        /**
         * Set the neutral action button text.
         */
        public UpSkiDialog.Builder neutral(@NonNull String text) {
            mNeutral = text;
            return this;
        }

        /**
         * Set the neutral action button text and enabled state.
         */
        public UpSkiDialog.Builder neutral(@NonNull String text, boolean enabled) {
            mNeutralEnabled = enabled;
            return neutral(text);
        }

        /**
         * Set the negative action button text.
         */
        public UpSkiDialog.Builder negative(@NonNull String text) {
            mNegative = text;
            return this;
        }

        /**
         * Set the negative action button text and enabled state.
         */
        public UpSkiDialog.Builder negative(@NonNull String text, boolean enabled) {
            mNegativeEnabled = enabled;
            return negative(text);
        }

        /**
         * Set the positive action button click callback.
         */
        public UpSkiDialog.Builder onPositive(@NonNull SingleButtonCallback callback) {
            mPositiveCallback = callback;
            return this;
        }

        /**
         * Set the neutral action button click callback.
         */
        public UpSkiDialog.Builder onNeutral(@NonNull SingleButtonCallback callback) {
            mNeutralCallback = callback;
            return this;
        }

        /**
         * Set the negative action button click callback.
         */
        public UpSkiDialog.Builder onNegative(@NonNull SingleButtonCallback callback) {
            mNegativeCallback = callback;
            return this;
        }

        /**
         * Set the dialog dismiss callback.
         */
        public UpSkiDialog.Builder onDismiss(@NonNull DialogInterface.OnDismissListener callback) {
            mDismissCallback = callback;
            return this;
        }

        /**
         * Set a layout resource ID to be used as the dialog's content. The resource is inflated
         * when needed.
         *
         * @param layoutRes Layout resource to inflate
         */
        public UpSkiDialog.Builder customContent(@LayoutRes int layoutRes) {
            mCustomContent = layoutRes;
            // Clears any callback from an earlier two-argument call, so the last customContent
            // call decides both fields.
            mCustomContentReadyCallback = null;
            return this;
        }

        /**
         * Set a layout resource ID to be used as the dialog's content. The resource is inflated
         * when needed.
         *
         * @param layoutRes Layout resource to inflate
         * @param callback  callback called after the view has been inflated, to bind listeners
         */
        public UpSkiDialog.Builder customContent(
                @LayoutRes int layoutRes, CustomContentReadyCallback callback) {
            mCustomContent = layoutRes;
            mCustomContentReadyCallback = callback;
            return this;
        }

        /**
         * Creates the dialog with the arguments supplied to this builder. Calling this method does not display the
         * dialog.
         */
        public UpSkiDialog build() {
            // An Activity, when given, wins; only a Context-only builder uses the other
            // constructor.
            if (mActivity != null) return new UpSkiDialog(mActivity, this);
            return new UpSkiDialog(this);
        }

        /**
         * Creates the dialog with the arguments supplied to this builder and finally displaying the dialog to the user.
         */
        public UpSkiDialog show() {
            // Same as build followed by show; the returned dialog is already on screen.
            UpSkiDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
