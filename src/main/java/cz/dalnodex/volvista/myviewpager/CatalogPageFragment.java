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
import cz.dalnodex.volvista.json.Catalog;

/**
 * One page of CatalogDetailViewPagerAdapter: a catalog's name; a tap opens its link.
 */
public class CatalogPageFragment extends Fragment {

	public static CatalogPageFragment newInstance(Catalog catalog) {
		CatalogPageFragment page = new CatalogPageFragment();
		Bundle args = new Bundle();
		args.putString("name", catalog.name);
		args.putString("link", catalog.link);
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
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getArguments().getString("link"))));
			}
		});
		return name;
	}
}
