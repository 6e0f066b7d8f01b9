package cz.dalnodex.volvista.adapters;

import android.app.Activity;

import cz.dalnodex.volvista.json.Dealer;

import java.util.List;

/**
 * List adapter that shows one row per Dealer: its image and heading.
 */
public class AboutUsAdapter extends ImageTextAdapter<Dealer> {

	public AboutUsAdapter(Activity context, List<Dealer> list) {
		super(context, list);
	}

	@Override
	protected String getImage(Dealer item) {
		return item.image;
	}

	@Override
	protected String getText(Dealer item) {
		return item.heading;
	}
}
