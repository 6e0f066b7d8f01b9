/*
 * Shows an information screen whose action bar holds a custom title drawn in a bundled font, with
 * an image button that darkens while held and whose handler opens MainActivity and closes this
 * screen.
 */
package cz.dalnodex.volvista;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;

import cz.lorvalin.volvista.R;

public class UserInformation extends SherlockActivity {
	ImageButton img = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_information);
		
		img = (ImageButton) findViewById(R.id.imageButton1);
		// The listener returns false, so the touch event is not consumed and normal click handling
		// still runs.
		img.setOnTouchListener(new ButtonTouchListener());

		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setCustomView(R.layout.abs_layout);

		// Kept in Globals so other screens can change the shared title text.
		Globals.nadpis =
		(TextView) getSupportActionBar().getCustomView().findViewById(R.id.mytext);

		SpannableString s = new SpannableString("VOLVISTA");
		// The span covers the whole text, from index 0 to its length.
		s.setSpan(new TypefaceSpan(this, "VolvoBroCE.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		Globals.nadpis.setText(s);
	}

	public void btn_next_click(View v) {
		Intent mainIntent = new 
		Intent(UserInformation.this, MainActivity.class);
		startActivity(mainIntent);
		// Finishing removes this screen from the task, so Back from MainActivity does not return
		// here.
		finish();
	}
	
	// Darkens the button while it is pressed
	private class ButtonTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            ImageView image = (ImageView) v;
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Multiplying by grey scales each color channel down, darkening the image;
                // ACTION_UP or ACTION_CANCEL removes the filter.
                image.setColorFilter(Color.parseColor("#A9A9A9"), PorterDuff.Mode.MULTIPLY);
            }
            else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                image.setColorFilter(null);
            }
            return false;
        }
    }
}
