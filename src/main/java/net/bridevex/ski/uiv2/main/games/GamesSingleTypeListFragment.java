/*
 * Shows one leaderboard, for the score type passed in its arguments, as a list and reloads it when
 * its location filter changes. Each instance owns a GamesViewModel scoped to itself. Observing
 * that view model's filters triggers a network fetch, and the results become GameScore rows. A
 * filter that arrives before the view model exists is held in two fields and applied in init. Row
 * taps are passed to the listener, if one is set.
 */
package net.bridevex.ski.uiv2.main.games;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import net.bridevex.ski.R;
import net.bridevex.ski.datav2.network.NetworkFramework;
import net.bridevex.ski.datav2.network.callback.NetworkCallback;
import net.bridevex.ski.datav2.network.model.UserScoreBean;
import net.bridevex.ski.uiv2.UpSkiDialog;
import net.bridevex.ski.uiv2.main.games.adapter.GameScore;
import net.bridevex.ski.uiv2.main.games.adapter.LeaderboardAdapter;
import net.bridevex.ski.viewsv2.GenericLoadingDialog;

public class GamesSingleTypeListFragment extends Fragment implements LeaderboardAdapter.ClickListener {

    /**
     * Bundle key under which getInstance stores the score type.
     */
    private static final String KEY_SCORE_TYPE = "KEY_SCORE_TYPE";

    private String scoreType;
    private ClickListener clickListener;
    private GamesViewModel mGamesViewModel;

    /**
     * Location and radius saved by onFiltersChanged when it runs before init has created the view
     * model; init applies them once and then clears the location.
     */
    private String filterToApply;
    private int filterRadiusToApply = 0;

    private LeaderboardAdapter leaderboardAdapter;
    private UpSkiDialog loadingLeaderboardDialog;

    @BindView(R.id.recycler_view) RecyclerView recyclerView;

    /**
     * Public API
     */

    public static GamesSingleTypeListFragment getInstance(String scoreType) {
        GamesSingleTypeListFragment fragment = new GamesSingleTypeListFragment();
        Bundle args = new Bundle();
        args.putString(KEY_SCORE_TYPE, scoreType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Lifecycle methods
     */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_games_single_type_list_v2, container, false);

        ButterKnife.bind(this, view);

        // Arguments are read before loadData because reloadData sends scoreType, and init must run
        // before loadData, which observes the view model.
        parseArguments();
        init();
        initUi();
        loadData();

        return view;
    }

    /**
     * Init
     */
    private void parseArguments() {
        if ((getArguments() == null) || !getArguments().containsKey(KEY_SCORE_TYPE)) {
            // An instance made without getInstance has no score type and fails here.
            throw new RuntimeException("Should receive parameters");
        } else {
            scoreType = getArguments().getString(KEY_SCORE_TYPE);
        }
    }

    private void init() {
        // ViewModelProviders.of(this) scopes the view model to this fragment, so each tab keeps
        // its own filters.
        mGamesViewModel = ViewModelProviders.of(this).get(GamesViewModel.class);

        // Only a non-null location is applied, so a pending global choice (null) leaves the view
        // model's location as it was.
        if (filterToApply != null) {
            mGamesViewModel.setLocation(filterToApply, filterRadiusToApply);
            filterToApply = null;
        }
    }

    private void initUi() {
        loadingLeaderboardDialog = GenericLoadingDialog.build(getContext(), R.string.games_loading_dialog_title, R.string.games_loading_dialog_message);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        leaderboardAdapter = new LeaderboardAdapter(this);
        recyclerView.setAdapter(leaderboardAdapter);
    }

    /**
     * Load Data
     */

    private void loadData() {
        // LiveData hands its current filters to the new observer once the view is started, which
        // performs the first load. Later filter updates reload again, and the view lifecycle owner
        // removes the observer when the view is destroyed.
        mGamesViewModel.getFiltersLiveData().observe(getViewLifecycleOwner(), filters -> reloadData());
    }

    /**
     * Adapters
     */

    @Override
    public void onScoreClicked(GameScore gameScore) {
        if (clickListener != null) {
            clickListener.onScoreClicked(gameScore);
        }
    }

    /**
     * Public API
     */

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * With a view model present, the filter is applied and the list reloads under a loading
     * dialog; otherwise the filter is stored for init.
     */
    public void onFiltersChanged(String location, int radius) {
        if (mGamesViewModel != null) {
            filterToApply = null;
            mGamesViewModel.setLocation(location, radius);
            loadingLeaderboardDialog.show();
            reloadData();
        } else {
            filterToApply = location;
            this.filterRadiusToApply = radius;
        }
    }

    /**
     * Helper methods
     */

    private void reloadData() {
        GamesViewModel.Filters filters = mGamesViewModel.getFilters();

        // isLocalOnly is true exactly when a location is set, so the global filter sends false
        // with a null location.
        NetworkFramework.getInstance(getContext()).getUsersLeaderboard(scoreType, filters.isLocalOnly(), filters.getLocation(), filters.getLocationRadius(), new NetworkCallback<List<UserScoreBean>>() {
            @Override
            public void onSuccess(List<UserScoreBean> entities) {
                List<GameScore> scores = new ArrayList<>();
                // A null response gives an empty list, which clears the rows.
                if (entities != null) {
                    for (UserScoreBean userScore : entities) {
                        scores.add(new GameScore(userScore, scoreType));
                    }
                }
                leaderboardAdapter.setGameScores(scores, scoreType);
            }

            @Override
            public void onError(int errorCode, String message) {

            }

            @Override
            public void onFinally() {
                super.onFinally();

                // The loading dialog is closed here rather than in onSuccess or onError.
                loadingLeaderboardDialog.dismiss();
            }
        });

    }

    /**
     * Clickable methods
     */

    public interface ClickListener {
        void onScoreClicked(GameScore gameScore);
    }

}
