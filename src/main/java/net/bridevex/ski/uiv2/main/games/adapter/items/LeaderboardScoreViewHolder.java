/*
 * Fills one leaderboard row from a GameScore: it colours the row by rank, then writes the
 * position, avatar, name, description and a score whose format depends on the score type. The
 * parent ClickableViewHolderV2 gets the item through super.bind and the click listener through the
 * constructor.
 */
package net.bridevex.ski.uiv2.main.games.adapter.items;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import net.bridevex.ski.R;
import net.bridevex.ski.uiv2.main.games.adapter.GameScore;
import net.bridevex.ski.viewsv2.ClickableViewHolderV2;

public class LeaderboardScoreViewHolder extends ClickableViewHolderV2<GameScore> {
    @BindView(R.id.main_layout) View mMainLayout;
    @BindView(R.id.position) TextView mPosition;
    @BindView(R.id.avatar) SimpleDraweeView mAvatar;
    @BindView(R.id.name) TextView mName;
    @BindView(R.id.description) TextView mDescription;
    @BindView(R.id.score) TextView mScore;

    public LeaderboardScoreViewHolder(View view, ClickViewHolderInterface<GameScore> listener) {
        super(view, listener);
        ButterKnife.bind(this, view);
    }

    /**
     * position is the number printed and index picks the colour; they are passed separately, so
     * they need not match.
     */
    public void bind(GameScore gameScore, int position, int index) {
        super.bind(gameScore);

        // Indexes 0, 1 and 2 each get their own colour, while 3 or more, and any negative index,
        // fall to games_position_other.
        if (index == 0) {
            mMainLayout.setBackgroundResource(R.color.games_position_1);
        } else if (index == 1) {
            mMainLayout.setBackgroundResource(R.color.games_position_2);
        } else if (index == 2) {
            mMainLayout.setBackgroundResource(R.color.games_position_3);
        } else {
            mMainLayout.setBackgroundResource(R.color.games_position_other);
        }

        mPosition.setText(getContext().getString(R.string.int_placeholder, position));
        mAvatar.setImageURI(gameScore.getPhotoUrl());
        mName.setText(gameScore.getName());
        mDescription.setText(gameScore.getDescription());

        // Comparing from the literal avoids a NullPointerException when getType is null, and such
        // scores take the no-decimal format.
        if ("gforce".equals(gameScore.getType())) {
            mScore.setText(getContext().getString(R.string.gforce_placeholder, gameScore.getScore()));
        } else {
            mScore.setText(getContext().getString(R.string.double_placeholder_no_decimal, gameScore.getScore()));
        }
    }
}
