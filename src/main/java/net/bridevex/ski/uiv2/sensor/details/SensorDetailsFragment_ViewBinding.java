/*
 * Connects SensorDetailsFragment to its inflated layout. The constructor looks up each required
 * view by id, stores four text views in the fragment's fields and wires three buttons to the
 * fragment's click handlers through debouncing listeners. It keeps its own references to the
 * button views, so unbind can detach those listeners and clear every field it set.
 */
package net.bridevex.ski.uiv2.sensor.details;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.bridevex.ski.R;

public class SensorDetailsFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private SensorDetailsFragment target;

  private View updateFwvButtonView;
  private View disconnectButtonView;
  private View startSessionButtonView;

  public SensorDetailsFragment_ViewBinding(final SensorDetailsFragment target, View source) {
    this.target = target;

    target.mNameText = Utils.findRequiredViewAsType(source, R.id.name_text, "field 'mNameText'", TextView.class);
    target.mFwvText = Utils.findRequiredViewAsType(source, R.id.fwv_text, "field 'mFwvText'", TextView.class);
    target.mBatteryText = Utils.findRequiredViewAsType(source, R.id.battery_text, "field 'mBatteryText'", TextView.class);
    View view;
    // The update button is both a field and a click target, so it is looked up once, cast to
    // TextView, and then reused for the listener. The description string names the field and
    // method in the error raised when the id is missing.
    view = Utils.findRequiredView(source, R.id.update_fwv_button, "field 'mUpdateFwvButton' and method 'onUpdateFwvButtonClicked'");
    target.mUpdateFwvButton = Utils.castView(view, R.id.update_fwv_button, "field 'mUpdateFwvButton'", TextView.class);
    updateFwvButtonView = view;
    // The debouncing listener ignores a click that comes right after one it has just handled, so a
    // quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUpdateFwvButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.disconnect_button, "method 'onDisconnectButtonClicked'");
    disconnectButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDisconnectButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.start_session_button, "method 'onStartSessionButtonClicked'");
    startSessionButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartSessionButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SensorDetailsFragment target = this.target;
    // A second call throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNameText = null;
    target.mFwvText = null;
    target.mBatteryText = null;
    target.mUpdateFwvButton = null;

    updateFwvButtonView.setOnClickListener(null);
    updateFwvButtonView = null;
    disconnectButtonView.setOnClickListener(null);
    disconnectButtonView = null;
    startSessionButtonView.setOnClickListener(null);
    startSessionButtonView = null;
  }
}
