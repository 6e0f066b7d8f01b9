/*
 * Shows one catalog car: the "position" argument selects it from Globals.CatalogsList. Its
 * description fills the text view, its type styled with VolvoBroCE.ttf becomes Globals.nadpis, and
 * a ViewPager over that car is set up.
 */
package cz.dalnodex.volvista;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

import cz.lorvalin.volvista.R;
import cz.dalnodex.volvista.json.Car;
import cz.dalnodex.volvista.myviewpager.CatalogDetailViewPagerAdapter;

public class CatalogDetailFragment extends SherlockFragment {

	private Car car = null;
	public CatalogDetailViewPagerAdapter adapter;
	public ViewPager pager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_catalog_detail, container, false);

		Bundle extras = getArguments();
		if (extras != null) {
			int value = extras.getInt("position");
			car = Globals.CatalogsList.get(value);
			TextView text = (TextView) v.findViewById(R.id.text);
			text.setText(car.description);
		}
		
		SpannableString s = new SpannableString(car.type);
		s.setSpan(new TypefaceSpan(getActivity(), "VolvoBroCE.ttf"), 0, s.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		Globals.nadpis.setText(s);
		
		this.pager = (ViewPager)v.findViewById(R.id.myviewpager);
    	// The pager adapter is built from the chosen car and uses the activity's support
    	// FragmentManager for its pages.
    	adapter = new CatalogDetailViewPagerAdapter(getActivity(), getActivity().getSupportFragmentManager(), car);
    	this.pager.setAdapter(adapter);
    	// start in the middle so the pager can be swiped both ways
    	this.pager.setCurrentItem(Globals.FIRST_PAGE);
        // Keeps three pages alive on each side of the current one, so short swipes don't rebuild
        // them; a zero margin places pages edge to edge.
        pager.setOffscreenPageLimit(3);
        pager.setPageMargin(0);
		
		return v;
	}
}
