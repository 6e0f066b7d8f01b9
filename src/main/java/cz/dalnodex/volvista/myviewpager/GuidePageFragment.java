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
import cz.dalnodex.volvista.classes.Guide;

/**
 * One page of GuideViewPagerAdapter: a guide's name. A tap on the warning lights (type 1) opens
 * IndicatorsFragment, on a car document (type 2) its url.
 */
public class GuidePageFragment extends Fragment {

	public static GuidePageFragment newInstance(Guide guide) {
		GuidePageFragment page = new GuidePageFragment();
		Bundle args = new Bundle();
		args.putInt("type", guide.type);
		args.putString("name", guide.document.name);
		args.putString("url", guide.document.url);
		page.setArguments(args);
		return page;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView name = (TextView) inflater.inflate(R.layout.page_name, container, false);
		name.setText(getArguments().getString("name"));
		name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getArguments().getInt("type") == 1) {
					Globals.changeFragment(new IndicatorsFragment());
				} else {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getArguments().getString("url"))));
				}
			}
		});
		return name;
	}
}
