package cz.dalnodex.volvista.myviewpager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import cz.dalnodex.volvista.Globals;
import cz.dalnodex.volvista.json.Car;
import cz.dalnodex.volvista.json.Catalog;

/**
 * Pages of CatalogDetailFragment: the catalogs of a car model, repeated round and round.
 * CatalogDetailFragment starts at Globals.FIRST_PAGE, the middle of Globals.PAGES * Globals.LOOPS
 * pages, and that page shows the first catalog.
 */
public class CatalogDetailViewPagerAdapter extends ActivityPagerAdapter {
	private final Car car;

	public CatalogDetailViewPagerAdapter(FragmentActivity activity, FragmentManager fm, Car car) {
		super(fm);
		this.car = car;
	}

	@Override
	public Fragment getItem(int position) {
		int size = car.list.size();
		// FIRST_PAGE is not a multiple of every size, so the pages are counted from it.
		int index = ((position - Globals.FIRST_PAGE) % size + size) % size;
		Catalog catalog = car.list.get(index);
		return LinkPageFragment.newInstance(catalog.name, catalog.link, false);
	}

	/**
	 * No pages for a model without catalogs.
	 */
	@Override
	public int getCount() {
		return car.list.isEmpty() ? 0 : Globals.PAGES * Globals.LOOPS;
	}
}
