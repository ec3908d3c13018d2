/*
 * Shows a full-screen, non-cancelable critical error dialog with a spinning loading image and a
 * single abort button. A Builder holds an optional abort callback and creates the dialog from a
 * context or an activity. Construction sets up the window and copies the callback; onCreate then
 * inflates the layout, binds both views, wires the button and starts the spin. Pressing abort logs
 * an Adobe event, then runs the callback or dismisses the dialog.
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
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import net.bridevex.ski.R;
import net.bridevex.ski.uimanagersv2.AnalyticsManager;
import net.bridevex.ski.uiv2.BaseDialog;

public class TrackingMpuErrorDialog extends BaseDialog {

  // PRIVATE MEMBERS

  private SingleButtonCallback mNegativeCallback;

  @BindView(R.id.loading_image) ImageView mLoadingImageView;
  @BindView(R.id.negative_button) Button mNegativeButton;

  // LIFECYCLE

  private TrackingMpuErrorDialog(TrackingMpuErrorDialog.Builder builder) {
    // Unlike the activity constructor, this path passes only the Adobe screen to the base class,
    // with no Firebase screen names.
    super(builder.getContext(),
        R.style.DialogTheme_Critical,
        builder.getAdobeScreen()
    );
    init(builder);
  }

  private TrackingMpuErrorDialog(Activity activity, TrackingMpuErrorDialog.Builder builder) {
    super(activity,
        R.style.DialogTheme_Critical,
        builder.getFirebaseScreenName(),
        builder.getFirebaseParentScreenName(),
        builder.getAdobeScreen()
    );
    init(builder);
  }

  private void init(TrackingMpuErrorDialog.Builder builder) {
    // Requested here, ahead of setContentView in onCreate, because Android refuses window features
    // once content exists.
    requestWindowFeature(Window.FEATURE_NO_TITLE);

    if (getWindow() != null) {
      getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
          WindowManager.LayoutParams.MATCH_PARENT);
    }

    mNegativeCallback = builder.mNegativeCallback;

    // With back presses and outside touches disabled, the abort button is the only way the user
    // can close the dialog.
    setCancelable(false);
    setCanceledOnTouchOutside(false);
  }

  // ANDROID IMPLEMENTATION

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_tracking_mpu_error_v2);

    ButterKnife.bind(this);

    // Init UI

    initUi();
  }

  // INTERNAL

  private void initUi() {

    // The abort event is sent on every press, before the callback or dismiss runs, so it is logged
    // even when a callback keeps the dialog open.
    mNegativeButton.setOnClickListener((View v) -> {
      // Track adobe abort event
      AnalyticsManager.setAdobeTrackInternalAction("Tracking", "alert_mpu_error", "abort", null);

      if (mNegativeCallback != null)
        mNegativeCallback.onClick(TrackingMpuErrorDialog.this);
      else
        dismiss();
    });

    // Start loading image animation
    RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
    // The pivot at 0.5 of the view's own width and height is its centre. A linear interpolator
    // keeps the turning speed constant instead of easing at each end of a turn.
    rotateAnimation.setInterpolator(new LinearInterpolator());
    rotateAnimation.setRepeatCount(Animation.INFINITE);
    // One full 360-degree turn takes 2000 ms, so after 500 ms the image sits at 90 degrees. With
    // an INFINITE repeat count it keeps spinning for as long as the view animates.
    rotateAnimation.setDuration(2000);
    mLoadingImageView.startAnimation(rotateAnimation);
  }

  // PUBLIC

  public static final class Builder extends BaseDialog.Builder<TrackingMpuErrorDialog> {

    // PRIVATE MEMBERS

    private SingleButtonCallback mNegativeCallback;

    // LIFECYCLE

    public Builder(Context context) {
      super(context);
    }


    /**
     * Fixes both screen names to alert_mpu_error under the Tracking section. The caller supplies
     * only the parent names for the Firebase and Adobe trails.
     */
    public Builder(Activity activity, String firebaseParentScreenName, AnalyticsManager.Adobe.Screen adobePreviousScreen) {
      super(activity,
          "alert_mpu_error",
          firebaseParentScreenName,
          new AnalyticsManager.Adobe.ScreenWithParent("Tracking", "alert_mpu_error", adobePreviousScreen)
      );
    }

    // PUBLIC

    public TrackingMpuErrorDialog.Builder onNegative(SingleButtonCallback callback) {
      // Null is allowed. The button then only logs the event and dismisses.
      mNegativeCallback = callback;
      return this;
    }

    @Override
    public TrackingMpuErrorDialog buildWithContext() {
      return new TrackingMpuErrorDialog(this);
    }

    @Override
    public TrackingMpuErrorDialog buildWithActivity(Activity activity) {
      return new TrackingMpuErrorDialog(activity, this);
    }

    /**
     * Builds through the inherited build() and shows the dialog at once. It returns the dialog so
     * the caller can close it later.
     */
    public TrackingMpuErrorDialog show() {
      TrackingMpuErrorDialog dialog = build();
      dialog.show();

      return dialog;
    }
  }

  public interface SingleButtonCallback {
    void onClick(TrackingMpuErrorDialog dialog);
  }
}
