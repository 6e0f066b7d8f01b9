/*
 * Shows contacts for the autosalon held in Globals.actualAutosalon. Two buttons place phone calls
 * with ACTION_CALL. The options menu switches autosalon, and each switch runs autosalonChanged: it
 * saves the choice on the selected car when a car exists and sets Globals.nadpis to that
 * autosalon's name. onCreate resets Globals.contactsIndexPage to -1, and onResume passes any other
 * stored index except 2 to Globals.mRotationMenu.menuItemClick.
 */
package cz.dalnodex.volvista;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import cz.lorvalin.volvista.R;

public class ContactsFragment extends SherlockFragment {
	
	ImageButton emergencyCall1 = null;
	ImageButton emergencyCall2 = null;
	MenuItem changeAutosalon = null;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_contacts, container, false);
		
		emergencyCall1  = (ImageButton) v.findViewById(R.id.emergencyCall1);
		emergencyCall1.setOnTouchListener(new ButtonTouchListener());
		emergencyCall1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v){
				String number = "";
				// The number is chosen per autosalon, and a null autosalon or STODULKY falls
				// through to the final else.
				if(Globals.actualAutosalon == Autosalons.DEJVICE){
					number = "tel:+420555000111";
				}
				else if(Globals.actualAutosalon == Autosalons.PRUHONICE){
					number = "tel:+420555000111";
				}
				else number = "tel:+420555000111";
				
				// ACTION_CALL dials at once rather than opening the dialer, and it needs the
				// CALL_PHONE permission; without that permission startActivity throws
				// SecurityException.
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse(number));
				startActivity(callIntent);
			}
		});
		
		
		emergencyCall2  = (ImageButton) v.findViewById(R.id.emergencyCall2);
		emergencyCall2.setOnTouchListener(new ButtonTouchListener());
		emergencyCall2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v){
				String number = "";
				
				// The number is for registered cars only: without a car there is nothing to call.
				if(Globals.CarUserList.size() > 0) number = "tel:+420555000222";
				else return;
				
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse(number));
				startActivity(callIntent);
			}
		});
		
		// Called here so the title and the stored choice match Globals.actualAutosalon as soon as
		// the view exists.
		autosalonChanged();

		return v;
	}
	
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Setting -1 makes onResume skip menuItemClick unless the index changes after this point.
		Globals.contactsIndexPage = -1;
		setHasOptionsMenu(true);
	}
	
	
	@Override 
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	    inflater.inflate(R.menu.contacts, menu);
	    super.onCreateOptionsMenu(menu, inflater);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Stays true for the three autosalon items, which tells the framework the tap is handled;
		// any other item is left to super.
		boolean ret = true;
	    switch (item.getItemId())
	    {
	    	case R.id.autosalonPruhonice:
	        	Globals.actualAutosalon = Autosalons.PRUHONICE;
	        	autosalonChanged();
	        	break;
	        
	        case R.id.autosalonStodulky:
	        	Globals.actualAutosalon = Autosalons.STODULKY;
	        	autosalonChanged();
	        	break;
	        	
	        case R.id.autosalonDejvice:
	        	Globals.actualAutosalon = Autosalons.DEJVICE;
	        	autosalonChanged();
	        	break;
	        
	        default:
	            ret = super.onOptionsItemSelected(item);
	    }
	    return ret;
	}
	
		
		
	private void autosalonChanged(){
    	// With no registered car only the title changes. Otherwise the choice is written to the
    	// database and to the selected car's in-memory record, keeping the two in step.
    	if(Globals.CarUserList.size() > 0){
    		Globals.datasource.updateAutosalonCar(Globals.CarUserList.get(Globals.selectedCarIndex).id, Globals.actualAutosalon.toString());
    		Globals.CarUserList.get(Globals.selectedCarIndex).autosalon = Globals.actualAutosalon;
    	}
    	
    	// Globals.actualAutosalon must be set before this runs, because a switch on a null enum
    	// throws NullPointerException.
    	switch(Globals.actualAutosalon){
			case PRUHONICE: 
	    		SpannableString s1 = new SpannableString("Autosalon Průhonice");
	    		s1.setSpan(new TypefaceSpan(getActivity(), "VolvoBroCE.ttf"), 0, s1.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	    		Globals.nadpis.setText(s1);
				break;
			case STODULKY: 
	    		SpannableString s2 = new SpannableString("Autosalon Stodůlky");
	    		s2.setSpan(new TypefaceSpan(getActivity(), "VolvoBroCE.ttf"), 0, s2.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	    		Globals.nadpis.setText(s2);
				break;
			case DEJVICE: 
	    		SpannableString s3 = new SpannableString("Autosalon Dejvice");
	    		s3.setSpan(new TypefaceSpan(getActivity(), "VolvoBroCE.ttf"), 0, s3.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	    		Globals.nadpis.setText(s3);
				break;
		}
	}
	
	
	
	
	
	
	@Override
    public void onResume() {
		super.onResume();
		// Both -1 and 2 are excluded, so only other stored indexes replay a rotation-menu click
		// when this screen resumes.
		if(Globals.contactsIndexPage != -1 && Globals.contactsIndexPage != 2){
            Globals.mRotationMenu.menuItemClick(Globals.contactsIndexPage);
        }
	}
	
	
	
	
	/**
	 * Darkens a pressed button with a #A9A9A9 multiply filter until release or cancel; returning
	 * false lets the click handlers still run.
	 */
	private class ButtonTouchListener implements OnTouchListener
	{
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			ImageView image = (ImageView) v;
			if(event.getAction()== MotionEvent.ACTION_DOWN){
			    image.setColorFilter(Color.parseColor("#A9A9A9"), PorterDuff.Mode.MULTIPLY);
			}
			else if(event.getAction()== MotionEvent.ACTION_UP || event.getAction()== MotionEvent.ACTION_CANCEL){
			    image.setColorFilter(null);
			}
			return false;
		}
	}
}
