/*
 * Shows a dialog that steps through a sequence of help pages, each described by an immutable
 * Content made with its own builder. The outer Builder collects the pages, a dismiss callback and
 * analytics screen information. It then picks a BaseDialog constructor depending on whether it was
 * given an Activity or a plain Context. In onCreate, and each time the action button advances, the
 * current page's layout is set afresh and its views are rebound and filled. On the last page, the
 * action button runs the dismiss callback and then closes the dialog.
 */
package net.bridevex.ski.viewsv2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.List;

import net.bridevex.ski.R;
import net.bridevex.ski.uimanagersv2.AnalyticsManager;
import net.bridevex.ski.uiv2.BaseDialog;

public class BaseHelpDialog extends BaseDialog {

    /**
     * Describes one help page. A page can only be made through Content.Builder, and the dialog
     * reads its fields directly.
     */
    public static class Content {

        private int mHeaderImage;
        private boolean mStyleBigImage;
        private String mRatio = null;
        private String mTitle;
        private String mSubtitle;
        private String mWarning;
        private String mAction;
        private String mNegativeAction;
        private SingleButtonCallback mNegativeCallback;


        private Content(Builder builder) {
            mHeaderImage = builder.mHeaderImage;
            mStyleBigImage = builder.mStyleBigImage;
            mRatio = builder.mRatio;
            mTitle = builder.mTitle;
            mSubtitle = builder.mSubtitle;
            mWarning = builder.mWarning;
            mAction = builder.mAction;
            mNegativeAction = builder.mNegativeAction;
            mNegativeCallback = builder.mNegativeCallback;
        }


        public final static class Builder {

            private int mHeaderImage;
            private boolean mStyleBigImage = false;
            private String mRatio = null;
            private String mTitle;
            private String mSubtitle;
            private String mWarning;
            private String mAction;
            private String mNegativeAction;
            private SingleButtonCallback mNegativeCallback;
            private SingleButtonCallback mDismissCallback;

            public Builder headerImage(int headerImageRes) {
                mHeaderImage = headerImageRes;
                return this;
            }

            /**
             * The ratio becomes the header image's ConstraintLayout dimensionRatio only when
             * bigImage is true and the ratio is non-null.
             */
            public Builder setStyleBigImage(boolean bigImage, String ratio) {
                mStyleBigImage = bigImage;
                mRatio = ratio;
                return this;
            }

            public Builder title(String title) {
                mTitle = title;
                return this;
            }

            public Builder subtitle(String subtitle) {
                mSubtitle = subtitle;
                return this;
            }

            public Builder warning(String warning) {
                mWarning = warning;
                return this;
            }

            public Builder action(String action) {
                mAction = action;
                return this;
            }

            /**
             * A non-null label makes the negative button visible on that page. The click handler
             * calls the callback without a null check, so pass a callback whenever you pass a
             * label.
             */
            public Builder negativeAction(String action, SingleButtonCallback callback) {
                mNegativeAction = action;
                mNegativeCallback = callback;
                return this;
            }

            public Content build() {
                return new Content(this);
            }
        }
    }

    //region Builder
    public final static class Builder {

        /**
         * Exactly one of mContext and mActivity is set, depending on which constructor was used.
         * getContext returns whichever one is non-null.
         */
        private Context mContext;
        private Activity mActivity;
        private DisplayMetrics mDisplayMetrics;
        private String mScreenName;
        private String mParentScreenName;
        private AnalyticsManager.Adobe.ScreenWithParent adobeScreen;
        private List<Content> mContent;
        private SingleButtonCallback mDismissCallback;

        public Builder(Context context, DisplayMetrics dm) {
            mContext = context;
            mDisplayMetrics = dm;
            mContent = new ArrayList<>();
        }

        public Builder(Context context, DisplayMetrics dm, final AnalyticsManager.Adobe.ScreenWithParent adobeScreen) {
            mContext = context;
            mDisplayMetrics = dm;
            this.adobeScreen = adobeScreen;
            mContent = new ArrayList<>();
        }

        public Builder(Activity activity, DisplayMetrics dm, String screenName,
                       String parentScreenName) {
            mActivity = activity;
            mDisplayMetrics = dm;
            mScreenName = screenName;
            mParentScreenName = parentScreenName;
            mContent = new ArrayList<>();
        }

        public Builder(Activity activity, DisplayMetrics dm, String screenName,
                       String parentScreenName, final AnalyticsManager.Adobe.ScreenWithParent adobeScreen) {
            mActivity = activity;
            mDisplayMetrics = dm;
            mScreenName = screenName;
            mParentScreenName = parentScreenName;
            this.adobeScreen = adobeScreen;
            mContent = new ArrayList<>();
        }

        public Context getContext() {
            return mContext == null ? mActivity : mContext;
        }

        /**
         * Pages are shown in the order they are added. At least one page is required, because
         * onCreate reads index 0.
         */
        public Builder addContent(Content content) {
            mContent.add(content);
            return this;
        }

        public Builder dismissCallback(SingleButtonCallback dismissCallback) {
            mDismissCallback = dismissCallback;
            return this;
        }

        /**
         * An Activity selects the BaseDialog constructor that also takes the screen and parent
         * screen names. Otherwise only the context and the analytics screen are passed on.
         */
        public BaseHelpDialog build() {
            if (mActivity != null) {
                return new BaseHelpDialog(mActivity, this);
            } else {
                return new BaseHelpDialog(this);
            }
        }

