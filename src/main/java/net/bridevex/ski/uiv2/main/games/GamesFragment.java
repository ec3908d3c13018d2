/*
 * Shows the games leaderboards as three tabbed lists in a pager and lets the user narrow all of
 * them to one location. A tap on the location label opens a dialog of header names sorted by name,
 * with a final global entry. The chosen entry goes through the pager adapter to every list tab.
 * Score taps from the lists come back through the adapter's listener. For the three known score
 * types, a loading dialog stays up while the session details are fetched, and then the activity
 * detail screen opens. The dialog is closed at once if the fragment is resumed, otherwise on the
 * next onResume through a pending flag.
 */
package net.bridevex.ski.uiv2.main.games;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import net.bridevex.ski.R;
import net.bridevex.ski.adsv2.AdsProvider;
import net.bridevex.ski.adsv2.model.HeadersModel;
import net.bridevex.ski.datav2.network.NetworkFramework;
import net.bridevex.ski.datav2.network.callback.NetworkCallback;
import net.bridevex.ski.datav2.network.model.UserScoreBean;
import net.bridevex.ski.datav2.network.model.session.SessionBean;
import net.bridevex.ski.uimanagersv2.AnalyticsManager;
import net.bridevex.ski.uiv2.UpSkiDialog;
import net.bridevex.ski.uiv2.main.MainFragment;
import net.bridevex.ski.uiv2.main.games.activity_detail.ActivityDetailFragment;
import net.bridevex.ski.uiv2.main.games.activity_detail.RemoteSession;
import net.bridevex.ski.uiv2.main.games.adapter.GameScore;
import net.bridevex.ski.uiv2.main.games.adapter.LeaderboardAdapter;
import net.bridevex.ski.viewsv2.GenericLoadingDialog;

public class GamesFragment extends MainFragment implements LeaderboardAdapter.ClickListener, ViewPagerAdapter.ClickListener {

    @BindView(R.id.view_pager) ViewPager viewPager;
    @BindView(R.id.tabs) TabLayout tabs;
    @BindView(R.id.spinner_location) TextView spinnerLocation;

    private ViewPagerAdapter viewPagerAdapter;
    private UpSkiDialog loadingSessionDialog;
    /**
     * Set when a session request finishes while the fragment is not resumed, so that onResume
     * closes the loading dialog instead of the callback.
     */
    private boolean loadingSessionDialogDismissPending = false;

    /**
     * Public API
     */

    public static GamesFragment getInstance() {
        return new GamesFragment();
    }

