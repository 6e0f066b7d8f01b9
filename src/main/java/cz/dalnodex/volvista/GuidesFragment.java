/*
 * Builds the manuals screen: it sets the action-bar title, wires a button that switches to the
 * catalogs screen, and fills a pager with guides. The list always starts with a fixed
 * warning-lights guide of type 1. When at least one car is registered, one type-2 guide follows
 * for each document of the selected car, and the car's type is shown as text. The pager opens in
 * the middle of a looped range of positions.
 */
package cz.dalnodex.volvista;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

import cz.lorvalin.volvista.R;
import cz.dalnodex.volvista.classes.Guide;
import cz.dalnodex.volvista.json.Document;
import cz.dalnodex.volvista.myviewpager.GuideViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class GuidesFragment extends SherlockFragment {
	ImageView priceAndCatalogsButton = null;
	private List<Guide> guides = null; 
	public GuideViewPagerAdapter adapter;
    public ViewPager pager;
    
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_guides, container, false);
        SpannableString s = new SpannableString(getString(R.string.manuals));
		// The typeface span covers the whole title, from 0 to its length.
		s.setSpan(new TypefaceSpan(getActivity(), "VolvoBroCE.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Globals.nadpis is the action-bar text view that MainActivity.onCreate looks up, so it
		// must have run first.
		Globals.nadpis.setText(s);
        
		
		priceAndCatalogsButton = (ImageView) v.findViewById(R.id.btn_force_to_catalogs);
		// The touch listener only tints the image and returns false, so the click listener below
		// still receives the tap.
		priceAndCatalogsButton.setOnTouchListener(new ButtonTouchListener());
		priceAndCatalogsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	Fragment fr = new CatalogsFragment();
              	Globals.changeFragment(fr);
            }
        });
		
		Guide kontrolky = new Guide();
		kontrolky.document = new Document();
		kontrolky.document.name = getString(R.string.warning_lights);
		// Type 1 marks the fixed warning-lights entry; documents of the car are added with type 2.
		kontrolky.type = 1;
		
		guides = new ArrayList<Guide>();
		guides.add(kontrolky);
		
		boolean isRegistred = false;
		ImageView image = (ImageView) v.findViewById(R.id.backgroundCarText);
		
		// Any stored car counts as registration; the documents come from the car at
		// selectedCarIndex, which MainActivity points at the last car.
		if (Globals.CarUserList.size()>0) {
			isRegistred = true;
			for (Document co: Globals.CarUserList.get(Globals.selectedCarIndex).car.documents) {
				Guide guide = new Guide();
				guide.document = co;
				guide.type = 2;
				guides.add(guide);
			}
			TextView text = (TextView) v.findViewById(R.id.textView1);
			text.setText(Globals.CarUserList.get(Globals.selectedCarIndex).car.detail.type);
			// The shadow background sits under the car text only when a car exists; otherwise the
			// view is made transparent.
			image.setBackgroundResource(R.drawable.table_shadow);
		} else {
			image.setBackgroundResource(android.R.color.transparent);
		}
				        
        pager = (ViewPager) v.findViewById(R.id.myviewpager); 
        adapter = new GuideViewPagerAdapter(this, Globals.actualActivity.getSupportFragmentManager(), guides, isRegistred);
        pager.setAdapter(adapter);
        
        // Starts at half of guides.size()*LOOPS, e.g. 3 guides give (3*1000)/2 = 1500 and a single
        // guide gives 500.
        pager.setCurrentItem((guides.size()*Globals.LOOPS)/2);
			
        
        // Keeps three pages on each side of the current one alive.
        pager.setOffscreenPageLimit(3);
        pager.setPageMargin(0);
        
        return v;
    }
	
	private class ButtonTouchListener implements View.OnTouchListener {

	    @Override
	    public boolean onTouch(View v, MotionEvent event) {
	        ImageView image = (ImageView) v;
	        // Pressing darkens the image with a grey multiply filter, and lifting or cancelling
	        // the touch removes it; any other action leaves the tint as it is.
	        if (event.getAction() == MotionEvent.ACTION_DOWN) {
	            image.setColorFilter(Color.parseColor("#A9A9A9"), PorterDuff.Mode.MULTIPLY);
	        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
	        	image.setColorFilter(null);
	        }
	        return false;
	    }
	}
}
