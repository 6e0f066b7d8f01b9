package cz.dalnodex.volvista.myviewpager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import cz.dalnodex.volvista.Globals;
import cz.dalnodex.volvista.GuidesFragment;
import cz.dalnodex.volvista.classes.Guide;

import java.util.List;

/**
 * Pages of GuidesFragment: the guides repeated Globals.LOOPS times, so the pager can be swiped
 * round both ways.
 */
public class GuideViewPagerAdapter extends ActivityPagerAdapter {
	private final List<Guide> guides;

	/**
	 * isRegistred is not needed here: the list itself holds the car's documents or not.
	 */
	public GuideViewPagerAdapter(GuidesFragment fragment, FragmentManager fm, List<Guide> guides, boolean isRegistred) {
		super(fm);
		this.guides = guides;
	}

	@Override
	public Fragment getItem(int position) {
		Guide guide = guides.get(position % guides.size());
		// type 1 is the warning lights' entry, type 2 a car document
		return LinkPageFragment.newInstance(guide.document.name, guide.document.url, guide.type == 1);
	}

	@Override
	public int getCount() {
		return guides.size() * Globals.LOOPS;
	}
}
