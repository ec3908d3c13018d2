/*
 * Holds the row shown when a leaderboard has no entries, and binds only its root view because the
 * layout itself carries the content.
 */
package net.bridevex.ski.uiv2.main.games.adapter.items;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import net.bridevex.ski.R;

public class LeaderboardEmptyListViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.leaderboard_empty_layout) View mEmptyLeaderboard;

    public LeaderboardEmptyListViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }

    /**
     * The type argument is ignored, and nothing changes from one bind to the next.
     */
    public void bind(String type) {
        // empty view
    }

    private Context getContext() {
        return mEmptyLeaderboard.getContext();
    }
}
