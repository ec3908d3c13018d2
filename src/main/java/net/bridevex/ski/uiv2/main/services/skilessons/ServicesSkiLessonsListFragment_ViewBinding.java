/*
 * Binds the fragment's RecyclerView field to the skilessons_list view in the given root, failing
 * if that view is missing or is not a RecyclerView. unbind sets the field back to null, and a
 * second unbind throws because the target reference is already cleared.
 */
package net.bridevex.ski.uiv2.main.services.skilessons;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.bridevex.ski.R;

public class ServicesSkiLessonsListFragment_ViewBinding implements Unbinder {
  private ServicesSkiLessonsListFragment target;

  @UiThread
  public ServicesSkiLessonsListFragment_ViewBinding(ServicesSkiLessonsListFragment target,
      View source) {
    this.target = target;

    target.mSkiLessonsList = Utils.findRequiredViewAsType(source, R.id.skilessons_list, "field 'mSkiLessonsList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ServicesSkiLessonsListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSkiLessonsList = null;
  }
}
