/*
 * Links LeaderboardEmptyListViewHolder to its layout: the constructor looks up the empty-state
 * view by id and stores it in the holder, and unbind clears that field and the target reference.
 */
package net.bridevex.ski.uiv2.main.games.adapter.items;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.bridevex.ski.R;

public class LeaderboardEmptyListViewHolder_ViewBinding implements Unbinder {
  private LeaderboardEmptyListViewHolder target;

  public LeaderboardEmptyListViewHolder_ViewBinding(LeaderboardEmptyListViewHolder target, View source) {
    this.target = target;

    target.mEmptyLeaderboard = Utils.findRequiredView(source, R.id.leaderboard_empty_layout, "field 'mEmptyLeaderboard'");
  }

  @Override
  public void unbind() {
    LeaderboardEmptyListViewHolder target = this.target;
    // A second unbind call fails here because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmptyLeaderboard = null;
  }
}
