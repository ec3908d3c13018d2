/*
 * Binds MainActivity's toolbar, title texts, first-login overlay, tabs, tracking button and
 * content frame from its view tree, and attaches click handlers to three of these views. Every
 * lookup is required, so a missing or wrongly typed view fails at bind time rather than later. The
 * three clickable views are also kept here so that unbind can detach their listeners after it
 * nulls the activity's fields. unbind may run only once.
 */
package net.bridevex.ski.uiv2.main;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.bridevex.ski.R;
import net.bridevex.ski.viewsv2.tab.TabWithValueGroup;
import net.bridevex.ski.viewsv2.tab.TabWithValueView;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    /**
     * Raw views kept only so that unbind can remove the click listeners set on them.
     */
    private View tabsGroupView;
    private View firstLoginFillBackgroundView;
    private View trackingFabView;

    @UiThread
    public MainActivity_ViewBinding(MainActivity target) {
        // Searches from the decor view, so setContentView must have run before this binding is
        // created.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MainActivity_ViewBinding(final MainActivity target, View source) {
        this.target = target;

        View view;
        // Found as a plain View first and cast separately, because the uncast view is both stored
        // for unbind and given the click listener.
        view = Utils.findRequiredView(source, R.id.tabs_group, "field 'mTabsGroup' and method 'onTabsGroupClicked'");
        target.mTabsGroup = Utils.castView(view, R.id.tabs_group, "field 'mTabsGroup'", TabWithValueGroup.class);
        tabsGroupView = view;
        // DebouncingOnClickListener ignores a click that follows another before the main thread
        // has handled the first, so a quick double tap does not call onTabsGroupClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onTabsGroupClicked(clickedView);
            }
        });
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitle'", TextView.class);
        target.mSubtitle = Utils.findRequiredViewAsType(source, R.id.subtitle_text, "field 'mSubtitle'", TextView.class);
        target.mOutOfBoxGroup = Utils.findRequiredViewAsType(source, R.id.out_of_box_group, "field 'mOutOfBoxGroup'", Group.class);
        view = Utils.findRequiredView(source, R.id.out_of_box_fill_background, "field 'mFirstLoginFillBackground' and method 'onFirstLoginGroupClicked'");
        // No cast is needed here because the field is typed as a plain View.
        target.mFirstLoginFillBackground = view;
        firstLoginFillBackgroundView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onFirstLoginGroupClicked(clickedView);
            }
        });
        target.mFirstLoginMessageTitleText = Utils.findRequiredViewAsType(source, R.id.out_of_box_message_title_text, "field 'mFirstLoginMessageTitleText'", TextView.class);
        target.mFirstLoginMessageSubtitleText = Utils.findRequiredViewAsType(source, R.id.out_of_box_message_subtitle_text, "field 'mFirstLoginMessageSubtitleText'", TextView.class);
        target.mFeedTab = Utils.findRequiredViewAsType(source, R.id.feed_tab, "field 'mFeedTab'", TabWithValueView.class);
        target.mServicesTab = Utils.findRequiredViewAsType(source, R.id.services_tab, "field 'mServicesTab'", TabWithValueView.class);
        target.mGamesTab = Utils.findRequiredViewAsType(source, R.id.games_tab, "field 'mGamesTab'", TabWithValueView.class);
        view = Utils.findRequiredView(source, R.id.tracking_fab, "field 'mTrackingFab' and method 'onTrackingFabClicked'");
        target.mTrackingFab = Utils.castView(view, R.id.tracking_fab, "field 'mTrackingFab'", ImageView.class);
        trackingFabView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // The clicked view is dropped, because onTrackingFabClicked takes no arguments.
                target.onTrackingFabClicked();
            }
        });
        target.mTrackingFabText = Utils.findRequiredViewAsType(source, R.id.tracking_fab_text, "field 'mTrackingFabText'", TextView.class);
        target.mContentFrame = Utils.findRequiredViewAsType(source, R.id.content_frame, "field 'mContentFrame'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        // Guards against a second unbind, which would otherwise dereference view references that
        // are already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTabsGroup = null;
        target.mToolbar = null;
        target.mTitle = null;
        target.mSubtitle = null;
        target.mOutOfBoxGroup = null;
        target.mFirstLoginFillBackground = null;
        target.mFirstLoginMessageTitleText = null;
        target.mFirstLoginMessageSubtitleText = null;
        target.mFeedTab = null;
        target.mServicesTab = null;
        target.mGamesTab = null;
        target.mTrackingFab = null;
        target.mTrackingFabText = null;
        target.mContentFrame = null;

        // Listeners are removed as well as references cleared, so the views no longer call back
        // into the activity after unbinding.
        tabsGroupView.setOnClickListener(null);
        tabsGroupView = null;
        firstLoginFillBackgroundView.setOnClickListener(null);
        firstLoginFillBackgroundView = null;
        trackingFabView.setOnClickListener(null);
        trackingFabView = null;
    }
}
