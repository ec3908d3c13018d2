/*
 * Fills FeedFragment.mFeed with the RecyclerView whose id is feed from the given view, failing if
 * it is absent or of another type. unbind nulls the field and throws if called a second time.
 */
package net.bridevex.ski.uiv2.main.feed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.bridevex.ski.R;

public class FeedFragment_ViewBinding implements Unbinder {
  private FeedFragment target;

  public FeedFragment_ViewBinding(FeedFragment target, View source) {
    this.target = target;

    target.mFeed = Utils.findRequiredViewAsType(source, R.id.feed, "field 'mFeed'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FeedFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFeed = null;
  }
}
