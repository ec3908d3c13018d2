/*
 * Supplies a two-page pager with fragments built from one session: page 0 gets the whole session
 * and page 1 gets only its session bean. getCount fixes the count at 2, so the throw in getItem is
 * reached only for positions outside 0 and 1.
 */
package net.bridevex.ski.uiv2.main.games.activity_detail;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import net.bridevex.ski.uiv2.main.games.activity_detail.items.Tab1Item;
import net.bridevex.ski.uiv2.main.games.activity_detail.items.Tab2Item;

public class ActivityDetailAdapter extends FragmentPagerAdapter {
    private RemoteSession mSession;

    public ActivityDetailAdapter(FragmentManager fm, RemoteSession session) {
        super(fm);
        mSession = session;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return Tab1Item.getInstance(mSession);
            case 1:
                // mSession must be non-null here, because its session bean is read before the page
                // is built.
                return Tab2Item.getInstance(mSession.getSessionBean());
        }

        throw new RuntimeException("No item at position " + position);
    }

    @Override
    public int getCount() {
        return 2;
    }
}
