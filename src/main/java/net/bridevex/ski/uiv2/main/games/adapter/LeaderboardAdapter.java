/*
 * Feeds a RecyclerView leaderboard built from GameScore entries. An empty list shows one
 * placeholder row that depends on the score type. Otherwise each entry gets its own score row with
 * a 1-based rank. Callers replace the data through setGameScores. Row clicks reach the
 * ClickListener only for personal score types.
 */
package net.bridevex.ski.uiv2.main.games.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.bridevex.ski.R;
import net.bridevex.ski.uiv2.main.games.adapter.items.LeaderboardEmptyListViewHolder;
import net.bridevex.ski.uiv2.main.games.adapter.items.LeaderboardScoreViewHolder;
import net.bridevex.ski.viewsv2.ClickableViewHolderV2;

public class LeaderboardAdapter extends RecyclerView.Adapter {

  /**
   * These view types are chosen by getItemViewType from the list size only. They are never mixed
   * within one list.
   */
  private final int VIEW_TYPE_EMPTY_LIST = 0;
  private final int VIEW_TYPE_SCORE = 1;
  private List<GameScore> mGameScores = new ArrayList<>();
  private String mScoreType = GameScore.SCORE_TYPE_TURNS;

  private ClickListener mClickListener;

  public LeaderboardAdapter(ClickListener mClickListener) {
    this.mClickListener = mClickListener;
  }

  /**
   * With no scores, the count is 1, so the single empty-list row is shown instead of a blank list.
   */
  @Override public int getItemCount() {
    if (mGameScores.size() == 0) {
      return 1;
    }
    return mGameScores.size();
  }

  /**
   * Score rows route clicks to onGameScoreClicked, which filters them before the outer listener
   * sees them.
   */
  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    switch (viewType) {
      case VIEW_TYPE_EMPTY_LIST:
        View vg = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.adapter_leaderboard_empty_list_v2, parent, false);
        return new LeaderboardEmptyListViewHolder(vg);
      case VIEW_TYPE_SCORE:
        vg = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.adapter_leaderboard_score_v2, parent, false);
        return new LeaderboardScoreViewHolder(vg,
            new ClickableViewHolderV2.SimpleClickListener<>(this::onGameScoreClicked)
        );
      default:
        throw new RuntimeException("No view of type " + viewType + " exists");
    }
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // We use the view type in order to know what kind of view we are binding.
    switch (getItemViewType(position)) {
      case VIEW_TYPE_EMPTY_LIST:
        bindEmptyListViewHolder((LeaderboardEmptyListViewHolder)holder);
        break;
      case VIEW_TYPE_SCORE:
        bindScoreViewHolder((LeaderboardScoreViewHolder)holder, position);
        break;
    }
  }

  private void bindEmptyListViewHolder(LeaderboardEmptyListViewHolder holder) {
    // The empty row gets the current score type, so its content can differ between boards.
    holder.bind(mScoreType);
  }

  private void bindScoreViewHolder(LeaderboardScoreViewHolder holder, int position) {
    // The rank is position + 1. For example, the first entry at position 0 is shown as rank 1.
    holder.bind(mGameScores.get(position), position + 1, position);
  }

  @Override public int getItemViewType(int position) {
    if (mGameScores.size() == 0) {
      return VIEW_TYPE_EMPTY_LIST;
    }
    return VIEW_TYPE_SCORE;
  }

  /**
   * The list reference is stored as given, not copied, and must not be null, because getItemCount
   * calls size() on it. The score type is set first so an empty placeholder redraws with the new
   * type.
   */
  public void setGameScores(List<GameScore> mGameScores, @GameScore.ScoreType String scoreType) {
    mScoreType = scoreType;
    this.mGameScores = mGameScores;
    notifyDataSetChanged();
  }

  /**
   * Only turns, angle and gforce entries are forwarded. Clicks on tribe and resort rows are
   * ignored.
   */
  private void onGameScoreClicked(GameScore score) {
    if (GameScore.SCORE_TYPE_TURNS.equals(score.getType()) ||
        GameScore.SCORE_TYPE_ANGLE.equals(score.getType()) ||
        GameScore.SCORE_TYPE_GFORCE.equals(score.getType())) {
      mClickListener.onScoreClicked(score);
    }
  }

  public interface ClickListener {
    void onScoreClicked(GameScore score);
  }
}
