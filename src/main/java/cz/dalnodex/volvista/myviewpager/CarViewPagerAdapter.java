package cz.dalnodex.volvista.myviewpager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import cz.dalnodex.volvista.Globals;
import cz.dalnodex.volvista.MyCarsFragment;
import cz.dalnodex.volvista.classes.CarUser;

import java.util.List;

/**
 * Pages of MyCarsFragment: the cars repeated Globals.LOOPS times, so the pager can be swiped round
 * both ways. As the pager's listener it keeps the selected car in Globals.
 */
public class CarViewPagerAdapter extends ActivityPagerAdapter implements ViewPager.OnPageChangeListener {

	/**
	 * Counted once, as a pager expects of its adapter: MyCarsFragment shortens the list before it
	 * replaces this adapter.
	 */
	private final int cars;

	public CarViewPagerAdapter(MyCarsFragment fragment, FragmentManager fm, List<CarUser> list) {
		super(fm);
		cars = list.size();
		// carIndexPager may still be the page of car 0 for another number of cars (one was added
		// or removed since): it becomes the page of car 0 for this number, so MyCarsFragment's
		// carIndexPager + selectedCarIndex lands on the selected car.
		Globals.carIndexPager -= Globals.carIndexPager % cars;
	}

	@Override
	public Fragment getItem(int position) {
		return CarPageFragment.newInstance(position % cars);
	}

	@Override
	public int getCount() {
		return cars * Globals.LOOPS;
	}

	/**
	 * selectedCarIndex becomes the page's car, and carIndexPager the page of car 0 in the same
	 * round, so MyCarsFragment lands on this page again by adding selectedCarIndex to it.
	 */
	@Override
	public void onPageSelected(int position) {
		Globals.selectedCarIndex = position % cars;
		Globals.carIndexPager = position - Globals.selectedCarIndex;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
