/*
 * Shows a modal dialog after fatigue is detected that asks the user to pick one of five feedback
 * choices and shows one of two button sets, depending on whether the user has insurance. The
 * Builder collects the insurance flag, the fatigue value and the button callbacks; the constructor
 * copies them in init, onCreate inflates and binds the views, and initUi shows the matching
 * buttons and preselects the third choice. Each button marks fatigue as shown, saves the feedback
 * with the fatigue value to Firebase when a user is signed in, then runs its callback or dismisses
 * the dialog. The checkbox handler keeps a single choice, recolors the labels and enables the
 * buttons only while one choice is checked.
 */
package net.bridevex.ski.uiv2.tracking.dialogs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;

import com.google.firebase.auth.FirebaseAuth;

import java.util.List;

import net.bridevex.ski.R;
import net.bridevex.ski.managers.FirebaseManager;
import net.bridevex.ski.managers.PreferencesManager;
import net.bridevex.ski.uimanagersv2.AnalyticsManager;
import net.bridevex.ski.uiv2.BaseDialog;

public class TrackingFatigueDetectedDialog extends BaseDialog {

    private SingleButtonCallback mPositiveHasInsurance, mPositiveHasNoInsurance, mNeutralHasNoInsurance, mNegativeHasNoInsurance;
    private boolean mHasNoInsurance;
    private float mFatigue;

    /**
     * Takes only the context, so no analytics screen names reach BaseDialog.
     */
    private TrackingFatigueDetectedDialog(@NonNull TrackingFatigueDetectedDialog.Builder builder) {
        super(builder.getContext(), R.style.DialogTheme);
        init(builder);
    }

    /**
     * Passes the builder's analytics screen names on to BaseDialog.
     */
    private TrackingFatigueDetectedDialog(@NonNull Activity activity, @NonNull TrackingFatigueDetectedDialog.Builder builder) {
        super(activity, R.style.DialogTheme, builder.getFirebaseScreenName(), builder.getFirebaseParentScreenName());
        init(builder);
    }

    /**
     * Runs in the constructor, before onCreate calls setContentView; Android requires
     * requestWindowFeature to come before the content is set.
     */
    private void init(@NonNull TrackingFatigueDetectedDialog.Builder builder) {
        // remove padding and title area from dialog
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // A full-screen window with a transparent background leaves the layout to draw the
            // dialog's own surface.
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // setup other parameters
        mFatigue = builder.mFatigue;
        mHasNoInsurance = builder.mHasNoInsurance;
        mPositiveHasInsurance = builder.mPositiveHasInsurance;
        mPositiveHasNoInsurance = builder.mPositiveHasNoInsurance;
        mNeutralHasNoInsurance = builder.mNeutralHasNoInsurance;
        mNegativeHasNoInsurance = builder.mNegativeHasNoInsurance;
        // setup dialog strategy
        setCancelable(false);
        // Together with setCancelable(false), this means the dialog closes only through one of its
        // buttons.
        setCanceledOnTouchOutside(false);
    }

    /**
     * Bound views stay null until ButterKnife.bind runs in onCreate.
     */
    @BindView(R.id.get_insurance_button)
    Button mPositiveHasNoInsuranceButton;
    @BindView(R.id.negative_button)
    Button mNegativeHasNoInsuranceButton;
    @BindView(R.id.positive_button)
    Button mPositiveHasInsuranceButton;

    @BindView(R.id.feedback_0_text)
    TextView mFeedback0Text;
    @BindView(R.id.feedback_1_text)
    TextView mFeedback1Text;
    @BindView(R.id.feedback_2_text)
    TextView mFeedback2Text;
    @BindView(R.id.feedback_3_text)
    TextView mFeedback3Text;
    @BindView(R.id.feedback_4_text)
    TextView mFeedback4Text;

