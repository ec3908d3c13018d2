/*
 * Binds the activity's scene root frame and releases it on unbind. The one-argument constructor
 * uses the window's decor view as the lookup source; unbind clears the field and throws if called
 * again.
 */
package net.bridevex.ski.uiv2.pairing.search;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.bridevex.ski.R;

public class PairingSearchActivity_ViewBinding implements Unbinder {
    private PairingSearchActivity target;

    @UiThread
    public PairingSearchActivity_ViewBinding(PairingSearchActivity target) {
        // The decor view holds the whole content tree, so scene_root is found wherever it sits in
        // the layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PairingSearchActivity_ViewBinding(PairingSearchActivity target, View source) {
        this.target = target;

        target.mSceneRoot = Utils.findRequiredViewAsType(source, R.id.scene_root, "field 'mSceneRoot'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        PairingSearchActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSceneRoot = null;
    }
}
