/*
 * Fills the three view fields of a PairingSearchActivity.FoundSceneBinding from a view tree and
 * clears them again on unbind. The constructor looks up each view by id and expected class, and
 * unbind works once per instance because it nulls the stored target before clearing the fields.
 */
package net.bridevex.ski.uiv2.pairing.search;

import android.view.View;
import android.widget.Button;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.bridevex.ski.R;

public class PairingSearchActivity$FoundSceneBinding_ViewBinding implements Unbinder {
    private PairingSearchActivity.FoundSceneBinding target;

    @UiThread
    public PairingSearchActivity$FoundSceneBinding_ViewBinding(PairingSearchActivity.FoundSceneBinding target, View source) {
        this.target = target;

        // Each lookup needs the id to exist under source with the given class; the quoted field
        // name is the label used in the error raised otherwise.
        target.retryButton = Utils.findRequiredViewAsType(source, R.id.retry_button, "field 'retryButton'", Button.class);
        target.gpsonlyButton = Utils.findRequiredViewAsType(source, R.id.gpsonly_button, "field 'gpsonlyButton'", Button.class);
        target.sensorsFoundRv = Utils.findRequiredViewAsType(source, R.id.sensors_found_rv, "field 'sensorsFoundRv'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        PairingSearchActivity.FoundSceneBinding target = this.target;
        // A second unbind call reaches this check with a null target and throws instead of
        // silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.retryButton = null;
        target.gpsonlyButton = null;
        target.sensorsFoundRv = null;
    }
}
