/*
 * Links LeaderboardScoreViewHolder to its layout: the constructor looks up six views by id and
 * assigns them to the holder's fields, and unbind clears them all once.
 */
package net.bridevex.ski.uiv2.main.games.adapter.items;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import net.bridevex.ski.R;

public class LeaderboardScoreViewHolder_ViewBinding implements Unbinder {
  private LeaderboardScoreViewHolder target;

  public LeaderboardScoreViewHolder_ViewBinding(LeaderboardScoreViewHolder target, View source) {
    this.target = target;

    // The main layout is kept as a plain View, so no type check is made; a missing id fails here,
    // naming the field in the message.
    target.mMainLayout = Utils.findRequiredView(source, R.id.main_layout, "field 'mMainLayout'");
    // The AsType lookups also cast to the given class, and fail if the layout uses a different
    // widget.
    target.mPosition = Utils.findRequiredViewAsType(source, R.id.position, "field 'mPosition'", TextView.class);
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", SimpleDraweeView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
    target.mDescription = Utils.findRequiredViewAsType(source, R.id.description, "field 'mDescription'", TextView.class);
    target.mScore = Utils.findRequiredViewAsType(source, R.id.score, "field 'mScore'", TextView.class);
  }

  @Override
  public void unbind() {
    LeaderboardScoreViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind throw instead of nulling the fields twice.
    this.target = null;

    target.mMainLayout = null;
    target.mPosition = null;
    target.mAvatar = null;
    target.mName = null;
    target.mDescription = null;
    target.mScore = null;
  }
}
