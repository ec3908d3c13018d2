/*
 * Supplies the three fixed leaderboard tabs, turns, angle and gforce, with their titles and in
 * that order, to a pager. It acts as the click listener of each tab and passes score taps up to
 * its own listener. setFilter sends a location filter to every tab.
 */
package net.bridevex.ski.uiv2.main.games;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import net.bridevex.ski.R;
import net.bridevex.ski.uiv2.main.games.adapter.GameScore;

public class ViewPagerAdapter extends FragmentPagerAdapter implements GamesSingleTypeListFragment.ClickListener {
    
    private final List<GamesSingleTypeListFragment> mFragmentList = new ArrayList<>();
    private final List<String> mFragmentTitleList = new ArrayList<>();

    private ClickListener clickListener;

    public ViewPagerAdapter(Context context, FragmentManager manager, ClickListener clickListener) {
        super(manager);

        this.clickListener = clickListener;

        GamesSingleTypeListFragment turnsFragment = GamesSingleTypeListFragment.getInstance("turns");
        mFragmentList.add(turnsFragment);
        mFragmentTitleList.add(context.getString(R.string.leaderboard_type_turns));
        turnsFragment.setClickListener(this);

        GamesSingleTypeListFragment angleFragment = GamesSingleTypeListFragment.getInstance("angle");
        mFragmentList.add(angleFragment);
        mFragmentTitleList.add(context.getString(R.string.leaderboard_type_angle));
        angleFragment.setClickListener(this);

        GamesSingleTypeListFragment gforceFragment = GamesSingleTypeListFragment.getInstance("gforce");
        mFragmentList.add(gforceFragment);
        mFragmentTitleList.add(context.getString(R.string.leaderboard_type_gforce));
        gforceFragment.setClickListener(this);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // After recreation the manager may return a restored fragment instead of the one built in
        // the constructor. That fragment is rewired and stored in the list, so setFilter and
        // clicks reach the fragment actually shown.
        GamesSingleTypeListFragment fragment = (GamesSingleTypeListFragment) super.instantiateItem(container, position);
        fragment.setClickListener(this);
        mFragmentList.set(position, fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mFragmentTitleList.get(position);
    }

    public void setFilter(String location, int radius) {
        // A tab whose view model does not exist yet stores the filter until its init runs.
        for (GamesSingleTypeListFragment fragment : mFragmentList) {
            fragment.onFiltersChanged(location, radius);
        }
    }

    @Override
    public void onScoreClicked(GameScore gameScore) {
        if (clickListener != null) {
            clickListener.onScoreClicked(gameScore);
        }
    }

    /**
     * Click related
     */

    public interface ClickListener {
        void onScoreClicked(GameScore gameScore);
    }

}
