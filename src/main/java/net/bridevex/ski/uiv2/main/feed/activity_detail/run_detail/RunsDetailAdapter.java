/*
 * Pages one SingleRunDetailFragment per run, passing each run's uuid. setRuns stores the given
 * list itself, not a copy, and tells the pager to refresh; getRun lets the owning fragment map a
 * pager position back to its run.
 */
package net.bridevex.ski.uiv2.main.feed.activity_detail.run_detail;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import net.bridevex.ski.model.Run;

public class RunsDetailAdapter extends FragmentPagerAdapter {

    private List<Run> mRuns = new ArrayList<>();

    public RunsDetailAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Run run = getRun(position);
        return SingleRunDetailFragment.getInstance(run.getUuid());
    }

    @Override
    public int getCount() {
        return mRuns.size();
    }

    public void setRuns(List<Run> runs) {
        mRuns = runs;
        notifyDataSetChanged();
    }

    public Run getRun(int position) {
        return mRuns.get(position);
    }
}
