/*
 * Pages are built through newInstance, which puts the name, the link and the warning-lights flag
 * into the arguments, so a recreated page reads them back. onCreateView returns the inflated
 * TextView itself as the page.
 */
package cz.dalnodex.volvista.myviewpager;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cz.lorvalin.volvista.R;
import cz.dalnodex.volvista.Globals;
import cz.dalnodex.volvista.IndicatorsFragment;

/**
 * One page of the catalog and guide pagers: a name; a tap opens its link, or IndicatorsFragment
 * for the warning lights' guide.
 */
public class LinkPageFragment extends Fragment {

	public static LinkPageFragment newInstance(String name, String link, boolean warningLights) {
		LinkPageFragment page = new LinkPageFragment();
		Bundle args = new Bundle();
		args.putString("name", name);
		args.putString("link", link);
		args.putBoolean("warningLights", warningLights);
		page.setArguments(args);
		return page;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView name = (TextView) inflater.inflate(R.layout.page_name, container, false);
		name.setText(getArguments().getString("name"));
		// The listener reads the arguments when the view is tapped. When warningLights is true,
		// the link is not used.
		name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getArguments().getBoolean("warningLights")) {
					Globals.changeFragment(new IndicatorsFragment());
				} else {
					// The URI goes to whichever activity handles ACTION_VIEW for it. If none does,
					// startActivity throws ActivityNotFoundException.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getArguments().getString("link"))));
				}
			}
		});
		return name;
	}
}
