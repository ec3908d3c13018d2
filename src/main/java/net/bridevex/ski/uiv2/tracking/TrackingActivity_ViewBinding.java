/*
 * Binds TrackingActivity's data button, map button and tracking image to its fields and sends
 * their clicks to the matching handlers. The one-argument constructor searches the whole window.
 * unbind clears the fields and listeners and throws if it is called twice.
 */
package net.bridevex.ski.uiv2.tracking;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.bridevex.ski.R;

public class TrackingActivity_ViewBinding implements Unbinder
{
  private TrackingActivity target;

  private View showDataButtonView;

  private View showMapButtonView;

  private View trackingFabView;

  @UiThread
  public TrackingActivity_ViewBinding(TrackingActivity target)
  {
    // The decor view is the window root, so any id in the activity's content can be found from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TrackingActivity_ViewBinding(final TrackingActivity target, View source)
  {
    this.target = target;

    View view;
    // One lookup serves both the field and the click handler; castView throws if the view is not a
    // Button.
    view = Utils.findRequiredView(source, R.id.show_data_button, "field 'mShowDataButton' and method 'onShowDataButtonClicked'");
    target.mShowDataButton = Utils.castView(view, R.id.show_data_button, "field 'mShowDataButton'", Button.class);
    showDataButtonView = view;
    // Debouncing drops rapid repeat taps, so a handler does not run twice for one double tap.
    view.setOnClickListener(new DebouncingOnClickListener(){
      @Override
      public void doClick(View p0)
      {
        target.onShowDataButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.show_map_button, "field 'mShowMapButton' and method 'onShowMapButtonClicked'");
    target.mShowMapButton = Utils.castView(view, R.id.show_map_button, "field 'mShowMapButton'", Button.class);
    showMapButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener(){
      @Override
      public void doClick(View p0)
      {
        target.onShowMapButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tracking_fab, "field 'mTrackingFab' and method 'onTrackingFabClicked'");
    target.mTrackingFab = Utils.castView(view, R.id.tracking_fab, "field 'mTrackingFab'", ImageView.class);
    trackingFabView = view;
    view.setOnClickListener(new DebouncingOnClickListener(){
      @Override
      public void doClick(View p0)
      {
        target.onTrackingFabClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind()
  {
    TrackingActivity target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mShowDataButton = null;
    target.mShowMapButton = null;
    target.mTrackingFab = null;

    // Each anonymous listener captures target, so removing the listeners stops the views from
    // holding the activity.
    showDataButtonView.setOnClickListener(null);
    showDataButtonView = null;
    showMapButtonView.setOnClickListener(null);
    showMapButtonView = null;
    trackingFabView.setOnClickListener(null);
    trackingFabView = null;
  }
}
