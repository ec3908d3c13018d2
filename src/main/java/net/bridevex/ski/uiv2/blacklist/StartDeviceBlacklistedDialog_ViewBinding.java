/*
 * Looks up the negative button in the dialog's view tree, stores it on the dialog and clears it
 * again on unbind. The one-argument constructor searches from the window's decor view, so the
 * content must already be set. A second call to unbind throws IllegalStateException, because the
 * first call nulls target.
 */
package net.bridevex.ski.uiv2.blacklist;

import android.view.View;
import android.widget.Button;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.bridevex.ski.R;

public class StartDeviceBlacklistedDialog_ViewBinding implements Unbinder {
    private StartDeviceBlacklistedDialog target;

    @UiThread
    public StartDeviceBlacklistedDialog_ViewBinding(StartDeviceBlacklistedDialog target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public StartDeviceBlacklistedDialog_ViewBinding(StartDeviceBlacklistedDialog target, View source) {
        this.target = target;

        target.mNegativeButton = Utils.findRequiredViewAsType(source, R.id.negative_button, "field 'mNegativeButton'", Button.class);
    }

    @Override
    public void unbind() {
        StartDeviceBlacklistedDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mNegativeButton = null;
    }
}
