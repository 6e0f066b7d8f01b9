/*
 * Shows a single image button that opens the car registration screen, and sets the shared action
 * bar title to the registration string. The fragment is its own click listener. A separate touch
 * listener tints the button while it is pressed. Because that listener returns false, the click
 * still reaches onClick.
 */
package cz.dalnodex.volvista;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockFragment;

import cz.lorvalin.volvista.R;

public class MyVolvoFragment extends SherlockFragment implements OnClickListener {
	ImageButton registerVolvo = null;

	/**
	 * The constructor
	 */
	public MyVolvoFragment() {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater,
	 * android.view.ViewGroup, android.os.Bundle)
	 */
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_my_volvo, container, false);

		registerVolvo = (ImageButton) v
				.findViewById(R.id.imageRegisterMyVolvo);
		// The fragment itself handles the click; the touch listener below only changes the
		// button's look.
		registerVolvo.setOnClickListener(this);
		registerVolvo.setOnTouchListener(new ButtonTouchListener());

		SpannableString str = new SpannableString(getString(R.string.registration));
		str.setSpan(new TypefaceSpan(getActivity(), "VolvoBroCE.ttf"), 0, str.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The title goes to the shared Globals.nadpis with the same custom typeface span the other
		// screens use.
		Globals.nadpis.setText(str);

		return v;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
			// Hides the rotation menu and its shadow before the fragment switch, as
			// MyCarsFragment's add-car action does.
			Globals.mRotationMenu.hideRotationMenu();
			Globals.mRotationMenu.hideRotationMenuShadow();

			Globals.changeFragment(new RegisterVolvoFragment());
		
	}
	
	// Darkens the button while it is pressed
	private class ButtonTouchListener implements OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
                ImageView image = (ImageView)v;
                // CANCEL also clears the filter, so an interrupted gesture does not leave the
                // button tinted.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        image.setColorFilter(Color.parseColor("#A9A9A9"), PorterDuff.Mode.MULTIPLY);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        image.setColorFilter(null);
                }
                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still fires onClick.
                return false;
        } 
        
}

}
