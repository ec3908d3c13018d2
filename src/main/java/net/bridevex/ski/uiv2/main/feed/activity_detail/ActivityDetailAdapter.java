/*
 * Supplies a pager with exactly two pages for one session: position 0 builds Tab1Item and position
 * 1 builds Tab2Item, both from the UUID given at construction, and any other position throws.
 */
package net.bridevex.ski.uiv2.main.feed.activity_detail;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import net.bridevex.ski.uiv2.main.feed.activity_detail.items.Tab1Item;
import net.bridevex.ski.uiv2.main.feed.activity_detail.items.Tab2Item;

public class ActivityDetailAdapter extends FragmentPagerAdapter {

	private String mSessionUuid;

	public ActivityDetailAdapter(FragmentManager fm, String sessionUuid) {
		super(fm);

		mSessionUuid = sessionUuid;
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
			case 0:
				return Tab1Item.getInstance(mSessionUuid);
			case 1:
				return Tab2Item.getInstance(mSessionUuid);
			default:
				throw new RuntimeException("No item at position " + position);
		}
	}

	@Override
	public int getCount() {
		// Must match the cases in getItem; a larger count without a new case makes the pager reach
		// the exception.
		return 2;
	}
}
