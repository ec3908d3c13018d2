/*
 * Shows one session's details in a swipeable pager with a page indicator, taking the session from
 * its arguments bundle. getInstance stores the session as a parcelable, onCreateView binds the
 * views and reads the session back, and onStart builds the adapter. Title and subtitle come from
 * the session bean, and the subtitle falls back to the parent's when the bean has no date.
 */
package net.bridevex.ski.uiv2.main.games.activity_detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.github.vivchar.viewpagerindicator.ViewPagerIndicator;

import net.bridevex.ski.R;
import net.bridevex.ski.uiv2.main.MainFragment;
import net.bridevex.ski.utilsv2.DateUtils;

public class ActivityDetailFragment extends MainFragment {
    /**
     * Key shared by getInstance, which writes the session, and parseArguments, which reads it.
     */
    private static final String KEY_SESSION = "KEY_SESSION";

    @BindView(R.id.view_pager)
    ViewPager mViewPager;

    @BindView(R.id.view_pager_indicator)
    ViewPagerIndicator mViewPagerIndicator;

    private ActivityDetailAdapter mAdapter;

    private RemoteSession mSession;

    public static ActivityDetailFragment getInstance(RemoteSession session) {
        ActivityDetailFragment fragment = new ActivityDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_SESSION, session);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_games_activity_details_v2, container, false);
        onCreateViewBind(view);
        // Must run before onStart, whose initUi hands mSession to the adapter.
        parseArguments();
        init();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        loadData();
        // Runs on every start, so each onStart builds a new adapter on the child fragment manager
        // and sets it on the pager again.
        initUi();
    }

    @Override
    public String getTitle() {
        if (mSession != null) {
            return mSession.getSessionBean().getTitle();
        }
        return "";
    }

    @Override
    public String getSubtitle() {
        // The date check keeps a null date away from the formatter; getSessionBean itself must not
        // return null here.
        if (mSession != null && mSession.getSessionBean().getDate() != null) {
            return DateUtils.getSessionDate(getContext(), mSession.getSessionBean().getDate());
        }
        return super.getSubtitle();
    }

    private void init() {

    }

    private void parseArguments() {
        // A fragment built without getInstance has no session, so it fails here at view creation
        // and not later when the adapter uses the session.
        if (getArguments() == null || !getArguments().containsKey(KEY_SESSION)) {
            throw new RuntimeException("Should receive parameters");
        }
        mSession = getArguments().getParcelable(KEY_SESSION);
    }

    private void loadData() {

    }

    private void initUi() {
        setHasOptionsMenu(true);

        onTitleChanged();

        mAdapter = new ActivityDetailAdapter(getChildFragmentManager(), mSession);
        mViewPager.setAdapter(mAdapter);
        mViewPagerIndicator.setupWithViewPager(mViewPager);
    }

    public static String getFragmentTag() {
        return "games_activity_detail";
    }

    @Override
    public boolean usesRealm() {
        return true;
    }
}
