/*
 * Reports a Firebase screen view and an Adobe track state through AnalyticsManager when the dialog
 * is attached to its window, then reports the parent screen names when the dialog stops, so
 * tracking goes back to the screen underneath. The constructors and setters fill the same fields
 * that onAttachedToWindow and onStop read. The Firebase view on attach also needs an owner
 * activity, which only the Activity constructors set here. The nested Builder holds the same
 * values for subclasses, and build() calls buildWithActivity when an activity was given and
 * buildWithContext otherwise.
 */
package net.bridevex.ski.uiv2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import net.bridevex.ski.uimanagersv2.AnalyticsManager;

import timber.log.Timber;

/**
 * Custom {@link Dialog} to make use of firebase analytics screen tracking.
 *
 * Every {@link BaseDialog} should have a "parent" activity, meaning that this dialog should have been disposed from.
 * By doing so, when this {@link BaseDialog} is shown, firebase analytics will track it as the default tracking feature,
 * and when this {@link BaseDialog} is destroyed, the "parent" activity's screen view status will be restored.
 */

public abstract class BaseDialog extends Dialog {
    /**
     * Reported in onAttachedToWindow, but only while getOwnerActivity() is non-null.
     */
    private String mFirebaseScreenName;
    /**
     * Reported in onStop; null means nothing is restored on the Firebase side.
     */
    private String mFirebaseParentScreenName;
    /**
     * Kept by reference, so setAdobeParentScreen changes the very object the caller passed in.
     */
    private AnalyticsManager.Adobe.ScreenWithParent adobeScreen;

    public BaseDialog(@NonNull Context context) {
        super(context);
    }

    public BaseDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    /**
     * No owner activity is set here, so the Firebase view on attach is skipped unless
     * setOwnerActivity is called later.
     */
    public BaseDialog(@NonNull Context context, @StyleRes int themeResId, AnalyticsManager.Adobe.ScreenWithParent adobeScreen) {
        super(context, themeResId);
        setAdobeScreen(adobeScreen);
    }

    /**
     * The Firebase names are stored, but with a plain Context the attach-time Firebase view still
     * needs an owner activity set elsewhere.
     */
    public BaseDialog(@NonNull Context context, @StyleRes int themeResId, String firebaseScreenName, String firebaseParentScreenName, AnalyticsManager.Adobe.ScreenWithParent adobeScreen) {
        super(context, themeResId);
        setFirebaseScreenName(firebaseScreenName);
        setFirebaseParentScreenName(firebaseParentScreenName);
        setAdobeScreen(adobeScreen);
    }

    /**
     * Sets the owner activity so onAttachedToWindow can report the Firebase view; with no Adobe
     * screen, Adobe tracking stays off.
     */
    public BaseDialog(@NonNull Activity parentActivity, @StyleRes int themeResId, String firebaseScreenName, String firebaseParentScreenName) {
        super(parentActivity, themeResId);
        setOwnerActivity(parentActivity);
        setFirebaseScreenName(firebaseScreenName);
        setFirebaseParentScreenName(firebaseParentScreenName);
    }

    public BaseDialog(@NonNull Activity parentActivity, @StyleRes int themeResId, String firebaseScreenName, String firebaseParentScreenName, AnalyticsManager.Adobe.ScreenWithParent adobeScreen) {
        super(parentActivity, themeResId);
        setOwnerActivity(parentActivity);
        setFirebaseScreenName(firebaseScreenName);
        setFirebaseParentScreenName(firebaseParentScreenName);
        setAdobeScreen(adobeScreen);
    }

    /**
     * Should be called when firebase screen name has changed, to update the {@link Dialog}'s tracking
     *
     * @param screenName New screen name
     */
    public void setFirebaseScreenName(String screenName) {
        mFirebaseScreenName = screenName;
    }

    public void setFirebaseParentScreenName(String screenName) {
        mFirebaseParentScreenName = screenName;
    }

    public void setAdobeScreen(AnalyticsManager.Adobe.ScreenWithParent adobeScreen) {
        this.adobeScreen = adobeScreen;
    }

    /**
     * Has no effect until an Adobe screen is set. A null parentScreen clears both parent name and
     * channel, which stops onStop from reporting an Adobe parent.
     */
    public void setAdobeParentScreen(AnalyticsManager.Adobe.Screen parentScreen) {
        if(this.adobeScreen != null) {
            this.adobeScreen.parentScreenName = parentScreen == null ? null : parentScreen.screenName;
            this.adobeScreen.parentChannel = parentScreen != null ? parentScreen.channel : null;
        }
    }

    public String getScreenName() {
        return mFirebaseScreenName;
    }

    public String getParentScreenName() {
        return mFirebaseParentScreenName;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mFirebaseScreenName != null && getOwnerActivity() != null) {
            Timber.d("Setting screen view to %1$s", mFirebaseScreenName);
            AnalyticsManager.setFirebaseScreenView(getOwnerActivity(), mFirebaseScreenName, getClass());
        }
        if(adobeScreen != null && adobeScreen.screenName!= null) {
            AnalyticsManager.setAdobeTrackState(adobeScreen.channel, adobeScreen.screenName, null);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mFirebaseParentScreenName != null) {
            Timber.d("Restoring screen view to %1$s", mFirebaseParentScreenName);
            AnalyticsManager.setFirebaseScreenView(getOwnerActivity(), mFirebaseParentScreenName, null);
        }
        if(adobeScreen != null && adobeScreen.parentScreenName != null) {
            AnalyticsManager.setAdobeTrackState(adobeScreen.parentChannel, adobeScreen.parentScreenName, null);
        }
    }

    /**
     * Collects the dialog's tracking values before the concrete dialog exists; subclasses create
     * it in the two abstract build methods.
     */
    public static abstract class Builder<T extends BaseDialog> {
        private Context mContext;
        private Activity mActivity;
        private String mFirebaseScreenName;
        private String mFirebaseParentScreenName;
        private AnalyticsManager.Adobe.ScreenWithParent adobeScreen;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder(Activity parentActivity, String firebaseScreenName, String firebaseParentScreenName) {
            mActivity = parentActivity;
            mFirebaseScreenName = firebaseScreenName;
            mFirebaseParentScreenName = firebaseParentScreenName;
        }

        public Builder(Activity parentActivity, String firebaseScreenName, String firebaseParentScreenName, AnalyticsManager.Adobe.ScreenWithParent adobeScreen) {
            mActivity = parentActivity;
            mFirebaseScreenName = firebaseScreenName;
            mFirebaseParentScreenName = firebaseParentScreenName;
            this.adobeScreen = adobeScreen;
        }

        /**
         * The Context constructor leaves the activity null and the activity constructors leave the
         * context null, so exactly one of them is returned.
         */
        public Context getContext() {
            return mContext == null ? mActivity : mContext;
        }

        public String getFirebaseScreenName() {
            return mFirebaseScreenName;
        }

        public String getFirebaseParentScreenName() {
            return mFirebaseParentScreenName;
        }

        public AnalyticsManager.Adobe.ScreenWithParent getAdobeScreen() {
            return adobeScreen;
        }

        public abstract T buildWithContext();

        public abstract T buildWithActivity(Activity activity);

        /**
         * Prefers the activity path, so a builder made with an activity yields a dialog that can
         * carry an owner activity for Firebase tracking.
         */
        public T build() {
            if (mActivity != null) {
                return buildWithActivity(mActivity);
            } else {
                return buildWithContext();
            }

        }
    }
}
