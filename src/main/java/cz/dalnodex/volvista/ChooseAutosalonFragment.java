/*
 * Lets the user pick one of three autosalons for the selected car. Three image buttons behave like
 * a radio group and store the pick in the autosalon field. The confirm button runs
 * choosedAutosalon, which saves the pick to Globals and the database, clears the back stack, shows
 * the rotation menu and opens the car screen. All four buttons share a touch listener that darkens
 * them while pressed.
 */
package cz.dalnodex.volvista;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;

import cz.lorvalin.volvista.R;

public class ChooseAutosalonFragment extends SherlockFragment {
	
	/**
	 * Null until one of the three buttons is tapped; choosedAutosalon refuses to continue while it
	 * is null.
	 */
	Autosalons autosalon = null;
	ImageButton autosalon1 = null;
	ImageButton autosalon2 = null;
	ImageButton autosalon3 = null;
	ImageButton choosedAutosalon = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_choose_autosalon, container, false);
		
		autosalon1 = (ImageButton) v.findViewById(R.id.autosalon1);
		autosalon1.setOnTouchListener(new ButtonTouchListener());
		autosalon1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Each of the three handlers puts the check image on its own button and the plus
				// image on the other two, then records its autosalon. Only one button ever shows
				// as checked.
				autosalon3.setImageResource(R.drawable.btn_plus_small);
				autosalon1.setImageResource(R.drawable.btn_check_small);
				autosalon2.setImageResource(R.drawable.btn_plus_small);
				autosalon = Autosalons.PRUHONICE;
			}
		});
		
		autosalon2 = (ImageButton) v.findViewById(R.id.autosalon2);
		autosalon2.setOnTouchListener(new ButtonTouchListener());
		autosalon2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				autosalon3.setImageResource(R.drawable.btn_plus_small);
				autosalon1.setImageResource(R.drawable.btn_plus_small);
				autosalon2.setImageResource(R.drawable.btn_check_small);
				autosalon = Autosalons.STODULKY;
			}
		});
		
		autosalon3 = (ImageButton) v.findViewById(R.id.autosalon3);
		autosalon3.setOnTouchListener(new ButtonTouchListener());
		autosalon3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				autosalon3.setImageResource(R.drawable.btn_check_small);
				autosalon1.setImageResource(R.drawable.btn_plus_small);
				autosalon2.setImageResource(R.drawable.btn_plus_small);
				autosalon = Autosalons.DEJVICE;
			}
		});
		
		choosedAutosalon = (ImageButton) v.findViewById(R.id.imageButton1);
		choosedAutosalon.setOnTouchListener(new ButtonTouchListener());
		choosedAutosalon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				choosedAutosalon();
			}
		});
		
		// The title comes from the last car in Globals.CarUserList, so the list must hold at least
		// one car before this screen is shown, or get() throws IndexOutOfBoundsException.
		SpannableString s = new SpannableString(Globals.CarUserList.get(Globals.CarUserList.size() - 1).car.detail.type);
		s.setSpan(new TypefaceSpan(getActivity(), "VolvoBroCE.ttf"), 0, s.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		Globals.nadpis.setText(s);
		
		return v;
	}
	
	
	private void choosedAutosalon(){
		// Without a pick, it only shows a long toast and stays on this screen.
		if(autosalon == null) Toast.makeText(getActivity(), "Vyberte autosalon.", Toast.LENGTH_LONG).show();
		else{
			// The global is set first because the database update and the in-memory car on the
			// next two lines both read it.
			Globals.actualAutosalon = autosalon;
			// The enum is stored by its name, for example "STODULKY", under the id of the car at
			// Globals.selectedCarIndex.
			Globals.datasource.updateAutosalonCar(Globals.CarUserList.get(Globals.selectedCarIndex).id, Globals.actualAutosalon.toString());
			Globals.CarUserList.get(Globals.selectedCarIndex).autosalon = Globals.actualAutosalon;
			
			// A null name with POP_BACK_STACK_INCLUSIVE pops every back-stack entry, so the next
			// screen starts with an empty stack.
			Globals.fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			Globals.mRotationMenu.showRotationMenuShadow();
			Globals.mRotationMenu.showRotationMenu();
			
			// Exactly one car opens MyCarFragment; two or more open MyCarsFragment.
			if(Globals.CarUserList.size() == 1){
				Globals.changeFragment(new MyCarFragment());
	        }
			else{
				Globals.changeFragment(new MyCarsFragment());
			}
		}
	}
	
	
	/**
	 * On press it multiplies the button's pixels by #A9A9A9 to darken them, and it clears the
	 * filter on release or cancel. Returning false leaves the event unconsumed, so the click
	 * listener still fires.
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
