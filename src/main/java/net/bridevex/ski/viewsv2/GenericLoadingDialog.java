/*
 * Builds a modal loading dialog on top of UpSkiDialog. The title and message come from string
 * resources. The dialog is marked not cancelable, also on outside touch, and its custom layout
 * holds an image that spins without end. show is build followed by show on the result, and the
 * returned dialog is the handle a caller keeps.
 */
package net.bridevex.ski.viewsv2;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import androidx.annotation.StringRes;

import net.bridevex.ski.R;
import net.bridevex.ski.uiv2.UpSkiDialog;

/**
 * A dialog showing a loading indicator.
 */
public class GenericLoadingDialog extends UpSkiDialog {
    private GenericLoadingDialog(Activity activity, Builder builder) {
        super(activity, builder);
    }

    private GenericLoadingDialog(Builder builder) {
        super(builder);
    }

    public static UpSkiDialog show(Context context,
                                   @StringRes int titleResId,
                                   @StringRes int msgResId) {
        UpSkiDialog dialog = build(context, titleResId, msgResId);
        dialog.show();
        return dialog;
    }

    /**
     * Both ids are resolved at once through context.getString, so they must name real string
     * resources. Nothing appears on screen until show is called on the result.
     */
    public static UpSkiDialog build(Context context, @StringRes int titleResId, @StringRes int msgResId)  {
        return new Builder(context)
                .title(context.getString(titleResId))
                .message(context.getString(msgResId))
                .setCancelableOnTouchOutside(false)
                .setCancelable(false)
                .customContent(R.layout.dialog_all_loading_v2, (View rootView) -> {
                    ImageView img = rootView.findViewById(R.id.loading_image);
                    // The pivot at 0.5 of the image's own width and height makes it turn about its
                    // centre, a full 0 to 360 degree turn.
                    final RotateAnimation mRotateAnimation = new RotateAnimation(0.0F,
                            360.0F, Animation.RELATIVE_TO_SELF, 0.5F,
                            Animation.RELATIVE_TO_SELF, 0.5F);
                    // Linear timing with infinite repeats keeps the speed constant across each
                    // loop seam, at one full turn per 2000 ms.
                    mRotateAnimation.setInterpolator(new LinearInterpolator());
                    mRotateAnimation.setRepeatCount(Animation.INFINITE);
                    mRotateAnimation.setDuration(2000L);
                    img.startAnimation(mRotateAnimation);
                }).build();
    }
}