        public BaseHelpDialog show() {
            BaseHelpDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }

    public interface SingleButtonCallback {

        void onClick(BaseHelpDialog dialog);
    }
    //endregion

    private List<Content> mContent;
    /**
     * Index of the page on screen. It starts at 0 and only grows, through the action button.
     */
    private int mContentIndex;
    private DisplayMetrics mDisplayMetrics;
    @BindView(R.id.header_image)
    ImageView mHeaderImageView;
    @BindView(R.id.title_text)
    TextView mTitleText;
    @BindView(R.id.subtitle_text)
    TextView mSubtitleText;
    @BindView(R.id.warning_text)
    TextView mWarningText;
    @BindView(R.id.action_button)
    Button mActionButton;
    @BindView(R.id.negative_button)
    Button mNegativeButton;
    private SingleButtonCallback mDismissCallback;
    private Unbinder unbinder;

    private BaseHelpDialog(BaseHelpDialog.Builder builder) {
        super(builder.getContext(), R.style.DialogTheme, builder.adobeScreen);
        init(builder);
    }

    private BaseHelpDialog(Activity activity, BaseHelpDialog.Builder builder) {
        super(activity, R.style.DialogTheme, builder.mScreenName,  builder.mParentScreenName,  builder.adobeScreen);
        init(builder);
    }

    /**
     * requestWindowFeature must be called before any content view is set, which is why it runs
     * during construction rather than in initUi.
     */
    private void init(Builder builder) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // This MATCH_PARENT size is later replaced by the 90% size that initUi sets for each
            // page.
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // The page list is the builder's own list, not a copy. Content added to the builder after
        // the dialog is built therefore changes what the dialog shows.
        mContent = builder.mContent;
        mDisplayMetrics = builder.mDisplayMetrics;
        mDismissCallback = builder.mDismissCallback;

        mContentIndex = 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showNextContent();
    }

    /**
     * Rebuilds the view for the current page. It runs for every page because big-image pages and
     * normal pages use different layouts.
     */
    private void initUi() {
        // The previous binding is released before setContentView replaces the view tree, so no
        // field is left pointing at a view from the old page.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }

        int layout = mContent.get(mContentIndex).mStyleBigImage ? R.layout.dialog_base_help_big_image_v2 : R.layout.dialog_base_help_v2;
        setContentView(layout);

        int width = mDisplayMetrics.widthPixels;
        int height = mDisplayMetrics.heightPixels;

        Window window = this.getWindow();
        WindowManager.LayoutParams wLayoutParams = new WindowManager.LayoutParams();
        wLayoutParams.copyFrom(window.getAttributes());
        // Each dimension is set to 90% of the screen. For example, 1080×1920 px gives 972×1728,
        // with the fractions truncated by the int cast.
        wLayoutParams.width = (int) (width * 0.90f);
        wLayoutParams.height = (int) (height * 0.90f);
        window.setAttributes(wLayoutParams);

        // Binding has to come after setContentView so that the views of the new layout are the
        // ones found.
        unbinder = ButterKnife.bind(this);

        if (mContent.get(mContentIndex).mStyleBigImage) {
            // This cast relies on the header image's parent being a ConstraintLayout in the
            // big-image layout.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mHeaderImageView.getLayoutParams();
            if (mContent.get(mContentIndex).mRatio != null) {
                layoutParams.dimensionRatio = mContent.get(mContentIndex).mRatio;
            }
        }

        mActionButton.setOnClickListener(v -> {
            // The last page is index size-1. With three pages, taps on pages 0 and 1 advance, and
            // the tap on page 2 runs the dismiss callback and closes the dialog.
            if (mContentIndex >= mContent.size() - 1) {
                if (mDismissCallback != null) {
                    mDismissCallback.onClick(this);
                }
                dismiss();
            } else {
                mContentIndex++;
                showNextContent();
            }
        });

        mNegativeButton.setOnClickListener(v -> {
            mContent.get(mContentIndex).mNegativeCallback.onClick(this);
        });
    }

    /**
     * The title, subtitle and warning views may be absent from a layout, so they are null-checked.
     * The header image and both buttons are required bindings and are used directly.
     */
    private void showNextContent() {
        initUi();
        mHeaderImageView.setImageResource(mContent.get(mContentIndex).mHeaderImage);
        if (mTitleText != null) {
            mTitleText.setText(mContent.get(mContentIndex).mTitle);
        }
        if (mSubtitleText != null) {
            mSubtitleText.setText(mContent.get(mContentIndex).mSubtitle);
        }
        if (mWarningText != null) {
            // A null warning hides the view entirely rather than showing empty text.
            if (mContent.get(mContentIndex).mWarning == null) {
                mWarningText.setVisibility(View.GONE);
            } else {
                mWarningText.setVisibility(View.VISIBLE);
                mWarningText.setText(mContent.get(mContentIndex).mWarning);
            }
        }
        mActionButton.setText(mContent.get(mContentIndex).mAction);
        if (mContent.get(mContentIndex).mNegativeAction != null) {
            mNegativeButton.setVisibility(View.VISIBLE);
            mNegativeButton.setText(mContent.get(mContentIndex).mNegativeAction);
        } else {
            mNegativeButton.setVisibility(View.GONE);
        }
    }
}
