/*
 * Builds the detail screen of one warning-light type. It reads the "position" argument, writes the
 * title into the shared Globals.nadpis view, and hands the type's lights to an ImageTextAdapter
 * before it inflates the list layout.
 */
package cz.dalnodex.volvista;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockListFragment;

import cz.lorvalin.volvista.R;
import cz.dalnodex.volvista.adapters.ImageTextAdapter;
import cz.dalnodex.volvista.json.IndicatorsDetail;
import cz.dalnodex.volvista.json.IndicatorsTypes;

/**
 * The warning lights of one type, the "position" argument into Globals.IndicatorsList: the type's
 * name as title and a row per light with its image, heading and content.
 */
public class IndicatorsDetailFragment extends SherlockListFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The fragment must be created with arguments, since getArguments() is null otherwise. A
		// missing "position" reads as 0.
		IndicatorsTypes type = Globals.IndicatorsList.get(getArguments().getInt("position"));

		SpannableString s = new SpannableString(type.name);
		// The span runs from 0 to the title's length, so every character takes the font.
		// TypefaceSpan loads the font once and then reuses it.
		s.setSpan(new TypefaceSpan(getActivity(), "VolvoBroCE.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		Globals.nadpis.setText(s);

		// NewsAdapter finds news_description in list_heading_row, so this layout shows the content
		// returned by getDescription under each heading.
		setListAdapter(new ImageTextAdapter<IndicatorsDetail>(getActivity(), R.layout.list_heading_row, type.list) {
			@Override
			protected String getImage(IndicatorsDetail item) {
				return item.image;
			}

			@Override
			protected String getText(IndicatorsDetail item) {
				return item.heading;
			}

			@Override
			protected String getDescription(IndicatorsDetail item) {
				return item.content;
			}
		});

		// ListFragment keeps an adapter set before its list view exists and attaches it once the
		// view is created.
		return inflater.inflate(R.layout.fragment_list, container, false);
	}
}
