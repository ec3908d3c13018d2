/*
 * Connects UpSkiDialog's view fields to views found by id and clears them again on unbind.
 * ButterKnife.bind(this) in UpSkiDialog.onCreate reaches the one-argument constructor, which
 * searches the window's decor view, so it must run after setContentView has filled that view.
 */
package net.bridevex.ski.uiv2;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.bridevex.ski.R;

public class UpSkiDialog_ViewBinding implements Unbinder {
    private UpSkiDialog target;

    @UiThread
    public UpSkiDialog_ViewBinding(UpSkiDialog target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UpSkiDialog_ViewBinding(UpSkiDialog target, View source) {
        this.target = target;

        // Only the header image is optional and stays null with the plain layout; each required
        // lookup fails when its id is missing from the current layout.
        target.mHeaderImageView = Utils.findOptionalViewAsType(source, R.id.header_image, "field 'mHeaderImageView'", ImageView.class);
        target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleTextView'", TextView.class);
        target.mSubtitleTextView = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'mSubtitleTextView'", TextView.class);
        target.mMessageTextView = Utils.findRequiredViewAsType(source, R.id.message, "field 'mMessageTextView'", TextView.class);
        target.mContentContainer = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContentContainer'", FrameLayout.class);
        target.mPositiveButton = Utils.findRequiredViewAsType(source, R.id.positive_button, "field 'mPositiveButton'", Button.class);
        target.mNeutralButton = Utils.findRequiredViewAsType(source, R.id.neutral_button, "field 'mNeutralButton'", Button.class);
        target.mNegativeButton = Utils.findRequiredViewAsType(source, R.id.negative_button, "field 'mNegativeButton'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UpSkiDialog target = this.target;
        // A second unbind throws, since the first one dropped the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields releases the views, so dialog code run after unbind sees null for
        // each of them.
        target.mHeaderImageView = null;
        target.mTitleTextView = null;
        target.mSubtitleTextView = null;
        target.mMessageTextView = null;
        target.mContentContainer = null;
        target.mPositiveButton = null;
        target.mNeutralButton = null;
        target.mNegativeButton = null;
    }
}
