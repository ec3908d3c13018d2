/*
 * Connects GamesFragment's view fields to the inflated layout and sends taps on the location label
 * to onSpinnerLocationClicked. The constructor looks up each required view by id and assigns it to
 * the fragment. unbind clears those fields and the click listener.
 */
package net.bridevex.ski.uiv2.main.games;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

import net.bridevex.ski.R;

public class GamesFragment_ViewBinding implements Unbinder {

    private GamesFragment target;

    private View spinnerLocationView;

    public GamesFragment_ViewBinding(final GamesFragment target, View source) {
        this.target = target;

        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
        target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", TabLayout.class);

        View view = Utils.findRequiredView(source, R.id.spinner_location, "field 'spinnerLocation' and method 'onSpinnerLocationClicked'");
        target.spinnerLocation = Utils.castView(view, R.id.spinner_location, "field 'spinnerLocation'", TextView.class);
        spinnerLocationView = view;
        // Debounced, so quick repeat taps do not open several location dialogs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSpinnerLocationClicked();
            }
        });
    }

    @Override
    public void unbind() {
        GamesFragment target = this.target;
        // A second call throws, because the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewPager = null;
        target.tabs = null;
        target.spinnerLocation = null;

        // Removing the listener stops the label from holding a reference back to the fragment.
        spinnerLocationView.setOnClickListener(null);
        spinnerLocationView = null;
    }

}
