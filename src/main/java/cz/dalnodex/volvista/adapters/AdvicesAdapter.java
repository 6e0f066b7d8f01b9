package cz.dalnodex.volvista.adapters;

import android.app.Activity;

import cz.dalnodex.volvista.json.Advice;

import java.util.List;

/**
 * List adapter that shows one row per Advice: its image and heading.
 */
public class AdvicesAdapter extends ImageTextAdapter<Advice> {

	public AdvicesAdapter(Activity context, List<Advice> list) {
		super(context, list);
	}

	@Override
	protected String getImage(Advice item) {
		return item.image;
	}

	@Override
	protected String getText(Advice item) {
		return item.heading;
	}
}
