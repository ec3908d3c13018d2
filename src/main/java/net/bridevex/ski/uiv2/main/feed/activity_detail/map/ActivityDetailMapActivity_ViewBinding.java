/*
 * Binds the map_layout view into ActivityDetailMapActivity when ButterKnife.bind runs, and clears
 * it again on unbind.
 */
package net.bridevex.ski.uiv2.main.feed.activity_detail.map;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.bridevex.ski.R;

public class ActivityDetailMapActivity_ViewBinding implements Unbinder {
    private ActivityDetailMapActivity target;

    public ActivityDetailMapActivity_ViewBinding(ActivityDetailMapActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ActivityDetailMapActivity_ViewBinding(ActivityDetailMapActivity target, View source) {
        this.target = target;

        target.mMapLayout = Utils.findRequiredView(source, R.id.map_layout, "field 'mMapLayout'");
    }

    @Override
    public void unbind() {
        ActivityDetailMapActivity target = this.target;
        // Unbinding twice throws, because the target is dropped on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mMapLayout = null;
    }
}
