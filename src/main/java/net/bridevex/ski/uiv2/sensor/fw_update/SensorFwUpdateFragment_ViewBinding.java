/*
 * Wires the fragment's inflated view: it stores the loading image in the fragment's field and
 * routes close-button clicks to onCloseClicked. unbind undoes both and throws if it is called a
 * second time.
 */
package net.bridevex.ski.uiv2.sensor.fw_update;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.bridevex.ski.R;

public class SensorFwUpdateFragment_ViewBinding implements Unbinder
{
  private SensorFwUpdateFragment target;

  private View closeButton;

  public SensorFwUpdateFragment_ViewBinding(final SensorFwUpdateFragment target, View source)
  {
    this.target = target;

    // Butterknife throws if the id is missing or the view is not an ImageView, so a layout without
    // it fails at bind time.
    target.mLoadingImage = Utils.findRequiredViewAsType(source, R.id.loading_image, "field 'mLoadingImage'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.close_button, "method 'onCloseClicked'");
    closeButton = view;
    // The debouncing listener drops rapid repeat taps, so a double tap does not call
    // onCloseClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener(){
      @Override
      public void doClick(View p0)
      {
        target.onCloseClicked();
      }
    });
  }

  @Override
  public void unbind()
  {
    SensorFwUpdateFragment target = this.target;
    // A null target marks that unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoadingImage = null;

    closeButton.setOnClickListener(null);
    closeButton = null;
  }
}
