/*
 * Lists the user's registered cars in a horizontally swiped ViewPager and lets the user add or
 * delete cars from the action bar. One CarViewPagerAdapter, built over Globals.CarUserList, serves
 * as both the pager's adapter and its page-change listener. Position state lives in
 * Globals.carIndexPager and Globals.selectedCarIndex, so a later instance starts from the values
 * an earlier one left. Deleting a car removes it from the data source and the in-memory list. The
 * screen then either switches to the single-car fragment or rebuilds the adapter over the shorter
 * list.
 */
package cz.dalnodex.volvista;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import cz.lorvalin.volvista.R;
import cz.dalnodex.volvista.myviewpager.CarViewPagerAdapter;

public class MyCarsFragment extends SherlockFragment {
	ImageView imageCar = null;
	TextView name = null;

	/**
	 * Replaced with a new adapter instance each time a car is deleted.
	 */
	public CarViewPagerAdapter adapter = null;
	public ViewPager pager = null;
	private ImageView cursors = null;
	DisplayMetrics dm = null;
	/**
	 * The constructor
	 */
	public MyCarsFragment() {

	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater,
	 *      android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_my_cars, container, false);

		// get the view pager
		pager = (ViewPager) v.findViewById(R.id.myviewpager);

		// check if the adapter is not set, this is to see if the application is
		// running for the first time
		if (pager.getAdapter() == null) {
			// The same adapter is registered as the page-change listener just below, so swipes are
			// reported to it.
			adapter = new CarViewPagerAdapter(this,
					Globals.actualActivity.getSupportFragmentManager(),
					Globals.CarUserList);
			pager.setAdapter(adapter);
			pager.setOnPageChangeListener(adapter);
			
			// carIndexPager is seeded only while it is 0. With, say, 4 cars and LOOPS of 10, it
			// becomes 4*10/2 = 20, and selectedCarIndex 1 then makes it 21. A non-zero value from
			// before is kept and gets selectedCarIndex added again.
			if(Globals.carIndexPager == 0)
				Globals.carIndexPager = ((Globals.CarUserList.size() * Globals.LOOPS) / 2);
			
			Globals.carIndexPager += Globals.selectedCarIndex;

			pager.setCurrentItem(Globals.carIndexPager);

			// Keeps up to 3 pages on each side of the current one alive, so nearby swipes do not
			// rebuild them.
			pager.setOffscreenPageLimit(3);
			pager.setPageMargin(0);
		}
		dm = getActivity().getResources().getDisplayMetrics();
		cursors = (ImageView) v.findViewById(R.id.cursors);
		// On screens taller than 1400 physical pixels the cursor image gets 65 dp more bottom
		// padding on top of its layout value.
		if (dm.heightPixels > 1400)
			cursors.setPadding(cursors.getPaddingLeft(),
					cursors.getPaddingTop(), cursors.getPaddingRight(),
					cursors.getPaddingBottom() + Globals.dpValueToPixels(65));

		return v;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
		// invoked.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.my_car, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.addCar: {
			// The rotation menu and its shadow are hidden before leaving for the registration
			// screen.
			Globals.mRotationMenu.hideRotationMenu();
			Globals.mRotationMenu.hideRotationMenuShadow();

			Globals.changeFragment(new RegisterVolvoFragment());
			break;
		}
		case R.id.removeCar: {
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case DialogInterface.BUTTON_POSITIVE:
						// The id is read through selectedCarIndex before the list removal below,
						// which would shift that index onto another car.
						Globals.datasource.deleteCar(Globals.CarUserList
								.get(Globals.selectedCarIndex).id);
						// remove car from CarUserList
						Globals.CarUserList.remove(Globals.selectedCarIndex);
						// Steps back to the previous car, clamped at zero: deleting index 0 gives
						// -1, which becomes 0.
						--Globals.selectedCarIndex;
						if(Globals.selectedCarIndex < 0)
							Globals.selectedCarIndex = 0;
						// With one car left, the view switches to MyCarFragment. Otherwise the
						// adapter is rebuilt over the shortened list and the pager goes to the
						// selected car.
						if (Globals.CarUserList.size() == 1) {
							Globals.changeFragment(new MyCarFragment());
							break;
						} else {
							adapter = new CarViewPagerAdapter(
								MyCarsFragment.this,
								Globals.actualActivity
										.getSupportFragmentManager(),
								Globals.CarUserList);

						pager.setAdapter(adapter);
						pager.setOnPageChangeListener(adapter);
							// carIndexPager is not reseeded here; the new selectedCarIndex is
							// added to its current value.
							Globals.carIndexPager += Globals.selectedCarIndex;
							pager.setCurrentItem(Globals.carIndexPager);
							break;
						}
					case DialogInterface.BUTTON_NEGATIVE:
						// No button clicked
						break;
					}
				}
			};

			// Both buttons share one listener and are told apart by which; only the positive
			// button deletes anything.
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(R.string.delete_car_question)
					.setPositiveButton(R.string.yes, dialogClickListener)
					.setNegativeButton(R.string.no, dialogClickListener).show();
			break;
		}
		}
		// true is returned for every item, handled or not, so these events are reported as
		// consumed.
		return true;
	}

}