    /**
     * Lifecycle methods
     */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_games_v2, container, false);

        // Runs before initUi, which reads viewPager and tabs.
        onCreateViewBind(view);

        init();
        initUi();
        loadData();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // A session response that arrived while the fragment was not resumed left the dialog open;
        // it is closed now that the fragment is visible again.
        if (loadingSessionDialogDismissPending) {
            loadingSessionDialogDismissPending = false;
            loadingSessionDialog.dismiss();
        }

        AnalyticsManager.setFirebaseScreenView(getActivity(), "navigation_upski_games", getClass());
        AnalyticsManager.setAdobeTrackState("Main", "navigation_games", null);
    }

    /**
     * MainFragment implementation
     */

    @Override
    public String getTitle() {
        return getString(R.string.games_title);
    }

    /**
     * Init
     */

    private void init() {

    }

    private void initUi() {
        // Built anew each time the view is created; the session callbacks and onResume close
        // whichever dialog this field holds at that moment.
        loadingSessionDialog = GenericLoadingDialog.build(getContext(), R.string.games_loading_score_dialog_title, R.string.games_loading_score_dialog_subtitle);

        // The tabs live in this fragment's own manager, so they come back with its view from the
        // back stack; the adapter is kept, so setFilter reaches the tabs shown.
        if (viewPagerAdapter == null) {
            viewPagerAdapter = new ViewPagerAdapter(getContext(), getChildFragmentManager(), this);
        }
        viewPager.setAdapter(viewPagerAdapter);

        // Tab labels are taken from the adapter's page titles.
        tabs.setupWithViewPager(viewPager);
    }

    /**
     * Load Data
     */

    private void loadData() {

    }

    /**
     * Adapters
     */

    @Override
    public void onScoreClicked(GameScore gameScore) {
        if (getContext() == null) {
            return;
        }

        // Only these three score types load a session; a tap on any other type does nothing, and
        // no dialog appears.
        if (Objects.equals("turns", gameScore.getType()) || Objects.equals("angle", gameScore.getType()) || Objects.equals("gforce", gameScore.getType())) {
            loadingSessionDialog.show();
            // The score bean is cast to UserScoreBean to read the uuid of the session to fetch.
            NetworkFramework.getInstance(getContext()).getSessionDetails(((UserScoreBean) gameScore.getScoreBean()).getUuid(), new NetworkCallback<SessionBean>() {
                @Override
                public void onSuccess(SessionBean entity) {
                    // Closing the dialog is deferred while the fragment is below RESUMED; onResume
                    // closes it later.
                    if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                        loadingSessionDialog.dismiss();
                    } else {
                        loadingSessionDialogDismissPending = true;
                    }

                    // The detail screen is requested on success whatever the lifecycle state.
                    onSessionDetailsLoaded(gameScore, entity);
                }

                @Override
                public void onError(int errorCode, String message) {
                    // An error only closes the dialog, with the same resumed check as on success;
                    // nothing else is shown.
                    if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                        loadingSessionDialog.dismiss();
                    } else {
                        loadingSessionDialogDismissPending = true;
                    }
                }
            });
        }
    }

    /**
     * Helpers
     */

    private void onSessionDetailsLoaded(GameScore gameScore, SessionBean sessionBean) {
        // Wraps the score's name, photo URL and fetched session in a RemoteSession and shows the
        // detail fragment under its own tag.
        showFragment(ActivityDetailFragment.getInstance(new RemoteSession(gameScore.getName(), gameScore.getPhotoUrl(), sessionBean)), ActivityDetailFragment.getFragmentTag());
    }

    /**
     * Click Listeners
     */

    @OnClick(R.id.spinner_location)
    public void onSpinnerLocationClicked() {
        if (getContext() == null) {
            return;
        }

        // The headers list is sorted in place and later indexed by the dialog position, so its
        // order must match headersCharSequence.
        List<HeadersModel> headers = AdsProvider.getNonDefaultHeaders();

        // Sort by name
        Collections.sort(headers, (model1, model2) -> model1.getName().compareTo(model2.getName()));

        // Build list with name items
        List<String> headersCharSequence = new ArrayList<>();
        // Names are copied in sorted order, so item i of the dialog matches headers.get(i) for
        // every header.
        for (HeadersModel headersModel : headers) {
            headersCharSequence.add(headersModel.getName());
        }

        // Define 'global'
        headersCharSequence.add(getString(R.string.leaderboard_global));

        // Build dialog
        new MaterialDialog.Builder(getContext())
            .title(R.string.leaderboard_selectlocation_popup_title)
            .items(headersCharSequence)
            .itemsCallback((dialog, itemView, i, text) -> {
                spinnerLocation.setText(headersCharSequence.get(i));

                // Global is appended last, so its index is size - 1. For example, with two headers
                // the names sit at 0 and 1 and global at 2. A null location with radius 0 clears
                // the filter in every tab.
                if (i == headersCharSequence.size() - 1) {
                    // Global selected
                    viewPagerAdapter.setFilter(null, 0);
                } else {
                    HeadersModel headerSelected = headers.get(i);
                    // The location is sent as "latitude,longitude" text.
                    String locationSelected = headerSelected.getLatitude() + "," + headerSelected.getLongitude();
                    // The header radius is multiplied by 1000; a radius of 5 becomes 5000 in the
                    // filter.
                    int locationRadiusSelected = headerSelected.getRadius() * 1000;

                    viewPagerAdapter.setFilter(locationSelected, locationRadiusSelected);
                }

                dialog.dismiss();
            })
            .show();
    }

}
