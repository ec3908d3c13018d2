/*
 * Assigns the fragment's RecyclerView field from the bestgearforyou_list id in the inflated view,
 * and throws if that id is missing or is not a RecyclerView. unbind nulls the field and throws
 * IllegalStateException if called a second time.
 */
package net.bridevex.ski.uiv2.main.services.bestgearforyou;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.bridevex.ski.R;

public class ServicesBestGearForYouListFragment_ViewBinding implements Unbinder {
  private ServicesBestGearForYouListFragment target;

  public ServicesBestGearForYouListFragment_ViewBinding(
      ServicesBestGearForYouListFragment target, View source) {
    this.target = target;

    target.mSkiBestGearList = Utils.findRequiredViewAsType(source, R.id.bestgearforyou_list, "field 'mSkiBestGearList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ServicesBestGearForYouListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means any later unbind fails at the check above.
    this.target = null;

    target.mSkiBestGearList = null;
  }
}
