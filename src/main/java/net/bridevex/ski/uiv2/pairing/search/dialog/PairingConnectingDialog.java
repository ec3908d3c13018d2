/*
 * Builds, and can also show, a "connecting" dialog for pairing whose custom content is an image
 * that spins without end. build only creates the dialog. show creates it, displays it and returns
 * it. The dismiss listener passed in is handed to the builder's onDismiss.
 */
package net.bridevex.ski.uiv2.pairing.search.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import net.bridevex.ski.R;
import net.bridevex.ski.uiv2.UpSkiDialog;

public class PairingConnectingDialog extends UpSkiDialog {

    public PairingConnectingDialog(Activity activity, Builder builder) {
        super(activity, builder);
    }

    public PairingConnectingDialog(Builder builder) {
        super(builder);
    }


    /**
     * Returns the same dialog it has just shown, so the caller can keep it and dismiss it when
     * connecting ends.
     */
    public static UpSkiDialog show(Context context, DialogInterface.OnDismissListener onDismissListener) {
        final UpSkiDialog dialog = build(context, onDismissListener);
        dialog.show();
        return dialog;
    }

    public static UpSkiDialog build(Context context, DialogInterface.OnDismissListener onDismissListener) {
        final UpSkiDialog.Builder builder = new UpSkiDialog.Builder(context);
        return builder.title(context.getString(R.string.pairing_dialog_connecting_title))
                .message(context.getString(R.string.pairing_dialog_connecting_subtitle))
                .setCancelable(true)
                .setCancelableOnTouchOutside(false)
                .onDismiss(onDismissListener)
                .customContent(R.layout.dialog_pairing_connecting_v2, (view) -> {
                    final ImageView loadingImage = view.findViewById(R.id.loading_image);

                    // Pivots at 0.5 of the view's own width and height, so the image turns about
                    // its centre rather than its top-left corner.
                    final RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f,
                            Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);

                    // Linear timing with 2000 ms for each 0 to 360 degree turn gives a steady 180
                    // degrees per second. The infinite repeat keeps it spinning for as long as the
                    // view is shown.
                    rotateAnimation.setInterpolator(new LinearInterpolator());
                    rotateAnimation.setRepeatCount(Animation.INFINITE);
                    rotateAnimation.setDuration(2000);

                    // Started inside the content callback, where the layout has been inflated and
                    // the image can be found by id.
                    loadingImage.startAnimation(rotateAnimation);
                })
                .build();
    }
}
