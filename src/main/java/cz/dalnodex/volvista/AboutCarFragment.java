/*
 * Inflates a static text screen: it fills the text view from the about_car_register string and
 * sets Globals.nadpis to the about_car_register_title string, styled with the VolvoBroCE.ttf span.
 */
package cz.dalnodex.volvista;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

import cz.lorvalin.volvista.R;

public class AboutCarFragment extends SherlockFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_about_car, container, false);
		
		SpannableString s = new SpannableString(getString(R.string.about_car_register_title));
		// The span runs from 0 to length, so it covers the whole title, and EXCLUSIVE_EXCLUSIVE
		// keeps text inserted at either edge outside it.
		s.setSpan(new TypefaceSpan(getActivity(), "VolvoBroCE.ttf"), 0, s.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		Globals.nadpis.setText(s);
		
		TextView text = (TextView) v.findViewById(R.id.text);
		text.setText(R.string.about_car_register);
		
		return v;
	}
}
