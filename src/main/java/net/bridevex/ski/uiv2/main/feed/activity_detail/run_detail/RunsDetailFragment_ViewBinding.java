/*
 * Looks up the views of the run pager screen in a root view, stores them in the fields of a
 * RunsDetailFragment, and sends clicks on the previous and next buttons to that fragment's
 * handlers. The constructor must run on the UI thread after the layout is inflated. unbind then
 * clears every field and listener it set, and it can run only once per instance.
 */
package net.bridevex.ski.uiv2.main.feed.activity_detail.run_detail;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.vivchar.viewpagerindicator.ViewPagerIndicator;

import net.bridevex.ski.R;

public class RunsDetailFragment_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; unbind uses the null value to detect a second
     * call.
     */
    private RunsDetailFragment target;

    /**
     * Holds the bound button itself, so unbind can still remove its listener after the fragment's
     * own fields are nulled.
     */
    private View next_button;

    private View prev_button;

    @UiThread
    public RunsDetailFragment_ViewBinding(final RunsDetailFragment target, View source) {
        this.target = target;

        View view;
        target.mStatusIncomplete = Utils.findRequiredView(source, R.id.status_incomplete, "field 'mStatusIncomplete'");
        // findRequiredView throws IllegalStateException if the id is absent, and the quoted text
        // names the field and method in that message; castView throws likewise if the view is not
        // a Button.
        view = Utils.findRequiredView(source, R.id.prev_button, "field 'mPrevButton' and method 'onPrevButtonClicked'");
        target.mPrevButton = Utils.castView(view, R.id.prev_button, "field 'mPrevButton'", Button.class);
        prev_button = view;
        // The debouncing listener filters rapid repeated taps, so one burst of taps pages only
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPrevButtonClicked();
            }
        });
        target.mCurrentPageText = Utils.findRequiredViewAsType(source, R.id.current_page_text, "field 'mCurrentPageText'", TextView.class);
        view = Utils.findRequiredView(source, R.id.next_button, "field 'mNextButton' and method 'onNextButtonClicked'");
        target.mNextButton = Utils.castView(view, R.id.next_button, "field 'mNextButton'", Button.class);
        next_button = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNextButtonClicked();
            }
        });
        target.mRunViewpager = Utils.findRequiredViewAsType(source, R.id.run_viewpager, "field 'mRunViewpager'", ViewPager.class);
        target.mViewPagerIndicator = Utils.findRequiredViewAsType(source, R.id.view_pager_indicator, "field 'mViewPagerIndicator'", ViewPagerIndicator.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RunsDetailFragment target = this.target;
        // A second call to unbind fails here instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mStatusIncomplete = null;
        target.mPrevButton = null;
        target.mCurrentPageText = null;
        target.mNextButton = null;
        target.mRunViewpager = null;
        target.mViewPagerIndicator = null;

        // Removing the listener drops the anonymous class's captured reference to the fragment.
        prev_button.setOnClickListener(null);
        prev_button = null;
        next_button.setOnClickListener(null);
        next_button = null;
    }
}
