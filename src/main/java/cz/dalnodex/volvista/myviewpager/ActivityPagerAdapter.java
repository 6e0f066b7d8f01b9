package cz.dalnodex.volvista.myviewpager;

import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * Base of the app's pager adapters. Their pages go to the activity's FragmentManager, where the
 * pages of a replaced screen's pager stay, still inside that pager. So every pager makes its own
 * pages: a page state adapter finds none by tag as FragmentPagerAdapter would, and none are kept in
 * the pager's saved state, which would hand the old ones to the pager of the returning screen.
 */
public abstract class ActivityPagerAdapter extends FragmentStatePagerAdapter {

	public ActivityPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Parcelable saveState() {
		return null;
	}
}