    @BindView(R.id.feedback_0_checkbox)
    CheckBox mFeedback0Checkbox;
    @BindView(R.id.feedback_1_checkbox)
    CheckBox mFeedback1Checkbox;
    @BindView(R.id.feedback_2_checkbox)
    CheckBox mFeedback2Checkbox;
    @BindView(R.id.feedback_3_checkbox)
    CheckBox mFeedback3Checkbox;
    @BindView(R.id.feedback_4_checkbox)
    CheckBox mFeedback4Checkbox;
    /**
     * The same five checkboxes as a list, used to enforce a single choice and to check whether any
     * choice is made.
     */
    @BindViews({R.id.feedback_0_checkbox, R.id.feedback_1_checkbox, R.id.feedback_2_checkbox,
            R.id.feedback_3_checkbox, R.id.feedback_4_checkbox})
    List<CheckBox> mFeedbackCheckboxes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tracking_fatigue_detected_v2);
        // Must come before initUi, because initUi uses the bound views.
        ButterKnife.bind(this);
        initUi();
    }

    /**
     * Preselecting the third checkbox fires the bound checked-change handler when it changes the
     * box's state, so the buttons start enabled and its label starts black.
     */
    private void initUi() {
        // setup UI depending on insurance
        if (mHasNoInsurance) {
            mPositiveHasNoInsuranceButton.setVisibility(View.VISIBLE);
            mNegativeHasNoInsuranceButton.setVisibility(View.VISIBLE);
            mPositiveHasInsuranceButton.setVisibility(View.GONE);
        } else {
            mPositiveHasNoInsuranceButton.setVisibility(View.GONE);
            mNegativeHasNoInsuranceButton.setVisibility(View.GONE);
            mPositiveHasInsuranceButton.setVisibility(View.VISIBLE);
        }
        // setup buttons
        mPositiveHasNoInsuranceButton.setOnClickListener(v -> {
            // Each button follows the same order: record that fatigue was shown, save the
            // feedback, then hand off. A given callback replaces the default dismiss, so the
            // callback must close the dialog itself.
            PreferencesManager.setFatigueShown();
            saveUserFeedback();
            if (mPositiveHasNoInsurance != null) mPositiveHasNoInsurance.onClick(this);
            else dismiss();
        });
        mNegativeHasNoInsuranceButton.setOnClickListener(v -> {
            PreferencesManager.setFatigueShown();
            saveUserFeedback();
            if (mNegativeHasNoInsurance != null) mNegativeHasNoInsurance.onClick(this);
            else dismiss();
        });
        mPositiveHasInsuranceButton.setOnClickListener(v -> {
            PreferencesManager.setFatigueShown();
            saveUserFeedback();
            if (mPositiveHasInsurance != null) mPositiveHasInsurance.onClick(this);
            else dismiss();
        });
        // preselect third feedback checkbox
        mFeedback2Checkbox.setChecked(true);
    }

    /**
     * Checking one box unchecks the others, and each of those uncheck calls runs this handler
     * again with isChecked false, which only recolors and checks completeness. Unchecking the only
     * checked box leaves none checked, so the buttons become disabled.
     */
    @OnCheckedChanged({R.id.feedback_0_checkbox, R.id.feedback_1_checkbox, R.id.feedback_2_checkbox,
            R.id.feedback_3_checkbox, R.id.feedback_4_checkbox})
    public void onFeedbackCheckboxCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // deselect others
        if (isChecked) {
            for (CheckBox checkBox : mFeedbackCheckboxes) {
                if (checkBox.getId() != buttonView.getId())
                    checkBox.setChecked(false);
            }
        }
        updateSelectedCheckboxTextColor();
        checkFormCompleted();
    }

    private void updateSelectedCheckboxTextColor() {
        // A checked choice gets a black label and the others get gray ones; the five lines repeat
        // this for each checkbox pair.
        mFeedback0Text.setTextColor(getContext().getResources().getColor(mFeedback0Checkbox.isChecked() ? R.color.text_black : R.color.text_gray));
        mFeedback1Text.setTextColor(getContext().getResources().getColor(mFeedback1Checkbox.isChecked() ? R.color.text_black : R.color.text_gray));
        mFeedback2Text.setTextColor(getContext().getResources().getColor(mFeedback2Checkbox.isChecked() ? R.color.text_black : R.color.text_gray));
        mFeedback3Text.setTextColor(getContext().getResources().getColor(mFeedback3Checkbox.isChecked() ? R.color.text_black : R.color.text_gray));
        mFeedback4Text.setTextColor(getContext().getResources().getColor(mFeedback4Checkbox.isChecked() ? R.color.text_black : R.color.text_gray));
    }

    /**
     * Enables the buttons if any box is checked and disables them otherwise.
     */
    private void checkFormCompleted() {
        // loop through checkboxes and check if at least one is checked
        for (CheckBox checkBox : mFeedbackCheckboxes) {
            if (checkBox.isChecked()) {
                onFormCompleted();
                return;
            }
        }
        onFormIncomplete();
    }

    /**
     * Disables all three buttons, including hidden ones, so the set that is shown cannot submit
     * without a choice.
     */
    private void onFormIncomplete() {
        mPositiveHasInsuranceButton.setEnabled(false);
        mNegativeHasNoInsuranceButton.setEnabled(false);
        mPositiveHasNoInsuranceButton.setEnabled(false);
    }

    private void onFormCompleted() {
        mPositiveHasInsuranceButton.setEnabled(true);
        mNegativeHasNoInsuranceButton.setEnabled(true);
        mPositiveHasNoInsuranceButton.setEnabled(true);
    }

    private void saveUserFeedback() {
        // skip if no user is signed in
        if (FirebaseAuth.getInstance().getCurrentUser() == null) return;
        // The null check just above ensures getCurrentUser() is not null here.
        FirebaseManager.setAnalysisFatigue(FirebaseAuth.getInstance().getCurrentUser().getUid(),
                mFatigue, getUserFeedback());
    }

    /**
     * Maps the first checked box to a score from 1 to 5, or 0 when none is checked. For example,
     * feedback_3 checked gives 4.
     */
    public float getUserFeedback() {
        return mFeedback0Checkbox.isChecked() ? 1f :
                mFeedback1Checkbox.isChecked() ? 2f :
                        mFeedback2Checkbox.isChecked() ? 3f :
                                mFeedback3Checkbox.isChecked() ? 4f :
                                        mFeedback4Checkbox.isChecked() ? 5f : 0;
    }

    /**
     * Receives the dialog itself, so the callback can dismiss it or read getUserFeedback.
     */
    public interface SingleButtonCallback {
        void onClick(@NonNull TrackingFatigueDetectedDialog dialog);
    }

    @SuppressWarnings({"unused", "WeakerAccess"})
    public static final class Builder extends BaseDialog.Builder<TrackingFatigueDetectedDialog> {

        private boolean mHasNoInsurance;
        private float mFatigue;
        private SingleButtonCallback mPositiveHasInsurance, mPositiveHasNoInsurance, mNeutralHasNoInsurance, mNegativeHasNoInsurance;

        @UiThread
        public Builder(@NonNull Context context, boolean hasNoInsurance, float fatigue) {
            super(context);
            mHasNoInsurance = hasNoInsurance;
            mFatigue = fatigue;
        }

        @UiThread
        public Builder(@NonNull Activity activity, String firebaseScreenName, AnalyticsManager.Adobe.Screen parentScreen,
                       boolean hasNoInsurance, float fatigue) {
            // The analytics screen name depends on the insurance flag:
            // tracking_fatigue_without_insurance when the user has none, otherwise
            // tracking_fatigue_with_insurance.
            super(activity,
                    "tracking_fatigue",
                    firebaseScreenName,
                    hasNoInsurance ?
                            new AnalyticsManager.Adobe.ScreenWithParent(
                                    "Tracking",
                                    "tracking_fatigue_without_insurance",
                                    parentScreen) :
                            new AnalyticsManager.Adobe.ScreenWithParent(
                                    "Tracking",
                                    "tracking_fatigue_with_insurance",
                                    parentScreen));
            mHasNoInsurance = hasNoInsurance;
            mFatigue = fatigue;
        }

        @UiThread
        public Builder onPositiveHasInsurance(@NonNull SingleButtonCallback callback) {
            mPositiveHasInsurance = callback;
            return this;
        }

        @UiThread
        public Builder onPositiveHasNoInsurance(@NonNull SingleButtonCallback callback) {
            mPositiveHasNoInsurance = callback;
            return this;
        }

        @UiThread
        public Builder onNeutralHasNoInsurance(@NonNull SingleButtonCallback callback) {
            mNeutralHasNoInsurance = callback;
            return this;
        }

        @UiThread
        public Builder onNegativeHasNoInsurance(@NonNull SingleButtonCallback callback) {
            mNegativeHasNoInsurance = callback;
            return this;
        }

        @UiThread
        @Override
        public TrackingFatigueDetectedDialog buildWithContext() {
            return new TrackingFatigueDetectedDialog(this);
        }

        @UiThread
        @Override
        public TrackingFatigueDetectedDialog buildWithActivity(@NonNull Activity activity) {
            return new TrackingFatigueDetectedDialog(activity, this);
        }

        // Builds through BaseDialog.Builder.build and shows the dialog at once, returning it so
        // the caller can keep a reference.
        @UiThread
        public TrackingFatigueDetectedDialog show() {
            TrackingFatigueDetectedDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
